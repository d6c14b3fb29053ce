/*
 * Holds application settings that Gson fills from a JSON object, each field bound by its
 * SerializedName key, with plain getters and setters over them. Several JSON keys differ from the
 * field names, such as "contact_types" to groupTypes, "about_app_url" to aboutUrl and
 * "defected_device_categories" to deviceReplacementReasons. Some fields, including the humidity,
 * sensitivity and temperature limits, emergencyPhone and gatewaySetupTimeout, have no setter, so
 * only deserialization or reflection can fill them. The class also implements Serializable, so the
 * whole object can be written with Java serialization.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class AppConfig implements Serializable {

    /**
     * Java serialization compares this value when reading an object back, so changing it makes
     * previously serialized configs unreadable.
     */
    @SuppressWarnings("unused")
    private final static long serialVersionUID = 1L;

    /**
     * When a key is absent from the JSON, primitive boolean and int fields such as this one keep
     * their default of false or 0, so a missing value cannot be told apart from a real zero.
     */
    @SerializedName("mandatory_update")
    private boolean mandatoryUpdate;

    @SerializedName("android_latest_app_version")
    private String latestAppVersion;

    @SerializedName("enable_sharing_fb")
    private boolean enableSharingFb;

    @SerializedName("accurate_points")
    private int accuratePoints;

    @SerializedName("accuracy_filter")
    private int accuracyFilter;

    @SerializedName("default_update_location_rate")
    private int defaultUpdateLocationRate;

    /**
     * Gson builds these lists from JSON arrays; a missing key leaves the field null, and
     * getLocationRates and getBatteryConfigs return that null as is.
     */
    @SerializedName("location_rates")
    private List<LocationRate> locationRates;

    @SerializedName("battery_colors")
    private List<BatteryConfig> batteryConfigs;

    /**
     * Roles, group types, privacy intervals and offline types are kept as arrays rather than
     * lists, and each getter hands out the stored array itself.
     */
    @SerializedName("roles")
    private Role[] roles;

    @SerializedName("contact_types")
    private GroupType[] groupTypes;

    /**
     * Five separate battery thresholds are read here and below; nothing in this class checks how
     * they relate or what range they fall in.
     */
    @SerializedName("critical_battery_level")
    private int criticalBatteryLevel;

    @SerializedName("low_battery_level")
    private int lowBatteryLevel;

    @SerializedName("lower_battery_level")
    private int lowerBatteryLevel;

    @SerializedName("charged_level")
    private int chargedLevel;

    @SerializedName("change_battery_level")
    private int changeBatteryLevel;

    @SerializedName("dd_product_key")
    private String ddProductKey;

    @SerializedName("popup_timeout")
    private int popupTimeout;

    @SerializedName("css")
    private String css;

    @SerializedName("linkup_timeout")
    private int linkupTimeout;

    /**
     * Declared as Integer rather than int, so it stays null when the key is missing, and callers
     * must check before unboxing.
     */
    @SerializedName("gateway_setup_timeout")
    private Integer gatewaySetupTimeout;

    @SerializedName("product_url")
    private String productUrl;

    @SerializedName("agreement_url")
    private String agreementUrl;

    /**
     * Boxed like gatewaySetupTimeout, so it may be null after deserialization.
     */
    @SerializedName("agreement_id")
    private Integer agreementId;

    @SerializedName("privacy_intervals")
    private PrivacyInterval[] privacyIntervals;

    @SerializedName("about_app_url")
    private String aboutUrl;

    @SerializedName("service_url")
    private String serviceUrl;

    @SerializedName("central_alarm_phone")
    private String centralAlarmPhone;

    @SerializedName("emergency_phone")
    private String emergencyPhone;

    /**
     * The minimum and maximum humidity, sensitivity and temperature values are boxed, may each be
     * null, and are never checked against each other here.
     */
    @SerializedName("maximum_humidity")
    private Integer maxHumidity;

    @SerializedName("minimum_humidity")
    private Integer minHumidity;

    @SerializedName("max_sensitivity")
    private Integer maxSensitivity;

    @SerializedName("min_sensitivity")
    private Integer minSensitivity;

    @SerializedName("maximum_temperature")
    private Integer maxTemperature;

    @SerializedName("minimum_temperature")
    private Integer minTemperature;

    /**
     * Like the other arrays, this is null when its key is absent.
     */
    @SerializedName("device_offline_types")
    private DeviceOfflineType[] deviceOfflineTypes;

    /**
     * The only collection whose getter replaces null with an empty list.
     */
    @SerializedName("defected_device_categories")
    private List<DeviceReplacementReason> deviceReplacementReasons;

    public boolean isMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public void setMandatoryUpdate(boolean mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public String getLatestAppVersion() {
        return latestAppVersion;
    }

    public void setLatestAppVersion(String latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    public boolean isEnableSharingFb() {
        return enableSharingFb;
    }

    public void setEnableSharingFb(boolean enableSharingFb) {
        this.enableSharingFb = enableSharingFb;
    }

    public int getAccuratePoints() {
        return accuratePoints;
    }

    public void setAccuratePoints(int accuratePoints) {
        this.accuratePoints = accuratePoints;
    }

    public int getAccuracyFilter() {
        return accuracyFilter;
    }

    public void setAccuracyFilter(int accuracyFilter) {
        this.accuracyFilter = accuracyFilter;
    }

    public int getDefaultUpdateLocationRate() {
        return defaultUpdateLocationRate;
    }

    public void setDefaultUpdateLocationRate(int defaultUpdateLocationRate) {
        this.defaultUpdateLocationRate = defaultUpdateLocationRate;
    }

    /**
     * Returns the stored list reference, so changes a caller makes to it also change this config.
     */
    public List<LocationRate> getLocationRates() {
        return locationRates;
    }

    public void setLocationRates(List<LocationRate> locationRates) {
        this.locationRates = locationRates;
    }

    public List<BatteryConfig> getBatteryConfigs() {
        return batteryConfigs;
    }

    public void setBatteryConfigs(List<BatteryConfig> batteryConfigs) {
        this.batteryConfigs = batteryConfigs;
    }

    public Role[] getRoles() {
        return roles;
    }

    public void setRoles(Role[] roles) {
        this.roles = roles;
    }

    public GroupType[] getGroupTypes() {
        return groupTypes;
    }

    public void setGroupTypes(GroupType[] groupTypes) {
        this.groupTypes = groupTypes;
    }

    public void setCriticalBatteryLevel(int criticalBatteryLevel) {
        this.criticalBatteryLevel = criticalBatteryLevel;
    }

    public int getCriticalBatteryLevel() {
        return criticalBatteryLevel;
    }

    public void setLowBatteryLevel(int lowBatteryLevel) {
        this.lowBatteryLevel = lowBatteryLevel;
    }

    public int getLowBatteryLevel() {
        return lowBatteryLevel;
    }

    public void setDdProductKey(String ddProductKey) {
        this.ddProductKey = ddProductKey;
    }

    public String getDdProductKey() {
        return ddProductKey;
    }

    public void setPopupTimeout(int popupTimeout) {
        this.popupTimeout = popupTimeout;
    }

    public int getPopupTimeout() {
        return popupTimeout;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public String getCss() {
        return css;
    }

    public void setLinkupTimeout(int linkupTimeout) {
        this.linkupTimeout = linkupTimeout;
    }

    public int getLinkupTimeout() {
        return linkupTimeout;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public Integer getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(Integer agreementId) {
        this.agreementId = agreementId;
    }

    public PrivacyInterval[] getPrivacyIntervals() {
        return privacyIntervals;
    }

    public void setPrivacyIntervals(PrivacyInterval[] privacyIntervals) {
        this.privacyIntervals = privacyIntervals;
    }

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getCentralAlarmPhone() {
        return centralAlarmPhone;
    }

    public void setCentralAlarmPhone(String centralAlarmPhone) {
        this.centralAlarmPhone = centralAlarmPhone;
    }

    /**
     * Has no matching setter, unlike centralAlarmPhone above, so this value comes only from the
     * parsed JSON.
     */
    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public int getChargedLevel() {
        return chargedLevel;
    }

    public void setChargedLevel(int chargedLevel) {
        this.chargedLevel = chargedLevel;
    }

    public Integer getMaxHumidity() {
        return maxHumidity;
    }

    public Integer getMinHumidity() {
        return minHumidity;
    }

    public Integer getMaxSensitivity() {
        return maxSensitivity;
    }

    public Integer getMinSensitivity() {
        return minSensitivity;
    }

    public Integer getMaxTemperature() {
        return maxTemperature;
    }

    public Integer getMinTemperature() {
        return minTemperature;
    }

    /**
     * May return null, since the field is boxed and has no setter.
     */
    public Integer getGatewaySetupTimeout() {
        return gatewaySetupTimeout;
    }

    public DeviceOfflineType[] getDeviceOfflineTypes() {
        return deviceOfflineTypes;
    }

    public void setDeviceOfflineTypes(DeviceOfflineType[] deviceOfflineTypes) {
        this.deviceOfflineTypes = deviceOfflineTypes;
    }

    /**
     * A missing "defected_device_categories" key yields an immutable empty list, so callers can
     * iterate without a null check but cannot add to the result in that case.
     */
    public List<DeviceReplacementReason> getDeviceReplacementReasons() {
        return deviceReplacementReasons == null
                ? Collections.<DeviceReplacementReason>emptyList()
                : deviceReplacementReasons;
    }

    public int getChangeBatteryLevel() {
        return changeBatteryLevel;
    }

    public void setChangeBatteryLevel(int changeBatteryLevel) {
        this.changeBatteryLevel = changeBatteryLevel;
    }

    public int getLowerBatteryLevel() {
        return lowerBatteryLevel;
    }

    public void setLowerBatteryLevel(int lowerBatteryLevel) {
        this.lowerBatteryLevel = lowerBatteryLevel;
    }

    /**
     * Pairs a title with an interval from one entry of the "privacy_intervals" array. As a
     * non-static inner class, each instance holds a hidden reference to an enclosing AppConfig,
     * which Java serialization also writes whenever that reference is set.
     */
    public class PrivacyInterval implements Serializable {

        @SerializedName("title")
        private String title;

        @SerializedName("interval")
        private Integer interval;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Boxed, so this is null when an entry omits "interval".
         */
        public Integer getInterval() {
            return interval;
        }

        public void setInterval(Integer interval) {
            this.interval = interval;
        }
    }
}
