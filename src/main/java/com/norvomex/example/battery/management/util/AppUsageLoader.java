/*
 * Builds the per-app battery usage list from energy statistics kept by the counter service, and
 * lists the uids of running app processes. getAppUsage deserializes an array of UidUsage records
 * and converts raw energy to percentages of the total. It folds all system uids into one shared
 * figure and sorts the records. It then drops excluded, negligible, hidden and remotely listed
 * packages, and resolves names and icons through AppInfoResolver for the rest. The single instance
 * holds the application context, so any Context can be passed to getInstance without keeping an
 * Activity alive.
 */
package com.norvomex.example.battery.management.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;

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

    private AppUsageLoader(Context context) {
        // The application context outlives any Activity passed in, which matters because the
        // instance lives in a static field.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller creates the instance, and later Context arguments are ignored.
     */
    public static synchronized AppUsageLoader getInstance(Context context) {
        if (null == instance) {
            instance = new AppUsageLoader(context);
        }
        return instance;
    }

    /**
     * Linear scan that returns false for an empty array.
     */
    private boolean containsUid(int[] uids, int uid) {
        boolean is = false;
        for (int i = 0; i < uids.length; i++) {
            if (uids[i] == uid) {
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Returns null when the counter service or its stats are missing, so callers must tell null
     * apart from an empty list. An exception part way through returns the entries collected up to
     * that point.
     */
    public List<AppInfo> getAppUsage() {
        List<AppInfo> apps = new ArrayList<>();
        // Remote extra data may list package names to hide; config may be null and is checked
        // before use below.
        Default config = JsonParser.getInstance().fromJson(AndroidSdk.getExtraData(), Default.class);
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

            // The stats arrive as a Java-serialized UidUsage array; a different payload raises an
            // exception that lands in the catch below.
            UidUsage[] usages = (UidUsage[]) new ObjectInputStream(new ByteArrayInputStream(rawstats)).readObject();
            float totalEnergy = 0;
            float systemEnergy = 0;
            // First pass: records with uid -1 stay out of both sums. Every other record takes its
            // raw energy in joules and adds to the total, and also to the system sum when its uid
            // is listed as a system uid.
            for (UidUsage usage : usages) {
                if (usage.uid != -1) {
                    usage.energy = usage.rawEnergy;
                    usage.unit = "J";
                    totalEnergy += usage.energy;
                    if (containsUid(AppInfoResolver.systemUids, usage.uid)) {
                        systemEnergy += usage.energy;
                    }
                }
            }
            // A zero total becomes 1 so the percentage division below cannot divide by zero.
            if (totalEnergy == 0) {
                totalEnergy = 1;
            }
            for (UidUsage usage : usages) {
                // Each system uid takes the combined system energy, so with system uids at 2 J and
                // 3 J and a 10 J total, both rows read 50 percent rather than 20 and 30.
                if (containsUid(AppInfoResolver.systemUids, usage.uid)) {
                    usage.energy = systemEnergy;
                }

                usage.percent = usage.energy / totalEnergy * 100;
            }
            // Ordering comes from UidUsage's own Comparable implementation, which must exist or
            // the sort throws.
            Arrays.sort(usages);
            String appName = "";
            Drawable appIcon;
            PackageManager pm = context.getPackageManager();
            AppInfoResolver resolver = AppInfoResolver.getInstance();
            for (int index = 0; index < usages.length; index++) {
                UidUsage usage = usages[index];

                float percent = usage.percent;
                if (containsUid(AppInfoResolver.excludedUids, usage.uid)) {
                    continue;
                }
                // Shares under 0.01 percent are skipped as negligible.
                if (percent < 0.01) {
                    continue;
                }
                // Reset on every row so an icon from a previous row is never carried into this
                // one.
                appIcon = null;
                // The system uid gets a fixed string-resource name and the app's launcher icon
                // instead of a resolver lookup.
                if (usage.uid == Process.SYSTEM_UID) {
                    appName = context.getResources().getString(R.string.ivy_battery_system_name);
                    appIcon = new BitmapDrawable(context.getResources(),
                            BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                } else {
                    appName = resolver.getAppName(usage.uid, pm);
                    appIcon = resolver.getAppIcon(usage.uid, pm);
                }

                // Rows whose resolved name starts with sys_ are dropped.
                if (appName.startsWith("sys_")) {
                    continue;
                }
                String packageName = resolver.getPackageName(usage.uid, pm);
                // Packages under this prefix are left out of the list.
                if (packageName.startsWith("com.ivymobi")) {
                    continue;
                }
                // Packages listed in the remote extra data are excluded as well. No filtering
                // happens when that data or its list is absent.
                if (config != null && config.packageName != null && packageName != null
                        && config.packageName.contains(packageName)) {
                    continue;
                }
                Logger.logDebug("StatsUtil", "uid=" + usage.uid + " name=" + appName + " percent="
                        + usage.percent + " packageName=" + packageName);
                // The stored percent is the value computed above, after any system-uid folding.
                AppInfo appInfo = new AppInfo(packageName, usage.uid, appName, percent, appIcon);
                apps.add(appInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }

    /**
     * Returns one entry per running process, so a uid shared by several processes appears more
     * than once. If listing processes fails, the list is empty.
     */
    public List<Integer> getRunningAppUids() {
        List<Integer> uids = new ArrayList<>();
        List<AndroidAppProcess> processes = null;
        try {
            processes = AndroidProcesses.getRunningAppProcesses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processes != null) {
            for (AndroidAppProcess androidAppProcess : processes) {
                uids.add(androidAppProcess.uid);
            }
        }
        return uids;

    }
}
