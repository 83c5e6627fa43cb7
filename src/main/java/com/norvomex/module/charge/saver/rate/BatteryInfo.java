/*
 * Keeps the latest level, status, temperature and voltage from battery intents, and two rates in
 * seconds per percent, one for charging and one for use. The rates start at defaults and are
 * replaced by timings from LevelTimer. Callers pass each new intent to update and then call
 * refresh, which compares against the level and plug state of the previous refresh. The time
 * getters multiply the remaining percents by the matching rate.
 */
package com.norvomex.module.charge.saver.rate;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * One battery state from an ACTION_BATTERY_CHANGED intent, with the time estimates that follow
 * from the rate LevelTimer measures. Times are in minutes.
 */
public class BatteryInfo {
    // Seconds per percent until a step has been timed: about a day on a full battery and two
    // hours from empty to full.
    private static final int DEFAULT_USE_SECONDS = 864;
    private static final int DEFAULT_CHARGE_SECONDS = 72;

    /**
     * Tenths of a degree Celsius, as the intent gives it.
     */
    public int temperature;
    /**
     * Millivolts, as the intent gives it.
     */
    public int voltage;

    /**
     * Kept only for getCapacity.
     */
    private Context context;
    private int level;
    private int status;
    private int lastLevel;
    private boolean lastCharging;
    private int useSeconds = DEFAULT_USE_SECONDS;
    private int chargeSeconds = DEFAULT_CHARGE_SECONDS;
    private LevelTimer levelTimer = new LevelTimer();

    public BatteryInfo(Context context, Intent intent) {
        this.context = context;
        update(intent);
        // update runs first, so the timer and the last-refresh values start from the intent's
        // level.
        levelTimer.setLevel(level);
        lastLevel = level;
        lastCharging = isCharging();
    }

    public void update(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales to percent: a level of 150 on a scale of 200 gives 75; a missing or non-positive
        // scale counts as 100.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    /**
     * Takes the time of a one-step level move as the new rate: a rise for charging, a fall for
     * use. A bigger jump or a plug change starts the timing again from the current level.
     */
    public void refresh() {
        int seconds = levelTimer.elapsedSinceChange(level);
        if (seconds > 0) {
            if (level > lastLevel) {
                chargeSeconds = seconds;
            } else {
                useSeconds = seconds;
            }
        } else if (level != lastLevel || isCharging() != lastCharging) {
            levelTimer.setLevel(level);
        }
        lastLevel = level;
        lastCharging = isCharging();
    }

    public int getLevel() {
        return level;
    }

    public boolean isCharging() {
        // A full battery on the charger counts as charging, so at level 100 getLeftTime answers 0
        // minutes to full.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * The battery's design capacity in mAh from the system power profile, or 0 when it can't be
     * read.
     */
    public int getCapacity() {
        try {
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            // Reads through reflection; any failure, including a missing class or method, lands in
            // the catch.
            return ((Double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile)).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * While charging, the minutes until full; otherwise the minutes the current level lasts.
     */
    public int getLeftTime() {
        if (isCharging()) {
            // At level 40, charging at 72 s per percent gives 60 × 72 / 60 = 72 minutes, and use
            // at 864 s per percent gives 40 × 864 / 60 = 576 minutes.
            return (100 - level) * chargeSeconds / 60;
        }
        return level * useSeconds / 60;
    }

    /**
     * The minutes a full battery lasts at the current rate of use.
     */
    public int getMaxTime() {
        // At the default rate this is 100 × 864 / 60 = 1440 minutes.
        return 100 * useSeconds / 60;
    }

    public int getHours(int minutes) {
        // 576 minutes gives 9 here and 36 from getMinutes.
        return minutes / 60;
    }

    public int getMinutes(int minutes) {
        return minutes % 60;
    }
}
