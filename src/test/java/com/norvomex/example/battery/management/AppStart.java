/*
 * A single Robolectric run that first posts the sticky battery state the app reads, then follows
 * the launch intent screen by screen. Each round turns the intent's component into an activity
 * class and builds the activity with that intent. It then waits, prints the visible texts and
 * saves a PNG. Whatever activity the screen started becomes the next round's intent. The run stops
 * after two screens, or earlier when a screen starts nothing.
 */
package com.norvomex.example.battery.management;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): runs the app on Robolectric as Android starts it, the manifest's
 * Application, then the launcher activity through its splash into the next screen, and prints
 * what each screen shows, with a PNG of it under target/screens/. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The sticky state sent below is level 57 of scale 100, voltage in millivolts and
        // temperature in tenths of a degree Celsius, so 315 is 31.5 °C.
        Application app = RuntimeEnvironment.getApplication();
        // The device's part: the sticky battery state that Android always holds.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4235).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (String name : new String[] {"splash", "main"}) {
            // Needs an explicit intent; an intent with no component throws here.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // 1.5 s of looper time lets the screen settle before capture; the 5 s that follow let
            // any timed move to the next screen fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            show(activity, name);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                break;
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        // The decor's size comes from the 360x640 dp qualifier; a zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + file.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or off-screen view is dropped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Texts are listed depth-first, each in brackets; empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
