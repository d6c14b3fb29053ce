/*
 * Shows a sensitivity value on an inverted seek bar and returns it in the extra_home_sensitivity
 * extra on Back. The bar spans SENSITIVITY_MAX - SENSITIVITY_MIN steps, with high sensitivity at
 * the left end.
 */
package com.solvedor.com.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;

public class HomeSensitivityActivity extends BaseAppCompatActivity {

    /**
     * Equals SENSITIVITY_MIN + SENSITIVITY_MAX, so progress is 169 minus sensitivity: 55 gives 114
     * (right end), 100 gives 69, 169 gives 0.
     */
    private static final int SENSITIVITY_COEFFICIENT = 224;
    private static final int SENSITIVITY_MIN = 55;
    private static final int SENSITIVITY_MAX = 169;
    private static final int SEEK_BAR_MAX_VALUE = 114;

    private SeekBar mSeekBar;

    private int mSensitivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_sensitivity);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("hd_sensitivity_title"));
        displayHomeButtonInActionBar();

        int sensitivity = getIntent().getIntExtra("extra_home_sensitivity", SENSITIVITY_MIN);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setMax(SEEK_BAR_MAX_VALUE);
        mSeekBar.setProgress(SENSITIVITY_COEFFICIENT - (sensitivity + SENSITIVITY_MIN));
    }

    @Override
    public void onResume() {
        super.onResume();

        mSensitivity = getSensitivity();
    }

    @Override
    public void onBackPressed() {
        int sensitivity = getSensitivity();

        Intent data = new Intent();
        data.putExtra("extra_home_sensitivity", sensitivity);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    private int getSensitivity() {
        // Inverse of the mapping in onCreate: progress 69 returns 100. mSensitivity, stored in
        // onResume, is returned only while the bar has not been looked up.
        return mSeekBar != null ? (SENSITIVITY_MIN + SENSITIVITY_MAX - (mSeekBar.getProgress() + SENSITIVITY_MIN)) : mSensitivity;
    }

}
