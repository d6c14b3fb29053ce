/*
 * Lets the user pick a sensitivity on a seek bar whose position runs opposite to the value and
 * returns the pick on back press. onCreate converts the incoming value to a bar position, and
 * getSensitivity converts the position back. The value read in onResume is the fallback used when
 * the bar is null.
 */
package com.solvedor.com.home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;

public class HomeSensitivityActivity extends BaseAppCompatActivity {

    /**
     * With these constants, progress = 224 - (sensitivity + 55), which is 169 - sensitivity:
     * sensitivity 55 maps to progress 114 (the bar's max) and 169 maps to 0.
     */
    private static final int SENSITIVITY_COEFFICIENT = 224;
    private static final int SEEK_BAR_MAX_VALUE = 114;
    private static final int SENSITIVITY_MIN = 55;
    private static final int SENSITIVITY_MAX = 169;
    private int mSensitivity;
    private SeekBar mSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sensitivity);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("hd_sensitivity_title"));
        displayHomeButtonInActionBar();
        int sensitivity = getIntent().getIntExtra("extra_home_sensitivity", SENSITIVITY_MIN);

        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setMax(SEEK_BAR_MAX_VALUE);
        // A missing extra defaults to 55, which puts the thumb at the far end, progress 114.
        mSeekBar.setProgress(SENSITIVITY_COEFFICIENT - (sensitivity + SENSITIVITY_MIN));
    }

    @Override public void onResume() {
        super.onResume();
        mSensitivity = getSensitivity();
    }

    @Override public void onBackPressed() {
        int sensitivity = getSensitivity();
        Intent data = new Intent();
        data.putExtra("extra_home_sensitivity", sensitivity);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    private int getSensitivity() {
        // Inverse of the mapping in onCreate: progress 0 gives 169 and progress 114 gives 55.
        return mSeekBar != null
                ? SENSITIVITY_COEFFICIENT - (mSeekBar.getProgress() + SENSITIVITY_MIN)
                : mSensitivity;
    }
}
