/*
 * Caches the Firebase messaging registration token in the app's private "com.sfty.preferences"
 * file under "sfty.property.fcm_reg_id". All three methods reach that file and key through the
 * application context. Reading prefers the stored value and asks FirebaseInstanceId only when the
 * stored value is missing or empty, then stores what it gets.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvedor.com.SftyApplication;

public final class FirebaseCloudMessagingHelper {

    public static String getFirebaseToken() {

        SharedPreferences sharedPreferences = SftyApplication.getAppContext()
                .getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("sfty.property.fcm_reg_id", "");
        if (TextUtils.isEmpty(token)) {
            // getToken can return null before a token exists. Storing null removes the key, so the
            // next call finds it empty and asks Firebase again.
            token = FirebaseInstanceId.getInstance().getToken();
            saveFirebaseToken(token);
        }

        return token;
    }

    public static void saveFirebaseToken(String token) {
        SharedPreferences.Editor sharedPreferencesEditor = SftyApplication.getAppContext()
                .getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE).edit();
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        sharedPreferencesEditor.putString("sfty.property.fcm_reg_id", token).apply();
    }

    public static boolean checkSavedFirebaseToken() {
        SharedPreferences sharedPreferences = SftyApplication.getAppContext()
                .getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("sfty.property.fcm_reg_id", "");
        return !TextUtils.isEmpty(token);
    }
}
