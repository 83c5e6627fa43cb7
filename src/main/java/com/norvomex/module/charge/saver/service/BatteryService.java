/*
 * Each battery broadcast reaches onBatteryChanged through the receiver registered in onCreate.
 * That method refreshes BatteryInfo and stores the hour's level. It compares the charging state
 * with the previous one to catch plug-in and unplug, stores a full charge, and updates both
 * notifications and any charging screen that is shown. Fields carry state from one broadcast to
 * the next. The database is opened before the receiver is registered, because the sticky battery
 * state arrives right after registration.
 */
package com.norvomex.module.charge.saver.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;

import com.ivymobi.battery.free.R;
import com.norvomex.module.charge.saver.Util.DeviceUtils;
import com.norvomex.module.charge.saver.Util.WidgetContainer;
import com.norvomex.module.charge.saver.db.BatteryDbHelper;
import com.norvomex.module.charge.saver.db.BatterySaveInfo;
import com.norvomex.module.charge.saver.db.ChargeRecord;
import com.norvomex.module.charge.saver.notification.BatteryNotification;
import com.norvomex.module.charge.saver.notification.ChargeFinishNotification;
import com.norvomex.module.charge.saver.rate.BatteryInfo;
import com.norvomex.module.charge.saver.view.BatteryView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Follows the battery broadcast: records each hour's level, each charge and each day of a full
 * charge, and keeps the level and charge-finish notifications as their switches say. With the
 * charge saver on, plugging in shows the charging screen over everything until it is unlocked or
 * charging stops.
 */
public class BatteryService extends Service {
    public static final String CHANNEL_ID = "ivy_battery";
    /**
     * Separate ids, so the two notifications never replace each other.
     */
    private static final int LEVEL_NOTIFICATION_ID = 1;
    private static final int FINISH_NOTIFICATION_ID = 2;

