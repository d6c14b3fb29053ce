/*
 * Reads the app's version name, package name and an APK build time from the application context,
 * returning an empty string when a lookup fails. getApkCreatedAt opens the installed APK as a zip
 * archive, takes the stored time of its classes.dex entry and formats it with the default locale's
 * date-time format.
 */
package com.solvedor.com.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solvedor.com.SftyApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helper for getting system's data
 */
public class SystemHelper {

    public static String getAppVersion() {
        String version = "";
        try {
            // NameNotFoundException is printed and the empty string is returned instead.
            version = SftyApplication.getAppContext().getPackageManager().getPackageInfo(SftyApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getPackageName() {
        String packageName = "";
        try {
            packageName = SftyApplication.getAppContext().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getApkCreatedAt() {
        String createdAt = "";
        ZipFile zf = null;
        try {
            // Uses getPackageName above; an empty name fails this lookup with
            // NameNotFoundException, which yields the empty string.
            ApplicationInfo ai = SftyApplication.getAppContext().getPackageManager().getApplicationInfo(getPackageName(), 0);
            try {
                zf = new ZipFile(ai.sourceDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (zf != null) {
                // The modification time stored for classes.dex inside the APK is taken as the
                // build time.
                ZipEntry ze = zf.getEntry("classes.dex");
                long time = ze.getTime();
                return SimpleDateFormat.getInstance().format(new Date(time));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the formatted return and the empty return; errors while closing are
            // ignored.
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e) {
                }
            }
        }
        return createdAt;
    }
}
