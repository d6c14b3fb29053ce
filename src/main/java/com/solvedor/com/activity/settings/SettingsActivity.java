/*
 * Shows the main settings list and reacts to taps on its rows: a tap opens another screen, opens
 * the app's store page or changes the temperature unit. onCreate builds the list from ITEM_KEYS,
 * reads the current user's unit and asks for an update check. onResponse later passes that check's
 * result to the adapter after a short delay, and closes the action bar progress shown while a unit
 * change is sent. The unit dialog and setSelectedUnit share mTemperatureUnit and
 * TEMPERATURE_POSITION, which maps unit codes to the dialog's choice indexes.
 */
package com.solvedor.com.activity.settings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.SystemHelper;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.service.retrofit.response.VersionUpdateResponse;
import com.solvedor.com.view.adapter.SettingsAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity contains basic settings such as account, notifications, fast activation mode, temperature unit.
 */
public class SettingsActivity extends BaseAppCompatActivity {

    /**
     * Each key is both the row's identity in handleItemClick and the string key its title is
     * looked up by.
     */
    private static final String ITEM_KEY_ACCOUNT = "st_settings_item_account";
    private static final String ITEM_KEY_NOTIFICATIONS_SETTINGS = "st_settings_item_notifications";
    private static final String ITEM_KEY_FAM = "st_settings_item_fam";
    private static final String ITEM_KEY_TEMPERATURE = "st_settings_item_temperature";
    private static final String ITEM_KEY_PRIVACY = "st_settings_item_privacy";
    private static final String ITEM_KEY_APP_VERSION = "st_settings_item_app_version";
    private static final String ITEM_KEY_USER_AGREEMENT = "st_settings_item_user_agreement";
    private static final String ITEM_KEY_SUPPORT = "st_settings_item_support";
    private static final String ITEM_KEY_ABOUT_SFTY = "st_settings_item_about";
    /**
     * Array order is the on-screen order; app version stays last because MainSettingsAdapter
     * renders the row at the last position as the version row.
     */
    private static final String[] ITEM_KEYS = new String[] {
            ITEM_KEY_ACCOUNT,
            ITEM_KEY_NOTIFICATIONS_SETTINGS,
            ITEM_KEY_TEMPERATURE,
            ITEM_KEY_FAM,
            ITEM_KEY_PRIVACY,
            ITEM_KEY_USER_AGREEMENT,
            ITEM_KEY_SUPPORT,
            ITEM_KEY_ABOUT_SFTY,
            ITEM_KEY_APP_VERSION
    };

    /**
     * Filled in the static block with "C" to 0 and "F" to 1, matching the order of the Celsius and
     * Fahrenheit entries in showTemperatureUnitDialog.
     */
    private static final Map<String, Integer> TEMPERATURE_POSITION = new HashMap<>(2);

    private MainSettingsAdapter mAdapter;
    /**
     * Stays null when no current user is stored, which leaves the unit dialog with nothing
     * preselected.
     */
    private String mTemperatureUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_settings_title"));
        displayHomeButtonInActionBar();

        // Titles are resolved once here, so the list shows the strings available at creation.
        mAdapter = new MainSettingsAdapter(ITEM_KEYS, convertToAppStrings(ITEM_KEYS));
        mAdapter.setOnItemClickListener(this::handleItemClick);

        RecyclerView recyclerView = findViewById(R.id.activity_settings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);

