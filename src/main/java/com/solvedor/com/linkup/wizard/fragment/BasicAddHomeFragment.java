package com.solvedor.com.linkup.wizard.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.linkup.wizard.LinkupLogger;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.models.Imp;

public abstract class BasicAddHomeFragment<T extends LinkupWizardPresenter> extends BaseAppCompatFragment
        implements LinkupView<T> {

    protected T presenter;

    /**
     * These keys only select a preference name in the switches below; they are never stored. They
     * must stay distinct because they are case labels. Their hex values are not in declaration
     * order, e.g. ORIGINAL_BSSID is 0x8000000B.
     */
    public static final int LINKUP_PARAM_APARTMENT_ID = 0x80000000;
    public static final int LINKUP_PARAM_DEVICE_NAME = 0x80000002;
    public static final int LINKUP_PARAM_DEVICE_SSID = 0x80000003;
    public static final int LINKUP_PARAM_DEVICE_TOKEN = 0x80000004;
    public static final int LINKUP_PARAM_HOME_ID = 0x80000005;
    public static final int LINKUP_PARAM_HOME_NAME = 0x80000006;
    public static final int LINKUP_PARAM_HOME_PIN = 0x80000007;
    public static final int LINKUP_PARAM_MDU_APARTMENT_NUMBER = 0x80000008;
    public static final int LINKUP_PARAM_MDU_INVITE_ACTION_ID = 0x80000009;
    public static final int LINKUP_PARAM_MDU_INVITE_ID = 0x8000000A;
    public static final int LINKUP_PARAM_MDU_ADDRESS_ID = 0x80000010;
    public static final int LINKUP_PARAM_MDU_ADDRESS_NAME = 0x80000011;
    public static final int LINKUP_PARAM_PASSWORD = 0x8000000D;
    public static final int LINKUP_PARAM_REMEMBER_PASSWORD = 0x8000000E;
    public static final int LINKUP_PARAM_SHOW_PASSWORD = 0x8000000F;
    public static final int LINKUP_PARAM_MDU_GROUP_ID = 0x80000012;
    public static final int LINKUP_PARAM_MDU_GROUP_NAME = 0x80000013;
    public static final int LINKUP_PARAM_RESIDENT_ID = 0x80000014;
    public static final int LINKUP_PARAM_RESIDENT_LAST_NAME = 0x80000015;
    public static final int LINKUP_PARAM_ORIGINAL_SSID = 0x8000000C;
    public static final int LINKUP_PARAM_ORIGINAL_BSSID = 0x8000000B;
    /**
     * Passed to LinkupLogger.addData as the attempts count for the imp info entry.
     */
    public static final int LOGGING_DEFAULT_ATTEMPTS_COUNT = 1;


    protected String mToken;

    protected LinkupLogger mLinkupLogger;

    protected OnAttachFragmentListener mListener;
    /**
     * Define whether to show next button on activity action bar or not.
     */
    protected boolean mShowNextButton = true;
    /**
     * Define background color for fragment to show in activity.
     */
    protected int mActivityBackgroundColor = R.color.white;
    /**
     * Define text for next button in activity action bar.
     */
    protected String mNextButtonText = "next";
    /**
     * Link on activity that attach this fragment.
     */
    protected LinkupActivity mAddHomeActivity;
    /**
     * Define what to do when next button clicked.
     * Could be overridden and runnable for specific fragment will call
     */
    protected Runnable mOnClickRunnable = this::onNextClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnAttachFragmentListener or attaching throws. Only a
        // LinkupActivity host also sets mAddHomeActivity and mToken; with any other host they stay
        // null and the null-guarded helpers do nothing.
        if (context instanceof OnAttachFragmentListener) {
            mListener = (OnAttachFragmentListener) context;
            if (context instanceof LinkupActivity) {
                mAddHomeActivity = (LinkupActivity) context;
                mToken = mAddHomeActivity.getImpToken();
            }
        } else {
            throw new RuntimeException("Activity " + context.getClass().getSimpleName()
                    + " must implements " + OnAttachFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_home_basic, container, false);
    }

    public abstract void onNextClick();

    public abstract void setActivityStatusLineParams();

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: subclasses set their status line fields first, and
        // changeActivityStatusLine then pushes them to the host. The presenter gets onViewCreated
        // on every resume, not just once.
        setActivityStatusLineParams();
        changeActivityStatusLine();
        displayHomeButtonInActionBar();
        if (null != presenter) {
            presenter.onViewCreated(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching drops the host references and the presenter after notifying it. After
        // reattaching, setPresenter must be called again or onResume skips the presenter.
        mListener = null;
        mAddHomeActivity = null;
        if (null != presenter) {
            presenter.onViewDestroyed();
            presenter = null;
        }
    }

    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }


    @Override
    public void displayProgressIndicator() {
        showProgressDialog();
    }

    @Override
    public void hideProgressIndicator() {
        dismissProgressDialog();
    }

    /**
     * Method update views of current activity, like background color, next button, etc.
     */
    public void changeActivityStatusLine() {
        // Requires mListener, so it can only run between onAttach and onDetach. The button text is
        // pushed only when the button is visible.
        mListener.setNextButtonVisible(mShowNextButton);
        mListener.setOnClickRunnable(mOnClickRunnable);
        if (mShowNextButton) {
            mListener.setNextButtonText(mNextButtonText);
        }
        mListener.setScreenBackground(mActivityBackgroundColor);
    }

    /**
     * Creates the base of the {@link com.solvedor.com.linkup.wizard.LinkupLogger} object
     * and fills it with common data
     */
    public void createLoggingResult() {
        // Without a LinkupActivity no new logger is created, and mLinkupLogger keeps its previous
        // value, possibly null.
        if (mAddHomeActivity != null) {
            mLinkupLogger = new LinkupLogger();

            mLinkupLogger.addToken(mToken);

            int homeId = restoreLinkupParamsInt(LINKUP_PARAM_HOME_ID);
            int mduId = mAddHomeActivity.getCommonAreaId();

            // A saved home ID takes precedence over the common area ID; -1 means unset. For
            // example, home ID 42 logs "42" as the home ID and the area ID is not added.
            if (homeId != -1) {
                mLinkupLogger.addHomeId(String.valueOf(homeId));
            } else if (mduId != -1) {
                mLinkupLogger.addMduCommonAreaId(String.valueOf(mduId));
            }
        }
    }

    /**
     * Sends the common device data to the server
     *
     * @param impInfo - filled {@link Imp} object to be logged
     */
    public void sendLoggingResult(Imp impInfo) {
        // Each call builds a fresh logger. The caller must be attached to a LinkupActivity unless
        // a logger already exists, because addLoggingImpInfo dereferences mLinkupLogger.
        createLoggingResult();
        addLoggingImpInfo(impInfo);
        mLinkupLogger.sendResult(true);
    }

    /**
     * Adds the data about the current {@link Imp} object
     * to the {@link LinkupLogger} object, using {@link #LOGGING_DEFAULT_ATTEMPTS_COUNT} attempts
     *
     * @param impInfo - filled object, should contain data received from server via network and from the user
     */
    public void addLoggingImpInfo(Imp impInfo) {
        // For example, token "abc" gives the key "imp_info?token=abc". A null token is formatted
        // as "null".
        String key = String.format("imp_info?token=%s", mToken);
        mLinkupLogger.addData(key, impInfo, LOGGING_DEFAULT_ATTEMPTS_COUNT);
    }

    /**
     * Helper to navigate user to phone wifi settings
     *
     * @param strAction wifi settings action
     */
    public void navigateToWifiSettings(String strAction) {
        Intent intent = new Intent(strAction);
        if (mAddHomeActivity != null) {
            if (mAddHomeActivity.activityExists(intent)) {
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, getAppString("no_wifi_settings_detected"),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keys:<ul>
     * <li>{@link #LINKUP_PARAM_SHOW_PASSWORD} for showing the SSID password</li>
     * <li>{@link #LINKUP_PARAM_REMEMBER_PASSWORD} for remembering the SSID password</li>
     * </ul>
     *
     * @param key   keyword that can be save
     * @param value specific value for key
     */
    public static void saveLinkupParams(int key, boolean value) {
        // The boolean flags go to the general preferences, not the linkup ones. An unsupported key
        // returns before commit, so nothing is written. commit writes synchronously.
        SharedPreferences.Editor editor = SftyApplication.getSharedPrefs().edit();
        switch (key) {
            case LINKUP_PARAM_SHOW_PASSWORD:
                editor.putBoolean("sfty.property.linkup_show_password", value);
                break;
            case LINKUP_PARAM_REMEMBER_PASSWORD:
                editor.putBoolean("sfty.property.linkup_remember_password", value);
                break;
            default:
                return;
        }
        editor.commit();
    }

    /**
     * Keys:<ul>
     * <li>{@link #LINKUP_PARAM_APARTMENT_ID} selected apartment_id from server request</li>
     * <li>{@link #LINKUP_PARAM_HOME_ID} saved home ID</li>
     * <li>{@link #LINKUP_PARAM_MDU_ADDRESS_ID} selected address ID from server request</li>
     * <li>{@link #LINKUP_PARAM_MDU_INVITE_ID} selected invite ID from server request</li>
     * <li>{@link #LINKUP_PARAM_MDU_INVITE_ACTION_ID} selected action ID from server request</li>
     * <li>{@link #LINKUP_PARAM_MDU_GROUP_ID} selected mdu group ID from server request</li>
     * <li>{@link #LINKUP_PARAM_RESIDENT_ID} selected resident ID from server request</li>
     * </ul>
     *
     * @param key   keyword that can be save
     * @param value specific value for key
     */
    public static void saveLinkupParams(int key, int value) {
        // Integer values live in the linkup preferences; an unsupported key writes nothing.
        SharedPreferences.Editor editor = SftyApplication.getSharedPrefsLinkup().edit();
        switch (key) {
            case LINKUP_PARAM_HOME_ID:
                editor.putInt("sfty.property.linkup_home_id", value);
                break;
            case LINKUP_PARAM_MDU_ADDRESS_ID:
                editor.putInt("sfty.property.linkup_mdu_address_id", value);
                break;
            case LINKUP_PARAM_MDU_INVITE_ID:
                editor.putInt("sfty.property.mdu_invite_id", value);
                break;
            case LINKUP_PARAM_MDU_INVITE_ACTION_ID:
                editor.putInt("sfty.property.mdu_invite_action_id", value);
                break;
            case LINKUP_PARAM_APARTMENT_ID:
                editor.putInt("sfty.property.linkup_apartment_id", value);
                break;
            case LINKUP_PARAM_MDU_GROUP_ID:
                editor.putInt("sfty.property.linkup_mdu_group_id", value);
                break;
            case LINKUP_PARAM_RESIDENT_ID:
                editor.putInt("sfty.property.linkup_resident_id", value);
                break;
            default:
                return;
        }
        editor.commit();
    }

    /**
     * Keys:<ul>
     * <li>{@link #LINKUP_PARAM_DEVICE_TOKEN} selected invite token for server request</li>
     * <li>{@link #LINKUP_PARAM_DEVICE_NAME} entered or fetched name of the device</li>
     * <li>{@link #LINKUP_PARAM_DEVICE_SSID} current WiFi SSID for current mobile/tablet OS Wi-Fi</li>
     * <li>{@link #LINKUP_PARAM_HOME_PIN} entered PIN of the home (if necessary)</li>
     * <li>{@link #LINKUP_PARAM_MDU_APARTMENT_NUMBER} entered apartment number of the home</li>
     * <li>{@link #LINKUP_PARAM_MDU_ADDRESS_NAME} fetched address</li>
     * <li>{@link #LINKUP_PARAM_MDU_GROUP_NAME} selected mdu group name from server request</li>
     * <li>{@link #LINKUP_PARAM_RESIDENT_LAST_NAME} saved the resident's last name</li>
     * <li>{@link #LINKUP_PARAM_ORIGINAL_SSID} home wifi originalSsid</li>
     * <li>{@link #LINKUP_PARAM_ORIGINAL_BSSID} home wifi bssid</li>
     * </ul>
     *
     * @param key   keyword that can be save
     * @param value specific value for key
     */
    public static void saveLinkupParams(int key, @NonNull String value) {
        // Passes a null SSID, so LINKUP_PARAM_PASSWORD saved through this overload writes nothing.
        saveLinkupParams(key, value, null);
    }

    /**
     * Method with additional parameter for save the password.
     * Key = {@link #LINKUP_PARAM_PASSWORD}.
     */
    public static void saveLinkupParams(int key, @NonNull String value, String ssid) {
        SharedPreferences.Editor editor = SftyApplication.getSharedPrefsLinkup().edit();
        switch (key) {
            case LINKUP_PARAM_DEVICE_TOKEN:
                editor.putString("sfty.property.linkup_device_token", value);
                break;
            case LINKUP_PARAM_DEVICE_NAME:
                editor.putString("sfty.property.linkup_device_name", value);
                break;
            case LINKUP_PARAM_DEVICE_SSID:
                editor.putString("sfty.property.linkup_device_ssid", value);
                break;
            case LINKUP_PARAM_HOME_PIN:
                editor.putString("sfty.property.linkup_home_pin", value);
                break;
            case LINKUP_PARAM_MDU_APARTMENT_NUMBER:
                editor.putString("sfty.property.mdu_apartment_number", value);
                break;
            case LINKUP_PARAM_MDU_ADDRESS_NAME:
                editor.putString("sfty.property.linkup_mdu_address_name", value);
                break;
            case LINKUP_PARAM_MDU_GROUP_NAME:
                editor.putString("sfty.property.linkup_mdu_group_name", value);
                break;
            case LINKUP_PARAM_HOME_NAME:
                editor.putString("sfty.property.linkup_home_name", value);
                break;
            case LINKUP_PARAM_PASSWORD:
                // The password is stored in the general preferences under a name suffixed with the
                // SSID, e.g. SSID "HomeNet" gives "sfty.property.linkup_ssid_passwordHomeNet". The
                // editor is swapped, so the commit below targets the general preferences. With a
                // null SSID the untouched linkup editor is committed and nothing changes.
                if (ssid != null) {
                    editor = SftyApplication.getSharedPrefs().edit();
                    editor.putString("sfty.property.linkup_ssid_password" + ssid, value);
                }
                break;
            case LINKUP_PARAM_RESIDENT_LAST_NAME:
                editor.putString("sfty.property.linkup_resident_last_name", value);
                break;
            case LINKUP_PARAM_ORIGINAL_BSSID:
                editor.putString("sfty.property.original_bssid", value);
                break;
            case LINKUP_PARAM_ORIGINAL_SSID:
                editor.putString("sfty.property.original_ssid", value);
                break;
            default:
                return;
        }
        editor.commit();
    }

    /**
     * Keys:<ul>
     * <li>{@link #LINKUP_PARAM_SHOW_PASSWORD} for showing the SSID password</li>
     * <li>{@link #LINKUP_PARAM_REMEMBER_PASSWORD} for remember SSID password or not</li>
     * </ul>
     *
     * @param key keyword that can be restored
     * @return restored value as boolean
     */
    public static boolean restoreLinkupParamsBoolean(int key) {
        SharedPreferences sharedPrefs = SftyApplication.getSharedPrefs();
        switch (key) {
            case LINKUP_PARAM_SHOW_PASSWORD:
                // When never saved, show-password defaults to true and remember-password defaults
                // to false. Any other key yields false.
                return sharedPrefs.getBoolean("sfty.property.linkup_show_password", true);
            case LINKUP_PARAM_REMEMBER_PASSWORD:
                return sharedPrefs.getBoolean("sfty.property.linkup_remember_password", false);
        }
        return false;
    }

    /**
     * Keys:<ul>
     * <li>{@link #LINKUP_PARAM_APARTMENT_ID} selected apartment_id from server request</li>
     * <li>{@link #LINKUP_PARAM_HOME_ID} saved home ID</li>
     * <li>{@link #LINKUP_PARAM_MDU_ADDRESS_ID} selected address ID from server request</li>
     * <li>{@link #LINKUP_PARAM_MDU_INVITE_ID} selected invite ID from server request</li>
     * <li>{@link #LINKUP_PARAM_MDU_INVITE_ACTION_ID} selected action ID from server request</li>
     * <li>{@link #LINKUP_PARAM_MDU_GROUP_ID} selected mdu group ID from server request</li>
     * </ul>
     *
     * @param key keyword that can be restored
     * @return restored value as integer
     */
    public static int restoreLinkupParamsInt(int key) {
        SharedPreferences preferences = SftyApplication.getSharedPrefsLinkup();
        switch (key) {
            case LINKUP_PARAM_APARTMENT_ID:
                // -1 means never saved or an unsupported key, and callers such as
                // createLoggingResult test for it. LINKUP_PARAM_RESIDENT_ID is readable here as
                // well.
                return preferences.getInt("sfty.property.linkup_apartment_id", -1);
            case LINKUP_PARAM_RESIDENT_ID:
                return preferences.getInt("sfty.property.linkup_resident_id", -1);
            case LINKUP_PARAM_HOME_ID:
                return preferences.getInt("sfty.property.linkup_home_id", -1);
            case LINKUP_PARAM_MDU_ADDRESS_ID:
                return preferences.getInt("sfty.property.linkup_mdu_address_id", -1);
            case LINKUP_PARAM_MDU_INVITE_ID:
                return preferences.getInt("sfty.property.mdu_invite_id", -1);
            case LINKUP_PARAM_MDU_INVITE_ACTION_ID:
                return preferences.getInt("sfty.property.mdu_invite_action_id", -1);
            case LINKUP_PARAM_MDU_GROUP_ID:
                return preferences.getInt("sfty.property.linkup_mdu_group_id", -1);
        }
        return -1;
    }

    /**
     * Keys:<ul>
     * <li>{@link #LINKUP_PARAM_DEVICE_TOKEN} selected invite token for server request</li>
     * <li>{@link #LINKUP_PARAM_DEVICE_NAME} entered or fetched name of the device</li>
     * <li>{@link #LINKUP_PARAM_DEVICE_SSID} current WiFi SSID for current mobile/tablet OS Wi-Fi</li>
     * <li>{@link #LINKUP_PARAM_HOME_PIN} entered PIN of the home (if necessary)</li>
     * <li>{@link #LINKUP_PARAM_MDU_APARTMENT_NUMBER} entered apartment number of the home</li>
     * <li>{@link #LINKUP_PARAM_MDU_ADDRESS_NAME} fetched address</li>
     * <li>{@link #LINKUP_PARAM_MDU_GROUP_NAME} selected mdu group name from server request</li>
     * <li>{@link #LINKUP_PARAM_RESIDENT_LAST_NAME} saved the resident's last name</li>
     * <li>{@link #LINKUP_PARAM_ORIGINAL_SSID} home wifi originalSsid</li>
     * <li>{@link #LINKUP_PARAM_ORIGINAL_BSSID} home wifi bssid</li>
     * </ul>
     *
     * @param key keyword that can be restored
     * @return restored value as {@link String}
     */
    public static String restoreLinkupParamsString(int key) {
        // Passes a null SSID, so LINKUP_PARAM_PASSWORD read through this overload returns "".
        return restoreLinkupParamsString(key, null);
    }

    /**
     * Method with additional parameter for restore the password.
     * Key = {@link #LINKUP_PARAM_PASSWORD}.
     */
    public static String restoreLinkupParamsString(int key, String ssid) {
        // A missing value or unsupported key gives "" rather than null.
        SharedPreferences sharedPrefs = SftyApplication.getSharedPrefsLinkup();
        switch (key) {
            case LINKUP_PARAM_DEVICE_TOKEN:
                return sharedPrefs.getString("sfty.property.linkup_device_token", "");
            case LINKUP_PARAM_DEVICE_NAME:
                return sharedPrefs.getString("sfty.property.linkup_device_name", "");
            case LINKUP_PARAM_DEVICE_SSID:
                return sharedPrefs.getString("sfty.property.linkup_device_ssid", "");
            case LINKUP_PARAM_HOME_PIN:
                return sharedPrefs.getString("sfty.property.linkup_home_pin", "");
            case LINKUP_PARAM_MDU_APARTMENT_NUMBER:
                return sharedPrefs.getString("sfty.property.mdu_apartment_number", "");
            case LINKUP_PARAM_MDU_ADDRESS_NAME:
                return sharedPrefs.getString("sfty.property.linkup_mdu_address_name", "");
            case LINKUP_PARAM_MDU_GROUP_NAME:
                return sharedPrefs.getString("sfty.property.linkup_mdu_group_name", "");
            case LINKUP_PARAM_HOME_NAME:
                return sharedPrefs.getString("sfty.property.linkup_home_name", "");
            case LINKUP_PARAM_PASSWORD:
                // The password is read from the general preferences with the same SSID suffix used
                // by saveLinkupParams.
                if (ssid != null) {
                    return SftyApplication.getSharedPrefs().
                            getString("sfty.property.linkup_ssid_password" + ssid, "");
                }
                break;
            case LINKUP_PARAM_RESIDENT_LAST_NAME:
                return sharedPrefs.getString("sfty.property.linkup_resident_last_name", "");
            case LINKUP_PARAM_ORIGINAL_BSSID:
                return sharedPrefs.getString("sfty.property.original_bssid", "");
            case LINKUP_PARAM_ORIGINAL_SSID:
                return sharedPrefs.getString("sfty.property.original_ssid", "");
        }
        return "";
    }

    /**
     * Helper to navigate to next fragment
     *
     * @param fragment selected fragment to open
     */
    public void navigateToNextFragment(Fragment fragment) {
        // Requires getActivity() to be non-null, i.e. the fragment must be attached.
        FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), fragment);
    }

    /**
     * Show back navigation button
     */
    protected void displayHomeButtonInActionBar() {
        if (mAddHomeActivity != null) {
            Toolbar toolbar = mAddHomeActivity.findViewById(R.id.toolbar_linkup_layout);
            // The arrow is set only when no icon exists, so it does not replace an icon another
            // screen has set.
            if (toolbar != null && toolbar.getNavigationIcon() == null) {
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            }
        }
    }

    /**
     * The host activity's contract; onAttach refuses any context that does not implement it.
     */
    public interface OnAttachFragmentListener {

        void setNextButtonVisible(boolean show);

        void setOnClickRunnable(Runnable runnable);

        void setNextButtonText(String text);

        void setScreenBackground(int resId);

        void showPushNotification(boolean show);
    }
}
