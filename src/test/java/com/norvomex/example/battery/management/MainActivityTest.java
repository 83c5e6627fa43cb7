/*
 * Drives the app from the launcher the way a user starts it. splash() builds SplashActivity from
 * the launcher intent with the Choreographer paused. start() answers the splash's permission
 * request and builds MainActivity from the first intent it started; the other test classes reuse
 * start(), openDrawer() and idle(). The "androidsdk.extra" system property carries a JSON string
 * that changes what the main screen shows, and tearDown clears it. Preferences persist across
 * repeated start() calls within one test, so launch counts build up.
 */
package com.norvomex.example.battery.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ivymobi.battery.free.R;
import com.norvomex.example.battery.management.fragment.FirstFragment;
import com.norvomex.example.battery.management.fragment.FourthFragment;
import com.norvomex.example.battery.management.fragment.SecondFragment;
import com.norvomex.example.battery.management.fragment.ThirdFragment;
import com.norvomex.module.charge.saver.Util.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launcher's splash and the main screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two permissions that the splash asks for. The tests check the second entry of the
     * request and pass both back in the answer.
     */
    private static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clears the property so one test's JSON does not reach the next test.
        System.clearProperty("androidsdk.extra");
    }

    /** Moves the clock on frame by frame as the display would, for millis and one frame more. */
    public static void idle(long millis) {
        // Steps of 17 ms while time <= millis. idle(0) is one frame, and idle(3900) is 230 frames,
        // 3910 ms.
        for (long time = 0; time <= millis; time += 17) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves through the manifest's launcher entry, which must be SplashActivity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static SplashActivity splash(Intent launch) {
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // the first tab's promotion loops: frames come only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** The main screens that the splash opened, beside its permission dialog. */
    private static List<Intent> jumps(Activity splash) {
        List<Intent> jumps = new ArrayList<>();
        // Drains every started intent and keeps only those for MainActivity. Each call therefore
        // counts only the starts made since the previous call, and the permission dialog's start
        // is dropped.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (new ComponentName(splash, MainActivity.class).equals(next.getComponent())) jumps.add(next);
        }
        return jumps;
    }

    /** The app's own start: the launcher's splash, its permission dialog answered, into the main screen. */
    public static MainActivity start() {
        SplashActivity splash = splash(launcher());
        // Request code 1 with both permissions denied; the main screen opens anyway.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // One frame lets the jump posted by the answer run.
        idle(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, jumps(splash).get(0)).setup().get();
        idle(0);
        return main;
    }

    @Test
    public void splashOpensTheMainScreenOnceAfterTheSlideInAndKeepsTheTheme() {
        // The theme extra on the launch intent must be saved to preferences at once.
        SplashActivity splash = splash(launcher().putExtra("theme_package_name", "com.example.theme"));
        assertEquals("com.example.theme", DeviceUtils.getPref(app, "_charge_saver_theme_name_", ""));
        // 1500 ms slide-in, 500 ms, then 2 s without an ad
        idle(3900);
        assertEquals(0, jumps(splash).size());
        // 204 ms more passes the 4000 ms mark, and the splash finishes.
        idle(200);
        assertTrue(splash.isFinishing());
        // Over 10 more seconds only the one jump appears, so the timer does not open the main
        // screen a second time.
        idle(10000);
        assertEquals(1, jumps(splash).size());
    }

    @Test
    public void skipAndThePermissionAnswerJumpAtOnceAndOnlyOnce() {
        SplashActivity splash = splash(launcher());
        // Skip jumps at once, and the timer that runs on afterwards adds no second jump.
        splash.findViewById(R.id.skip).performClick();
        assertEquals(1, jumps(splash).size());
        idle(10000);
        assertEquals(0, jumps(splash).size());

        splash = splash(launcher());
        assertEquals(PERMISSIONS[1], shadowOf(splash).getLastRequestedPermission().requestedPermissions[1]);
        // One permission granted is enough for an immediate single jump.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle(0);
        assertEquals(1, jumps(splash).size());
        idle(10000);
        assertEquals(0, jumps(splash).size());
    }

    @Test
    public void tabsAndSwipesSwitchThePageTitleAndSelectedTab() {
        MainActivity main = start();
        // Pager positions 0 to 3 hold these fragments in this order, which is not the order of
        // their class names.
        Class<?>[] pages = {FirstFragment.class, FourthFragment.class, SecondFragment.class, ThirdFragment.class};
        int[] titles = {R.string.ivy_battery_tab_save_mode, R.string.ivy_battery_tab_power_mode,
                R.string.ivy_battery_tab_ranking_list, R.string.ivy_battery_tab_setting};
        assertEquals(main.getString(titles[0]), main.pageTitle.getText().toString());
        // Runs from the last tab to the first, so every click is a real change away from page 0.
        for (int i = 3; i >= 0; i--) {
            main.mTabContainer.getChildAt(i).performClick();
            assertEquals(i, main.mViewPager.getCurrentItem());
            assertSame(pages[i], ((FragmentPagerAdapter) main.mViewPager.getAdapter()).getItem(i).getClass());
            assertEquals(main.getString(titles[i]), main.pageTitle.getText().toString());
        }
        // Setting the pager directly stands in for a swipe; the tab selection and the title must
        // follow it.
        main.mViewPager.setCurrentItem(2);
        assertTrue(main.mTabContainer.getChildAt(2).isSelected());
        assertFalse(main.mTabContainer.getChildAt(0).isSelected());
        assertEquals(main.getString(titles[2]), main.pageTitle.getText().toString());
    }

    private static void item(MainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    public static void openDrawer(MainActivity main) {
        main.navigation_icon.performClick();
        // the drawer slides as the screen is drawn, frame by frame
        for (int frame = 0; frame < 30; frame++) {
            // One 17 ms frame, then a draw, 30 times, about 510 ms in all.
            idle(0);
            main.getWindow().getDecorView().draw(new Canvas());
        }
    }

    @Test
    public void drawerItemsReachTheirScreensAndPages() {
        MainActivity main = start();
        ViewGroup cross = main.findViewById(R.id.ivy_battery_sidebar_item_cross);
        // The cross container gets its single child only once the drawer is open.
        assertEquals(0, cross.getChildCount());
        openDrawer(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(1, cross.getChildCount());

        item(main, R.id.ivy_battery_sidebar_item_clean);
        assertEquals(BatteryCleanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        item(main, R.id.ivy_battery_sidebar_item_cooling);
        ShadowActivity.IntentForResult cooling = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CoolingActivity.class.getName(), cooling.intent.getComponent().getClassName());
        // Cooling is started with request code 2; CoolingActivityTest returns result code 2 to
        // match.
        assertEquals(2, cooling.requestCode);
        // Pairs of a drawer item id and the pager page it must select.
        int[][] pages = {{R.id.ivy_battery_sidebar_item_setting, 3}, {R.id.ivy_battery_sidebar_item_power_mode, 1},
                {R.id.ivy_battery_sidebar_item_msg, 0}};
        for (int[] page : pages) {
            item(main, page[0]);
            assertEquals(page[1], main.mViewPager.getCurrentItem());
        }

        item(main, R.id.ivy_battery_sidebar_item_praise);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Rating the app as good in the dialog makes the next praise tap show a toast instead of a
        // new dialog.
        rating.getWindow().getDecorView().findViewById(com.norvomex.ui.R.id.ivy_module_ivyui_five_star_rating_good).performClick();
        item(main, R.id.ivy_battery_sidebar_item_praise);
        assertSame(rating, ShadowDialog.getLatestDialog());
        assertEquals(main.getString(R.string.ivy_battery_have_evaluation_yet), ShadowToast.getTextOfLatestToast());
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesThePromptThenShowsTheExitPanel() {
        // showAskChargeSaver set to 1 makes the charge-saver prompt visible at launch.
        System.setProperty("androidsdk.extra", "{\"showAskChargeSaver\":1}");
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.layoutAsk.getVisibility());
        // The first back only closes the prompt; the second opens the exit panel.
        back(main);
        assertEquals(View.GONE, main.layoutAsk.getVisibility());
        assertEquals(View.GONE, main.layoutExit.getVisibility());
        back(main);
        assertEquals(View.VISIBLE, main.layoutExit.getVisibility());
        main.cancel.performClick();
        assertEquals(View.GONE, main.layoutExit.getVisibility());
        // Back reopens the panel after cancel, and exit finishes the activity.
        back(main);
        main.exit.performClick();
        assertTrue(main.isFinishing());
    }

    private static Object saver() {
        // Reads the "_ChargeSaver_" preference, null when it is unset.
        return DeviceUtils.getPref(RuntimeEnvironment.getApplication(), "_ChargeSaver_", null);
    }

    @Test
    public void chargeSaverPromptShowsOnFiveLaunchesAndOpenTurnsTheSaverOn() {
        // without the prompt the saver is turned on silently, also when the extra data can't be read
        System.setProperty("androidsdk.extra", "{");
        MainActivity main = start();
        assertEquals(View.GONE, main.layoutAsk.getVisibility());
        assertEquals(true, saver());

        // Reset to false so that this launch's choice can be seen.
        DeviceUtils.putPref(app, "_ChargeSaver_", false);
        System.setProperty("androidsdk.extra", "{\"showAskChargeSaver\":1}");
        main = start();
        // Closing the prompt hides it and leaves the saver off.
        main.askClose.performClick();
        assertEquals(View.GONE, main.layoutAsk.getVisibility());
        assertEquals(false, saver());
        // With the first launch above, launches 2 to 5 show the prompt and the sixth does not.
        for (int launch = 2; launch <= 5; launch++) {
            assertEquals(View.VISIBLE, start().layoutAsk.getVisibility());
        }
        assertEquals(View.GONE, start().layoutAsk.getVisibility());

        // ShowTime is written back to 1 before this launch. askOpen then turns the saver on, and
        // the next launch shows no prompt.
        DeviceUtils.putPref(app, "ShowTime", 1);
        main = start();
        main.askOpen.performClick();
        assertEquals(View.GONE, main.layoutAsk.getVisibility());
        assertEquals(true, saver());
        assertEquals(View.GONE, start().layoutAsk.getVisibility());
    }

    @Test
    public void ratingFromTheSecondLaunchOnceAndUpdateForANewerVersion() {
        // The first launch shows no dialog; the second shows the rating dialog.
        start();
        assertNull(ShadowDialog.getLatestDialog());
        start();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // With version 1 in the extra, no new dialog appears.
        System.setProperty("androidsdk.extra", "{\"version\":1}");
        start();
        assertSame(rating, ShadowDialog.getLatestDialog());

        // With version 2 a different dialog appears, and its update button opens an ACTION_VIEW
        // page whose data ends with id= and the package name.
        System.setProperty("androidsdk.extra", "{\"version\":2}");
        MainActivity main = start();
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotSame(rating, update);
        update.getWindow().getDecorView().findViewById(com.norvomex.ui.R.id.ivy_module_ivyui_new_version_update).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + main.getPackageName()));
    }
}
