/*
 * Opens an app's store listing and reads this app's version code. openAppPage turns a bare package
 * name into a Play Store web URL. It then hands that URL to the Play Store app under the market
 * scheme, or pins the intent to the first activity that resolves it when the URL is not in that
 * exact form or the store app is disabled or absent. Both branches fill the same ACTION_VIEW
 * intent created in openAppPage and launch it through startActivitySafely, which swallows launch
 * failures.
 */
package com.norvomex.example.battery.management.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class AppStoreHelper {
    /**
     * Falls back to 1 when the package lookup fails, so callers get a number either way.
     */
    public static int getAppVersionCode(Context context){
        PackageManager pm = context.getPackageManager();
        int versionCode = 1;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void openAppPage(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String storeUrl = toPlayStoreUrl(url);
        if (isPlayStoreUrl(storeUrl) && isPlayStoreInstalled(context)) {
            openInPlayStore(context, storeUrl, intent);
        } else {
            openInBrowser(context, storeUrl, intent);
        }
    }


    /**
     * Any string not starting with http is taken as a package id, so "com.example.app" becomes the
     * store details URL ending in id=com.example.app, while full URLs pass through unchanged.
     */
    public static String toPlayStoreUrl(String res) {
        if (!res.startsWith("http")) {
            res = "https://play.google.com/store/apps/details?id=" + res;
        }
        return res;
    }

    private static final String PLAY_STORE_PREFIX = "https://play.google.com/store/apps/details?id=";
    private static final String MARKET_PREFIX = "market://details?id=";

    public static boolean isPlayStoreUrl(String url) {
        return url.startsWith(PLAY_STORE_PREFIX);
    }

    /**
     * The store app counts as installed when its enabled setting is default or enabled; a disabled
     * state, or any exception such as the one raised for an unknown package, yields false.
     */
    public static boolean isPlayStoreInstalled(Context context) {
        boolean installed = false;
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                installed = true;
            }
        } catch (Exception e) {
        }
        return installed;
    }

    public static void openInPlayStore(Context context, String res, Intent intent) {
        res = res.replace(PLAY_STORE_PREFIX, MARKET_PREFIX);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(res));
        startActivitySafely(context, intent);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and setFlags replaces any flags already on the intent rather than adding to them.
            // Launch failures, such as no matching activity, are only printed.
            boolean isFromActivity = context instanceof Activity;
            if (isFromActivity){
                context.startActivity(intent);
            }else{
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openInBrowser(Context context, String res, Intent intent) {

        intent.setData(Uri.parse(res));
        // Pinning the intent to the first resolving package skips the system chooser; when nothing
        // resolves, the intent stays implicit and startActivitySafely swallows the launch failure.
        String realPackage = findHandlingPackage(context, intent);
        if (realPackage != null) {
            intent.setPackage(realPackage);
        }
        startActivitySafely(context, intent);
    }

    public static String findHandlingPackage(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        String realPackage = null;
        // Returns null on an empty result; with several matches, the first entry the package
        // manager returned wins.
        if (list.size() > 0) {
            ResolveInfo info = list.get(0);
            realPackage = info.activityInfo.packageName;
        }
        return realPackage;
    }

}
