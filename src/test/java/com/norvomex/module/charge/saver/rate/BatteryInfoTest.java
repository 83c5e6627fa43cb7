/*
 * Checks BatteryInfo, which turns battery-changed intents into a level, a charging flag and time
 * estimates; update takes a new intent and refresh recomputes. Left time is expected to be a share
 * of the full-run time: the remaining share while discharging, and less than the missing share
 * while charging. The rate of use is expected to come only from a timed fall of one step.
 */
package com.norvomex.module.charge.saver.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

    @Test
    public void leftTimeRunsToFullWhileChargingAndToEmptyOtherwise() {
        BatteryInfo info = new BatteryInfo(RuntimeEnvironment.getApplication(), battery(150, 200, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // A level of 150 on a scale of 200 is 75, so discharging leaves 75 percent of getMaxTime.
        assertEquals(75, info.getLevel());
        assertEquals(info.getMaxTime() * 75 / 100, info.getLeftTime());

        info.update(battery(150, 200, BatteryManager.BATTERY_STATUS_CHARGING));
        info.refresh();
        assertTrue(info.isCharging());
        assertTrue(info.getLeftTime() < info.getMaxTime() * 25 / 100);
    }

    @Test
    public void aTimedOneStepFallBecomesTheRateOfUseAndAJumpIsNotTimed() throws Exception {
        BatteryInfo info = new BatteryInfo(RuntimeEnvironment.getApplication(), battery(50, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        int defaultMax = info.getMaxTime();
        Thread.sleep(1100);
        info.update(battery(47, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        info.refresh();
        // The fall from 50 to 47 skips steps, so the default full-run time stays.
        assertEquals(defaultMax, info.getMaxTime());

        Thread.sleep(1100);
        info.update(battery(46, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        info.refresh();
        // A one-step fall timed at about 1.1 seconds must shrink the estimate to at most 3, which
        // is 100 * 2 / 60 in integer math.
        assertTrue(info.getMaxTime() <= 100 * 2 / 60);
    }

    private Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }
}
