/*
 * Drives AppUsageLoader against Robolectric's package-manager and usage-stats shadows. use
 * installs each package with today's foreground minutes. bindUsageService then binds App to the
 * real usage service, and only after that does the loader answer with a list; unbound, it answers
 * null. The ranking test expects ordinary apps only, sorted by use, each with its share of the
 * total. The androidsdk.extra system property is process-wide state, so it is cleared after every
 * test.
 */
package com.norvomex.example.battery.management.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.norvomex.example.battery.management.App;
import com.norvomex.example.battery.management.entry.AppInfo;
import com.norvomex.example.battery.management.service.BatteryStatisticsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUsageLoaderTest {

    /**
     * The Robolectric application, cast to App so bindUsageService can run its onCreate again.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clearing the property keeps the unreadable extra set by the ranking test from leaking
        // into later tests in the same JVM.
        System.clearProperty("androidsdk.extra");
    }

    /** Installs a package under its own uid with the given minutes of foreground use today. */
    public static void use(Application app, String packageName, String label, int uid, long minutes) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.uid = uid;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
        long now = System.currentTimeMillis();
        // The stats span the last second and are filed under the daily interval, so a query for
        // today finds them; minutes are turned into milliseconds of foreground time.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setTotalTimeInForeground(minutes * 60000).build());
    }

    /** The host's part: App's bind is answered by the real service's binder, as App.onCreate asks. */
    public static void bindUsageService(App app) {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BatteryStatisticsService.class),
                Robolectric.setupService(BatteryStatisticsService.class).onBind(null));
        // onCreate runs only after the binder is registered, so the bind it makes is answered by
        // the service rather than left unconnected.
        app.onCreate();
    }

    @Test
    public void ranksTodaysAppsByTheirShareOfUse() {
        use(app, "org.example.video", "Video", 10061, 60);
        use(app, "org.example.mail", "Mail", 10062, 30);
        use(app, "org.example.notes", "Notes", 10063, 10);
        // Worked share: the app's own package and the phone package are left out of the result,
        // yet the expected shares divide by 1.02, that is 102 minutes in all, so their minutes
        // still count in the total; Video gets 60 of 102, about 58.8.
        use(app, app.getPackageName(), "Battery", 10064, 1);
        use(app, "com.android.phone", "Phone", 1001, 1);
        bindUsageService(app);
        // Idling the main looper delivers the service connection before the loader is asked.
        shadowOf(Looper.getMainLooper()).idle();

        List<AppInfo> apps = AppUsageLoader.getInstance(app).getAppUsage();

        assertEquals(3, apps.size());
        assertEquals("Video", apps.get(0).appName);
        assertEquals("org.example.mail", apps.get(1).packageName);
        assertEquals(10063, apps.get(2).uid);
        assertEquals(60 / 1.02f, apps.get(0).percent, 0.01f);
        assertEquals(30 / 1.02f, apps.get(1).percent, 0.01f);
        assertEquals(10 / 1.02f, apps.get(2).percent, 0.01f);
        assertNotNull(apps.get(2).appIcon);

        // extra data that can't be read excludes no package
        System.setProperty("androidsdk.extra", "{");
        assertEquals(3, AppUsageLoader.getInstance(app).getAppUsage().size());
    }

    @Test
    public void answersNullWithoutTheService() {
        assertNull(AppUsageLoader.getInstance(app).getAppUsage());
    }
}
