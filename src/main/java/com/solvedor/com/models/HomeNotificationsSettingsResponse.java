/*
 * Parses the home notification settings response: a success code plus a result object with an
 * array of per-home settings and one multi-dwelling-unit alarm setting. Both kinds implement
 * IHomeNotificationSetting. getHomeNotificationSettings merges them into one cached list, while
 * the typed getters and setters read and write the result object directly. The response acts as
 * its own wrapped result.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.interfaces.IHomeNotificationSetting;
import com.solvedor.com.service.retrofit.response.BaseResponse;
import com.solvedor.com.service.retrofit.response.ResponseWrapper;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomeNotificationsSettingsResponse extends BaseResponse implements Serializable, ResponseWrapper<HomeNotificationsSettingsResponse> {
    /**
     * Values of the "exist" field; isAvailable accepts only STATUS_AVAILABLE.
     */
    static final int STATUS_UNAVAILABLE = 0;
    static final int STATUS_AVAILABLE = 1;

    /**
     * A source-only marker for the exist field. It is dropped at compile time and has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusAvailability {
    }

    @SerializedName("success")
    private int codeResult;

    @SerializedName("result")
    private ResponseResultWrapper result;

    /**
     * A lazily filled cache for getHomeNotificationSettings. It is not mapped to any JSON key.
     */
    private List<IHomeNotificationSetting> homeNotificationSettings = new ArrayList<>(1);


    /**
     * The list is built only while the cache is empty: home settings come first in array order,
     * then the unit setting last. Once the list is filled, later calls to setHomeSettings or
     * setMduSetting do not change it. If both parts are null, the list stays empty and a rebuild
     * is attempted on each call.
     */
    public List<IHomeNotificationSetting> getHomeNotificationSettings() {
        if (homeNotificationSettings.isEmpty()) {
            if (result.homeSettings != null) {
                Collections.addAll(homeNotificationSettings, result.homeSettings);
            }

            if (result.mduSetting != null) {
                homeNotificationSettings.add(result.mduSetting);
            }
        }

        return homeNotificationSettings;
    }

    /**
     * Returns a fresh copy, so edits to it change nothing here until it is passed back through
     * setHomeSettings.
     */
    public List<HomeSetting> getHomeSettings() {
        if (result.homeSettings == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(result.homeSettings));
    }

    public void setHomeSettings(List<HomeSetting> homeSettings) {
        // Converts the list back into the array form that the result object holds. A null list is
        // not accepted.
        this.result.homeSettings = homeSettings.toArray(new HomeSetting[homeSettings.size()]);
    }

    public MduSetting getMduSetting() {
        return result.mduSetting;
    }

    public void setMduSetting(MduSetting mduSetting) {
        this.result.mduSetting = mduSetting;
    }

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    @Override
    public HomeNotificationsSettingsResponse getResponseResult() {
        return this;
    }

    /**
     * Mirrors the JSON object under the "result" key.
     */
    private static class ResponseResultWrapper implements Serializable {
        @SerializedName("home_notification_settings")
        private HomeSetting[] homeSettings;
        @SerializedName("mdu_alarm_settings")
        private MduSetting mduSetting;
    }

    public class HomeSetting implements IHomeNotificationSetting {
        @SerializedName("permission_id")
        private Integer permissionId;

        @SerializedName("title")
        private String title;

        @SerializedName("enabled")
        private Boolean isChecked;

        @SerializedName("exist")
        private @StatusAvailability
        Integer exist;

        @SerializedName("is_admin")
        private Integer isAdmin;


        public HomeSetting() {
        }

        @Override
        public Integer getId() {
            return permissionId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public Boolean isChecked() {
            // A missing "enabled" value reads as unchecked.
            return isChecked == null ? false : isChecked;
        }

        @Override
        public Boolean isAvailable() {
            // The setting is available only when exist equals 1. Both 0 and a missing value count
            // as unavailable.
            return exist != null && STATUS_AVAILABLE == exist;
        }

        @Override
        public void setChecked(Boolean checked) {
            this.isChecked = checked;
        }
    }

    public class MduSetting implements IHomeNotificationSetting {
        /**
         * A fixed key that getTitle returns, because this setting's JSON has no title.
         */
        public static final String TITLE = "st_home_notifications_rule_group_alarm";

        @SerializedName("id")
        private Integer id;

        @SerializedName("alarm_sound")
        private Boolean isChecked;

        public MduSetting() {
        }

        @Override
        public Integer getId() {
            return id;
        }

        @Override
        public Boolean isChecked() {
            return isChecked == null ? false : isChecked;
        }

        @Override
        public Boolean isAvailable() {
            // The unit alarm setting is always reported as available, since its JSON has no exist
            // field.
            return true;
        }

        @Override
        public void setChecked(Boolean checked) {
            this.isChecked = checked;
        }

        @Override
        public String getTitle() {
            return TITLE;
        }
    }


}
