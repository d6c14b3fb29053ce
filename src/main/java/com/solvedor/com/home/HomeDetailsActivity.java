/*
 * Runs the home details screen: it builds a presenter from the home id in the launching intent,
 * gives it to the details fragment and sends menu clicks, button taps, push messages and child
 * screen results to it. The presenter calls back through the view methods, and most of them post
 * their work to a main-looper handler, so UI changes and screen launches happen on the UI thread.
 * Settings screens are opened for a result under fixed request codes, and onActivityResult matches
 * those codes to pass the returned values back. A floating button shows or hides an overlay with
 * add actions, and its state lives in isOverlapping.
 */
package com.solvedor.com.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.settings.AlarmGroupActivity;
import com.solvedor.com.activity.settings.HomeNotificationsSettingsActivity;
import com.solvedor.com.dialog.PasswordNotSetDialog;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.home.contracts.HomeDetailsContract;
import com.solvedor.com.home.fragments.HomeDetailsFragment;
import com.solvedor.com.home.handler.RemoveHomeHandler;
import com.solvedor.com.home.presenters.HomePresenter;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.NotificationContactHome;
import com.solvedor.com.view.TextViewCustom;

/**
 * Acts as the view for the home details presenter and as a push listener; it holds little home
 * state of its own apart from the overlay flag, the smart home flag and two progress counters.
 */
