/*
 * Checks the ranking tab's chart of today's hourly battery levels and its list of apps ranked by
 * share of use. Data are written first, through the same database helper and usage loader the app
 * uses. showTab() then adds the tab to a support activity and marks it visible, which starts its
 * loading. Loads run on a background thread named "load data" and come back to the main looper, so
 * the tests idle both. The last test builds one list row straight from StatisticsAdapter to check
 * the running-app button.
 */
package com.norvomex.example.battery.management.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.ivymobi.battery.free.R;
import com.norvomex.example.battery.management.App;
import com.norvomex.example.battery.management.adapter.StatisticsAdapter;
import com.norvomex.example.battery.management.entry.AppInfo;
import com.norvomex.example.battery.management.util.AppUsageLoaderTest;
import com.norvomex.module.charge.saver.db.BatteryDbHelper;
import com.norvomex.module.charge.saver.db.BatterySaveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SecondFragmentTest {

    /**
     * The test application, cast to the app's App class, so usage data and the usage service's
     * bind go to it.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private FragmentActivity activity;

    /** The ranking tab as MainActivity's pager shows it: added to a support activity, then made visible. */
    private View showTab() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SecondFragment fragment = SecondFragment._instance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The tab starts loading only once it becomes visible, as a pager page does, so the hint
        // is set after the commit.
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    /** Writes an hour's level into today's table, as the battery service does. */
    private void level(String hour, String level) {
        // Today's table name comes from the current time, so the hour rows land where the chart
        // reads. createLevelTable is called before every insert, including when the table already
        // exists.
        BatteryDbHelper helper = new BatteryDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = helper.getTableName(System.currentTimeMillis());
        helper.createLevelTable(db, table);
        helper.insertLevel(db, table, new BatterySaveInfo(hour, level));
    }

    /**
     * Lists the first data set as x=y pairs, so one string compares all points and their order.
     */
    private static String points(LineChart chart) {
        StringBuilder points = new StringBuilder();
        for (Entry e : chart.getData().getDataSets().get(0).getValues()) {
            points.append(e.getX()).append('=').append(e.getY()).append(' ');
        }
        return points.toString().trim();
    }

    @Test
    public void chartShowsTodaysHourlyLevelsAndAddsEachNewHour() throws InterruptedException {
        // Levels 100, 75 and 50 at hours 8 to 10 are plotted as 4, 3 and 2, one unit for each 25.
        level("8", "100");
        level("9", "75");
        level("10", "50");
        View tab = showTab();
        LineChart chart = tab.findViewById(R.id.ivy_battery_line_chart);

        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                ((TextView) tab.findViewById(R.id.ivy_battery_chart_time)).getText().toString());
        assertEquals("8.0=4.0 9.0=3.0 10.0=2.0", points(chart));

        // A new hour is written, and the hourly broadcast then makes the tab load again and append
        // hour 11 at 1.
        level("11", "25");
        app.sendBroadcast(new Intent("com.norvomex.module.battery.hour.record"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8.0=4.0 9.0=3.0 10.0=2.0 11.0=1.0", points(chart));

        // leaving the tab for good ends its loading thread
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        // The tab's loading thread, read by reflection so its end can be awaited.
        HandlerThread loading = ReflectionHelpers.getField(fragment, "handlerThread");
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Waits up to 5 s for the thread to finish after the removal.
        loading.join(5000);
        assertFalse(loading.isAlive());
    }

    /** The share of its width that a row's bar is drawn to, in percent. */
    private static long bar(View row) {
        View bar = row.findViewById(R.id.ivy_battery_app_progress);
        // A one-element array lets the anonymous canvas hand back the rectangle. It is set only if
        // the bar draws through drawRoundRect.
        RectF[] drawn = new RectF[1];
        bar.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn[0] = new RectF(rect);
            }
        });
        // The captured width over the view's width, times 100 and rounded to a whole percent.
        return Math.round(drawn[0].width() * 100 / bar.getWidth());
    }

    @Test
    public void listRanksAppsByShareOfUseWithIconNamePercentAndBar() {
        // The amounts 60, 30 and 12 total 102, giving shares of 60/102 = 58.82%, 30/102 = 29.41%
        // and 12/102 = 11.76%, in the ranked order.
        AppUsageLoaderTest.use(app, "org.example.video", "Video", 10061, 60);
        AppUsageLoaderTest.use(app, "org.example.mail", "Mail", 10062, 30);
        AppUsageLoaderTest.use(app, "org.example.notes", "Notes", 10063, 12);
        // The host's part: App's bind is answered by the real service's binder.
        AppUsageLoaderTest.bindUsageService(app);
        View tab = showTab();

        // The first load is queued on the fragment's "load data" thread half a second after the tab shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The background looper is found by its thread's name and run by hand, since idling the
        // main looper does not run it.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("load data".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // Results posted back from that thread are applied on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = tab.findViewById(R.id.ivy_battery_statistics_list);
        assertEquals(3, list.getChildCount());
        String[][] rows = {{"Video", "58.82%", "59"}, {"Mail", "29.41%", "30"}, {"Notes", "11.76%", "12"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertNotNull(((ImageView) row.findViewById(R.id.ivy_battery_app_icon)).getDrawable());
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.ivy_battery_app_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.ivy_battery_app_percent)).getText().toString());
            assertEquals(Long.parseLong(rows[i][2]), bar(row));
            // No app runs on the host, so each button shows the closed art and takes no taps.
            ImageView state = row.findViewById(R.id.ivy_battery_app_state);
            assertEquals(R.mipmap.ivy_battery_app_close, shadowOf(state.getDrawable()).getCreatedFromResId());
            assertFalse(state.isClickable());
        }
    }

    @Test
    public void runningAppsButtonOpensItsAppInfo() {
        // The row is built straight from the adapter with one app marked running, since no app
        // runs on the host.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppInfo mail = new AppInfo("org.example.mail", 10062, "Mail", 30f, null);
        mail.isRunning = true;
        View row = new StatisticsAdapter(activity, Collections.singletonList(mail)).getView(0, null, null);

        row.findViewById(R.id.ivy_battery_app_state).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.getAction());
        // The settings screen is opened for the row's package through a package: URI.
        assertEquals(Uri.fromParts("package", "org.example.mail", null), opened.getData());
    }
}
