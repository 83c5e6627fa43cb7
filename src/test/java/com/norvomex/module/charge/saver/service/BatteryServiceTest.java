/*
 * Runs BatteryService the way the app starts it, then feeds it sticky battery broadcasts. Each
 * battery call drains the main looper, so the service's receiver has run before any assertion. The
 * tests read back the BatteryDbHelper tables, the posted notifications and the sent broadcasts.
 * They expect each hour's level, each full day and each charge to be recorded once.
 */
package com.norvomex.module.charge.saver.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ivymobi.battery.free.R;
import com.norvomex.example.battery.management.MainActivity;
import com.norvomex.module.charge.saver.Util.DeviceUtils;
import com.norvomex.module.charge.saver.db.BatteryDbHelper;
import com.norvomex.module.charge.saver.db.BatterySaveInfo;
import com.norvomex.module.charge.saver.db.ChargeRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    private Application app;
    private NotificationManager notificationManager;
    private BatteryDbHelper helper;
    private SQLiteDatabase db;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        helper = new BatteryDbHelper(app);
        db = helper.getWritableDatabase();
        // The app's start: MainActivity starts the service, and the host creates it from that intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // MainActivity may start other services first, so started intents are taken until one
        // names BatteryService.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!BatteryService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void chargeFromFortyToFullIsRecordedBroadcastAndNotified() {
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("40%", text(layoutNotification(R.layout.ivy_battery_notification), R.id.ivy_battery_battery_current_level));
        // the level notification stays until the service takes it away
        assertEquals(Notification.FLAG_ONGOING_EVENT,
                layoutNotification(R.layout.ivy_battery_notification).flags & Notification.FLAG_ONGOING_EVENT);
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        // Worked case: charging starts at 40 and ends full at 100. The test expects one charge
        // record from 40 to 100 with interval "0 h 1 min", and a finish notification with the
        // level-100 text.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("100%", text(layoutNotification(R.layout.ivy_battery_notification), R.id.ivy_battery_battery_current_level));
        assertEquals(app.getString(R.string.ivy_battery_notification_charge_finish_level_100),
                text(layoutNotification(R.layout.ivy_battery_charge_finish_notification), R.id.ivy_battery_notification_charge_finish_level));
        battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING);

        // Levels sit in a table named from the current time. Charges sit in charge_history_ and
        // full days in full_, each followed by year and month. Only one level row is expected, for
        // the current hour at 40.
        List<BatterySaveInfo> levels = helper.queryLevels(db, helper.getTableName(System.currentTimeMillis()));
        assertEquals(1, levels.size());
        assertEquals(String.valueOf(helper.getHour()), levels.get(0).time);
        assertEquals("40", levels.get(0).level);
        List<ChargeRecord> charges = helper.queryChargeRecords(db, "charge_history_" + helper.getYear() + helper.getMonth());
        assertEquals(1, charges.size());
        assertEquals(40, charges.get(0).startLevel);
        assertEquals(100, charges.get(0).endLevel);
        assertEquals("0 h 1 min", charges.get(0).interval);
        assertEquals(1, fullDays().size());
        assertEquals(helper.getYear() + ":" + helper.getMonth() + ":" + helper.getDayOfMonth(), fullDays().get(0));
        assertEquals(1, broadcasts("com.norvomex.module.battery.hour.record"));
        assertEquals(1, broadcasts("com.norvomex.module.battery.full.charge"));
    }

    @Test
    public void eachHourAndEachFullDayIsRecordedOnce() {
        // Worked case: two readings in one hour keep only the first, 41. Full, unplugged, then
        // full again on the same day yields one full day, one full-charge broadcast and one charge
        // record.
        battery(41, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(100, BatteryManager.BATTERY_STATUS_FULL);

        assertEquals("41", helper.queryLevels(db, helper.getTableName(System.currentTimeMillis())).get(0).level);
        assertEquals(1, broadcasts("com.norvomex.module.battery.hour.record"));
        assertEquals(1, fullDays().size());
        assertEquals(1, broadcasts("com.norvomex.module.battery.full.charge"));
        assertEquals(1, helper.queryChargeRecords(db, "charge_history_" + helper.getYear() + helper.getMonth()).size());
    }

    @Test
    public void chargeFinishComesOnlyWhileChargingAndSwitchesOffPostNothing() {
        battery(70, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, shadowOf(notificationManager).size());
        battery(69, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(70, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(2, shadowOf(notificationManager).size());
        // With both switches off and notification 2 cancelled, the full charge must leave no
        // notification showing.
        DeviceUtils.putPref(app, "_level_switch_", false);
        DeviceUtils.putPref(app, "_state_switch_", false);
        notificationManager.cancel(2);

        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(0, shadowOf(notificationManager).size());
    }

    private void battery(int level, int status) {
        // Scale is fixed at 100 and plugged is AC unless discharging; temperature and voltage stay
        // constant throughout.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, status == BatteryManager.BATTERY_STATUS_DISCHARGING ? 0 : BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification layoutNotification(int layout) {
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            // Notifications are told apart by the layout id of their custom content view; null
            // comes back when no notification uses it.
            if (notification.contentView.getLayoutId() == layout) {
                return notification;
            }
        }
        return null;
    }

    private String text(Notification notification, int id) {
        // Inflates the RemoteViews into a throwaway FrameLayout so its TextView can be read.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    private ArrayList<String> fullDays() {
        return helper.queryDates(db, "full_" + helper.getYear() + helper.getMonth());
    }

    /**
     * Counts every broadcast sent with the action, so a repeat shows up as a count above one.
     */
    private int broadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
