/*
 * Builds a single-list notification settings screen out of three sections: global switches, one
 * row per contact home fetched from the server, and personal-safety switches. onCreate requests
 * the homes and shows a progress dialog. onResponse stores them and calls initView, which lays the
 * three sections end to end into parallel key and title arrays and records where each section
 * header falls. The inner adapter uses those header positions to pick each row's type, binds
 * switches from UserNotifications and pushes changes in onStop. Tapping a home row locks it and
 * opens HomeNotificationsSettingsActivity with that home's ids, and onResume unlocks it.
 */
package com.solvedor.com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.NotificationContactHome;
import com.solvedor.com.models.User;
import com.solvedor.com.models.UserNotifications;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.response.NotificationContactHomeResponse;
import com.solvedor.com.view.adapter.SettingsAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationsSettingsActivity extends BaseAppCompatActivity {

    /**
     * Selectors for generateArrayFromHomes: KEYS fills home rows with contact ids and TITLES with
     * home titles, while any other value leaves those slots null.
     */
    public static final int HOMES_ARRAY_TYPE_KEYS = 0;
    public static final int HOMES_ARRAY_TYPE_TITLES = 1;
    public static final int HOMES_ARRAY_TYPE_SUBTITLES = 2;

    private RecyclerView mRecyclerView;

    /**
     * Row indices of the three section headers in the flat list; the global header is always row
     * 0, and the other two are computed in initView.
     */
    private int mHeaderGlobalPosition = 0;
    private int mHeaderHomesPosition;
    private int mHeaderPersonalPosition;

    private String[] mGlobalArray;
    private String[] mPersonalArray;
    private String[] mHomeIdsArray;

    /**
     * Homes from the last server response, in the same order as the home rows, so row (position -
     * mHeaderHomesPosition - 1) maps to a list index.
     */
    private List<NotificationContactHome> mHomeList;
    private int mLengthOfAllSettings;
    /**
     * Home of the last tapped row; navigateTo copies its title and ids into the intent extras.
     */
    private NotificationContactHome mSelectedHome;

    private NotificationSettingsAdapter mAdapter;

    /**
     * Row locked by the last home tap and unlocked again in onResume; it is 0 before any tap.
     */
    private int mSelectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_notifications_title"));
        displayHomeButtonInActionBar();

        // The list is only built once the homes arrive in onResponse, so the dialog covers the
        // empty screen until then.
        showProgressDialog();
        HomeWebHelper.fetchNotificationContactHomes();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Releases the lock set in handleItemClick so the same home row can be opened again after
        // returning from its screen.
        if (mAdapter != null) {
            mAdapter.setItemLock(mSelectedPosition, false);
        }
    }

    @Override
    protected void onStop() {
        // Switch changes are only held in UserNotifications while the screen is shown;
        // updateUserProfile pushes them through updateUser before the activity stops.
        if (mAdapter != null) {
            mAdapter.updateUserProfile();
        }

        super.onStop();
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void onResponse(int serviceRequestCode, Bundle resultData) {
        super.onResponse(serviceRequestCode, resultData);

        // A response without a body leaves the progress dialog showing and the list unbuilt.
        if (serviceRequestCode == WebServiceConstants.KEY_ON_NOTIFICATION_CONTACT_HOMES) {
            NotificationContactHomeResponse contacts =
                    (NotificationContactHomeResponse) resultData.get("extra_response");

            if (contacts != null) {
                mHomeList = contacts.getHomeContacts();

                initView();
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void navigateTo(Class activity) {
        Intent intent = new Intent(this, activity);

        // If no home row was tapped, the target activity starts with no extras.
        if (mSelectedHome != null) {
            intent.putExtra("extra_home_title", mSelectedHome.getTitle());
            intent.putExtra("extra_home_contact_id", mSelectedHome.getHomeContactsId());
            intent.putExtra("extra_mdu_apartment_id", mSelectedHome.getMduApartmentId());
        }

        startActivity(intent);
    }

    /************************************************************************************/
    /*                                      INIT                                        */
    /************************************************************************************/

    /**
     * Initialize and set up adapter
     */
    private void initView() {
        //Init arrays
        mGlobalArray = getResources().getStringArray(R.array.setting_notification_global_keys_list);
        // This array already includes the homes header slot at index 0, so its length is the
        // number of homes plus one.
        mHomeIdsArray = generateArrayFromHomes(HOMES_ARRAY_TYPE_KEYS);
        mPersonalArray =
                getResources().getStringArray(R.array.setting_notification_personal_safety_keys_list);

        //Init positions
        mHeaderHomesPosition = mGlobalArray.length;
        mHeaderPersonalPosition = mHeaderHomesPosition + mHomeIdsArray.length;
        mLengthOfAllSettings = mHeaderPersonalPosition + mPersonalArray.length;

        //Init adapter
        String[] keys = generateKeysArray();
        String[] titles = generateTitlesArray();
        String[] subtitles = generateSubtitlesArray();
        int[] headerPositions = generateHeadersPositionsArray();
        // Switch state is read from and written back to a UserNotifications wrapper around the
        // stored current user.
        User user = new UserDao(this).getCurrent();

        mAdapter = new NotificationSettingsAdapter(
                keys,
                titles,
                headerPositions,
                subtitles,
                new UserNotifications(user));

        mAdapter.setOnItemClickListener((position, key) -> handleItemClick(position, key));

        //Set adapter
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView = findViewById(R.id.activity_notifications_settings_recycler_view);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHasFixedSize(true);
        }
    }

    /************************************************************************************/
    /*                                  CLICK HANDLE                                    */
    /************************************************************************************/

    private void handleItemClick(int position, String key) {
        // The lock stops a quick double tap on a home row from starting the home screen twice.
        if (isHomeClicked(position) && !mAdapter.isItemLocked(position)) {
            mAdapter.setItemLock(position, true);
            mSelectedPosition = position;
            // The -1 skips the header row: with the homes header at 3, row 4 selects
            // mHomeList.get(0).
            mSelectedHome = mHomeList.get(position - mHeaderHomesPosition - 1);
            navigateTo(HomeNotificationsSettingsActivity.class);

        }
    }

    private boolean isHomeClicked(int position) {
        // True for rows from the homes header up to, but not including, the personal header.
        return !(position < mHeaderHomesPosition
                || position >= mHeaderPersonalPosition);
    }

    /************************************************************************************/
    /*                                  ARRAY GENERATE METHODS                          */
    /************************************************************************************/

    private int[] generateHeadersPositionsArray() {
        return new int[]{mHeaderGlobalPosition, mHeaderHomesPosition, mHeaderPersonalPosition};
    }

    private String[] generateKeysArray() {
        // Keys for all rows in one array: each section array is copied starting at its header
        // index, so each header row holds the first entry of its section.
        String[] result = new String[mLengthOfAllSettings];

        System.arraycopy(mGlobalArray, 0, result, 0, mGlobalArray.length);
        System.arraycopy(mHomeIdsArray, 0, result, mHeaderHomesPosition, mHomeIdsArray.length);
        System.arraycopy(mPersonalArray, 0, result, mHeaderPersonalPosition, mPersonalArray.length);

        return result;
    }

    private String[] generateTitlesArray() {
        // Same layout as generateKeysArray, but global and personal keys are turned into display
        // text through getAppString, and home rows use each home's title.
        String[] result = new String[mLengthOfAllSettings];

        String[] globalArray = convertToAppStrings(mGlobalArray);
        String[] homesArray = generateArrayFromHomes(HOMES_ARRAY_TYPE_TITLES);
        String[] personalArray = convertToAppStrings(mPersonalArray);

        System.arraycopy(globalArray, 0, result, 0, globalArray.length);
        System.arraycopy(homesArray, 0, result, mHeaderHomesPosition, homesArray.length);
        System.arraycopy(personalArray, 0, result, mHeaderPersonalPosition, personalArray.length);

        return result;
    }

    private String[] generateSubtitlesArray() {
        // One subtitle per home with no header slot, so getHomeSubtitle subtracts the header
        // position and one more to index it.
        List<NotificationContactHome> homes = fetchHomeList();
        int size = homes.size();
        String[] result = new String[size];

        for (int i = 0; i < size; i++) {
            NotificationContactHome home = homes.get(i);
            result[i] = home.getSubtitle();
        }

        return result;
    }

    /**
     * Get home list.
     * If it's null - init it and request from server.
     *
     * @return homes
     */
    private List<NotificationContactHome> fetchHomeList() {
        // When no homes are stored yet, a new request is sent and an empty list is returned so the
        // arrays can still be built; the homes section then holds only its header.
        if (mHomeList == null) {
            HomeWebHelper.fetchNotificationContactHomes();
            mHomeList = new ArrayList<>(1);
        }
        return mHomeList;
    }

    private String[] generateArrayFromHomes(int arrayType) {
        List<NotificationContactHome> list = fetchHomeList();
        // One extra slot at index 0 holds the homes header.
        String[] result = new String[list.size() + 1];

        String headerTitle = getAppString("st_notifications_header_homes");
        // The header text is looked up once, in the same way convertToAppStrings treats the XML
        // keys, and serves both keys and titles.
        result[0] = headerTitle;

        int i = 1;
        for (NotificationContactHome contact : list) {
            if (arrayType == HOMES_ARRAY_TYPE_KEYS) {
                result[i] = String.valueOf(contact.getHomeContactsId());
            } else if (HOMES_ARRAY_TYPE_TITLES == arrayType) {
                result[i] = contact.getTitle();
            }
            i++;
        }

        return result;
    }

    /**
     * Convert keys stored in xml to the real app strings
     *
     * @param keys array
     * @return array of app strings
     */
    private String[] convertToAppStrings(String[] keys) {
        int size = keys.length;
        String[] result = new String[keys.length];

        for (int i = 0; i < size; i++) {
            result[i] = getAppString(keys[i]);
        }

        return result;
    }

    /************************************************************************************/
    /*                                  INNER CLASS                                     */
    /************************************************************************************/

    private class NotificationSettingsAdapter extends SettingsAdapter {

        /**
         * Row types other than the header equal the section index from getItemViewType: 1 for rows
         * after the first header, 2 after the second and 3 after the third.
         */
        private static final int ITEM_TYPE_GROUP_HEADER = -1;
        private static final int ITEM_TYPE_GLOBAL = 1;
        private static final int ITEM_TYPE_HOME = 2;
        private static final int ITEM_TYPE_PERSONAL = 3;

        /**
         * Ascending header rows from generateHeadersPositionsArray; they must be set before
         * binding, because getItemViewType reads them.
         */
        private int[] headerPositions;
        private UserNotifications user;
        String[] subtitlesArray;

        NotificationSettingsAdapter(
                String[] keys,
                String[] titles,
                int[] headerPositions,
                String[] subtitlesArray,
                UserNotifications user) {
            // Delegates keys and titles to the base constructor, then stores the fields this
            // subclass adds.
            this(keys, titles);
            this.headerPositions = headerPositions;
            this.subtitlesArray = subtitlesArray;
            this.user = user;
        }

        NotificationSettingsAdapter(String[] keyList, String[] titleList) {
            super(keyList, titleList);
        }

        @Override
        public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Global and personal rows get a switch holder, while home rows and any other type get
            // a plain SettingHolder without a switch.
            switch (viewType) {
                case ITEM_TYPE_GROUP_HEADER: {
                    View view = NotificationsSettingsActivity.this.getLayoutInflater()
                            .inflate(R.layout.item_notification_setting_header, parent, false);
                    return new HeaderHolder(view);
                }
                case ITEM_TYPE_GLOBAL:
                case ITEM_TYPE_PERSONAL: {
                    View view = NotificationsSettingsActivity.this.getLayoutInflater()
                            .inflate(mLayoutRes, parent, false);
                    return new CheckableHolder(view);
                }
                default: {
                    View view = NotificationsSettingsActivity.this.getLayoutInflater()
                            .inflate(mLayoutRes, parent, false);
                    return new SettingHolder(view);
                }
            }
        }

        @Override
        public void onBindViewHolder(SettingHolder holder, int position) {
            // The base class binds first, and the type-specific step then adjusts subtitle and
            // widget visibility.
            super.onBindViewHolder(holder, position);

            switch (holder.getItemViewType()) {
                case ITEM_TYPE_GROUP_HEADER: {
                    onBindHeader(holder, position);
                    break;
                }
                case ITEM_TYPE_GLOBAL:
                case ITEM_TYPE_PERSONAL: {
                    onBindCheckable(holder);
                    break;
                }
                case ITEM_TYPE_HOME: {
                    onBindHome(holder, position);
                    break;
                }
            }
        }

        /**
         * Show the home subtitle if there is one, hide it otherwise
         *
         * @param position is the position of the item in the array
         */
        void onBindHome(SettingHolder holder, int position) {
            String subtitle = getHomeSubtitle(position);
            if (TextUtils.isEmpty(subtitle)) {
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.subtitle.setText(subtitle);
                holder.subtitle.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hide the subtitle, show the widget and set its value
         */
        void onBindCheckable(SettingHolder holder) {
            if (holder.subtitle != null) {
                holder.subtitle.setVisibility(View.GONE);
            }
            if (holder.widgetFrame != null) {
                holder.widgetFrame.setVisibility(View.VISIBLE);
            }
            setWidgetValue(holder);
        }

        /**
         * Set proper visibility of layout parts depending on the item position
         *
         * @param position is the position of the item in the array
         */
        void onBindHeader(SettingHolder holder, int position) {
            View viewDivider = ((HeaderHolder) holder).viewDivider;
            if (viewDivider != null) {
                // Only the first header hides its divider, so no line is drawn above the top of
                // the list.
                if (position == 0) {
                    viewDivider.setVisibility(View.GONE);
                } else {
                    viewDivider.setVisibility(View.VISIBLE);
                }
            }

            if (holder.subtitle != null) {
                holder.subtitle.setVisibility(View.GONE);
            }
            if (holder.widgetFrame != null) {
                holder.widgetFrame.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Walks the ascending header positions: a row before header i belongs to section i, a
            // row on a header is a header, and a row past the last header is in the last section.
            // With headers {0, 3, 6}, row 0 gives -1, row 2 gives 1, row 4 gives 2 and row 7 gives
            // 3.
            int size = headerPositions.length;

            for (int i = 0; i < size; i++) {
                int headerPosition = headerPositions[i];

                if (position < headerPosition) {
                    return i;
                } else if (position == headerPosition) {
                    return ITEM_TYPE_GROUP_HEADER;
                }
            }

            return size;
        }

        private String getHomeSubtitle(int position) {
            //minus one because header has own position
            return subtitlesArray[position - 1 - headerPositions[1]];
        }

        private void setWidgetValue(SettingHolder holder) {
            // Only CompoundButtonHolder rows carry a switch; any other holder throws
            // ClassCastException, which is printed, and the row is left as it is.
            try {
                if (user != null) {
                    CompoundButtonHolder item = (CompoundButtonHolder) holder;
                    boolean checked = user.getValue(holder.key);
                    item.compoundButton.setChecked(checked);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        private void updateUserProfile() {
            if (user != null) {
                user.updateUser();
            }
        }

        /************************************************************************************/
        /*                                VIEW HOLDERS                                    */
        /************************************************************************************/

        class HeaderHolder extends SettingHolder {

            /**
             * Divider view from the header layout; it may be null, which onBindHeader checks.
             */
            View viewDivider;

            HeaderHolder(View itemView) {
                super(itemView);
                viewDivider = itemView.findViewById(R.id.item_notification_setting_divider);
            }

            @Override
            public void onClick(View v) {
                //disable default action
            }
        }

        class CheckableHolder extends CompoundButtonHolder {

            CheckableHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onClick(View v) {
                // The base click handling runs first, then the switch's resulting state is
                // recorded under this row's key and sent later in onStop.
                super.onClick(v);

                if (user != null && compoundButton != null) {
                    user.setValue(key, compoundButton.isChecked());
                }
            }

            @Override
            public int getWidgetLayoutId() {
                return R.layout.widget_settings_switch;
            }
        }
    }
}
