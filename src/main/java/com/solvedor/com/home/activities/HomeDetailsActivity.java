/*
 * Hosts the home details screen: it builds a HomePresenter for the home id in the launching intent
 * and hands it to the details fragment. It carries out the presenter's callbacks by posting UI
 * work and navigation to the main thread. Settings screens are opened with startActivityForResult
 * under fixed request codes, and their results come back through onActivityResult as presenter
 * calls. A floating action button toggles an overlay with add-sense and add-smart-device options.
 * The progress bar and dialog are reference-counted, so overlapping requests keep them visible
 * until all are released.
 */
package com.solvedor.com.home.activities;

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
import com.solvedor.com.dashboard.DashboardActivity;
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

import java.util.List;

public class HomeDetailsActivity extends BaseAppCompatActivity implements PushUiListener, HomeDetailsContract.ViewHolder {

    /**
     * Angles the FAB is rotated to when the overlay is closed and open. The duration is also the
     * delay before navigation closes the overlay.
     */
    private static final float NORMAL_ANGEL = 0f;
    private static final float ROTATED_ANGLE = 135f;
    private static final long ROTATION_ANIMATION_DURATION = 450L;

    /**
     * Callbacks post through this handler so view work and navigation run on the main thread,
     * whatever thread the presenter calls from.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private HomeDetailsContract.Presenter mPresenter;

    private FloatingActionButton fabView;
    /**
     * True while the overlay and its options are shown; back presses, FAB taps and navigation read
     * it to decide whether to close the overlay.
     */
    private boolean isOverlapping;
    private View overlappingView;
    private TextViewCustom addSenseTextView;
    private TextViewCustom addSmartDeviceTextView;

    // Nesting counters for show/dismiss requests
    private int showProgressBar = 0;
    private int showProgressDialog = 0;

    /**
     * Set by the presenter; decides whether showOverlapping reveals the add-smart-device option.
     */
    private boolean canUseSmartHome;

    /*
     Lifecycle
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_details);

        initToolbar(R.id.toolbar_main_material_layout);
        displayHomeButtonInActionBar();

        // The presenter must exist before initViews, which passes it to the fragment and wires
        // listeners that call it. -1 is passed when no home id was given.
        mPresenter = new HomePresenter(getIntent().getIntExtra("extra_home_id", -1), this);
        initViews();

        final int mduId = getIntent().getIntExtra("extra_mdu_apartment_id", -1);
        final int mduInvitationId = getIntent().getIntExtra("extra_mdu_invitation_id", -1);
        // The invitation is reported only when both MDU extras were supplied.
        if (mduId != -1 && mduInvitationId != -1) {
            mPresenter.onMduInvitationAccepted(mduId, mduInvitationId);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to be shown, so titles and listeners are reapplied on
        // every opening.
        initMenuItems(menu);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled results are ignored, so the presenter hears only about changes the user
        // confirmed.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // rename home
            case 32749:
                // The request codes here match those passed to startActivityForResult in the
                // navigate and show methods below.
                mPresenter.onHomeRenamed(intent.getStringExtra("extra_home_new_name"));
                break;

            // delete home
            case 32750:
                if (intent.getBooleanExtra("extra_home_deleted", false)) {
                    mPresenter.onHomeDeleted();
                }
                break;

            // limits
            case 32747:
                onLimitsChanged(intent);
                break;

            // sensitivity
            case 32746:
                // A missing sensitivity extra is forwarded as -1.
                final int sensitivity = intent.getIntExtra("extra_home_sensitivity", -1);
                mPresenter.onSensitivityChanged(sensitivity);
                break;

            // pin code
            case 32748:
                String pinCode = intent.getStringExtra("extra_home_pin_code");
                // An empty or missing pin code is not forwarded.
                if (!TextUtils.isEmpty(pinCode)) {
                    mPresenter.onPinCodeChanged(pinCode);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is told the view is gone and then dropped, so it is not used after
        // destruction.
        if (mPresenter != null) {
            mPresenter.onViewFinished();
            mPresenter = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open overlay; the next one leaves the screen.
        if (isOverlapping) {
            hideOverlapping();
            rotateView(fabView, NORMAL_ANGEL);
        } else {
            Intent intent = new Intent(HomeDetailsActivity.this, DashboardActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to an existing dashboard instance and removes
            // activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /*
     Handlers
    */