public class HomeDetailsActivity extends BaseAppCompatActivity implements PushUiListener,
        HomeDetailsContract.ViewHolder {

    /**
     * Created in onCreate and cleared in onDestroy; the menu and click listeners call it directly,
     * so they expect it to be set.
     */
    private HomeDetailsContract.Presenter mPresenter;

    private View overlappingView;
    private TextViewCustom addSmartDeviceTextView;
    private TextViewCustom addSenseTextView;
    /**
     * True while the add overlay is visible; only showOverlapping and hideOverlapping change it,
     * and back presses, the button and navigation all check it.
     */
    private boolean isOverlapping;
    private FloatingActionButton fabView;
    /**
     * Used both as the rotation animation length and as the delay before the overlay is collapsed
     * after a screen is launched, so the two stay in step.
     */
    private static final long ROTATION_ANIMATION_DURATION = 450;
    private static final float NORMAL_ANGEL = 0;
    /**
     * Rotation in degrees applied to the button while the overlay is open; NORMAL_ANGEL puts it
     * back at 0.
     */
    private static final float ROTATED_ANGLE = 135;
    /**
     * Bound to the main looper so that presenter callbacks posted here run on the UI thread,
     * whatever thread they came from.
     */
    private final Handler mainThreadUsage = new Handler(Looper.getMainLooper());

    // Reference counters so that nested show/hide requests stay balanced
    private int showProgressBar = 0;
    private int showProgressDialog = 0;

    /**
     * Set by the presenter and only read in showOverlapping, so a change shows up the next time
     * the overlay opens.
     */
    private boolean canUseSmartHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_details);
        initToolbar(R.id.toolbar_main_material_layout);
        displayHomeButtonInActionBar();
        // The presenter must exist before initViews, which hands it to the fragment and the click
        // listeners; a missing home id extra arrives as -1.
        mPresenter = new HomePresenter(getIntent().getIntExtra("extra_home_id", -1), this);
        initViews();

        int mduApartmentId = getIntent().getIntExtra("extra_mdu_apartment_id", -1);
        int mduInvitationId = getIntent().getIntExtra("extra_mdu_invitation_id", -1);
        // An invitation is reported only when both ids are present; either one missing, which
        // reads as -1, skips the call.
        if (mduApartmentId != -1 && mduInvitationId != -1) {
            mPresenter.onMduInvitationAccepted(mduApartmentId, mduInvitationId);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so titles and listeners are bound again every time;
        // returning true keeps the menu shown.
        initMenuItems(menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped here, so each case below only handles a
        // confirmed change.
        if (RESULT_OK != resultCode) {
            return;
        }

        // Each code matches the one its launcher uses: 32749 rename, 32747 limits, 32750 delete,
        // 32748 PIN code and 32746 sensitivity.
        switch (requestCode) {
            case 32749:
                String name = data.getStringExtra("extra_home_new_name");
                mPresenter.onHomeRenamed(name);
                break;

            case 32747:
                onLimitsChanged(data);
                break;

            case 32750:
                // Defaults to false, so the home counts as deleted only if the remove screen set
                // the key named in extra_result_key.
                boolean deleted = data.getBooleanExtra("extra_home_deleted", false);
                if (deleted) {
                    mPresenter.onHomeDeleted();
                }
                break;

            case 32748:
                String pinCode = data.getStringExtra("extra_home_pin_code");
                // A missing or empty PIN code is not passed on.
                if (!TextUtils.isEmpty(pinCode)) {
                    mPresenter.onPinCodeChanged(pinCode);
                }
                break;

            case 32746:
                // A missing extra is sent to the presenter as -1 without a check.
                int sensitivity = data.getIntExtra("extra_home_sensitivity", -1);
                mPresenter.onSensitivityChanged(sensitivity);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter the view is going away and drops the reference; the null check means
        // a second call does nothing.
        if (mPresenter != null) {
            mPresenter.onViewFinished();
            mPresenter = null;
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay and turns the button back; only when the overlay is
        // closed does it leave the screen.
        if (isOverlapping) {
            hideOverlapping();
            rotateView(fabView, NORMAL_ANGEL);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPush(int what, JsonObject jsonData, String escapedLPNumber) {
        // Sends the push data to the presenter unchanged; the presenter decides what each `what`
        // code means.
        mPresenter.handlePushNotification(what, jsonData, escapedLPNumber);
    }

    @Override
    public void showProgressBar(boolean show) {
        // Nested requests are counted: show, show, hide leaves 1 and the bar stays; the next hide
        // reaches 0 and dismisses it. An extra hide goes to -1 and is reset to 0, so the next show
        // still displays the bar.
        showProgressBar += show ? 1 : -1;
        if (showProgressBar > 0) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
            if (showProgressBar < 0) {
                showProgressBar = 0;
            }
        }
    }

    @Override
    public void showProgressDialog(boolean show) {
        // Works like the progress bar counter: the dialog stays while the count is above 0, and a
        // negative count is reset to 0 after dismissing.
        showProgressDialog += show ? 1 : -1;
        if (showProgressDialog > 0) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
            if (showProgressDialog < 0) {
                showProgressDialog = 0;
            }
        }
    }

    @Override
    public void canUseSmartHome(boolean canUseSmartHome) {
        this.canUseSmartHome = canUseSmartHome;
    }

    @Override
    public void navigateTo(Class activityClass, @NonNull Bundle extras) {
        // After the delay the overlay is collapsed if it is still open, so the button turns back
        // at the same pace as its own animation. The check runs when the delay ends, so an overlay
        // already closed is left alone.
        mainThreadUsage.postDelayed(() -> {
            if (isOverlapping) {
                hideOverlapping();
                rotateView(fabView, NORMAL_ANGEL);
            }
        }, ROTATION_ANIMATION_DURATION);
        // Navigation starts at once; only the overlay cleanup is delayed.
        super.navigateTo(activityClass, extras);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The same delayed collapse as in navigateTo, applied to every screen this activity opens
        // for a result.
        mainThreadUsage.postDelayed(() -> {
            if (isOverlapping) {
                hideOverlapping();
                rotateView(fabView, NORMAL_ANGEL);
            }
        }, ROTATION_ANIMATION_DURATION);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setHomeTitle(String text) {
        // The text goes through getAppString before it is shown, as it does for the add smart
        // device label.
        mainThreadUsage.post(() -> setToolbarTitle(getAppString(text)));
    }

    @Override
    public void setAddSmartDeviceText(String text) {
        mainThreadUsage.post(() -> addSmartDeviceTextView.setText(getAppString(text)));
    }

    @Override
    public void displayScanSmartDevicesProcess(String text) {
        // Unlike setAddSmartDeviceText, this text is shown as given, without getAppString.
        mainThreadUsage.post(() -> addSmartDeviceTextView.setText(text));
    }

    //region Navigation
    @Override
    public void navigateToSenseDetails(boolean isOwner, int senseId) {
        // Posted to the main thread, so the presenter may call it from a background callback.
        mainThreadUsage.post(() -> {
            Bundle extras = new Bundle();
            extras.putInt("extra_imp_id", senseId);
            extras.putBoolean("extra_is_owner", isOwner);
            navigateTo(SenseDetailsActivity.class, extras);
        });
    }

    @Override
    public void navigateToGatewayDetails(boolean isOwner, int homeId) {
        mainThreadUsage.post(() -> {
            Bundle extras = new Bundle();
            // Opens the same screen as navigateToSmartDeviceDetails, but passes only the home id
            // and owner flag, with no serial number.
            extras.putInt("extra_home_id", homeId);
            extras.putBoolean("extra_is_owner", isOwner);
            navigateTo(SmartDeviceDetailsActivity.class, extras);
        });
    }

    @Override
    public void navigateToSmartDeviceDetails(boolean isOwner, Gateway gateway, String smartDeviceSerialNumber) {
        mainThreadUsage.post(() -> {
            Bundle extras = new Bundle();
            extras.putString("extra_home_external_id", gateway.getExternalId());
            extras.putString("extra_gateway_name", gateway.getName());
            extras.putString("extra_smart_device_serial_number", smartDeviceSerialNumber);
            extras.putBoolean("extra_is_owner", isOwner);
            navigateTo(SmartDeviceDetailsActivity.class, extras);
        });
    }

    @Override
    public void showPinCodeSetting() {
        mainThreadUsage.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, HomePinCodeActivity.class);
            // The result comes back under 32748, where a non-empty PIN code is sent to the
            // presenter.
            startActivityForResult(intent, 32748);
        });
    }

    @Override
    public void navigateToUsers(int homeId, boolean isAlarmGroup) {
        mainThreadUsage.post(() -> {
            Bundle extras = new Bundle();
            extras.putInt("extra_home_id", homeId);
            extras.putBoolean("extra_is_alarm_group_subscribed", isAlarmGroup);
            navigateTo(HomeUsersActivity.class, extras);
        });
    }

    @Override
    public void navigateToHomeAddress(boolean hasMdu, int homeId) {
        mainThreadUsage.post(() -> {
            Bundle extras = new Bundle();
            extras.putInt("extra_home_id", homeId);
            extras.putBoolean("extra_has_mdu", hasMdu);
            navigateTo(HomeAddressActivity.class, extras);
        });
    }

    @Override
    public void navigateToDeleteHome(int homeId) {
        mainThreadUsage.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, RemoveItemActivity.class);
            // The remove screen is given a handler for this home and the result key to set;
            // onActivityResult reads that same key under 32750.
            intent.putExtra("extra_remove_item_handler", new RemoveHomeHandler(homeId));
            intent.putExtra("extra_result_key", "extra_home_deleted");
            startActivityForResult(intent, 32750);
        });
    }

    @Override
    public void navigateToLimits(int maxHumidity, int minHumidity, int maxTempCel, int minTempCel) {
        mainThreadUsage.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, HomeLimitsActivity.class);
            intent.putExtra("extra_home_humidity_max", maxHumidity);
            intent.putExtra("extra_home_humidity_min", minHumidity);
            intent.putExtra("extra_home_temperature_max", maxTempCel);
            intent.putExtra("extra_home_temperature_min", minTempCel);
            // The limits screen returns these four keys, and onLimitsChanged reads them back under
            // 32747.
            startActivityForResult(intent, 32747);
        });
    }

    @Override
    public void navigateToHomeName(int homeId, String title) {
        mainThreadUsage.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, RenameHomeActivity.class);
            intent.putExtra("extra_home_id", homeId);
            // The current title is sent under the same key that onActivityResult reads the new
            // name from.
            intent.putExtra("extra_home_new_name", title);
            startActivityForResult(intent, 32749);
        });
    }

    @Override
    public void showSensitivitySetting(int sensitivity) {
        mainThreadUsage.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, HomeSensitivityActivity.class);
            intent.putExtra("extra_home_sensitivity", sensitivity);
            // The current value is sent, and the new one returns under the same key with code
            // 32746.
            startActivityForResult(intent, 32746);
        });
    }

    @Override
    public void navigateToAlarmGroup(int homeId, int mduId, String mduTitle, String subscriptionTitle) {
        mainThreadUsage.post(() -> {
            Bundle extras = new Bundle();
            extras.putInt("extra_home_id", homeId);
            extras.putInt("extra_mdu_id", mduId);
            extras.putString("extra_alarm_group_name", mduTitle);
            extras.putString("extra_subscription_title", subscriptionTitle);
            navigateTo(AlarmGroupActivity.class, extras);
        });
    }

    @Override
    public void displayAddSense(int homeId) {
        mainThreadUsage.post(() -> {
            // Navigation happens only if the location permission check returns true; if it returns
            // false, this call does nothing more.
            if (AppPermissionsHelper.askPermissionLocation(HomeDetailsActivity.this, false)) {
                Bundle extras = new Bundle();
                extras.putInt("extra_home_id", homeId);
                extras.putBoolean("extra_is_home_exists", true);
                navigateTo(LinkupActivity.class, extras);
            }
        });
    }

    @Override
    public void displayAddGateway(int homeExternalId) {
        mainThreadUsage.post(() -> {
            if (AppPermissionsHelper.askPermissionLocation(HomeDetailsActivity.this, false)) {
                Bundle extras = new Bundle();
                // The external id is stored under extra_home_id, the same key displayAddSense uses
                // for the plain home id.
                extras.putInt("extra_home_id", homeExternalId);
                extras.putBoolean("extra_is_home_exists", true);
                extras.putBoolean("extra_is_gateway_installation", true);
                navigateTo(LinkupActivity.class, extras);
            }
        });
    }

    @Override
    public void showNotificationsSettings(NotificationContactHome home) {
        mainThreadUsage.post(() -> {
            Bundle extras = new Bundle();
            extras.putString("extra_home_title", home.getTitle());
            extras.putInt("extra_home_contact_id", home.getHomeContactsId());
            // The apartment id can be null, and the key is only added when it is set, so the
            // settings screen finds it missing rather than holding a placeholder.
            if (home.getMduApartmentId() != null) {
                extras.putInt("extra_mdu_apartment_id", home.getMduApartmentId());
            }
            navigateTo(HomeNotificationsSettingsActivity.class, extras);
        });
    }

    @Override
    public void showPasswordNotSetDialog() {
        // Posted like the navigation calls, so the dialog is shown on the UI thread.
        mainThreadUsage.post(() -> PasswordNotSetDialog.show(this));
    }
    //endregion

    @Override
    public void disappear() {
        // Closes the screen; onDestroy then releases the presenter.
        finish();
    }

    /**
     * Walks submenus recursively and binds only the listed ids; items with other ids stay as they
     * are. The users item keeps its title from the menu resource.
     */
    private void initMenuItems(Menu menu) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            final MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null) {
                initMenuItems(subMenu);
            } else {
                switch (menuItem.getItemId()) {
                    case R.id.users:
                        // Each listener returns what the presenter returns, and that decides
                        // whether the click counts as handled.
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuUsersClick());
                        break;
                    case R.id.sensitivity:
                        menuItem.setTitle(getAppString("hd_set_sensitivity"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuSensitivityClick());
                        break;
                    case R.id.pin_code:
                        menuItem.setTitle(getAppString("hd_set_pin_code"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuPinCodeClick());
                        break;
                    case R.id.name:
                        menuItem.setTitle(getAppString("hd_rename_home"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuNameClick());
                        break;
                    case R.id.delete:
                        menuItem.setTitle(getAppString("hd_delete_home"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuDeleteClick());
                        break;
                    case R.id.address:
                        menuItem.setTitle(getAppString("hd_edit_address"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuAddressClick());
                        break;
                    case R.id.limits:
                        menuItem.setTitle(getAppString("hd_set_termo"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuLimitsClick());
                        break;
                    case R.id.gateway_details:
                        menuItem.setTitle(getAppString("hd_gateway_details"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuGatewayDetailsClick());
                        break;
                    case R.id.notifications_settings:
                        menuItem.setTitle(getAppString("hd_set_home_notifications"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuNotificationsSettingsClick());
                        break;
                }
            }
        }
    }

    private void initViews() {
        final FragmentManager mFragmentManager = getSupportFragmentManager();

        // If no fragment exists yet, a new one is added. After the activity is recreated, the
        // restored fragment is kept but gets the new presenter, because onCreate builds a fresh
        // presenter each time.
        if (mFragmentManager.findFragmentById(R.id.fragment_placeholder) == null) {
            HomeDetailsFragment fragment = HomeDetailsFragment.getNewInstance();
            fragment.setPresenter(mPresenter);
            FragmentUtil.addFragmentWithFade(mFragmentManager, fragment, R.id.fragment_placeholder, false);
        } else {
            for (Fragment f : mFragmentManager.getFragments()) {
                if (f instanceof HomeDetailsContract.DetailsView) {
                    ((HomeDetailsContract.DetailsView) f).setPresenter(mPresenter);
                }
            }
        }

        overlappingView = findViewById(R.id.overlapping);

        addSenseTextView = findViewById(R.id.add_sense);
        addSmartDeviceTextView = findViewById(R.id.add_smart_device);
        // This tap does not close the overlay itself; the delayed collapse in navigateTo or
        // startActivityForResult handles that if the presenter opens a screen.
        addSenseTextView.setOnClickListener((view) -> mPresenter.onAddNewSenseClick());
        // The smart device action closes the overlay and turns the button back at once, then tells
        // the presenter.
        addSmartDeviceTextView.setOnClickListener((view) -> {
            mPresenter.onAddNewSmartDeviceClick();
            hideOverlapping();
            rotateView(fabView, NORMAL_ANGEL);
        });

        fabView = findViewById(R.id.fab);
        // Each tap switches the overlay between open and closed and turns the button to match.
        fabView.setOnClickListener((v) -> {
            if (isOverlapping) {
                hideOverlapping();
                rotateView(fabView, NORMAL_ANGEL);
            } else {
                showOverlapping();
                rotateView(fabView, ROTATED_ANGLE);
            }
        });
    }

    /**
     * Does nothing for a null intent or one with no extras; a single missing limit is sent as -1.
     */
    public void onLimitsChanged(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            int maxHumidity = intent.getIntExtra("extra_home_humidity_max", -1);
            int minHumidity = intent.getIntExtra("extra_home_humidity_min", -1);
            int maxTempCel = intent.getIntExtra("extra_home_temperature_max", -1);
            int minTempCel = intent.getIntExtra("extra_home_temperature_min", -1);
            mPresenter.onLimitsChanged(maxHumidity, minHumidity, maxTempCel, minTempCel);
        }
    }

    private void hideOverlapping() {
        isOverlapping = false;
        addSenseTextView.setVisibility(View.GONE);
        addSmartDeviceTextView.setVisibility(View.GONE);
        overlappingView.setVisibility(View.GONE);
    }

    private void showOverlapping() {
        isOverlapping = true;
        addSenseTextView.setVisibility(View.VISIBLE);
        // The smart device option appears only when the presenter has allowed smart home use; the
        // sense option always appears.
        addSmartDeviceTextView.setVisibility(canUseSmartHome ? View.VISIBLE : View.GONE);
        overlappingView.setVisibility(View.VISIBLE);
    }

    public void rotateView(FloatingActionButton view, float angle) {
        // The button only turns on Lollipop and later; on older versions the overlay still opens
        // and closes, but the icon stays still.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.animate(view)
                    .rotation(angle)
                    .setDuration(ROTATION_ANIMATION_DURATION)
                    .setInterpolator(new OvershootInterpolator())
                    .withLayer()
                    .start();
        }
    }
}
