/*
 * Derives display-ready status for one device from its Imp record and the battery thresholds in
 * AppConfig: an issue type, a battery charge band and a wifi band, each with localized text,
 * drawable icons and font-icon string resources. The three bands are computed lazily from
 * device.getImpStatus() on first request and cached in nullable fields that nothing in the class
 * resets, so an instance keeps the values it first read. Humidity, temperature and last-update
 * text are instead read fresh from the device on every call. Localized text comes from
 * LocalizedStringDao message keys.
 */
package com.solvedor.com.models;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.DateTimeHelper;
import com.solvedor.com.helper.TemperatureUnitHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class DeviceStatus {
    /**
     * Issue codes returned by getIssueType; NO_STATUS_ISSUE marks a connected device with no
     * status record, and hasIssues does not count it as an issue.
     */
    public static final int NO_ISSUE = -1;
    public static final int BATTERY_ISSUE = 1;
    public static final int CONNECTION_ISSUE = 2;
    public static final int NO_STATUS_ISSUE = 3;
    @IntDef({NO_ISSUE, BATTERY_ISSUE, CONNECTION_ISSUE, NO_STATUS_ISSUE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceIssue {
    }

    /**
     * Charge bands ordered from healthy to worst as the battery value falls past each configured
     * threshold; UNKNOWN is used only when there is no status record.
     */
    public static final int BATTERY_CHARGE_UNKNOWN = -1;
    public static final int BATTERY_CHARGE_OK = 0;
    public static final int BATTERY_CHARGE_LOW = 1;
    public static final int BATTERY_CHARGE_CHANGE = 2;
    public static final int BATTERY_CHARGE_CRITICAL = 3;
    @IntDef({BATTERY_CHARGE_UNKNOWN, BATTERY_CHARGE_OK, BATTERY_CHARGE_LOW, BATTERY_CHARGE_CHANGE, BATTERY_CHARGE_CRITICAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BatteryChargeLevel {
    }

    /**
     * Wifi bands produced by getWifiLevel from the raw signal; callers map any value outside
     * LOW..HIGH through their default branch.
     */
    public static final int WIFI_LEVEL_UNKNOWN = -1;
    public static final int WIFI_LEVEL_LOW = 0;
    public static final int WIFI_LEVEL_MEDIUM = 1;
    public static final int WIFI_LEVEL_HIGH = 2;

    @IntDef({WIFI_LEVEL_UNKNOWN, WIFI_LEVEL_LOW, WIFI_LEVEL_MEDIUM, WIFI_LEVEL_HIGH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WifiLevel {
    }

    /**
     * %1$d takes the integer reading and %2$s the suffix; the without-suffix formats still receive
     * the suffix argument, which String.format ignores as an extra argument.
     */
    private static final String TEMPERATURE_FORMAT_WITH_SUFFIX = "%1$d%2$s";
    private static final String TEMPERATURE_FORMAT_WITHOUT_SUFFIX = "%1$d";

    private static final String TEMPERATURE_DEFAULT_SUFFIX = "°";
    private static final String HUMIDITY_FORMAT_WITH_SUFFIX = "%1$d%2$s";
    private static final String HUMIDITY_FORMAT_WITHOUT_SUFFIX = "%1$d";

    private static final String HUMIDITY_DEFAULT_SUFFIX = "%";

    /**
     * Source of connection state, status record, title, id and offline type; every getter reads
     * through it.
     */
    private final Imp device;
    private final LocalizedStringDao appString;

    /**
     * Null means not yet computed; the first getter call fills it and later calls return the
     * stored value.
     */
    @Nullable
    private Integer deviceIssue;
    @Nullable
    private Integer batteryChargeLevel;
    @Nullable
    private Integer wifiLevel;

    /**
     * Thresholds copied once at construction; the banding in getBatteryChargeLevel only yields
     * distinct bands when low > change > critical.
     */
    private final int batteryLevelChange;
    private final int batteryLevelCritical;
    private final int batteryLevelLow;

    public DeviceStatus(@NonNull Imp device, @NonNull AppConfig appConfig) {
        this.device = device;

        // One DAO per instance, shared by every description method for message lookups.
        appString = new LocalizedStringDao();

        batteryLevelChange = appConfig.getChangeBatteryLevel();
        // The critical threshold comes from getLowBatteryLevel and the low threshold from
        // getLowerBatteryLevel.
        batteryLevelCritical = appConfig.getLowBatteryLevel();
        batteryLevelLow = appConfig.getLowerBatteryLevel();
    }

    /**
     * @return true if device has issues
     */
    public boolean hasIssues() {
        // The second call reads the cached value, so the device is consulted only once.
        return getIssueType() != NO_ISSUE && getIssueType() != NO_STATUS_ISSUE;
    }

    /**
     * @return issue type of current device
     */
    @SuppressWarnings("WrongConstant")
    @DeviceIssue
    public int getIssueType() {
        // Checks run in a fixed order: a disconnected device reports CONNECTION_ISSUE even if its
        // last battery reading is low, and a battery check needs a status record.
        if (deviceIssue == null) {
            if (!device.isConnected()) {
                deviceIssue = CONNECTION_ISSUE;
                return deviceIssue;
            }

            ImpStatus deviceStatus = device.getImpStatus();

            if (deviceStatus == null) {
                deviceIssue = NO_STATUS_ISSUE;
                return deviceIssue;
            }

            final int deviceBatteryLevel = deviceStatus.getBattery();

            // Inclusive comparison: with a low threshold of 30, a battery value of 30 already
            // counts as BATTERY_ISSUE.
            if (deviceBatteryLevel <= batteryLevelLow) {
                deviceIssue = BATTERY_ISSUE;
                return deviceIssue;
            }

            deviceIssue = NO_ISSUE;
        }

        return deviceIssue;
    }

    /**
     * @return default icon resource id for current issue type
     */
    @DrawableRes
    public int getDefaultIssueIcon() {
        @SuppressWarnings("WrongConstant")
        @DeviceIssue
        final int issueType = getIssueType();

        // Zero means no icon; CONNECTION_ISSUE and NO_STATUS_ISSUE both fall to the default and
        // share the wifi-off drawable.
        switch (issueType) {
            case NO_ISSUE:
                return 0;
            case BATTERY_ISSUE:
                return R.drawable.ic_warning_low_battery;
            default:
                return R.drawable.ic_warning_wifi_off;
        }
    }

    /**
     * @return battery charge level or unknown level if no battery info
     */
    @SuppressWarnings("WrongConstant")
    @BatteryChargeLevel
    public int getBatteryChargeLevel() {
        if (batteryChargeLevel == null) {
            final ImpStatus deviceStatus = device.getImpStatus();

            if (deviceStatus == null) {
                batteryChargeLevel = BATTERY_CHARGE_UNKNOWN;
                return batteryChargeLevel;
            }

            final int deviceBatteryValue = deviceStatus.getBattery();

            // Worked example with low=30, change=20, critical=10: battery 35 gives OK, 30 or 25
            // gives LOW, 15 gives CHANGE, and 10 or below gives CRITICAL, since each test is
            // strictly greater-than.
            if (deviceBatteryValue > batteryLevelLow) {
                batteryChargeLevel = BATTERY_CHARGE_OK;
            } else if (deviceBatteryValue > batteryLevelChange) {
                batteryChargeLevel = BATTERY_CHARGE_LOW;
            } else if (deviceBatteryValue > batteryLevelCritical) {
                batteryChargeLevel = BATTERY_CHARGE_CHANGE;
            } else {
                batteryChargeLevel = BATTERY_CHARGE_CRITICAL;
            }
        }

        return batteryChargeLevel;
    }

    /**
     * @return battery charge description for current battery charge level
     * or "-" if unknown
     */
    @Nullable
    public String getDefaultBatteryChargeDescr() {
        @SuppressWarnings("WrongConstant")
        @BatteryChargeLevel
        final int chargeLevel = getBatteryChargeLevel();

        // Keys are offset from the constant names: LOW shows the medium-battery text and CHANGE
        // the low-battery text.
        switch (chargeLevel) {
            case BATTERY_CHARGE_OK:
                return appString.getMessage("hd_charged_battery");
            case BATTERY_CHARGE_LOW:
                return appString.getMessage("hd_medium_battery");
            case BATTERY_CHARGE_CHANGE:
                return appString.getMessage("hd_low_battery");
            case BATTERY_CHARGE_CRITICAL:
                return appString.getMessage("hd_critical_battery");
            default:
                // Reached only for BATTERY_CHARGE_UNKNOWN, when no status record exists.
                return "-";
        }
    }

    /**
     * @return charge level icon for current battery charge level
     */
    @DrawableRes
    public int getDefaultBatteryChargeIcon() {
        @SuppressWarnings("WrongConstant")
        @BatteryChargeLevel
        final int chargeLevel = getBatteryChargeLevel();

        // UNKNOWN and OK both fall to the default and show the charged drawable.
        switch (chargeLevel) {
            case BATTERY_CHARGE_LOW:
                return R.drawable.ic_battery_medium;
            case BATTERY_CHARGE_CHANGE:
            case BATTERY_CHARGE_CRITICAL:
                return R.drawable.ic_battery_low;
            default:
                return R.drawable.ic_battery_charged;
        }
    }

    /**
     * @return charge level font icon for current battery charge level
     */
    @StringRes
    public int getDefaultBatteryChargeFontIcon() {
        @SuppressWarnings("WrongConstant")
        @BatteryChargeLevel
        final int chargeLevel = getBatteryChargeLevel();

        // Returns a string resource holding a glyph code rather than a drawable; UNKNOWN and OK
        // both map to the full-battery glyph.
        switch (chargeLevel) {
            case BATTERY_CHARGE_LOW:
                return R.string.font_icon_code_battery_medium;
            case BATTERY_CHARGE_CHANGE:
            case BATTERY_CHARGE_CRITICAL:
                return R.string.font_icon_code_battery_low;
            default:
                return R.string.font_icon_code_battery_full;
        }
    }

    /**
     * @return Wifi level or no info level if no wifi info
     */
    @SuppressWarnings("WrongConstant")
    @WifiLevel
    public int getWifiLevel() {
        if (wifiLevel == null) {
            final ImpStatus deviceStatus = device.getImpStatus();

            if (deviceStatus == null) {
                wifiLevel = WIFI_LEVEL_UNKNOWN;
                return wifiLevel;
            }

            // The right shift halves the raw signal, rounding down for non-negative values: signal
            // 5 gives 2 (HIGH), 3 gives 1 (MEDIUM), 0 or 1 gives 0 (LOW), and -1 gives -1
            // (UNKNOWN).
            int wifiSignalLevel = deviceStatus.getSignal() >> 1;

            wifiLevel = wifiSignalLevel;
        }

        return wifiLevel;
    }

    /**
     * @return wifi level description for current wifi level
     */
    @Nullable
    public String getDefaultWifiLevelDescr() {
        @SuppressWarnings("WrongConstant")
        @WifiLevel
        final int currentWifiLevel = getWifiLevel();

        // UNKNOWN and any value outside the three bands return the "-" placeholder.
        switch (currentWifiLevel) {
            case WIFI_LEVEL_LOW:
                return appString.getMessage("weak_wifi");
            case WIFI_LEVEL_MEDIUM:
                return appString.getMessage("middle_wifi");
            case WIFI_LEVEL_HIGH:
                return appString.getMessage("strong_wifi");
            default:
                return "-";
        }
    }

    /**
     * @return wifi icon for current wifi level
     */
    @DrawableRes
    public int getDefaultWifiLevelIcon() {
        @SuppressWarnings("WrongConstant")
        @WifiLevel
        final int currentWifiLevel = getWifiLevel();

        // Unlike the description, UNKNOWN falls to the default here and shows the strong-signal
        // drawable.
        switch (currentWifiLevel) {
            case WIFI_LEVEL_LOW:
                return R.drawable.ic_wifi_low;
            case WIFI_LEVEL_MEDIUM:
                return R.drawable.ic_wifi_medium;
            default:
                return R.drawable.ic_wifi_strong;
        }
    }

    /**
     * @return wifi font icon for current wifi level
     */
    @StringRes
    public int getDefaultWifiLevelFontIcon() {
        @SuppressWarnings("WrongConstant")
        @WifiLevel
        final int currentWifiLevel = getWifiLevel();

        switch (currentWifiLevel) {
            case WIFI_LEVEL_LOW:
                return R.string.font_icon_code_wifi_low;
            case WIFI_LEVEL_MEDIUM:
                return R.string.font_icon_code_wifi_medium;
            default:
                return R.string.font_icon_code_wifi_full;
        }
    }

    /**
     * @return issue description or null if no issues
     */
    @Nullable
    public String getIssueDescription() {
        @SuppressWarnings("WrongConstant")
        @DeviceIssue
        final int issueType = getIssueType();

        // A battery issue is described by its charge band; for any other band the inner switch
        // breaks out and control falls into the CONNECTION_ISSUE branch.
        switch (issueType) {
            case BATTERY_ISSUE:
                @SuppressWarnings("WrongConstant")
                @DeviceStatus.BatteryChargeLevel
                final int chargeLevel = getBatteryChargeLevel();

                switch (chargeLevel) {
                    case BATTERY_CHARGE_LOW:
                        return appString.getMessage("hd_device_low_power_info");
                    case BATTERY_CHARGE_CHANGE:
                        return appString.getMessage("hd_device_change_info");
                    case BATTERY_CHARGE_CRITICAL:
                        return appString.getMessage("hd_device_critical_power_info");
                    default:
                        break;
                }
                // other charge levels fall through to the offline type description
            case CONNECTION_ISSUE:
                // The description key comes from the device's offline type as resolved by
                // AppConfigHelper; when no type is resolved, control falls through to the default
                // branch.
                final DeviceOfflineType deviceOfflineType = AppConfigHelper.fetchDeviceOfflineType(device.getOfflineType());

                if (deviceOfflineType != null) {
                    return appString.getMessage(deviceOfflineType.homeDetailsDescription);
                }
            // Reached for NO_ISSUE, NO_STATUS_ISSUE, and for connection or battery cases whose
            // offline type cannot be resolved.
            default:
                return null;
        }
    }

    /**
     * @return name of current device
     */
    public String getName() {
        return device.getTitle();
    }

    public int getDeviceId() {
        return device.getId();
    }

    /**
     * @return humidity value with default suffix or "-" if no humidity info
     */
    @Nullable
    public String getHumidityWithSuffix() {
        // Delegates with the percent sign, so a reading of 45 becomes "45%".
        return getHumidityWithSuffix(HUMIDITY_DEFAULT_SUFFIX);
    }

    /**
     * @param suffix - humidity suffix
     * @return humidity value with {@code suffix} suffix or "-" if no humidity info
     */
    @Nullable
    public String getHumidityWithSuffix(@NonNull final String suffix) {
        final ImpStatus impStatus = device.getImpStatus();

        if (impStatus == null) {
            return "-";
        }

        // An empty suffix selects the format without %2$s, so the reading is printed bare.
        final String humidityFormat = TextUtils.isEmpty(suffix) ?
                HUMIDITY_FORMAT_WITHOUT_SUFFIX : HUMIDITY_FORMAT_WITH_SUFFIX;

        final Integer humidity = impStatus.getHumidity();

        // A status record may exist without a humidity reading; that case also yields the
        // placeholder.
        if (humidity == null) {
            return "-";
        }

        // Uses the default locale so digits follow the device's locale settings.
        return String.format(Locale.getDefault(), humidityFormat, humidity, suffix);
    }

    /**
     * @return temperature value with default suffix or "-" if no temperature info
     */
    @Nullable
    public String getTemperatureWithSuffix() {
        // Delegates with the degree sign, so a converted reading of 21 becomes "21°".
        return getTemperatureWithSuffix(TEMPERATURE_DEFAULT_SUFFIX);
    }

    /**
     * @param suffix - temperature suffix
     * @return temperature value with {@code suffix} suffix or "-" if no temperature info
     */
    @Nullable
    public String getTemperatureWithSuffix(@NonNull final String suffix) {
        final ImpStatus impStatus = device.getImpStatus();
        // As with humidity, a missing temperature value is reported as "-" rather than formatted.
        final Integer deviceTemperature = impStatus == null ? null : impStatus.getTemperature();

        if (deviceTemperature != null) {
            final String deviceTemperatureFormat = TextUtils.isEmpty(suffix) ?
                    TEMPERATURE_FORMAT_WITHOUT_SUFFIX : TEMPERATURE_FORMAT_WITH_SUFFIX;

            // The current user is looked up on every call so a change of preferred unit shows on
            // the next format.
            User currentUser = new UserDao().getCurrent();

            // The stored reading is converted to the user's unit, or treated with unit "C" when
            // there is no current user, before formatting as an integer.
            int temperatureValue = currentUser != null ?
                    TemperatureUnitHelper.getTemperatureValue(deviceTemperature, currentUser.getTemperatureUnit()) :
                    TemperatureUnitHelper.getTemperatureValue(deviceTemperature, "C");

            return String.format(Locale.getDefault(), deviceTemperatureFormat, temperatureValue, suffix);
        }

        return "-";
    }

    /**
     * @return last update string for current device or the waiting for status message
     * if no info exists
     */
    public String getDeviceLastUpdate() {
        final ImpStatus impStatus = device.getImpStatus();

        // Both a status record and its update time are required; otherwise the waiting-for-status
        // message is returned.
        if (impStatus != null && impStatus.getUpdatedAt() != null) {
            final String lastUpdateTime = DateTimeHelper.timeAgoForNotification(impStatus.getUpdatedAt(),
                    SftyApplication.getAppContext());

            // The label is trimmed so exactly one space separates it from the relative time text.
            return appString.getMessage("last_update").trim() + " " + lastUpdateTime;
        }

        return appString.getMessage("hd_waiting_for_status");
    }
}
