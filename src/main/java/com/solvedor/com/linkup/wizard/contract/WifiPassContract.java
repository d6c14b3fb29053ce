/*
 * Contract for entering the Wi-Fi password. The view shows the SSID, the password text and the
 * visibility and save toggles, and can warn about an empty password or a missing Wi-Fi connection.
 * The contract builds on the ReLinkup base types.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.ReLinkupView;
import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;
import com.solvedor.com.linkup.wizard.usecase.ReLinkupUseCase;

public interface WifiPassContract {

    interface Presenter extends ReLinkupPresenter<WifiPassContract.View> {

        void onSavePasswordChanged();

        void onPasswordVisibilityChanged();

        void onPasswordSet(String password);

        void onNoWifiConnection();
    }

    interface View extends ReLinkupView<WifiPassContract.Presenter> {

        void setWifiSSID(String wifiSsid);

        void setPasswordVisibility(boolean passwordVisibility);

        void setPassword(String password);

        void setSavePassword(boolean savePassword);

        void displayNoWifiConnectionWarning();

        void displayEmptyPassWarning();
    }

    interface UseCase extends ReLinkupUseCase {

        /**
         * SSID, BSSID and password arrive in one call, along with the presenter the use case can
         * respond to.
         */
        void onWifiPasswordSet(String wifiSsid, String wifiBssid, String password, Presenter presenter);
    }
}
