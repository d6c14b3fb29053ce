/*
 * Defines the contracts of the home details screen: a Presenter, a ViewHolder for navigation,
 * settings dialogs and progress, and a DetailsView based on BaseView for the device, contact,
 * gateway and MDU invitation lists. The presenter is bound with attachView, driven by
 * onViewStarted, onViewStopped and onViewFinished, and released with detachView. User actions,
 * server errors and push notifications come to the presenter, which answers by calling the
 * ViewHolder or the DetailsView.
 */
package com.solvedor.com.home.contracts;

import com.google.gson.JsonObject;
import com.solvedor.com.home.views.BaseView;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.models.NotificationContactHome;

import java.util.List;

public interface HomeDetailsContract {

    interface Presenter {

        /**
         * attachView and detachView bracket the period in which the presenter may call the view.
         */
        void attachView(DetailsView parentView);

        void detachView();

        void onViewStarted();

        void onViewStopped();

        void onViewFinished();

        void onServerError(Throwable throwable);

        void onHomeRenamed(String homeName);

        void onHomeDeleted();

        void onShowDeviceDetailsClick(int deviceId);

        /**
         * Smart devices are identified by a String id, while onShowDeviceDetailsClick takes an int
         * id.
         */
        void onShowSmartDeviceDetailsClick(String deviceId);

        void onMduInvitationSelected(MduInvite mduInvitation);

        void onMduCellClick();

        void onAddNewSenseClick();

        void onAddHomeContactClick();

        void onAddNewSmartDeviceClick();

        void onLiveAloneClick();

        /**
         * The payload arrives as a raw Gson JsonObject; pushType selects how it is read.
         */
        void handlePushNotification(int pushType, JsonObject data, String message);

        /**
         * Overloaded with the no-argument form below; this one carries the MDU apartment and
         * invitation ids.
         */
        void onMduInvitationAccepted(int mduApartmentId, int inviteId);

        void onMduInvitationIgnored();

        void onMduInvitationAccepted();

        void onSeeDetailsClick();

        void onPinCodeChanged(String newPinCode);

        void onSensitivityChanged(int sensitivity);

        /**
         * Each menu handler returns a boolean, whose meaning the implementing presenter decides.
         */
        boolean onMenuGatewayDetailsClick();

        boolean onMenuNotificationsSettingsClick();

        boolean onMenuSensitivityClick();

        boolean onMenuNameClick();

        boolean onMenuAddressClick();

        boolean onMenuLimitsClick();

        boolean onMenuUsersClick();

        boolean onMenuDeleteClick();

        int getHomeId();

        boolean onMenuPinCodeClick();

        /**
         * final on an interface parameter has no effect on implementations, which may declare it
         * either way.
         */
        void setLimitsAvailable(final boolean limitsAvailable);

        void setSensitivityAvailable(final boolean sensitivityAvailable);

        /**
         * The four limits come in this order: the first and second day limits, then the first and
         * second night limits.
         */
        void onLimitsChanged(int daysFirstLimit, int daysSecondLimit, int nightsFirstLimit,
                             int nightsSecondLimit);
    }

    /**
     * Gathers the navigation, settings dialogs and progress calls that the presenter makes next to
     * the DetailsView.
     */
    interface ViewHolder {

        void setHomeTitle(String homeName);

        void navigateToAlarmGroup(int homeId, int mduId, String title, String description);

        void navigateToGatewayDetails(boolean editable, int homeId);

        void navigateToDeleteHome(int homeId);

        void navigateToHomeAddress(boolean editable, int homeId);

        void navigateToHomeName(int homeId, String homeName);

        void navigateToSenseDetails(boolean editable, int senseId);

        /**
         * The gateway object itself is passed on, together with the smart-home flag and the string
         * device id.
         */
        void navigateToSmartDeviceDetails(
                boolean smartHomeEnabled, Gateway gateway, String deviceId);

        void setAddSmartDeviceText(String gatewayStatus);

        void canUseSmartHome(boolean isSmartHome);

        void navigateToUsers(int homeId, boolean isSubscribedToAlarmGroup);

        /**
         * The order here is maximum humidity, minimum humidity, maximum temperature, minimum
         * temperature, which differs from the parameter order of onLimitsChanged.
         */
        void navigateToLimits(int maxHumidity, int minHumidity, int maxTemperature, int minTemperature);

        void displayAddSense(int homeId);

        void displayAddGateway(int homeId);

        void showSensitivitySetting(int sensitivity);

        void showPinCodeSetting();

        void showNotificationsSettings(NotificationContactHome settings);

        void showProgressDialog(boolean visible);

        void showProgressBar(boolean visible);

        /**
         * DetailsView declares the same method again and adds hideScanSmartDevicesProcess to close
         * it.
         */
        void displayScanSmartDevicesProcess(String message);

        void disappear();

        void showPasswordNotSetDialog();

        void onServerResponseError(Throwable throwable);
    }

    /**
     * Holds the data shown on the home details screen, with its presenter type fixed as Presenter
     * through BaseView.
     */
    interface DetailsView extends BaseView<Presenter> {

        /**
         * An implicitly public static final format string whose %s is filled by String.format, for
         * example with the implementing class name.
         */
        String PRESENTER_IS_NULL_EXCEPTION =
                "HomePresenter can't be null in the DetailsView is implemented in the %s";

        void setLiveAloneVisible(boolean liveAloneVisible);

        void showGateway(Gateway gateway);

        void removeDeviceFromList(int entityId);

        void addDeviceToList(Imp device);

        void showDefaultHeader(String header);

        void showHomeContacts(List<HomeContact> contacts, boolean hasGateway);

        void showMenu(boolean editUsers);

        void showDeviceList(List<Imp> deviceList);

        void showMduInvitations(List<MduInvite> mduInvites);

        void showMduInviteAlert(List<MduInvite> mduInvites);

        void showAlarmGroup(String groupState, String displayName);

        void displayScanSmartDevicesProcess(String message);

        void hideScanSmartDevicesProcess();
    }
}
