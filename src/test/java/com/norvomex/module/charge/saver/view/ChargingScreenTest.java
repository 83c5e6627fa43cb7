/*
 * Tests the charging screen that BatteryService shows as a window while the _ChargeSaver_
 * preference is on. startService turns the preference on, creates the service and reports 40
 * percent discharging. battery sends a sticky intent and then drains the main looper. windows
 * reads the views held by Robolectric's window-manager shadow, and shownView expects exactly one
 * and takes its BatteryView. Tests plug in, read the screen's texts and drag the unlock row with
 * swipe. They then check whether the window is gone. The androidsdk.extra property is cleared
 * after each test.
 */
package com.norvomex.module.charge.saver.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ivymobi.battery.free.R;
import com.norvomex.module.charge.saver.ADActivity;
import com.norvomex.module.charge.saver.Util.DeviceUtils;
import com.norvomex.module.charge.saver.service.BatteryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {
    private Application app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        DeviceUtils.putPref(app, "_ChargeSaver_", true);
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        // A discharging reading first, so that the charging reading sent later in a test comes
        // after an unplugged state.
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @After
    public void clearConfig() {
        System.clearProperty("androidsdk.extra");
    }

    @Test
    public void pluggingInShowsTheChargingScreenUntilASwipeAndItsSwitchTurnsTheSaverOff() {
        assertEquals(0, windows().size());
        Date before = new Date();
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        BatteryView view = shownView();
        // The clock may tick over mid-test, so the text may match either the moment before
        // plugging in or now.
        assertShowsNow("HH:mm", before, text(view, R.id.ivy_battery_charge_saver_cur_time));
        assertShowsNow("dd/MM", before, text(view, R.id.ivy_battery_charge_saver_cur_date));
        assertEquals("40%", text(view, R.id.ivy_battery_charge_saver_charging_level));
        assertEquals(app.getString(R.string.ivy_battery_charging_on_left, 1, 12), text(view, R.id.ivy_battery_charge_saver_charging_left));

        battery(55, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("55%", text(view, R.id.ivy_battery_charge_saver_charging_level));

        view.findViewById(R.id.ivy_battery_charge_saver_more).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivy_battery_charge_saver_switch_layout).getVisibility());
        // Opening the more menu shows the switch; clicking it must set the preference false and
        // make the switch broadcast the last one sent.
        view.findViewById(R.id.ivy_battery_charge_saver_switch).performClick();
        assertFalse((boolean) DeviceUtils.getPref(app, "_ChargeSaver_", true));
        assertEquals("com.norvomex.module.battery.charge.saver.switch", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // A drag to 80 percent of the width unlocks and removes the window; with the saver now
        // off, a fresh unplug and plug-in must show nothing.
        swipe(view, 0.8f);
        assertEquals(0, windows().size());

        battery(55, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(55, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(0, windows().size());
    }

    @Test
    public void aShortDragStaysAndUnpluggingHidesTheScreen() {
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        BatteryView view = shownView();
        // Half the width is too short a drag, so the window stays.
        swipe(view, 0.5f);
        assertEquals(1, windows().size());

        battery(41, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, windows().size());
        // Focus changes after the window is gone, including a repeated gain, must pass without
        // error.
        view.onWindowFocusChanged(false);
        view.onWindowFocusChanged(true);
        view.onWindowFocusChanged(true);
    }

    @Test
    public void unlockingWithConfigChargingOneOpensTheAdScreenWhichCloses() {
        // With charging set to 1, unlocking must start ADActivity, which is expected to be
        // finishing as soon as it is set up.
        System.setProperty("androidsdk.extra", "{\"charging\":1}");
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        swipe(shownView(), 0.9f);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ADActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void nativeAdLayoutCarriesTheAdLabel() {
        // Inflated against a FrameLayout parent without attaching, so layout params come from the
        // parent while the view stays detached.
        ViewGroup ad = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.ivy_battery_native_ad, new FrameLayout(app), false);
        ADLabel label = (ADLabel) ad.getChildAt(0);
        assertEquals("AD", label.getText());
        // A 400 px exact width and at most 400 px height give the label room to measure; it must
        // take real width.
        ad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        assertTrue(label.getMeasuredWidth() > 0);
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private BatteryView shownView() {
        assertEquals(1, windows().size());
        return (BatteryView) ((ViewGroup) windows().get(0)).getChildAt(0);
    }

    private void assertShowsNow(String pattern, Date before, String shown) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        assertTrue(shown, shown.equals(format.format(before)) || shown.equals(format.format(new Date())));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A slow drag along the unlock row, from its left edge to the given share of the screen.
     */
    private void swipe(BatteryView view, float share) {
        View row = view.findViewById(R.id.ivy_battery_charge_saver_unlock_view);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Touch y is the middle of the row in window coordinates.
        float y = at[1] + row.getHeight() / 2f;
        float end = app.getResources().getDisplayMetrics().widthPixels * share;
        // Down at x 1, a move halfway, a move to the end and an up there, all one second apart
        // under one down time, so the drag is slow. On a 1000 px wide display, a share of 0.8 ends
        // at x 800.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, end / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, end, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, end, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int status) {
        // Unlike the service test's helper, no plugged extra is sent; only the status separates
        // charging from discharging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
