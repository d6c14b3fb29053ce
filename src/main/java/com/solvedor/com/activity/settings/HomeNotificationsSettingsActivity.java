/*
 * Shows a home's notification settings as a list of switches with one description row at the end,
 * loads them from a web request and sends changes back when the screen stops. onCreate reads
 * optional contact and apartment ids from the intent, shows a progress dialog and starts the
 * fetch. onResponse then builds parallel arrays from the returned settings and hands them to the
 * inner adapter. Switch taps update the adapter's working copy of the checked states. onStop has
 * the adapter compare that copy with the last-sent states and report the differences through this
 * activity's listener methods, which call HomeWebHelper.
 */
package com.solvedor.com.activity.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.models.HomeNotificationsSettingsResponse;
import com.solvedor.com.models.interfaces.IHomeNotificationSetting;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.view.adapter.SettingsAdapter;

import java.util.List;

public class HomeNotificationsSettingsActivity extends BaseAppCompatActivity implements OnHomeNotificationSettingChangeListener {

    private final static int ITEM_TYPE_SETTING = 0;
    private final static int ITEM_TYPE_DESCR = 1;

    private HomeNotificationsSettingsAdapter mAdapter;

    /**
     * Row index of the setting that is a HomeNotificationsSettingsResponse.MduSetting. It is -1
     * until initView finds one, and if several rows match, the last one wins.
     */
    private int mPositionMduSetting = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("extra_home_title");
        // An extra of -1 means it is absent and maps to null, so the fetch is made without that
        // id; the apartment id below follows the same rule.
        Integer contactId = null;
        int homeContactId = getIntent().getIntExtra("extra_home_contact_id", -1);
        if (homeContactId != -1) {
            contactId = homeContactId;
        }

        Integer aptId = null;
        int apartment = getIntent().getIntExtra("extra_mdu_apartment_id", -1);
        if (apartment != -1) {
            aptId = apartment;
        }

        setContentView(R.layout.activity_home_notifications_settings);
        initToolbar(R.id.toolbar_main_material_layout, title);
        displayHomeButtonInActionBar();

