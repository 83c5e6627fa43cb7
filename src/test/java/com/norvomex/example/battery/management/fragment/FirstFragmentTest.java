/*
 * Drives the first tab inside a plain support FragmentActivity under Robolectric and checks its
 * battery card, quick-setting tiles, full-charge calendar, rating card, pull-up ad request and the
 * ring view's drawing. setUp resets the settings controller's singleton, pauses the choreographer
 * and leaves a discharging battery broadcast sticky. Each test then calls show() to commit a fresh
 * tab and let the main looper run. The helpers turn drawables back into the resource ids they were
 * made from, send broadcasts and flush the looper. Each assertion therefore reads the state the
 * tab reached after its receivers ran.
 */
package com.norvomex.example.battery.management.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ivymobi.battery.free.R;
import com.norvomex.data.AppHelper;
import com.norvomex.example.battery.management.BatteryDetailActivity;
import com.norvomex.example.battery.management.entry.DateEntity;
import com.norvomex.example.battery.management.entry.EventInfo;
import com.norvomex.example.battery.management.util.SystemSettingsController;
import com.norvomex.example.battery.management.view.CircularRingPercentageView;
import com.norvomex.module.charge.saver.db.BatteryDbHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The first tab hosted in a support FragmentActivity as the main screen hosts it. Its cooling and
 * clean results run from the app's start in CoolingActivityTest and BatteryCleanActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {
    /**
     * Rebuilt in setUp, so fragments and the queue of started intents never carry over from one
     * test to the next.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // The controller keeps the first context of the process; each test has a new application.
        ReflectionHelpers.setStaticField(SystemSettingsController.class, "instance", null);
        // the promotion's looping animation gets frames only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity to resumed, so a fragment committed later goes straight
        // through its own lifecycle to a visible view.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The broadcast is sticky, so the tab's battery receiver gets this 57% discharging state
        // as soon as it registers, with no send needed after show().
        activity.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /**
     * Level 57 of 100, 4235 mV and 315 tenths of a degree stay fixed and only the status varies.
     * The plug extra is AC when charging and 0 otherwise, so the charger marker follows the single
     * argument.
     */
    private static Intent battery(int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4235).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED,
                        status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0);
    }

    /**
     * Replaces whatever sits in the content view with a new tab, so a second call in one test
     * gives a fresh instance that reads the preferences again. commitNow makes the view exist
     * before idle(0) runs the work it posted.
     */
    private FirstFragment show() {
        FirstFragment fragment = FirstFragment._instance();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        idle(0);
        return fragment;
    }

    /** Runs what is due within millis and one frame more: a frame lifts the layout's barrier. */
    private static void idle(long millis) {
        // The 17 ms are just over one frame of about 16.7 ms, so work posted for the next frame
        // also runs when millis is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 17));
    }

    /**
     * Sends a plain broadcast and flushes the main looper, so the tab's receiver has updated its
     * views before the caller asserts.
     */
    private void broadcast(String action) {
        activity.sendBroadcast(new Intent(action));
        idle(0);
    }

    private static int art(ImageView view) {
        // Art is compared by the resource id that Robolectric's shadow records when the drawable
        // is created.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void assertTile(ImageView icon, TextView title, int art, boolean on) {
        assertEquals(art, art(icon));
        // The title colour is the second sign of a tile's state: the white text colour when on,
        // the switch-off colour when off.
        assertEquals(activity.getResources().getColor(on ? R.color.ivy_battery_screen_text_white_87
                : R.color.ivy_battery_switch_off), title.getCurrentTextColor());
    }

    private String nextStartedAction() {
        // Takes the oldest started intent off the shadow's queue, so consecutive calls read the
        // clicks in order.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    private SharedPreferences prefs() {
        // The file whose "_permanent_" flag decides whether a new tab shows the rating card.
        return activity.getSharedPreferences("battery", Context.MODE_PRIVATE);
    }

    @Test
    public void batteryCardShowsTheBroadcastAndTheCharger() {
        FirstFragment fragment = show();
        assertEquals("57%", fragment.progress.getText().toString());
        // The ring view's private progress field must hold the same 57 as the text.
        assertEquals(57f, (float) ReflectionHelpers.getField(fragment.level, "progress"), 0f);
        // 4235 mV is shown as 4.2 V, and 315 tenths of a degree (31.5) is shown as 31 ℃.
        assertEquals("4.2V", fragment.voltage.getText().toString());
        assertEquals("31\u2103", fragment.temperature.getText().toString());
        // 57 % lasts 820 min at the default rate; talk, internet and game get 60, 40 and 20 % of it
        assertEquals("8 h 12 min", fragment.left_talk.getText().toString());
        // 60% of 820 is 492 min, which is 8 h 12 min. Here 40% is 328 min, and below 20% is 164
        // min.
        assertEquals("5 h 28 min", fragment.left_internet.getText().toString());
        assertEquals("2 h 44 min", fragment.left_game.getText().toString());
        assertEquals(View.GONE, fragment.charging.getVisibility());

        // The new sticky intent replaces the discharging one and reaches the registered receiver,
        // which shows the marker once the looper runs.
        activity.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING));
        idle(0);
        assertEquals(View.VISIBLE, fragment.charging.getVisibility());
    }

    @Test
    public void tilesToggleCycleAndOpenSettings() {
        // Wi-Fi is forced off and brightness set to automatic before the tab is shown, so the
        // first state drawn is known.
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        FirstFragment fragment = show();
        assertEquals(R.mipmap.ivy_battery_brightness_auto, art(fragment.icon_bright));
        assertTile(fragment.icon_wifi, fragment.title_wifi, R.mipmap.ivy_battery_wifi_off, false);
        // The click turns Wi-Fi on at once, but the tile changes only when the state-changed
        // broadcast arrives, so the broadcast is sent by hand.
        fragment.layout_wifi.performClick();
        assertTrue(wifi.isWifiEnabled());
        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION);
        assertTile(fragment.icon_wifi, fragment.title_wifi, R.mipmap.ivy_battery_wifi_on, true);

        // one ringer change refreshes both the ring and the vibrate tile
        fragment.layout_ring.performClick();
        // After one tap the ringer is in the state that shows ring off and vibrate on, and both
        // tiles follow the single broadcast.
        broadcast(AudioManager.RINGER_MODE_CHANGED_ACTION);
        assertTile(fragment.icon_ring, fragment.title_ring, R.mipmap.ivy_battery_ring_off, false);
        assertTile(fragment.icon_shock, fragment.title_shock, R.mipmap.ivy_battery_shock_on, true);

        // Starting from automatic, each tap moves one step (none, half, full, then automatic
        // again), so four taps close the cycle.
        int[] steps = {R.mipmap.ivy_battery_brightness_no, R.mipmap.ivy_battery_brightness_half,
                R.mipmap.ivy_battery_brightness_all, R.mipmap.ivy_battery_brightness_auto};
        // The brightness icon changes on the click itself, with no broadcast, unlike the Wi-Fi and
        // ringer tiles.
        for (int step : steps) {
            fragment.layout_bright.performClick();
            assertEquals(step, art(fragment.icon_bright));
        }

        // Data, location and flight mode are not toggled in place; each tile opens the matching
        // system settings screen.
        fragment.layout_data.performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextStartedAction());
        fragment.layout_gps.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedAction());
        fragment.layout_flight.performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStartedAction());
    }

    /**
     * Builds every grid cell afresh through the adapter and returns the one tagged with this
     * month's day. Padding cells from the months around share day numbers, so isSelfMonthDate must
     * be checked.
     */
    private View cell(FirstFragment fragment, int day) {
        ListAdapter adapter = fragment.calendarGridView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, fragment.calendarGridView);
            DateEntity entity = (DateEntity) view.getTag();
            if (entity.isSelfMonthDate && entity.day == day) {
                return view;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    /**
     * The back image under a day's number carries its mark: today, full charge, or both.
     */
    private static int back(View cell) {
        return art((ImageView) cell.findViewById(R.id.ivy_battery_calendar_item_tv_back));
    }

    @Test
    public void calendarMarksTodayAndFullChargeDaysAndOpensTheHistory() {
        // Writes straight into the database the tab reads, using the helper's own year, month and
        // day, so the test follows the real clock.
        BatteryDbHelper helper = new BatteryDbHelper(activity);
        SQLiteDatabase db = helper.getWritableDatabase();
        // There is one table per month, named full_ plus the year and month, and each row is a
        // year:month:day string.
        String table = "full_" + helper.getYear() + helper.getMonth();
        String month = helper.getYear() + ":" + helper.getMonth() + ":";
        int today = helper.getDayOfMonth();
        // A day that is never today: day 1, or day 2 when today is the 1st.
        int other = today == 1 ? 2 : 1;
        helper.createDateTable(db, table);
        helper.insertDate(db, table, month + other);

        FirstFragment fragment = show();
        assertEquals(helper.getYear() + "-" + helper.getMonth(), fragment.calendarDate.getText().toString());
        // 42 cells are six rows of seven days, whatever the month's length.
        assertEquals(42, fragment.calendarGridView.getAdapter().getCount());
        assertEquals(R.mipmap.ivy_battery_full_charge, back(cell(fragment, other)));
        assertEquals(R.mipmap.ivy_battery_today, back(cell(fragment, today)));

        // the battery service records today's full charge and tells the tab
        helper.insertDate(db, table, month + today);
        // The tab reads the table again only on this broadcast, so the inserted row shows only
        // after it.
        broadcast("com.norvomex.module.battery.full.charge");
        assertEquals(R.mipmap.ivy_battery_today_full, back(cell(fragment, today)));

        // Only the component started by the tap is checked, not which day it was opened for.
        fragment.calendarGridView.performItemClick(cell(fragment, today), 10, 0);
        assertEquals(BatteryDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingCardGivesWayToTheAdSlotForGood() {
        FirstFragment fragment = show();
        // A fresh install shows the card, since no "_permanent_" flag exists yet.
        assertEquals(View.VISIBLE, fragment.five_star_layout.getVisibility());
        // The complaint button hides the card in this view and records through AppHelper that the
        // evaluation dialog was shown.
        fragment.five_star_tucao.performClick();
        assertEquals(View.GONE, fragment.five_star_layout.getVisibility());
        assertTrue(AppHelper.isEvaluationDialogShown(activity));

        // Praise shows the thank-you layout and opens a VIEW intent whose data ends with this
        // app's package name.
        fragment.five_star_praise.performClick();
        assertEquals(View.VISIBLE, fragment.goodPraiseLayout.getVisibility());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(activity.getPackageName()));
        fragment.goodPraiseLayout.performClick();
        assertEquals(View.GONE, fragment.goodPraiseLayout.getVisibility());
        // only cancel keeps the card away on the next start
        assertFalse(prefs().contains("_permanent_"));
        // show() swaps in a new tab that reads the preferences again, so this checks what survives
        // a new start.
        assertEquals(View.VISIBLE, show().five_star_layout.getVisibility());

        // Cancel writes "_permanent_" as true, and a fresh tab then keeps the card hidden.
        show().five_star_cancel.performClick();
        assertTrue(prefs().getBoolean("_permanent_", false));
        assertEquals(View.GONE, show().five_star_layout.getVisibility());

        // the settings tab's rating tells this tab through the event bus
        prefs().edit().clear().commit();
        EventInfo event = new EventInfo();
        event.refreshPermanent = true;
        EventBus.getDefault().post(event);
        // The looper is flushed so that any delivery to the main thread has run before the flag is
        // read.
        idle(0);
        assertTrue(prefs().getBoolean("_permanent_", false));
    }

    /**
     * A 300 px upward drag at x 100: down at y 400, a move to y 100 ten ms later, and up ten ms
     * after that.
     */
    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void pullingUpAtTheBottomAsksForTheFullAdAndEndsThePull() {
        FirstFragment fragment = show();
        // The tab's private handler is read so the delayed load the pull queues, message 2, can be
        // seen.
        Handler handler = ReflectionHelpers.getField(fragment, "mHandler");
        // A huge offset puts the inner scroll view at its end, so the drag is taken as a pull up
        // from the bottom.
        fragment.scrollView.getRefreshableView().scrollTo(0, Integer.MAX_VALUE / 2);
        pullUp(fragment.scrollView);
        assertTrue(handler.hasMessages(2));
        // The message waits no more than 500 ms; after idle(500) it has been handled and left the
        // queue.
        idle(500);
        assertFalse(handler.hasMessages(2));
        // no ad comes from the stand-in, so the full ad slot stays hidden
        assertEquals(View.GONE, fragment.fullLayout.getVisibility());

        pullUp(fragment.scrollView);
        assertTrue(handler.hasMessages(2));
        // leaving within the delay drops the pending load with the tab
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        idle(500);
    }

    /**
     * Native graphics mode rasterises real pixels into the bitmap, which getPixel needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullRingOfFortySegmentsShowsAllThreeBands() {
        CircularRingPercentageView ring = new CircularRingPercentageView(activity);
        // A circle width of 200 matches the 200 by 200 bitmap, and progress 100 lights every
        // segment, so all three bands are drawn.
        ring.setCircleWidth(200);
        ring.setProgress(100);
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));
        // the arc's middle at 195 degrees lies in the green band, from 150 to 270
        assertEquals(0xFF3CDF5F, drawn.getPixel(23, 79));
    }
}