    @Override
    public void onPush(int pushType, JsonObject contentObj, String message) {
        mPresenter.handlePushNotification(pushType, contentObj, message);
    }

    @Override
    public void showProgressBar(boolean canShow) {
        // Example: two show calls then one dismiss leave the count at 1 and the bar visible. A
        // dismiss with the count already at 0 takes it to -1 and hides the bar, and the count is
        // clamped back to 0 so a later show is not swallowed.
        showProgressBar += canShow ? 1 : -1;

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
    public void showProgressDialog(boolean canShow) {
        // Same counting as showProgressBar, applied to the progress dialog.
        showProgressDialog += canShow ? 1 : -1;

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
    public void navigateTo(Class clazz, @NonNull Bundle bundle) {
        // Closes the overlay after the FAB rotation time, so it is hidden when the user comes
        // back. startActivityForResult below does the same for screens that return a result.
        mainThreadHandler.postDelayed(() -> {
            if (isOverlapping) {
                hideOverlapping();
                rotateView(fabView, NORMAL_ANGEL);
            }
        }, ROTATION_ANIMATION_DURATION);
        super.navigateTo(clazz, bundle);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mainThreadHandler.postDelayed(() -> {
            if (isOverlapping) {
                hideOverlapping();
                rotateView(fabView, NORMAL_ANGEL);
            }
        }, ROTATION_ANIMATION_DURATION);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setHomeTitle(String title) {
        // The title is treated as a string key and resolved with getAppString, unlike
        // displayScanSmartDevicesProcess, which shows its text as given.
        mainThreadHandler.post(() -> setToolbarTitle(getAppString(title)));
    }

    @Override
    public void setAddSmartDeviceText(String title) {
        mainThreadHandler.post(() -> addSmartDeviceTextView.setText(getAppString(title)));
    }

    @Override
    public void displayScanSmartDevicesProcess(String title) {
        mainThreadHandler.post(() -> addSmartDeviceTextView.setText(title));
    }

    @Override
    public void navigateToSenseDetails(final boolean isOwner, final int impId) {
        mainThreadHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_imp_id", impId);
            bundle.putBoolean("extra_is_owner", isOwner);
            navigateTo(SenseDetailsActivity.class, bundle);
        });
    }

    @Override
    public void navigateToGatewayDetails(boolean isOwner, int homeId) {
        mainThreadHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_home_id", homeId);
            bundle.putBoolean("extra_is_owner", isOwner);

            navigateTo(SmartDeviceDetailsActivity.class, bundle);
        });
    }

    @Override
    public void navigateToSmartDeviceDetails(boolean isOwner, Gateway gateway, String serialNumber) {
        mainThreadHandler.post(() -> {
            Bundle bundle = new Bundle();
            // The gateway's external id and name are sent instead of a home id, unlike
            // navigateToGatewayDetails, though both open SmartDeviceDetailsActivity.
            bundle.putString("extra_home_external_id", gateway.getExternalId());
            bundle.putString("extra_gateway_name", gateway.getName());
            bundle.putString("extra_smart_device_serial_number", serialNumber);
            bundle.putBoolean("extra_is_owner", isOwner);

            navigateTo(SmartDeviceDetailsActivity.class, bundle);
        });
    }

    @Override
    public void showPinCodeSetting() {
        mainThreadHandler.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, HomePinCodeActivity.class);
            // The result comes back to onActivityResult under the same code, where only a
            // non-empty pin is forwarded.
            startActivityForResult(intent, 32748);
        });
    }

    @Override
    public void navigateToUsers(int homeId, boolean isSubscribedToAlarmGroup) {
        mainThreadHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_home_id", homeId);
            bundle.putBoolean("extra_is_alarm_group_subscribed", isSubscribedToAlarmGroup);
            navigateTo(ContactsListActivity.class, bundle);
        });
    }

    @Override
    public void navigateToHomeAddress(boolean hasMdu, int homeId) {
        mainThreadHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_home_id", homeId);
            bundle.putBoolean("extra_has_mdu", hasMdu);

            navigateTo(HomeAddressActivity.class, bundle);
        });
    }

    @Override
    public void navigateToDeleteHome(int homeId) {
        mainThreadHandler.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, RemoveItemActivity.class);
            // RemoveItemActivity gets the handler for this home and the key extra_home_deleted,
            // which onActivityResult reads back for this request code.
            intent.putExtra("extra_remove_item_handler", new RemoveHomeHandler(homeId));
            intent.putExtra("extra_result_key", "extra_home_deleted");
            startActivityForResult(intent, 32750);
        });
    }

    @Override
    public void navigateToLimits(int maxHumidity, int minHumidity, int maxTemperature, int minTemperature) {
        mainThreadHandler.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, HomeLimitsActivity.class);
            // These keys are the ones onLimitsChanged reads from the result.
            intent.putExtra("extra_home_humidity_max", maxHumidity);
            intent.putExtra("extra_home_humidity_min", minHumidity);
            intent.putExtra("extra_home_temperature_max", maxTemperature);
            intent.putExtra("extra_home_temperature_min", minTemperature);
            startActivityForResult(intent, 32747);
        });
    }

    @Override
    public void navigateToHomeName(int homeId, String homeName) {
        mainThreadHandler.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, RenameHomeActivity.class);
            intent.putExtra("extra_home_id", homeId);
            // The current name goes out under the same key that onActivityResult reads the new
            // name from.
            intent.putExtra("extra_home_new_name", homeName);
            startActivityForResult(intent, 32749);
        });
    }

    @Override
    public void showSensitivitySetting(int defaultSensitivity) {
        mainThreadHandler.post(() -> {
            Intent intent = new Intent(HomeDetailsActivity.this, HomeSensitivityActivity.class);
            intent.putExtra("extra_home_sensitivity", defaultSensitivity);
            startActivityForResult(intent, 32746);
        });
    }

    @Override
    public void navigateToAlarmGroup(int homeId, int mduId, String title, String description) {
        mainThreadHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_home_id", homeId);
            bundle.putInt("extra_mdu_id", mduId);
            bundle.putString("extra_alarm_group_name", title);
            bundle.putString("extra_subscription_title", description);
            navigateTo(AlarmGroupActivity.class, bundle);
        });
    }

    @Override
    public void displayAddSense(int homeId) {
        mainThreadHandler.post(() -> {
            // The linkup screen opens only when the permission helper returns true; otherwise
            // nothing happens here.
            if (AppPermissionsHelper.askPermissionLocation(HomeDetailsActivity.this, false)) {
                final Bundle bundle = new Bundle();
                bundle.putInt("extra_home_id", homeId);
                bundle.putBoolean("extra_is_home_exists", true);
                navigateTo(LinkupActivity.class, bundle);
            }
        });
    }

    @Override
    public void displayAddGateway(int homeId) {
        mainThreadHandler.post(() -> {
            if (AppPermissionsHelper.askPermissionLocation(HomeDetailsActivity.this, false)) {
                final Bundle bundle = new Bundle();
                bundle.putInt("extra_home_id", homeId);
                bundle.putBoolean("extra_is_home_exists", true);
                // Same as displayAddSense, plus a flag marking a gateway installation.
                bundle.putBoolean("extra_is_gateway_installation", true);

                navigateTo(LinkupActivity.class, bundle);
            }
        });
    }

    @Override
    public void showNotificationsSettings(NotificationContactHome home) {
        mainThreadHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("extra_home_title", home.getTitle());
            bundle.putInt("extra_home_contact_id", home.getHomeContactsId());
            // The apartment id is an object that may be null, and putInt would fail unboxing it,
            // so the extra is left out when it is absent.
            if (home.getMduApartmentId() != null) {
                bundle.putInt("extra_mdu_apartment_id", home.getMduApartmentId());
            }
            navigateTo(HomeNotificationsSettingsActivity.class, bundle);
        });
    }

    @Override
    public void showPasswordNotSetDialog() {
        mainThreadHandler.post(() -> PasswordNotSetDialog.show(HomeDetailsActivity.this));
    }

    @Override
    public void disappear() {
        finish();
    }

    /*
     Initialization
    */

    private void initMenuItems(Menu menu) {
        // Walks the menu recursively. Items with a submenu are descended into, and leaf items are
        // matched by id and given a localized title and a click listener that returns the
        // presenter's result.
        for (int i = 0, size = menu.size(); i < size; ++i) {
            final MenuItem menuItem = menu.getItem(i);
            final SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null) {
                initMenuItems(subMenu);
            } else {
                switch (menuItem.getItemId()) {
                    case R.id.gateway_details:
                        menuItem.setTitle(getAppString("hd_gateway_details"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuGatewayDetailsClick());
                        break;

                    case R.id.notifications_settings:
                        menuItem.setTitle(getAppString("hd_set_home_notifications"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuNotificationsSettingsClick());
                        break;

                    case R.id.users:
                        // This item keeps the title from the menu resource.
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuUsersClick());
                        break;
                    case R.id.address:
                        menuItem.setTitle(getAppString("hd_edit_address"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuAddressClick());
                        break;
                    case R.id.name:
                        menuItem.setTitle(getAppString("hd_rename_home"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuNameClick());
                        break;
                    case R.id.limits:
                        menuItem.setTitle(getAppString("hd_set_termo"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuLimitsClick());
                        break;
                    case R.id.sensitivity:
                        menuItem.setTitle(getAppString("hd_set_sensitivity"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuSensitivityClick());
                        break;
                    case R.id.pin_code:
                        menuItem.setTitle(getAppString("hd_set_pin_code"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuPinCodeClick());
                        break;
                    case R.id.delete:
                        menuItem.setTitle(getAppString("hd_delete_home"));
                        menuItem.setOnMenuItemClickListener((item) -> mPresenter.onMenuDeleteClick());
                        break;
                }
            }
        }
    }

    private void initViews() {
        final FragmentManager manager = getSupportFragmentManager();
        // A fragment is added only when the placeholder is empty, which is the case on first
        // creation; after recreation the system has already restored it.
        if (manager.findFragmentById(R.id.fragment_placeholder) == null) {
            HomeDetailsFragment fragment = HomeDetailsFragment.getNewInstance();
            fragment.setPresenter(mPresenter);
            FragmentUtil.addFragmentWithFade(manager, fragment, R.id.fragment_placeholder, false);
        } else {
            // Fragments restored by the system need the new presenter
            final List<Fragment> fragments = manager.getFragments();
            // Any restored fragment implementing DetailsView gets the presenter, not only the one
            // in the placeholder.
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomeDetailsContract.DetailsView) {
                    ((HomeDetailsContract.DetailsView) fragment).setPresenter(mPresenter);
                }
            }
        }

        overlappingView = findViewById(R.id.overlapping);
        addSenseTextView = findViewById(R.id.add_sense);
        addSmartDeviceTextView = findViewById(R.id.add_smart_device);

        addSenseTextView.setOnClickListener(view -> mPresenter.onAddNewSenseClick());
        // The smart device option closes the overlay at once, while the sense option leaves it
        // open.
        addSmartDeviceTextView.setOnClickListener(view -> {
            mPresenter.onAddNewSmartDeviceClick();
            hideOverlapping();
            rotateView(fabView, NORMAL_ANGEL);
        });

        fabView = findViewById(R.id.fab);
        // Each tap toggles the overlay and rotates the FAB to the matching angle.
        fabView.setOnClickListener(view -> {
            if (isOverlapping) {
                hideOverlapping();
                rotateView(fabView, NORMAL_ANGEL);
            } else {
                showOverlapping();
                rotateView(fabView, ROTATED_ANGLE);
            }
        });
    }

    /*
     Android specific
    */

    public void onLimitsChanged(Intent data) {
        // Without extras nothing is forwarded; any single missing value reaches the presenter as
        // -1.
        if (data == null || data.getExtras() == null) {
            return;
        }

        int maxHumidity = data.getIntExtra("extra_home_humidity_max", -1);
        int minHumidity = data.getIntExtra("extra_home_humidity_min", -1);
        int maxTemperature = data.getIntExtra("extra_home_temperature_max", -1);
        int minTemperature = data.getIntExtra("extra_home_temperature_min", -1);

        mPresenter.onLimitsChanged(maxHumidity, minHumidity, maxTemperature, minTemperature);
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
        // The add-sense option is always shown; add-smart-device only when canUseSmartHome is
        // true.
        addSmartDeviceTextView.setVisibility(canUseSmartHome ? View.VISIBLE : View.GONE);
        overlappingView.setVisibility(View.VISIBLE);
    }

    public void rotateView(FloatingActionButton view, float angle) {
        // Below Lollipop the FAB is not rotated, but the overlay still toggles. The overshoot
        // interpolator swings past the angle before settling, and withLayer uses a hardware layer
        // while the animation runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.animate(view)
                    .rotation(angle)
                    .setDuration(ROTATION_ANIMATION_DURATION)
                    .setInterpolator(new OvershootInterpolator())
                    .withLayer()
                    .start();
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
