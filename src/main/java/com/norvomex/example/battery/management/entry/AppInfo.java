/*
 * Mutable record for one app, with a float percentage and a running flag held in public fields.
 */
package com.norvomex.example.battery.management.entry;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public int uid;
    public String packageName;
    public String appName;
    public Drawable appIcon;
    public float percent;
    public boolean isRunning;

    /**
     * isRunning is not a parameter, so it stays false until a caller sets it.
     */
    public AppInfo(String packageName, int uid, String appName, float percent, Drawable appIcon) {
        this.packageName = packageName;
        this.uid = uid;
        this.appName = appName;
        this.percent = percent;
        this.appIcon = appIcon;
    }
}
