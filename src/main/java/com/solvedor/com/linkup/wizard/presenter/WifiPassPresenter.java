/*
 * Collects the Wi-Fi password for the current network and hands it, with the SSID and BSSID, to
 * the use case. The constructor reads the SSID and BSSID from LinkupHelper and restores the
 * show-password and remember-password flags from stored linkup parameters. onViewCreated then
 * pushes this state to the view. Each toggle flips its flag, stores it, and refreshes the view if
 * one is attached.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.text.TextUtils;

import com.solvedor.com.linkup.wizard.LinkupHelper;
import com.solvedor.com.linkup.wizard.contract.WifiPassContract;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;

/**
 * Presenter which handle business logic of {@code WifiPassFragment}.
 *
 */
public class WifiPassPresenter extends BaseReLinkupPresenter<WifiPassContract.View, WifiPassContract.UseCase> implements WifiPassContract.Presenter {

    // Wi-Fi network name
    private String ssid;

    // Device bssid
    private String bssid;

    // Wi-Fi password
    private String password;

    // input password hidden/shown status
    private boolean showPassword;

    // Is enabled settings for remembering password for particular network
    private boolean savePassword;


    public WifiPassPresenter(WifiPassContract.UseCase useCase) {
        super(useCase);

        bssid = LinkupHelper.getBSSID();
        ssid = LinkupHelper.getSsid();
        showPassword = BasicAddHomeFragment.restoreLinkupParamsBoolean(BasicAddHomeFragment.LINKUP_PARAM_SHOW_PASSWORD);
        savePassword = BasicAddHomeFragment.restoreLinkupParamsBoolean(BasicAddHomeFragment.LINKUP_PARAM_REMEMBER_PASSWORD);
        // A stored password, keyed by SSID, is restored only when remembering is on; otherwise the
        // field stays null until the user enters one.
        if (savePassword) {
            password = BasicAddHomeFragment.restoreLinkupParamsString(BasicAddHomeFragment.LINKUP_PARAM_PASSWORD, ssid);
        }
    }

    @Override
    public void onViewCreated(WifiPassContract.View view) {
        this.view = view;

        this.view.setWifiSSID(ssid);
        this.view.setPasswordVisibility(showPassword);
        this.view.setSavePassword(savePassword);
        // The password field is only filled when saving is enabled, so it is pushed to the view
        // only in that case.
        if (savePassword) {
            this.view.setPassword(password);
        }
    }

    @Override
    public void onPasswordSet(String password) {
        // Null and empty input are treated alike by TextUtils.isEmpty: they only raise a warning
        // and never reach the use case.
        if (TextUtils.isEmpty(password)) {
            if (view != null) {
                view.displayEmptyPassWarning();
            }
        } else {
            // The password is kept for this network only when saving is enabled
            this.password = password;
            if (savePassword) {
                BasicAddHomeFragment.saveLinkupParams(BasicAddHomeFragment.LINKUP_PARAM_PASSWORD, this.password, ssid);
            } else {
                // Writing an empty string for this SSID overwrites any password stored earlier
                // when remembering is off.
                BasicAddHomeFragment.saveLinkupParams(BasicAddHomeFragment.LINKUP_PARAM_PASSWORD, "", ssid);
            }

            useCase.onWifiPasswordSet(ssid, bssid, this.password, this);
        }
    }

    @Override
    public void onPasswordVisibilityChanged() {
        showPassword = !showPassword;
        BasicAddHomeFragment.saveLinkupParams(BasicAddHomeFragment.LINKUP_PARAM_SHOW_PASSWORD, showPassword);
        if (view != null) {
            view.setPasswordVisibility(showPassword);
        }
    }

    @Override
    public void onSavePasswordChanged() {
        savePassword = !savePassword;
        BasicAddHomeFragment.saveLinkupParams(BasicAddHomeFragment.LINKUP_PARAM_REMEMBER_PASSWORD, savePassword);
        if (view != null) {
            view.setSavePassword(savePassword);
        }
    }

    @Override
    public void onNoWifiConnection() {
        if (view != null) {
            view.displayNoWifiConnectionWarning();
        }
    }
}
