package com.norvomex.example.battery.management.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.client.AndroidSdk;
import com.norvomex.data.JsonParser;
import com.norvomex.example.battery.management.App;
import com.norvomex.example.battery.management.power.AppInfoResolver;
import com.norvomex.example.battery.management.power.UidUsage;
import com.norvomex.example.battery.management.entry.AppInfo;
import com.norvomex.example.battery.management.entry.Default;
import com.ivymobi.battery.free.R;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import edu.umich.PowerTutor.service.ICounterService;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUsageLoader {

    private Context context;
    private static AppUsageLoader instance = null;

    /**
     * Keeps the application context so the singleton does not hold an Activity alive.
     */
    private AppUsageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppUsageLoader getInstance(Context context) {
        if (null == instance) {
            instance = new AppUsageLoader(context);
        }
        return instance;
    }

    private boolean containsUid(int[] systemUids, int uid) {
        boolean is = false;
        for (int i = 0; i < systemUids.length; i++) {
            if (systemUids[i] == uid) {
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Returns null when the counter service or its data is unavailable. Because exceptions are
     * caught, a failure part-way through returns the entries gathered so far, possibly an empty
     * list.
     */
    public List<AppInfo> getAppUsage() {
        List<AppInfo> appinfo = new ArrayList<>();
        Default defultList = JsonParser.getInstance().fromJson(AndroidSdk.getExtraData(), Default.class);
        App app = App.getInstance();
        ICounterService counterService = app.getCounterService();
        if (counterService == null) {
            return null;
        }
        try {
            // OR-ing with 0 leaves the value of getNoUidMask() unchanged.
            byte[] rawstats = counterService.getUidInfo(3, counterService.getNoUidMask() | 0);
            if (rawstats == null) {
                return null;
            }

            ObjectInputStream in;
            UidUsage uidUsage[];
            in = new ObjectInputStream(new ByteArrayInputStream(rawstats));
            uidUsage = (UidUsage[]) in.readObject();
            float totalEnergy = 0;
            float systemEnergy = 0;
            for (UidUsage au : uidUsage) {
                // Entries with uid -1 are left out of both totals and keep whatever energy they
                // already had.
                if (au.uid != -1) {
                    au.energy = au.rawEnergy;
                    au.unit = "J";
                    totalEnergy += au.energy;
                    if (containsUid(AppInfoResolver.systemUids, au.uid)) {
                        systemEnergy += au.energy;
                    }
                }
            }
            // Avoids dividing by zero below. With no energy recorded, every counted entry ends up
            // at 0%.
            if (totalEnergy == 0) {
                totalEnergy = 1;
            }
            for (UidUsage uidUsage2 : uidUsage) {
                // Every system uid takes the combined system energy, so each shows the whole
                // system share. For example, system uids with 2 J and 3 J out of 10 J both report
                // 50%.
                if (containsUid(AppInfoResolver.systemUids, uidUsage2.uid)) {
                    uidUsage2.energy = systemEnergy;
                }

                uidUsage2.percent = uidUsage2.energy / totalEnergy * 100;
            }
            // Order comes from UidUsage's natural ordering, and the list is built in that order.
            Arrays.sort(uidUsage);
            String appName = "";
            Drawable appIcon;
            PackageManager pm = context.getPackageManager();
            AppInfoResolver resolver = AppInfoResolver.getInstance();
            for (int index = 0; index < uidUsage.length; index++) {
                UidUsage uidUsage2 = uidUsage[index];

                float percent = uidUsage2.percent;
                if (containsUid(AppInfoResolver.excludedUids, uidUsage2.uid)) {
                    continue;
                }
                // Entries under 0.01 percent are dropped.
                if (percent < 0.01) {
                    continue;
                }
                appIcon = null;
                // Uid 1000 is shown under the app's own system-name string and launcher icon
                // instead of a resolved package.
                if (uidUsage2.uid == 1000) {
                    appName = context.getResources().getString(R.string.ivy_battery_system_name);
                    appIcon = new BitmapDrawable(context.getResources(),
                            BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                } else {
                    appName = resolver.getAppName(uidUsage2.uid, pm);
                    appIcon = resolver.getAppIcon(uidUsage2.uid, pm);
                }

                if (appName.startsWith("sys_")) {
                    continue;
                }
                String packageName = resolver.getPackageName(uidUsage2.uid, pm);
                // The app's own package is under com.ivymobi, so this also hides the app itself.
                if (packageName.startsWith("com.ivymobi")) {
                    continue;
                }
                // Packages listed in the remote extra data are excluded as well. No filtering
                // happens when that data or its list is absent.
                if (defultList != null && defultList.packageName != null && packageName != null
                        && defultList.packageName.contains(packageName)) {
                    continue;
                }
                Logger.logDebug("StatsUtil", "uid=" + uidUsage2.uid + " name=" + appName + " percent="
                        + uidUsage2.percent + " packageName=" + packageName);
                AppInfo appInfo = new AppInfo(packageName, uidUsage2.uid, appName, percent, appIcon);
                appinfo.add(appInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appinfo;
    }

    /**
     * Returns an empty list if the process lookup throws.
     */
    public List<Integer> getRunningProcessIds() {
        List<Integer> pids = new ArrayList<>();
        List<AndroidAppProcess> processes = null;
        try {
            processes = AndroidProcesses.getRunningAppProcesses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processes != null) {
            for (AndroidAppProcess androidAppProcess : processes) {
                pids.add(androidAppProcess.uid);
            }
        }
        return pids;

    }
}