        // Only a KEY_ON_HOME_NOTIFICATIONS_SETTINGS response dismisses this dialog. A null response
        // leaves the screen without a list.
        showProgressDialog();
        HomeWebHelper.fetchHomeNotificationsSettings(contactId, aptId);
    }

    @Override
    protected void onStop() {
        // mAdapter stays null until a non-empty list arrives, so nothing is sent before then. Each
        // stop sends only edits made since the previous send.
        if (mAdapter != null) {
            mAdapter.updateHomeNotificationsSettings();
        }
        super.onStop();
    }

    @Override
    public void onResponse(int what, Bundle params) {
        super.onResponse(what, params);

        if (what == WebServiceConstants.KEY_ON_HOME_NOTIFICATIONS_SETTINGS) {

            dismissProgressDialog();

            // The response is read only for this request key; a null response leaves the screen
            // empty.
            HomeNotificationsSettingsResponse response = (HomeNotificationsSettingsResponse) params.get("extra_response");
            if (response != null) {
                initView(response.getHomeNotificationSettings());
            }
        }
    }

    private void initView(List<IHomeNotificationSetting> settingList) {

        // With a null or empty list no adapter is built, and onStop then has nothing to send.
        if (settingList == null || settingList.isEmpty()) {
            return;
        }

        // one extra row at the end for the description text
        int dataSetSize = settingList.size() + 1;

        // The arrays are indexed by row position. For example, 3 settings give size 4, with rows 0
        // to 2 as switches and row 3 as the description.
        boolean isAvailable[] = new boolean[dataSetSize];
        boolean isChecked[] = new boolean[dataSetSize];
        String titles[] = new String[dataSetSize];
        String keys[] = new String[dataSetSize];

        int i = 0;
        for (IHomeNotificationSetting item : settingList) {
            isAvailable[i] = item.isAvailable();
            isChecked[i] = item.isChecked();
            // Ids are stored as decimal strings, and updateHomeNotificationsSettings parses them
            // back. The description key is not all digits, so it is never sent.
            keys[i] = String.valueOf(item.getId());
            titles[i] = getAppString(item.getTitle());

            if (item instanceof HomeNotificationsSettingsResponse.MduSetting) {
                mPositionMduSetting = i;
            }

            i++;
        }

        // The description row is marked available and unchecked, so it never counts as changed.
        isAvailable[i] = true;
        isChecked[i] = false;
        keys[i] = "st_home_notifications_descr";
        titles[i] = getAppString(keys[i]);

        mAdapter = new HomeNotificationsSettingsAdapter(keys, titles, isChecked, isAvailable);
        mAdapter.setSettingsChangeListener(this);

        RecyclerView recyclerView = findViewById(R.id.activity_home_notifications_settings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onMduSettingChange(int id, boolean value) {
        // The Mdu setting goes out on its own request, by id, rather than in the batch.
        HomeWebHelper.updateMduNotificationsSetting(id, value);
    }

    @Override
    public void onHomeSettingChange(SparseBooleanArray settings) {
        // An empty array is dropped here, because the adapter calls this on every stop even when
        // nothing changed.
        if (settings != null && settings.size() > 0) {
            HomeWebHelper.updateNotificationsSetting(settings);
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    /**
     * Adapter over the activity's parallel arrays. Every row but the last is a switch; the last is
     * the description.
     */
    public class HomeNotificationsSettingsAdapter extends SettingsAdapter {

        private boolean[] availabilityArray;
        private boolean[] checkedArray;
        private boolean[] newCheckedArray;

        private OnHomeNotificationSettingChangeListener settingsChangeListener;

        public HomeNotificationsSettingsAdapter(String[] keysArray,
                                                String[] titlesArray,
                                                boolean[] checkedArray,
                                                boolean[] availabilityArray) {
            this(keysArray, titlesArray);
            this.availabilityArray = availabilityArray;
            this.checkedArray = checkedArray;
            // The clone takes the user's edits while checkedArray keeps the state last sent, so
            // only rows that differ are sent.
            this.newCheckedArray = checkedArray.clone();

        }

        /**
         * Both view types inflate the same layout, mLayoutRes, which is passed to the superclass
         * here.
         */
        private HomeNotificationsSettingsAdapter(String[] keysArray, String[] titlesArray) {
            super(keysArray, titlesArray, R.layout.item_home_notification_setting);
        }

        @Override
        public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_SETTING) {
                return new HomeNotificationSettingHolder(getLayoutInflater().inflate(mLayoutRes, parent, false));
            }
            return new DescrHolder(getLayoutInflater().inflate(mLayoutRes, parent, false));
        }

        @Override
        public void onBindViewHolder(SettingHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            if (holder.getItemViewType() == ITEM_TYPE_SETTING) {
                CompoundButtonHolder btnHolder = (CompoundButtonHolder) holder;

                // Binding reads newCheckedArray, so a recycled row still shows edits that have not
                // been sent yet.
                btnHolder.compoundButton.setChecked(newCheckedArray[position]);

                HomeNotificationSettingHolder settingHolder = (HomeNotificationSettingHolder) btnHolder;
                // Unavailable rows show the lock view. Their switch state is still recorded on
                // click, but updateHomeNotificationsSettings skips them.
                if (availabilityArray[position]) {
                    settingHolder.viewLock.setVisibility(View.GONE);
                } else {
                    settingHolder.viewLock.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the description. With 4 items, positions 0 to 2 are
            // settings and 3 is the description.
            return (position != getItemCount() - 1) ? ITEM_TYPE_SETTING : ITEM_TYPE_DESCR;
        }

        public void setSettingsChangeListener(OnHomeNotificationSettingChangeListener settingsChangeListener) {
            this.settingsChangeListener = settingsChangeListener;
        }

        public void updateHomeNotificationsSettings() {
            if (settingsChangeListener == null) {
                return;
            }

            // The count includes the description row, which the key check below filters out.
            int itemsSize = mKeysArray.length;

            SparseBooleanArray updateHomeSettings = new SparseBooleanArray(1);

            for (int i = 0; i < itemsSize; i++) {
                // Skips rows that are unavailable or unchanged since the last send.
                if (!availabilityArray[i] || newCheckedArray[i] == checkedArray[i]) {
                    continue;
                }

                String key = mKeysArray[i];

                // Only keys made of digits can be parsed as setting ids.
                if (TextUtils.isEmpty(key) || !TextUtils.isDigitsOnly(key)) {
                    continue;
                }

                int id = Integer.parseInt(key);

                boolean checked = newCheckedArray[i];
                // The row is marked as sent before the listener runs, and the request's outcome is
                // not checked here. The next stop therefore sends only later changes to this row.
                checkedArray[i] = checked;

                // The Mdu row, found by position in initView, is reported alone; every other
                // changed row is batched by id.
                if (i == mPositionMduSetting) {
                    settingsChangeListener.onMduSettingChange(id, checked);
                } else {
                    updateHomeSettings.put(id, checked);
                }
            }

            // Called even when the batch is empty; the activity's onHomeSettingChange ignores
            // empty arrays.
            settingsChangeListener.onHomeSettingChange(updateHomeSettings);
        }

        public class HomeNotificationSettingHolder extends CompoundButtonHolder {

            public View viewLock;

            public HomeNotificationSettingHolder(View itemView) {
                super(itemView);
                viewLock = itemView.findViewById(R.id.view_lock);
                // The widget frame is made visible so the switch widget from getWidgetLayoutId is
                // shown.
                widgetFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Reads the button after super.onClick has run, storing its state at that point
                // for the row's position.
                newCheckedArray[getAdapterPosition()] = compoundButton.isChecked();
            }

            @Override
            public int getWidgetLayoutId() {
                return R.layout.widget_settings_switch;
            }
        }

        private class DescrHolder extends SettingHolder {

            private DescrHolder(View itemView) {
                super(itemView);
                // The description row takes no clicks or focus, and its title wraps without a line
                // limit, in a muted color.
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
                itemView.setFocusable(false);
                title.setMaxLines(Integer.MAX_VALUE);
                title.setSingleLine(false);
                title.setEllipsize(null);
                title.setTextColor(getResources().getColor(R.color.new_linkup_black_transparent_55));
            }
        }
    }
}
