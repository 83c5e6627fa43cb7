/*
 * Checks the monthly charge-history screen. Two ChargeRecords are written into this month's table
 * through BatteryDbHelper, and the screen is opened the way a tap on the main screen's calendar
 * opens it. The test reads its RecyclerView rows, newest first. The table is then dropped and the
 * screen reopened to show its no-record view. Both exits, the back button and the back key, must
 * start MainActivity and finish the screen.
 */
package com.norvomex.example.battery.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ivymobi.battery.free.R;
import com.norvomex.module.charge.saver.db.BatteryDbHelper;
import com.norvomex.module.charge.saver.db.ChargeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryDetailActivityTest {

    /**
     * Finds a TextView inside one list row and returns its text as a String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so every call checks a start that has
     * not been checked before.
     */
    private static void assertBackToMain(Activity activity) {
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsThisMonthsChargesAndGoesBackToTheMainScreen() {
        BatteryDbHelper helper = new BatteryDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table name is built from the helper's own year and month, the month the screen
        // reads. The table is created before any insert.
        String table = "charge_history_" + helper.getYear() + helper.getMonth();
        helper.createChargeTable(db, table);
        // The arguments are date, start time, start level, end level and length, as the asserts
        // show: 20 and 100 come back as "20% - 100%".
        helper.insertChargeRecord(db, table, new ChargeRecord("12-03", "08:10", 20, 100, "1h 30min"));
        helper.insertChargeRecord(db, table, new ChargeRecord("12-09", "22:45", 35, 80, "0h 50min"));

        // a day tapped on the main screen's calendar
        MainActivity main = MainActivityTest.start();
        GridView calendar = main.findViewById(R.id.ivy_battery_calendar_gridview);
        // A tap on grid position 10. The intent it starts is handed to the detail screen as is.
        calendar.performItemClick(calendar.getChildAt(10), 10, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(BatteryDetailActivity.class, opened).setup().get();
        RecyclerView list = activity.findViewById(R.id.ivy_battery_list_details);
        // A RecyclerView only creates child rows after measure and layout; the 1080 x 1920 area is
        // enough to hold both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 0 holds the record inserted second ("12-09"), so the newest record comes first.
        View newest = list.getChildAt(0);
        assertEquals("12-09", text(newest, R.id.ivy_battery_details_item_date));
        assertEquals("22:45", text(newest, R.id.ivy_battery_details_item_interval));
        assertEquals("0h 50min", text(newest, R.id.ivy_battery_details_item_interval_length));
        assertEquals("35% - 80%", text(newest, R.id.ivy_battery_details_item_level_change));
        assertEquals("20% - 100%", text(list.getChildAt(1), R.id.ivy_battery_details_item_level_change));

        activity.findViewById(R.id.ivy_battery_detail_back).performClick();
        assertBackToMain(activity);

        // With the table dropped, the second screen, built without any intent, has no rows to
        // show.
        helper.dropTable(db, table);
        activity = Robolectric.buildActivity(BatteryDetailActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivy_battery_detail_no_record).getVisibility());
        // The key goes through dispatchKeyEvent, the same path a hardware back key takes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertBackToMain(activity);
    }
}