        // Read before the dialog can be opened so getSelectedUnit can preselect the stored unit.
        User currentUser = new UserDao(this).getCurrent();
        if (currentUser != null) {
            mTemperatureUnit = currentUser.getTemperatureUnit();
        }
        // The result comes back through onResponse with request code KEY_ON_CHECK_UPDATE.
        AuthWebHelper.checkUpdate();
    }

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);
        // The update flag is only passed on when the bundle holds a VersionUpdateResponse; a
        // missing bundle or response leaves the version row unchanged.
        if (requestCode == WebServiceConstants.KEY_ON_CHECK_UPDATE && data != null) {
            VersionUpdateResponse response = (VersionUpdateResponse) data.getSerializable("extra_response");
            if (response != null) {
                // Posted to the main looper, so the adapter is changed on the UI thread, half a
                // second after the response arrives.
                new Handler(getMainLooper()).postDelayed(() -> mAdapter.onVersionUpdated(response.isUpdateAvailable()), 500);
            }
        } else if (requestCode == WebServiceConstants.KEY_ON_UPDATE_TEMPERATURE_UNIT) {
            // Ends the progress that setSelectedUnit showed when it sent the new unit.
            dismissProgressBarInActionBar();
        }
    }

    /**
     * Resolves each key to its display string, keeping index i of the result tied to index i of
     * the keys.
     */
    private String[] convertToAppStrings(String[] keys) {
        final int length = keys.length;
        final String[] result = new String[keys.length];
        for (int i = 0; i < length; i++) {
            result[i] = getAppString(keys[i]);
        }
        return result;
    }

    /**
     * Handler click on item in settings list.
     *
     * @param position item position in list.
     * @param key item key.
     */
    public void handleItemClick(int position, String key) {
        // Keys come from ITEM_KEYS; a key matching no case does nothing.
        switch (key) {
            case ITEM_KEY_ACCOUNT:
                navigateTo(MyAccountActivity.class);
                break;
            case ITEM_KEY_FAM:
                navigateTo(FastActivationModeActivity.class);
                break;
            case ITEM_KEY_SUPPORT:
                navigateTo(SupportActivity.class);
                break;
            case ITEM_KEY_NOTIFICATIONS_SETTINGS:
                navigateTo(NotificationsSettingsActivity.class);
                break;
            case ITEM_KEY_USER_AGREEMENT:
                navigateTo(UserAgreementActivity.class);
                break;
            case ITEM_KEY_ABOUT_SFTY:
                navigateTo(AboutActivity.class);
                break;
            case ITEM_KEY_TEMPERATURE:
                showTemperatureUnitDialog();
                break;
            case ITEM_KEY_APP_VERSION:
                openMarket();
                break;
            case ITEM_KEY_PRIVACY:
                navigateTo(PrivacyActivity.class);
        }
    }

    /**
     * Tries the store app's market: scheme first; when no activity handles it, the same package id
     * is opened as a web store page instead.
     */
    private void openMarket() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Show dialog for changing temperature unit.
     */
    private void showTemperatureUnitDialog() {
        // The two entries must keep the index order stored in TEMPERATURE_POSITION, since the
        // dialog reports picks by index.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.item_single_choice_right,
                R.id.single_choice_button,
                new String[] {
                        getAppString("st_temperature_item_celsius"),
                        getAppString("st_temperature_item_fahrenheit")
        });
        // A checked index of -1 from getSelectedUnit shows the dialog with no choice marked.
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(adapter, getSelectedUnit(), this::setSelectedUnit)
                .show();
    }

    /**
     * Picking the already stored unit only closes the dialog. A different unit is saved locally and
     * sent to the server, and the progress bar waits for response KEY_ON_UPDATE_TEMPERATURE_UNIT.
     */
    private void setSelectedUnit(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog closes whatever the pick.
        dialog.dismiss();
        // Reverse lookup from dialog index to unit code: with which 1 the entry "F" matches, and
        // if the stored unit is "C" it is replaced by "F".
        for (Map.Entry<String, Integer> entry : TEMPERATURE_POSITION.entrySet()) {
            if (which == entry.getValue()) {
                String temperatureUnit = entry.getKey();
                if (!temperatureUnit.equals(mTemperatureUnit)) {
                    mTemperatureUnit = temperatureUnit;
                    showProgressBarInActionBar();
                    // The local copy is updated before the server call, so the stored user already
                    // holds the new unit while the request is in flight.
                    DbModelsStorageHelper.updateUserTemperatureUnit(mTemperatureUnit);
                    UserWebHelper.updateUserTemperatureUnit(mTemperatureUnit);
                }
            }
        }
    }

    /**
     * Returns the dialog index for the stored unit, for example 0 for "C" and 1 for "F", or -1
     * when no unit is known.
     */
    private int getSelectedUnit() {
        if (TextUtils.isEmpty(mTemperatureUnit)) {
            return -1;
        } else {
            return TEMPERATURE_POSITION.get(mTemperatureUnit);
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    static {
        TEMPERATURE_POSITION.put("C", 0);
        TEMPERATURE_POSITION.put("F", 1);
    }

    /**
     * Adds a second view type for the last row, which shows the app version and an update notice
     * when an update is available.
     */
    private class MainSettingsAdapter extends SettingsAdapter {

        private static final int ITEM_TYPE_SETTING = 0;
        private static final int ITEM_TYPE_VERSION = 1;
        private static final String WORD_SEPARATOR = " ";

        /**
         * Starts false, so the update notice stays hidden until onVersionUpdated reports
         * otherwise.
         */
        private boolean isUpdateAvailable = false;

        public MainSettingsAdapter(String[] keys, String[] titles) {
            super(keys, titles);
        }

        @Override
        public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_SETTING) {
                return super.onCreateViewHolder(parent, viewType);
            } else {
                // The version row uses the same mLayoutRes as the other rows, but VersionHolder
                // restyles it and refills its widget frame.
                View view = getLayoutInflater().inflate(mLayoutRes, parent, false);
                return new VersionHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(SettingHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (position == mItemCount - 1) {
                //It's a version item
                String appVersion = mTitlesArray[position] + WORD_SEPARATOR + SystemHelper.getAppVersion();
                holder.title.setText(appVersion);
                if (isUpdateAvailable) {
                    holder.widgetFrame.setVisibility(View.VISIBLE);
                } else {
                    holder.widgetFrame.setVisibility(View.GONE);
                }
            } else {
                // Other rows never show the widget frame, whatever the base layout or base binding
                // left in it.
                holder.widgetFrame.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position gets ITEM_TYPE_VERSION, so only that row is built as a
            // VersionHolder.
            if (position == mItemCount - 1) {
                return ITEM_TYPE_VERSION;
            } else {
                return ITEM_TYPE_SETTING;
            }
        }

        /**
         * Rebinds just the last row, and only when the flag actually changes, so repeated
         * identical results cause no redraw.
         */
        public void onVersionUpdated(boolean available) {
            boolean different = available != isUpdateAvailable;
            if (different) {
                isUpdateAvailable = available;
                notifyItemChanged(mItemCount - 1);
            }
        }

        /**
         * The row itself is made non-clickable and unfocusable. The widget frame, refilled with
         * the update text layout, becomes the only part that responds to taps, through the
         * holder's onClick.
         */
        public class VersionHolder extends SettingHolder {

            public VersionHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
                itemView.setFocusable(false);
                title.setTextColor(getResources().getColor(R.color.settings_color_text_version));
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.settings_text_size_subtitle));
                widgetFrame.setOnClickListener(this::onClick);
                widgetFrame.removeAllViews();
                getLayoutInflater().inflate(R.layout.widget_settings_update_text, widgetFrame, true);
            }
        }
    }
}
