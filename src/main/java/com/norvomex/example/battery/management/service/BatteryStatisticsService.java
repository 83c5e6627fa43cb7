/*
 * Answers a bound client's ICounterService calls. Every call returns an empty array or zero except
 * getUidInfo, which builds today's per-uid usage and returns it as Java-serialized bytes.
 * getUsageToday asks UsageStatsManager for daily stats from local midnight to now, maps each
 * package to its uid and sums foreground seconds per uid, so packages that share a uid become one
 * entry. A reader must deserialize the bytes as UidUsage[].
 */
package com.norvomex.example.battery.management.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.SparseArray;

import com.norvomex.example.battery.management.power.UidUsage;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.List;

import edu.umich.PowerTutor.service.ICounterService;

/**
 * Serves each app's use today, as the framework reports it, through ICounterService. An app's
 * energy is its foreground time in seconds, added up per uid.
 */
public class BatteryStatisticsService extends Service {

    private final ICounterService.Stub binder = new ICounterService.Stub() {

        @Override
        public String[] getComponents() {
            return new String[0];
        }

        @Override
        public int[] getComponentsMaxPower() {
            return new int[0];
        }

        /**
         * The mask of components to leave out: the foreground time is the only one and is kept.
         */
        @Override
        public int getNoUidMask() {
            return 0;
        }

        @Override
        public int[] getComponentHistory(int count, int componentId, int uid) {
            return new int[0];
        }

        @Override
        public long[] getTotals(int uid, int windowType) {
            return new long[0];
        }

        @Override
        public long[] getMeans(int uid, int windowType) {
            return new long[0];
        }

        @Override
        public long getRuntime(int uid, int windowType) {
            return 0;
        }

        @Override
        public long getUidExtra(String name, int uid) {
            return 0;
        }

        /**
         * A serialized UidUsage[] of today (the whole-day window, 3, is the one asked for), or
         * null when the device keeps no usage figures.
         */
        @Override
        public byte[] getUidInfo(int windowType, int ignoreMask) {
            // windowType and ignoreMask are not read, so every call yields the same today window.
            UidUsage[] usages = getUsageToday();
            if (usages == null) {
                return null;
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(usages);
                // Closing flushes the object stream's buffer into the byte stream; reading the
                // bytes before that could return a cut-off stream.
                out.close();
                return bytes.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private UidUsage[] getUsageToday() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return null;
        }
        // Midnight is taken in the default time zone, so at 14:30 the window covers the last 14.5
        // hours.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                midnight.getTimeInMillis(), System.currentTimeMillis());
        PackageManager pm = getPackageManager();
        SparseArray<UidUsage> byUid = new SparseArray<>();
        // A null list is treated like an empty one and yields an empty array, not null.
        if (stats != null) {
            for (UsageStats each : stats) {
                int uid;
                try {
                    // Packages the PackageManager can't resolve are left out of the totals.
                    uid = pm.getApplicationInfo(each.getPackageName(), 0).uid;
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                UidUsage usage = byUid.get(uid);
                if (usage == null) {
                    usage = new UidUsage(uid, 0);
                    byUid.put(uid, usage);
                }
                // Converts milliseconds to seconds: 90000 ms of foreground time adds 90.0 to
                // rawEnergy.
                usage.rawEnergy += each.getTotalTimeInForeground() / 1000f;
            }
        }
        // SparseArray keeps its keys sorted, so the array comes out in ascending uid order.
        UidUsage[] usages = new UidUsage[byUid.size()];
        for (int i = 0; i < usages.length; i++) {
            usages[i] = byUid.valueAt(i);
        }
        return usages;
    }
}
