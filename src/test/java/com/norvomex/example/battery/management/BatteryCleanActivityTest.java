/*
 * Checks the battery-clean screen under Robolectric, from its scan through cleaning to the result
 * it hands back. Before each test, three apps' usage is seeded through AppUsageLoaderTest and the
 * Choreographer is paused, so animation frames arrive only when frames() moves the main looper on
 * and draws the decor view. scanned() builds the activity from a given intent and runs 200 frames,
 * until the scan has given way to the app list. The tests then toggle rows and press clean. They
 * record which packages the shadow ActivityManager reports as killed, feed the result back into
 * MainActivity and check that the back key stops the loops. BatteryScanView is also stepped on its
 * own to count its sweep callbacks.
 */
package com.norvomex.example.battery.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ivymobi.battery.free.R;
import com.norvomex.example.battery.management.util.AppUsageLoaderTest;
import com.norvomex.example.battery.management.view.BatteryScanView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BatteryCleanActivityTest {

    /**
     * Typed as App, the application class, because the AppUsageLoaderTest helpers take it.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void feedThreeApps() {
        // Each package gets its own uid and a distinct last argument (60, 30, 10). The first test
        // shows that row 0 is org.example.video: once row 0 is unchecked, only mail and notes are
        // killed.
        AppUsageLoaderTest.use(app, "org.example.video", null, 10061, 60);
        AppUsageLoaderTest.use(app, "org.example.mail", null, 10062, 30);
        AppUsageLoaderTest.use(app, "org.example.notes", null, 10063, 10);
        // Bound after all three apps are registered; the idle that follows runs the queued work
        // before the Choreographer is paused.
        AppUsageLoaderTest.bindUsageService(app);
        shadowOf(Looper.getMainLooper()).idle();
        // frames come only as the clock is moved on
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Set by scanned() and kept so that a test can later drive the lifecycle through pause, stop
     * and destroy.
     */
    private ActivityController<BatteryCleanActivity> controller;
    private BatteryCleanActivity activity;

    /** Moves the clock on frame by frame, drawing the screen as the display would. */
    private void frames(int count) {
        // Each step is 16 ms of clock followed by a draw. The draw is needed because views that
        // animate in onDraw only advance when they are drawn; the scan-view test shows its
        // progress is counted per draw.
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    private BatteryCleanActivity scanned(Intent intent) {
        // setup() runs create, start, resume and makes the window visible, so the first frames can
        // draw.
        controller = Robolectric.buildActivity(BatteryCleanActivity.class, intent).setup();
        activity = controller.get();
        // 200 frames is 3.2 s of clock. The asserts below fail if the scan layout is still showing
        // after that.
        frames(200);
        assertEquals(View.GONE, activity.initLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.cleanAppBody.getVisibility());
        return activity;
    }

    private static boolean checked(BatteryCleanActivity activity, int row) {
        // The checked state can only be read from which drawable the row's checkbox holds, so the
        // box is found through the row's child view.
        ImageView box = activity.cleanList.getChildAt(row).findViewById(R.id.ivy_battery_clean_item_checkbox);
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.ivy_battery_clean_check_box_on;
    }

    @Test
    public void cleansTheCheckedAppsAndReturnsTheCleanResult() throws InterruptedException {
        // opened from the main screen's first tab, the level area
        MainActivity main = MainActivityTest.start();
        View card = main.findViewById(R.id.ivy_battery_permanent_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        main.findViewById(R.id.ivy_battery_level_view).performClick();
        // Started for result, so this same intent can later carry the clean result back through
        // receiveResult.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        BatteryCleanActivity activity = scanned(opened);
        assertEquals(3, activity.cleanList.getCount());
        assertEquals("3", activity.statsAppNum.getText().toString());
        // Strips the " min" suffix. Only a range is asserted for the three checked apps, not an
        // exact figure.
        int minutes = Integer.parseInt(activity.listSaveTime.getText().toString().replace(" min", ""));
        assertTrue(minutes >= 3 && minutes <= 9);
        assertTrue(checked(activity, 0) && checked(activity, 1) && checked(activity, 2));

        // Every row starts checked, so one tap on row 0 turns it off and leaves two apps to clean.
        activity.cleanList.performItemClick(activity.cleanList.getChildAt(0), 0, 0);
        assertFalse(checked(activity, 0));

        activity.cleanBtn.performClick();
        assertEquals("2", activity.length.getText().toString());
        ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        Set<String> killed = new LinkedHashSet<>();
        // getBackgroundPackage holds only the most recent package passed to
        // killBackgroundProcesses, so it is sampled after every frame. The LinkedHashSet keeps the
        // order of the kills and drops repeated samples of the same package.
        for (int i = 0; i < 300; i++) {
            frames(1);
            if (activityManager.getBackgroundPackage() != null) killed.add(activityManager.getBackgroundPackage());
        }
        // Video is missing because row 0 was unchecked; mail is killed before notes.
        assertEquals("[org.example.mail, org.example.notes]", killed.toString());
        // the progress sweep runs on its own thread in real time, which the frames above outrun
        for (int i = 0; i < 100 && activity.holoProgressBar.getProgress() != 100; i++) {
            // At most 100 waits of 50 ms, so 5 s in all; each idle runs the progress updates that
            // the sweep thread posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(100, activity.holoProgressBar.getProgress());
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        // The result count matches the two packages that were killed.
        assertEquals("2", activity.cleanNum.getText().toString());
        assertEquals(View.VISIBLE, activity.finishBtn.getVisibility());

        // praising on the result page opens the store page and is reported as "clean"
        activity.five_star_praise.performClick();
        assertEquals(View.VISIBLE, activity.goodPraiseLayout.getVisibility());
        // The opened store page's data ends with this app's package name.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(app.getPackageName()));
        activity.finishBtn.performClick();
        assertTrue(activity.isFinishing());
        // A result code of 1 plus the "clean" extra is what MainActivity reacts to below.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("clean", false));
        // the result hides the first tab's rating card
        shadowOf(main).receiveResult(opened, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void backDuringTheCleanEndsItsLoopWithTheScreen() {
        // A plain explicit intent, to show that the screen does not need the main screen as its
        // caller.
        BatteryCleanActivity activity = scanned(new Intent(app, BatteryCleanActivity.class));
        activity.cleanBtn.performClick();
        // 20 frames, 320 ms, puts the clean loop under way before back is pressed.
        frames(20);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Destroying the screen runs its teardown, after which the scan animator must stay
        // stopped.
        controller.pause().stop().destroy();
        // Read by reflection because the field is not exposed. It is asserted stopped on each of
        // 200 further frames, 3.2 s in all.
        Animator scan = ReflectionHelpers.getField(activity, "scanAnimator");
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            assertFalse(scan.isStarted());
        }
    }

    @Test
    public void scanCountsTheBottomAndTheTopOnceEachPerSweep() {
        // Built alone, with no activity; each draw() call is one frame of the sweep.
        BatteryScanView scan = new BatteryScanView(app);
        List<Integer> cycles = new ArrayList<>();
        scan.setScanCallBack(cycles::add);
        // a sweep is stepSize + 1 frames down and stepSize + 2 frames up
        int stepSize = BitmapFactory.decodeResource(app.getResources(), R.mipmap.ivy_battery_scan_battery).getHeight() / 40 + 1;
        for (int frame = 0; frame < 2 * stepSize + 3; frame++) {
            scan.draw(new Canvas());
        }
        // The callback gets a running count: 1 on reaching the bottom, 2 on reaching the top.
        assertEquals("[1, 2]", cycles.toString());
    }

    @Test
    public void withEveryRowUncheckedCleanDoesNothing() {
        // opened from the battery service's notification
        Intent notification = new Intent("com.norvomex.module.battery.clean");
        // The notification's action must resolve to this activity through the manifest.
        assertEquals(BatteryCleanActivity.class.getName(),
                app.getPackageManager().resolveActivity(notification, 0).activityInfo.name);
        BatteryCleanActivity activity = scanned(notification);
        for (int row = 0; row < 3; row++) {
            // All rows start checked, so tapping each once leaves none checked.
            activity.cleanList.performItemClick(activity.cleanList.getChildAt(row), row, row);
        }
        activity.cleanBtn.performClick();
        frames(100);
        // With nothing checked, clean stays on the list layout, shows no animation and kills no
        // package.
        assertEquals(View.VISIBLE, activity.main_layout.getVisibility());
        assertEquals(View.GONE, activity.animation_view.getVisibility());
        assertEquals(null, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }
}
