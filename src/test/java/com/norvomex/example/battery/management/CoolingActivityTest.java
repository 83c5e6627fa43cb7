/*
 * Checks the cooling screen opened from the main screen's cooling entry. A sticky battery
 * broadcast sets the temperature and the Choreographer is paused, so the fan and the falling
 * flakes move only as the looper is advanced. After 4 s the flakes are gone and the end view
 * shows. Pressing complete returns result code 2 with the degrees lowered under "_cooling_", and
 * MainActivity takes them off the temperature it shows. The back key returns the same code and
 * extra.
 */
package com.norvomex.example.battery.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ivymobi.battery.free.R;
import com.norvomex.example.battery.management.view.FallingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoolingActivityTest {

    @Test
    public void showsTheTemperatureCoolsAndReturnsTheDegreesLowered() {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 350 is shown as "35℃".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 350));
        // frames come only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.ivy_battery_cooling_layout).performClick();
        Intent cooling = shadowOf(main).getNextStartedActivityForResult().intent;
        CoolingActivity activity = Robolectric.buildActivity(CoolingActivity.class, cooling).setup().get();
        assertEquals("35\u2103", activity.temp.getText().toString());
        // The flake container's first child is the FallingView.
        assertTrue(activity.flakeContent.getChildAt(0) instanceof FallingView);

        // Ten frames of 16 ms are enough for the fan's rotation to leave 0 while the end view is
        // still hidden.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertNotEquals(0f, activity.fan.getRotation(), 0f);
        assertEquals(View.GONE, activity.endView.getVisibility());

        // After 4 more seconds the flakes are removed and a single view is left in contain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, activity.endView.getVisibility());
        assertEquals(0, activity.flakeContent.getChildCount());
        assertEquals(1, activity.contain.getChildCount());

        activity.complete.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadow.getResultCode());
        int degree = shadow.getResultIntent().getIntExtra("_cooling_", 0);
        // Only a range is asserted, since the lowered figure is chosen by the activity.
        assertTrue(degree >= 1 && degree <= 3);
        assertEquals("Lowered by " + degree + "\u2103", activity.state.getText().toString());
        shadowOf(main).receiveResult(cooling, shadow.getResultCode(), shadow.getResultIntent());
        // Gives the main screen 800 ms of frames after the result, before its temperature text is
        // read.
        MainActivityTest.idle(800);
        // The subtraction runs before the string join, so a degree of 2 gives "33℃".
        assertEquals(35 - degree + "\u2103", ((TextView) main.findViewById(R.id.ivy_battery_temperature)).getText().toString());

        // Built without an intent; back alone must still return code 2 with the extra.
        activity = Robolectric.buildActivity(CoolingActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("_cooling_"));
    }
}
