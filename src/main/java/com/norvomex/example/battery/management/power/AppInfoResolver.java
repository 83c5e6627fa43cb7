/*
 * Maps a uid to an app's label, package and icon by taking the first of the uid's packages that
 * the PackageManager can resolve, with a fallback for each when none can. Also reads single
 * numbers from files. The static uid tables let callers merge and hide system uids. Callers share
 * one lazily made instance.
 */
package com.norvomex.example.battery.management.power;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Names, packages and icons of uids, and the numbers in sysfs files.
 */
public class AppInfoResolver {

    /**
     * Uids whose use is added up and shown once, as the system (uid 1000).
     */
    public static int[] systemUids = {0, Process.SYSTEM_UID, Process.PHONE_UID};
    /**
     * System uids that are counted in the system's share but not listed.
     */
    public static int[] excludedUids = {0, Process.PHONE_UID};
    /**
     * Uids that are never shown as running apps.
     */
    public static int[] avoidUids = {Process.SYSTEM_UID};

    private static AppInfoResolver instance = null;

    /**
     * Synchronized so that two threads asking at the same moment get the same instance.
     */
    public static synchronized AppInfoResolver getInstance() {
        if (instance == null) {
            instance = new AppInfoResolver();
        }
        return instance;
    }

    /**
     * The first installed package of the uid, or null.
     */
    private ApplicationInfo getApplicationInfo(int uid, PackageManager pm) {
        String[] packages = pm.getPackagesForUid(uid);
        if (packages != null) {
            // A shared uid can carry several packages. One that can't be resolved throws, and the
            // loop then tries the next.
            for (String packageName : packages) {
                try {
                    return pm.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // try the next package of the uid
                }
            }
        }
        return null;
    }

    /**
     * A uid without an installed package is named "sys_" and its number.
     */
    public String getAppName(int uid, PackageManager pm) {
        ApplicationInfo info = getApplicationInfo(uid, pm);
        // A uid with no resolvable package, such as 12345, gives the name "sys_12345".
        return info == null ? "sys_" + uid : pm.getApplicationLabel(info).toString();
    }

    /**
     * Empty for a uid without an installed package.
     */
    public String getPackageName(int uid, PackageManager pm) {
        ApplicationInfo info = getApplicationInfo(uid, pm);
        return info == null ? "" : info.packageName;
    }

    public Drawable getAppIcon(int uid, PackageManager pm) {
        ApplicationInfo info = getApplicationInfo(uid, pm);
        // A uid with no resolvable package falls back to the platform's default activity icon.
        return info == null ? pm.getDefaultActivityIcon() : pm.getApplicationIcon(info);
    }

    /**
     * The number on the file's first line, or -1 when there is no path, no file or no number.
     */
    public long readLong(String path) {
        // Try-with-resources closes the reader on every path. An empty file makes readLine return
        // null, and that, a missing file or text that isn't a number all end in the catch.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
