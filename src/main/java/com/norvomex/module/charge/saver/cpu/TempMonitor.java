/*
 * Tries a fixed list of sysfs temperature files in order, on a new thread for each request, and
 * takes the first one that reads above zero, scaled to degrees. The result, or null, is posted to
 * a main-looper Handler, so the listener always runs on the main thread whatever thread asked.
 */
package com.norvomex.module.charge.saver.cpu;

import android.os.Handler;
import android.os.Looper;

import com.norvomex.module.charge.saver.io.FileDoubleReader;

import java.io.FileNotFoundException;

/**
 * Reads the CPU temperature from the first thermal file the device exposes, off the main thread,
 * and answers on the main thread.
 */
public class TempMonitor {
    static String[] paths = {
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
    };

    public interface TempListener {
        void onTemperature(TempInfo tempInfo);
    }

    public static class TempInfo {
        private final double temperature;

        TempInfo(double temperature) {
            this.temperature = temperature;
        }

        /**
         * Degrees Celsius.
         */
        public double getTemperature() {
            return temperature;
        }
    }

    /**
     * Answers null when no file gives a reading above zero.
     */
    public static void requestCpuTemperature(final TempListener listener) {
        // Made on the calling thread but bound to the main looper, so a request may come from any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TempInfo info = read();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTemperature(info);
                    }
                });
            }
        }).start();
    }

    /**
     * Most devices give millidegrees (45000 is 45 °C), some whole degrees.
     */
    private static TempInfo read() {
        for (String path : paths) {
            try {
                Double value = FileDoubleReader.readDouble(path);
                // A zero or negative value, or a missing file, moves the loop on to the next path.
                if (value != null && value > 0) {
                    // A reading of 38500 becomes 38.5.
                    return new TempInfo(value >= 1000 ? value / 1000 : value);
                }
            } catch (FileNotFoundException ignore) {
            }
        }
        return null;
    }
}
