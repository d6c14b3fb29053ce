/*
 * Saves, restores and parses an install campaign referrer, a query string such as
 * utm_source=a&utm_content=42. Two constructors store the given referrer in private shared
 * preferences, and the third reads it back, defaulting to an empty string. Parameters are parsed
 * lazily on the first lookup into a map cached for the object's lifetime. When saving, an
 * all-digit utm_content is also stored as the analytics user id.
 */
package com.solvedor.com.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public final class GACampaignParametersParser {

    private static final String KEY_PARAMETER_SEPARATOR = "=";

    private static final String PARAMETERS_SEPARATOR = "&";

    public static final String URL_TEMPLATE = "https://play.google.com/store/apps/details?id=%1$s&referrer=%2$s";

    public static final String CAMPAIGN_SOURCE = "utm_source";

    public static final String CAMPAIGN_MEDIUM = "utm_medium";

    public static final String CAMPAIGN_TERM = "utm_term";

    public static final String CAMPAIGN_CONTENT = "utm_content";

    public static final String CAMPAIGN_NAME = "utm_campaign";

    public static final String CAMPAIGN_REFERRER = "referrer=";

    private final String referrer;
    private Map<String, String> campaignParameters;

    public GACampaignParametersParser(URI uri, Context context) {
        // need to clear the referrer prefix from the query
        referrer = uri.getQuery().replace(CAMPAIGN_REFERRER, "");
        // The referrer field must be assigned before this call, because saveReferrer looks up
        // utm_content through getCampaignParameter, which parses the field rather than the
        // argument.
        saveReferrer(referrer, context);
    }

    public GACampaignParametersParser(String referrer, Context context) {
        this.referrer = referrer;
        saveReferrer(referrer, context);
    }

    public GACampaignParametersParser(Context context) {
        referrer = restoreReferrer(context);
    }

    private void saveReferrer(String referrer, Context context) {
        context = context.getApplicationContext();
        SharedPreferences.Editor editor = context.getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE).edit();
        editor.putString("sfty.property.campaign_referrer", referrer);

        // The first lookup here triggers parsing of the referrer into campaignParameters.
        String campaignParameter = getCampaignParameter(CAMPAIGN_CONTENT);
        // isDigitsOnly rejects signs and letters. For example, utm_content=42 stores 42, while -5
        // or abc store nothing.
        if (!TextUtils.isEmpty(campaignParameter) && TextUtils.isDigitsOnly(campaignParameter)) {
            try {
                editor.putInt("sfty.property.analytics_user_id", Integer.valueOf(campaignParameter));
            } catch (NumberFormatException e) {
                // a value outside the int range is not stored as the user id.
                e.printStackTrace();
            }
        }

        // apply commits the referrer and the optional user id together, writing to disk
        // asynchronously.
        editor.apply();
    }

    private String restoreReferrer(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE)
                .getString("sfty.property.campaign_referrer", "");
    }

    public String getReferrer() {
        return referrer;
    }

    public String getCampaignUrl() {
        // An empty or null referrer is returned unchanged. Otherwise it is inserted unencoded as
        // the second placeholder of URL_TEMPLATE.
        return TextUtils.isEmpty(referrer) ? referrer : String.format(URL_TEMPLATE, "no.get.stage", referrer);
    }

    public String getCampaignParameter(String parameterName) {
        // Parsing happens once per object, and later calls reuse the map even if parsing stopped
        // early.
        if (campaignParameters == null) {
            parseCampaignParameters();
        }

        return campaignParameters.get(parameterName);
    }

    private void parseCampaignParameters() {
        try {
            // The map is created before splitting so that a failure still leaves a non-null map
            // for the lookup in getCampaignParameter.
            campaignParameters = new HashMap<>(10);
            String[] keyValuePairs = referrer.split(PARAMETERS_SEPARATOR);
            for (String keyValuePair : keyValuePairs) {
                String[] keyValue = keyValuePair.split(KEY_PARAMETER_SEPARATOR);
                // A pair without "=", such as "foo", throws out of the loop, so later pairs are
                // lost. "a=b=c" keeps only "b". A null referrer fails at the split and leaves the
                // map empty.
                campaignParameters.put(keyValue[0], keyValue[1]);
            }
        } catch (RuntimeException e) {
            // a missing or malformed referrer leaves the parameters partially filled.
            e.printStackTrace();
        }
    }
}
