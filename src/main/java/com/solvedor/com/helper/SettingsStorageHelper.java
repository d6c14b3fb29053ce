/*
 * Static access to app-wide flags and values. Alarm, app-closed, reboot and phone-call state, the
 * strings language, the user email, the per-user start home and the just-launched flag live in one
 * private SharedPreferences file, while the strings-updated date is stored as a serialized object
 * through SerializationHelper. Boolean getters return false when their key is absent.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.service.retrofit.helper.HelpMeAlarmWebHelper;

import org.joda.time.DateTime;

/**
 * Provides help methods for working with storage (SharedPreferences, device, home, etc.)
 */
public class SettingsStorageHelper {

    private SettingsStorageHelper() {
    }

    public static void setAlarmEnabled(boolean enabled) {
        // commit writes synchronously on the calling thread; setAppClosed and clearAll use apply,
        // which returns before the write reaches disk.
        getSharedPreferences().edit().putBoolean("sfty.property.is_alarm_enabled", enabled).commit();
    }

    public static boolean isAlarmEnabled() {
        return getSharedPreferences().getBoolean("sfty.property.is_alarm_enabled", false);
    }

    public static void setAlarmReady(boolean ready) {
        // The status is handed to HelpMeAlarmWebHelper before the flag is stored locally.
        HelpMeAlarmWebHelper.sendAlarmSessionStatus(ready);
        getSharedPreferences().edit().putBoolean("sfty.property.is_alarm_ready", ready).commit();
    }

    public static boolean isAlarmReady() {
        return getSharedPreferences().getBoolean("sfty.property.is_alarm_ready", false);
    }

    public static void setAppClosed(boolean appClosed) {
        getSharedPreferences().edit().putBoolean("sfty.property.is_app_closed", appClosed).apply();
    }

    public static boolean isAppClosed() {
        return getSharedPreferences().getBoolean("sfty.property.is_app_closed", false);
    }

    public static void setDeviceRebooted(boolean deviceRebooted) {
        getSharedPreferences().edit().putBoolean("sfty.property.is_device_rebooted", deviceRebooted).commit();
    }

    public static boolean isDeviceRebooted() {
        return getSharedPreferences().getBoolean("sfty.property.is_device_rebooted", false);
    }

    public static void setPhoneCallActive(boolean active) {
        getSharedPreferences().edit().putBoolean("sfty.property.is_phone_call_active", active).commit();
    }

    public static boolean isPhoneCallActive() {
        return getSharedPreferences().getBoolean("sfty.property.is_phone_call_active", false);
    }

    public static void setStringsUpdatedDate(DateTime date) {
        SerializationHelper.getInstance().serialize("serial_key.strings_updated_date", date);
    }

    public static DateTime getStringsUpdatedDate() {
        // Returns null when the date was never stored, was deleted, or cannot be read, since
        // deserialize swallows failures.
        return SerializationHelper.getInstance().deserialize("serial_key.strings_updated_date");
    }

    public static void clearStringsUpdatedDate() {
        SerializationHelper.getInstance().delete("serial_key.strings_updated_date");
    }

    public static void setStringLanguage(String language) {
        getSharedPreferences().edit().putString("sfty.property.strings_language", language).commit();
    }

    public static String getStringsLanguage() {
        // Empty string when no language has been stored.
        return getSharedPreferences().getString("sfty.property.strings_language", "");
    }

    /**
     * Removes only the five state flags and keeps the language, user email, start homes and
     * strings date; each removal is a separate apply, and the just-launched flag is then set to
     * true with commit.
     */
    public static void clearAll() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().remove("sfty.property.is_alarm_ready").apply();
        sharedPreferences.edit().remove("sfty.property.is_app_closed").apply();
        sharedPreferences.edit().remove("sfty.property.is_device_rebooted").apply();
        sharedPreferences.edit().remove("sfty.property.is_alarm_enabled").apply();
        sharedPreferences.edit().remove("sfty.property.is_phone_call_active").apply();
        setJustLaunched(true);
    }

    public static void setStarHome(int homeId) {
        String email = getUserEmail();
        // The key is the stored user email prefixed to the property name, so each user keeps a
        // separate start home, and the email must be stored first or the home lands under another
        // key.
        getSharedPreferences().edit().putInt(email + "sfty.property.start_home", homeId).commit();
    }

    public static Integer getStarHome() {
        String email = getUserEmail();
        // Gives -1 when no start home is stored for the current email.
        return getSharedPreferences().getInt(email + "sfty.property.start_home", -1);
    }

    public static void setUserEmail(String userEmail) {
        getSharedPreferences().edit().putString("sfty.property.user_email", userEmail).commit();
    }

    public static String getUserEmail() {
        return getSharedPreferences().getString("sfty.property.user_email", "");
    }

    public static void setJustLaunched(boolean b) {
        getSharedPreferences().edit().putBoolean("sfty.property.just_launched", b).commit();
    }

    public static boolean isJustLaunched() {
        return getSharedPreferences().getBoolean("sfty.property.just_launched", false);
    }

    private static SharedPreferences getSharedPreferences() {
        return SftyApplication.getAppContext().getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE);
    }
}
