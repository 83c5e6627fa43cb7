/*
 * Static helpers for the charge-saver module: typed writes and reads of values in one private
 * SharedPreferences file, formatting the gap between two millisecond timestamps as hours and
 * minutes, and reading total and currently available device memory. putPref and getPref use the
 * same file name, so a value stored by putPref under a key is what getPref later returns for that
 * key. No method keeps state between calls.
 */
package com.norvomex.module.charge.saver.Util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DeviceUtils {
    /**
     * Only Integer, String, Boolean and Float values are stored; any other type, including Long or
     * null, is ignored. Each write is committed asynchronously with apply(). A null context makes
     * the call do nothing.
     */
    public static void putPref(Context context, String name, Object value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("ivy_module_battery_charge_saver", Context.MODE_PRIVATE).edit();
            if (value instanceof Integer) {
                editor.putInt(name, (Integer) value).apply();
            } else if (value instanceof String) {
                editor.putString(name, String.valueOf(value)).apply();
            } else if (value instanceof Boolean) {
                editor.putBoolean(name, (Boolean) value).apply();
            } else if (value instanceof Float) {
                editor.putFloat(name, (Float) value).apply();
            }
        }
    }

    /**
     * The stored object is returned as it is, so the caller must cast it to the type it was
     * written with. A missing key or a null context yields defaultValue.
     */
    public static Object getPref(Context context, String name, Object defaultValue) {
        if (context != null) {
            Map<String, ?> keys = context.getSharedPreferences("ivy_module_battery_charge_saver", Context.MODE_PRIVATE).getAll();
            if (keys.containsKey(name)) {
                defaultValue = keys.get(name);
            }
        }
        return defaultValue;
    }

    public static String formatDuration(long time1, long time2) {
        long hours = 0;
        long minute = 1;
        String response;
        try {
            // Formatting both times to "yyyy-MM-dd HH:mm:ss" and parsing them back truncates each
            // to whole seconds before they are subtracted, so milliseconds are dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time1Str = sdf.format(time1);
            String time2Str = sdf.format(time2);

            SimpleDateFormat time1Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date time1Date = time1Format.parse(time1Str);

            SimpleDateFormat time2Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date time2Date = time2Format.parse(time2Str);
            long diff = time1Date.getTime() - time2Date.getTime();
            // The difference is made positive, so the order of the two arguments does not matter.
            if (diff < 0) {
                diff = diff * -1;
            }

            // Example: diff 5,430,000 ms gives hours 1, and 5,430,000 % 3,600,000 = 1,830,000,
            // which divided by 60,000 gives minute 30, so the result is "1 h 30 min".
            hours = diff / (1000 * 60 * 60);
            minute = diff % (1000 * 60 * 60) / (1000 * 60);
            // A gap of under one minute is reported as 1 min, not 0. If formatting or parsing
            // throws, the catch reports the initial values, "0 h 1 min".
            if (hours == 0 && minute <= 0) {
                minute = 1;
            }
            response = hours + " h " + minute + " min";

        } catch (Exception e) {
            response = hours + " h " + minute + " min";
            e.printStackTrace();
        }
        return response;
    }

    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // Only the first line of /proc/meminfo is read, expecting "MemTotal: <n> kB". The
            // second whitespace-separated token times 1024 gives bytes. If the file cannot be
            // opened or read, the result is 0.
            totalMemory = Long.valueOf(bufferedReader.readLine().split("\\s+")[1]) * 1024;
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalMemory;
    }

    public static long getAvailableMemory(Context context) {
        long mi_mem = 0;
        try {
            // The result is availMem in bytes, taken from ActivityManager. Any exception, for
            // example from a null context, leaves the result at 0.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null && mi != null) {
                am.getMemoryInfo(mi);
                mi_mem = mi.availMem;
            } else {
                mi_mem = 0;
            }
        } catch (Exception e) {

        }
        return mi_mem;
    }
}