    private BatteryDbHelper dbHelper;
    private SQLiteDatabase database;
    private BatteryInfo batteryInfo;
    private BatteryNotification levelNotification;
    private ChargeFinishNotification finishNotification;
    /**
     * Day table name plus the hour last written; it is null after each start, so the first
     * broadcast always tries a write.
     */
    private String recordedHour;
    /**
     * Charging state from the previous broadcast; plug-in and unplug are found by comparing the
     * new state against it.
     */
    private boolean charging;
    private long chargeStartTime;
    private int chargeStartLevel;
    /**
     * No level equals -1, so the first broadcast counts as a level change.
     */
    private int lastLevel = -1;
    /**
     * Non-null only while the charging screen is shown.
     */
    private WidgetContainer chargeSaver;
    private BatteryView batteryView;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new BatteryDbHelper(this);
        database = dbHelper.getWritableDatabase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it; the start intent, which may then be
        // null, is not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        hideChargeSaver();
        super.onDestroy();
    }

    private void onBatteryChanged(Intent intent) {
        // first also keeps the charging screen from appearing when the service starts on a device
        // that is already plugged in.
        boolean first = batteryInfo == null;
        if (first) {
            batteryInfo = new BatteryInfo(this, intent);
        } else {
            batteryInfo.update(intent);
            batteryInfo.refresh();
        }
        int level = batteryInfo.getLevel();
        long now = System.currentTimeMillis();
        recordHourLevel(level, now);

        // charging starts false, so starting while plugged in takes this branch at once: the
        // charge is counted from the service start, e.g. from 40% if that is the level at that
        // moment.
        if (batteryInfo.isCharging() && !charging) {
            chargeStartTime = now;
            chargeStartLevel = level;
            if (!first && (boolean) DeviceUtils.getPref(this, "_ChargeSaver_", false)) {
                showChargeSaver();
            }
        } else if (!batteryInfo.isCharging() && charging) {
            // Unplug: the charge is stored before the screen is taken down.
            recordCharge(level, now);
            hideChargeSaver();
        }
        // Set only after both checks, because they need the old value.
        charging = batteryInfo.isCharging();
        // Runs on every broadcast at 100 while charging; the one-entry-per-day rule lives in
        // recordFullCharge.
        if (charging && level == 100) {
            recordFullCharge();
        }

        // Turning the switch off drops the notification object, so turning it on again builds a
        // new one from the current level.
        if ((boolean) DeviceUtils.getPref(this, "_level_switch_", true)) {
            if (levelNotification == null) {
                levelNotification = new BatteryNotification(this, true, level);
            }
            levelNotification.updateNotification(LEVEL_NOTIFICATION_ID, 0, batteryInfo);
        } else {
            levelNotification = null;
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(LEVEL_NOTIFICATION_ID);
        }
        // Only the broadcast where the level first reaches 100, 70 or 20 notifies: 69 then 70
        // fires, but a second broadcast at 70 does not. lastLevel still advances when the switch
        // is off.
        if (charging && level != lastLevel && (level == 100 || level == 70 || level == 20)
                && (boolean) DeviceUtils.getPref(this, "_state_switch_", true)) {
            if (finishNotification == null) {
                finishNotification = new ChargeFinishNotification(this, false, level);
            }
            finishNotification.updateNotification(FINISH_NOTIFICATION_ID, batteryInfo);
        }
        lastLevel = level;
        if (batteryView != null) {
            batteryView.updateBattery(batteryInfo);
        }
    }

    /**
     * Reached only at plug-in, and unplug always hides first, so at most one container exists at a
     * time.
     */
    private void showChargeSaver() {
        chargeSaver = new WidgetContainer.WidgetBuilder().build(this);
        batteryView = (BatteryView) LayoutInflater.from(this).inflate(R.layout.ivy_battery_charge_saver, chargeSaver, false);
        batteryView.setUnlockListener(new BatteryView.UnlockListener() {
            @Override
            public void onUnlock() {
                hideChargeSaver();
            }
        });
        chargeSaver.addView(batteryView);
        chargeSaver.show();
    }

    private void hideChargeSaver() {
        // Does nothing when no screen is shown, so unplug, unlock and onDestroy may each call it.
        if (chargeSaver != null) {
            chargeSaver.hide();
            chargeSaver = null;
            batteryView = null;
        }
    }

    /**
     * The first level seen in each hour goes into the day's table, as the chart reads it.
     */
    private void recordHourLevel(int level, long now) {
        String table = dbHelper.getTableName(now);
        String hour = String.valueOf(dbHelper.getHour());
        // recordedHour is set before the insert, so each hour is tried once per service run,
        // whatever insertLevel returns.
        if (!(table + hour).equals(recordedHour)) {
            recordedHour = table + hour;
            dbHelper.createLevelTable(database, table);
            if (dbHelper.insertLevel(database, table, new BatterySaveInfo(hour, String.valueOf(level)))) {
                // Sent only when insertLevel reports success.
                sendBroadcast(new Intent("com.norvomex.module.battery.hour.record"));
            }
        }
    }

    private void recordCharge(int level, long now) {
        // Example: plugged in at 21:40 at 35% and unplugged at 23:05 at 92% stores the unplug
        // day's date, "21:40 - 23:05", 35 and 92, so a charge that runs over midnight is dated by
        // the later day.
        String table = "charge_history_" + dbHelper.getYear() + dbHelper.getMonth();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        dbHelper.createChargeTable(database, table);
        dbHelper.insertChargeRecord(database, table, new ChargeRecord(
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now),
                timeFormat.format(chargeStartTime) + " - " + timeFormat.format(now),
                chargeStartLevel, level, DeviceUtils.formatDuration(now, chargeStartTime)));
    }

    /**
     * A day goes into the month's table once; only the first insert tells the calendar.
     */
    private void recordFullCharge() {
        String table = "full_" + dbHelper.getYear() + dbHelper.getMonth();
        dbHelper.createDateTable(database, table);
        if (dbHelper.insertDate(database, table, dbHelper.getYear() + ":" + dbHelper.getMonth() + ":" + dbHelper.getDayOfMonth())) {
            sendBroadcast(new Intent("com.norvomex.module.battery.full.charge"));
        }
    }
}
