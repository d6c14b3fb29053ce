/*
 * Shows the user's current privacy interval and lets them pick another from the intervals in the
 * app config. initIntervals turns the config into a list of localized titles for the dialog and a
 * map from title to interval value. initViews matches the stored user's interval back to a title
 * to fill the subtitle and preselect a dialog row. Choosing a row updates the subtitle, shows a
 * progress dialog and sends the new interval to the server, and onResponse closes the dialog for
 * request code 149.
 */
package com.solvedor.com.activity.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacyActivity extends BaseAppCompatActivity {

    private TextView mSubtitle;
    /**
     * Maps each localized title to its interval value; a null value matches a user with no
     * interval set.
     */
    private Map<String, Integer> mIntervalMap;
    /**
     * Dialog rows: the same titles in config order, whose indices mSelectedItem refers to.
     */
    private List<String> mIntervalList;
    /**
     * Row preselected in the dialog; it is -1 when the user's interval matches no title, so
     * nothing is checked.
     */
    private int mSelectedItem;
    private AppConfig.PrivacyInterval[] mIntervals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_privacy_title"));
        displayHomeButtonInActionBar();

        findViewById(R.id.activity_privacy_item_view);

        initIntervals();
        initViews();
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void onResponse(int serviceRequestCode, Bundle resultData) {
        super.onResponse(serviceRequestCode, resultData);
        if (149 == serviceRequestCode) {
            dismissProgressDialog();
        }
    }

    private void initIntervals() {
        AppConfig config = AppConfigHelper.fetchAppConfig();
        if (config != null) {
            mIntervals = config.getPrivacyIntervals();
        }

        // Cleared rather than appended to, so a repeat call does not duplicate rows.
        if (mIntervalList == null) {
            mIntervalList = new ArrayList<>(1);
        } else {
            mIntervalList.clear();
        }
        if (mIntervalMap == null) {
            mIntervalMap = new HashMap<>(1);
        } else {
            mIntervalMap.clear();
        }

        // With no intervals from the config, both collections stay empty and the dialog shows no
        // rows.
        if (mIntervals == null) {
            return;
        }

        for (AppConfig.PrivacyInterval interval : mIntervals) {
            mIntervalList.add(getAppString(interval.getTitle()));
            // Two intervals with the same title share one map entry, with the later value kept,
            // while the list still holds both rows.
            mIntervalMap.put(getAppString(interval.getTitle()), interval.getInterval());
        }
    }

    private void initViews() {
        findViewById(R.id.activity_privacy_item_view).setOnClickListener(this::onClick);

        TextView title = findViewById(R.id.item_settings_title);
        title.setText(getAppString("st_privacy_current_text"));

        mSubtitle = findViewById(R.id.item_settings_subtitle);
        mSubtitle.setVisibility(View.VISIBLE);

        User user = new UserDao(this).getCurrent();
        // A user with no stored interval, or no stored user, matches the entry whose value is
        // null.
        String interval = findIntervalTitle(user != null ? user.getPrivacyInterval() : null);
        mSelectedItem = mIntervalList.indexOf(interval);
        mSubtitle.setText(getAppString(interval));
    }

    private String findIntervalTitle(Integer interval) {
        // HashMap iteration order decides which title is returned when several map to the same
        // value; if nothing matches, the empty string is returned.
        for (Map.Entry<String, Integer> entry : mIntervalMap.entrySet()) {
            if (entry.getValue() == null) {
                if (interval == null) {
                    return entry.getKey();
                }
            } else {
                if (entry.getValue().equals(interval)) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }

    private void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.activity_privacy_item_view: {
                showDialog();
                break;
            }
        }
    }

    private void showDialog() {
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(this, R.layout.item_single_choice_right, R.id.single_choice_button, mIntervalList);

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(
                        arrayAdapter,
                        mSelectedItem,
                        (dialog, which) -> onItemSelected(dialog, which)
                ).show();
    }

    private void onItemSelected(DialogInterface dialog, int which) {
        mSelectedItem = which;
        String interval = mIntervalList.get(which);
        mSubtitle.setText(getAppString(interval));
        dialog.dismiss();

        showProgressDialog();
        // Sends the value mapped from the chosen title; the progress dialog stays open until
        // onResponse receives request code 149.
        UserWebHelper.updatePrivacyInterval(mIntervalMap.get(interval));
    }
}
