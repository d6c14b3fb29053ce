package com.solvedor.com.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvedor.com.SftyApplication;

/**
 * Auth token helper helps to manage auth token in shared preferences data storage
 */
public class AuthTokenHelper {

    private SharedPreferences prefs;
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AuthTokenHelper instance;

    /**
     * Constructor
     */
    private AuthTokenHelper() {
        // Uses the application context, so the singleton holds no activity. It shares the
        // preference file used by BadgeCountHelper.
        this.prefs = SftyApplication.getAppContext()
                .getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns instance of auth token helper
     *
     * @return <code>AuthTokenHelper</code>
     */
    public static AuthTokenHelper getInstance() {
        if (instance == null) {
            instance = new AuthTokenHelper();
        }

        return instance;
    }

    /**
     * Returns <b>true</b>, if user is authorized
     *
     * @return boolean
     */
    public boolean isAuthorized() {
        // The empty string stands for "no token". An explicitly stored empty token therefore also
        // reads as unauthorized.
        return !getAuthToken().equals("");
    }

    /**
     * Returns current auth token value
     *
     * @return auth token
     */
    public String getAuthToken() {
        return this.prefs.getString("sfty.property.auth_token", "");
    }

    /**
     * Sets auth token value
     *
     * @param newToken new auth token
     */
    public synchronized void setAuthToken(String newToken) {
        // A null is ignored and keeps the previous token. Use clearAuthToken to remove it.
        if (newToken != null) {
            // apply() writes to disk asynchronously, but getAuthToken sees the new value
            // immediately.
            this.prefs.edit().putString("sfty.property.auth_token", newToken).apply();
        }
    }

    /**
     * Removes auth token
     */
    public void clearAuthToken() {
        this.prefs.edit().remove("sfty.property.auth_token").apply();
    }

}
