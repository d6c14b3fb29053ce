/*
 * Combines the "app_strings" list of localized strings and the "app_config" object from the reply
 * with a stringsUpdatedDate held as a Joda DateTime.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.LocalizedString;

import java.util.List;

import org.joda.time.DateTime;

public class InitializeResponse extends BaseResponse {

    @SerializedName("app_strings")
    private List<LocalizedString> localizedStrings;

    @SerializedName("app_config")
    private AppConfig appConfig;

    /**
     * Unlike the two fields above, this one has no SerializedName, and setStringsUpdatedDate is
     * the only path shown that fills it.
     */
    private DateTime stringsUpdatedDate;

    public List<LocalizedString> getLocalizedStrings() {
        return localizedStrings;
    }

    public void setLocalizedStrings(List<LocalizedString> localizedStrings) {
        this.localizedStrings = localizedStrings;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public DateTime getStringsUpdatedDate() {
        return stringsUpdatedDate;
    }

    public void setStringsUpdatedDate(DateTime stringsUpdatedDate) {
        this.stringsUpdatedDate = stringsUpdatedDate;
    }

}
