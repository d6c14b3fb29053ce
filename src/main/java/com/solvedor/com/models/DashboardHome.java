/*
 * Builds a display-ready snapshot of one Home for the dashboard. The constructor copies the home's
 * address, name, notification count and motion text. If the home has any devices, it then scans
 * them once to set the offline, battery-issue and motion-availability flags, and finally fills the
 * reading fields from the default device, or from the first device when there is none. Text is
 * looked up by key through a LocalizedStringDao that is created on first use and then reused. The
 * snapshot is Parcelable, so the parcel constructor and writeToParcel must keep the same field
 * order; the device list and the DAO are not parceled.
 */
package com.solvedor.com.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.enums.LogType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class DashboardHome implements Parcelable {

    /**
     * Placeholder shown instead of a reading. It is the starting value of battery, humidity and
     * temperature, and initDeviceDataViews writes it back for a no-status default device.
     */
    public static final String NO_VALUE_TEXT = "-";
    /**
     * Replaced in parseMotionDescription by the localized text for the motion user key;
     * MOTION_TEMPLATE_DATE is replaced by the raw date string.
     */
    public static final String MOTION_TEMPLATE_USER = "__USER__";
    public static final String MOTION_TEMPLATE_DATE = "__DATE__";

    public boolean hasDevices = false;
    public boolean hasDefaultDeviceIssue = false;
    public boolean hasDevicesIssue = false;
    public boolean hasDevicesOffline = false;
    public boolean hasNotifications = false;
    public boolean isAlarmed = false;
    public boolean isDefaultDeviceOnline = false;
    /**
     * Has no default; the constructor always sets it from home.isEnabled().
     */
    public boolean isMotionEnabled;
    public boolean isMotionAvailable = false;

    public int homeId;
    public String address;
    public String battery = NO_VALUE_TEXT;
    public String batteryIssueDescription;
    public String batteryIssueTitle;
    /**
     * Resolved to a resource string at construction. It is replaced only when the default device
     * counts as online.
     */
    public String batteryIconSymbol = SftyApplication.getResString(R.string.font_icon_code_battery_full);
    public String deviceName;
    public String homeName;
    public String humidity = NO_VALUE_TEXT;
    public String motionDescription;
    public String motionState;
    public String motionTitle;
    /**
     * Stays empty when the home has no notifications; otherwise it holds the count as text.
     */
    public String notificationsAmount = "";
    /**
     * These defaults are raw keys rather than localized text, the same keys
     * DeviceOfflineType.getDefault uses. They are replaced only when an offline device's type is
     * found.
     */
    public String offlineCause = "offline_type_unknown";
    public String offlineLongDescription = "offline_type_unknown_long_description";
    public String offlineShortDescription = "offline_type_unknown_short_description";
    public String temperature = NO_VALUE_TEXT;
    public String temperatureUnit;

    /**
     * Created by getAppString on first use; it is not parceled, so it is null again after
     * unparceling until the next lookup.
     */
    private LocalizedStringDao localStrings;

    /**
     * Not written to the parcel, so an instance rebuilt from a Parcel has devices == null.
     */
    public List<Imp> devices;

    public DashboardHome(Home home) {
        address = home.getAddress();
        Collection<Imp> imps = home.getImps();
        // A null or empty collection both count as no devices; devices then holds the immutable
        // empty list instead of a copy.
        hasDevices = imps != null && !imps.isEmpty();
        devices = hasDevices ? new ArrayList<>(imps) : Collections.emptyList();
        homeId = home.getId();
        homeName = home.getTitle();
        hasNotifications = home.getNotificationsCount() > 0;
        // A count of 3 gives "3"; a count of 0 keeps the empty default.
        notificationsAmount = hasNotifications ? String.valueOf(home.getNotificationsCount()) : notificationsAmount;
        isMotionEnabled = home.isEnabled();
        // Starting title used when no device is connected; initMotionViews replaces it only if at
        // least one device is connected.
        motionTitle = getAppString("all_imps_offline");
        motionDescription = parseMotionDescription(home);
        motionState = isMotionEnabled ? getAppString("dashboard_text_on") : getAppString("dashboard_text_off");
        final User currentUser = new UserDao().getCurrent();
        // Falls back to "C" when there is no current user.
        temperatureUnit = currentUser != null
                ? currentUser.getTemperatureUnit()
                : "C";

        // Homes without devices skip all device work and keep the default dashes, icon and offline
        // keys.
        if (hasDevices) {
            AppConfig appConfig = AppConfigHelper.fetchAppConfig();
            // Must run before initDeviceDataViews: it scans every device and may set motionTitle,
            // while the next step only looks at one device.
            processDeviceList(home.getLastLog(true), appConfig);

            // devices is non-empty inside this branch, so get(0) always has an element; it is
            // evaluated even when a default device exists.
            Imp defaultImp = ObjectHelper.ifNullThenDefault(home.getDefaultImp(), devices.get(0));
            initDeviceDataViews(new DeviceStatus(defaultImp, appConfig));
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; devices and localStrings are
     * left null.
     */
    protected DashboardHome(Parcel in) {
        hasDevices = in.readByte() != 0;
        hasDefaultDeviceIssue = in.readByte() != 0;
        hasDevicesIssue = in.readByte() != 0;
        hasDevicesOffline = in.readByte() != 0;
        hasNotifications = in.readByte() != 0;
        isAlarmed = in.readByte() != 0;
        isDefaultDeviceOnline = in.readByte() != 0;
        isMotionEnabled = in.readByte() != 0;
        isMotionAvailable = in.readByte() != 0;
        homeId = in.readInt();
        address = in.readString();
        battery = in.readString();
        batteryIssueDescription = in.readString();
        batteryIssueTitle = in.readString();
        batteryIconSymbol = in.readString();
        deviceName = in.readString();
        homeName = in.readString();
        humidity = in.readString();
        motionState = in.readString();
        motionTitle = in.readString();
        motionDescription = in.readString();
        notificationsAmount = in.readString();
        offlineCause = in.readString();
        offlineLongDescription = in.readString();
        offlineShortDescription = in.readString();
        temperature = in.readString();
        temperatureUnit = in.readString();
    }

    /**
     * Works in a single pass. Only the first disconnected device sets the offline texts. Once
     * hasDevicesIssue is true, battery checks stop for the rest of the devices. With [A connected
     * at level 2, B offline], both the low-battery text and the offline text are set. With [B
     * offline, A at level 2], B sets hasDevicesIssue first, so A is never checked and the battery
     * texts stay null.
     */
    private void processDeviceList(Notification lastNotification, @NonNull AppConfig appConfig) {
        for (Imp imp : devices) {
            String offlineType = imp.getOfflineType();

            if (imp.isConnected()) {
                isMotionAvailable = true;
            } else if (!hasDevicesOffline) {
                hasDevicesOffline = true;

                // If no type is found, the offline fields keep their unlocalized default keys, but
                // the device still counts as offline and as an issue.
                DeviceOfflineType devOfflineType = AppConfigHelper.fetchDeviceOfflineType(offlineType);
                if (devOfflineType != null) {
                    offlineCause = getAppString(devOfflineType.name);
                    offlineLongDescription = getAppString(devOfflineType.longDescription);
                    offlineShortDescription = getAppString(devOfflineType.shortDescription);
                }

                // Setting this here also skips the battery check for this offline device just
                // below.
                hasDevicesIssue = true;
            }

            if (!hasDevicesIssue) {
                DeviceStatus deviceStatus = new DeviceStatus(imp, appConfig);

                int batteryChargeLevel = deviceStatus.getBatteryChargeLevel();
                // Any level other than 2 or 3 adds no issue and leaves the battery texts null.
                if (batteryChargeLevel == 2) { // low
                    hasDevicesIssue = true;
                    batteryIssueDescription = getAppString("dash_device_low_power_info");
                    batteryIssueTitle = getAppString("dash_device_low_power_tittle");
                } else if (batteryChargeLevel == 3) { // critical
                    hasDevicesIssue = true;
                    batteryIssueDescription = getAppString("dash_device_critical_power_info");
                    batteryIssueTitle = getAppString("dash_device_critical_power_tittle");
                }
            }
        }

        // If no device is connected, motionTitle keeps the offline text set in the constructor.
        if (isMotionAvailable) {
            initMotionViews(lastNotification);
        }
    }

    /**
     * A HOME_ALARM last notification wins: its info is used as a text key and isAlarmed is set.
     * Any other case, including a null notification or null type, shows the on or off text chosen
     * by isMotionEnabled.
     */
    private void initMotionViews(Notification lastNotification) {
        if (lastNotification != null && lastNotification.getType() != null
                && lastNotification.getType().equals(LogType.HOME_ALARM)) {
            motionTitle = getAppString(lastNotification.getInfo());
            isAlarmed = true;
        } else {
            motionTitle = isMotionEnabled
                    ? getAppString("alarm_is_on")
                    : getAppString("alarm_is_off");
        }
    }

    /**
     * Sets the issue and online flags and the name from the default device. Readings and the
     * battery icon are taken only when the device counts as online; otherwise the defaults from
     * construction stay.
     */
    private void initDeviceDataViews(DeviceStatus defaultDeviceStatus) {
        hasDefaultDeviceIssue = defaultDeviceStatus.hasIssues();
        // A battery issue still counts as online. Any other issue marks the default device offline.
        isDefaultDeviceOnline = !defaultDeviceStatus.hasIssues() || defaultDeviceStatus.getIssueType() == DeviceStatus.BATTERY_ISSUE;

        // The name is set whether or not the device is online.
        deviceName = defaultDeviceStatus.getName();

        if (isDefaultDeviceOnline) {
            // A no-status issue shows dashes instead of readings.
            if (defaultDeviceStatus.getIssueType() == DeviceStatus.NO_STATUS_ISSUE) {
                humidity = DashboardHome.NO_VALUE_TEXT;
                temperature = DashboardHome.NO_VALUE_TEXT;
                battery = DashboardHome.NO_VALUE_TEXT;
            } else {
                humidity = String.valueOf(defaultDeviceStatus.getHumidityWithSuffix());

                String temp = defaultDeviceStatus.getTemperatureWithSuffix();
                // A null or empty temperature keeps the current value, which is the dash at this
                // point.
                if (!TextUtils.isEmpty(temp)) {
                    temperature = temp;
                }
                battery = defaultDeviceStatus.getDefaultBatteryChargeDescr();
            }
            // Applied in both branches above, so a no-status device still gets its battery icon.
            batteryIconSymbol = SftyApplication.getResString(defaultDeviceStatus.getDefaultBatteryChargeFontIcon());
        }
    }

    /**
     * Every text in the constructor goes through here, so one DAO instance serves all lookups for
     * this object.
     */
    private String getAppString(String message) {
        if (localStrings == null)
            localStrings = new LocalizedStringDao();
        return localStrings.getMessage(message);
    }

    /**
     * A null or empty description gives "" without any lookup, because ifNullThenDefault turns
     * null into "". Otherwise the description is a key for a template. Example: template "Armed by
     * __USER__ on __DATE__" with date "D1" gives "Armed by <text for user key> on D1".
     */
    private String parseMotionDescription(Home home) {
        if (TextUtils.isEmpty(home.getMotionDescription())) {
            return ObjectHelper.ifNullThenDefault(home.getMotionDescription(), "");
        } else {
            String motionDescription = getAppString(home.getMotionDescription());
            String user = ObjectHelper.ifNullThenDefault(home.getMotionUser(), "");
            String date = ObjectHelper.ifNullThenDefault(home.getMotionDate(), "");

            return motionDescription.replace(MOTION_TEMPLATE_USER, getAppString(user))
                    .replace(MOTION_TEMPLATE_DATE, date);
        }
    }

    /**
     * Each boolean goes out as one byte. The order must stay identical to the Parcel constructor,
     * because fields are read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasDevices ? 1 : 0));
        dest.writeByte((byte) (hasDefaultDeviceIssue ? 1 : 0));
        dest.writeByte((byte) (hasDevicesIssue ? 1 : 0));
        dest.writeByte((byte) (hasDevicesOffline ? 1 : 0));
        dest.writeByte((byte) (hasNotifications ? 1 : 0));
        dest.writeByte((byte) (isAlarmed ? 1 : 0));
        dest.writeByte((byte) (isDefaultDeviceOnline ? 1 : 0));
        dest.writeByte((byte) (isMotionEnabled ? 1 : 0));
        dest.writeByte((byte) (isMotionAvailable ? 1 : 0));
        dest.writeInt(homeId);
        dest.writeString(address);
        dest.writeString(battery);
        dest.writeString(batteryIssueDescription);
        dest.writeString(batteryIssueTitle);
        dest.writeString(batteryIconSymbol);
        dest.writeString(deviceName);
        dest.writeString(homeName);
        dest.writeString(humidity);
        dest.writeString(motionState);
        dest.writeString(motionTitle);
        dest.writeString(motionDescription);
        dest.writeString(notificationsAmount);
        dest.writeString(offlineCause);
        dest.writeString(offlineLongDescription);
        dest.writeString(offlineShortDescription);
        dest.writeString(temperature);
        dest.writeString(temperatureUnit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<DashboardHome> CREATOR = new Parcelable.Creator<DashboardHome>() {
        @Override
        public DashboardHome createFromParcel(Parcel in) {
            return new DashboardHome(in);
        }

        @Override
        public DashboardHome[] newArray(int size) {
            return new DashboardHome[size];
        }
    };

    /**
     * Compares the flags, homeId, devices and most strings. batteryIssueDescription,
     * batteryIssueTitle, offlineShortDescription and localStrings are not part of the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DashboardHome that = (DashboardHome) o;

        if (hasDevices != that.hasDevices) return false;
        if (hasDefaultDeviceIssue != that.hasDefaultDeviceIssue) return false;
        if (hasDevicesIssue != that.hasDevicesIssue) return false;
        if (hasDevicesOffline != that.hasDevicesOffline) return false;
        if (hasNotifications != that.hasNotifications) return false;
        if (isAlarmed != that.isAlarmed) return false;
        if (isDefaultDeviceOnline != that.isDefaultDeviceOnline) return false;
        if (isMotionEnabled != that.isMotionEnabled) return false;
        if (isMotionAvailable != that.isMotionAvailable) return false;
        if (homeId != that.homeId) return false;
        if (devices != null ? !devices.equals(that.devices) : that.devices != null) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (battery != null ? !battery.equals(that.battery) : that.battery != null) return false;
        if (batteryIconSymbol != null ? !batteryIconSymbol.equals(that.batteryIconSymbol) : that.batteryIconSymbol != null)
            return false;
        if (deviceName != null ? !deviceName.equals(that.deviceName) : that.deviceName != null)
            return false;
        if (homeName != null ? !homeName.equals(that.homeName) : that.homeName != null)
            return false;
        if (humidity != null ? !humidity.equals(that.humidity) : that.humidity != null)
            return false;
        if (motionState != null ? !motionState.equals(that.motionState) : that.motionState != null)
            return false;
        if (motionTitle != null ? !motionTitle.equals(that.motionTitle) : that.motionTitle != null)
            return false;
        if (motionDescription != null ? !motionDescription.equals(that.motionDescription) : that.motionDescription != null)
            return false;
        if (notificationsAmount != null ? !notificationsAmount.equals(that.notificationsAmount) : that.notificationsAmount != null)
            return false;
        if (offlineCause != null ? !offlineCause.equals(that.offlineCause) : that.offlineCause != null)
            return false;
        if (offlineLongDescription != null ? !offlineLongDescription.equals(that.offlineLongDescription) : that.offlineLongDescription != null)
            return false;
        if (temperature != null ? !temperature.equals(that.temperature) : that.temperature != null)
            return false;
        return temperatureUnit != null ? temperatureUnit.equals(that.temperatureUnit) : that.temperatureUnit == null;

    }

    /**
     * Combines the same fields equals compares, each step multiplying by 31, so objects that are
     * equal always get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = (hasDevices ? 1 : 0);
        result = 31 * result + (hasDefaultDeviceIssue ? 1 : 0);
        result = 31 * result + (hasDevicesIssue ? 1 : 0);
        result = 31 * result + (hasDevicesOffline ? 1 : 0);
        result = 31 * result + (hasNotifications ? 1 : 0);
        result = 31 * result + (isAlarmed ? 1 : 0);
        result = 31 * result + (isDefaultDeviceOnline ? 1 : 0);
        result = 31 * result + (isMotionEnabled ? 1 : 0);
        result = 31 * result + (isMotionAvailable ? 1 : 0);
        result = 31 * result + homeId;
        result = 31 * result + (devices != null ? devices.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (battery != null ? battery.hashCode() : 0);
        result = 31 * result + (batteryIconSymbol != null ? batteryIconSymbol.hashCode() : 0);
        result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
        result = 31 * result + (homeName != null ? homeName.hashCode() : 0);
        result = 31 * result + (humidity != null ? humidity.hashCode() : 0);
        result = 31 * result + (motionState != null ? motionState.hashCode() : 0);
        result = 31 * result + (motionTitle != null ? motionTitle.hashCode() : 0);
        result = 31 * result + (motionDescription != null ? motionDescription.hashCode() : 0);
        result = 31 * result + (notificationsAmount != null ? notificationsAmount.hashCode() : 0);
        result = 31 * result + (offlineCause != null ? offlineCause.hashCode() : 0);
        result = 31 * result + (offlineLongDescription != null ? offlineLongDescription.hashCode() : 0);
        result = 31 * result + (temperature != null ? temperature.hashCode() : 0);
        result = 31 * result + (temperatureUnit != null ? temperatureUnit.hashCode() : 0);
        return result;
    }
}
