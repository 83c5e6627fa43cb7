/*
 * Robolectric tests of PermissionCenterActivity and PermissionUtils. start passes the next action
 * as the "permission_intent_action" extra. The tests check the listed rows, and that OK is enabled
 * only once every listed permission is granted. They also check that OK, skip and back start the
 * action and finish, and that device admin and accessibility state are read from the system.
 */
package com.norvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.permission.PermissionUtils;
import com.norvomex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionCenterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<PermissionCenterActivity> start(String action) {
        Intent intent = new Intent(app, PermissionCenterActivity.class);
        // With null the extra is left out: the activity then has no action to go on to.
        if (action != null) {
            intent.putExtra("permission_intent_action", action);
        }
        return Robolectric.buildActivity(PermissionCenterActivity.class, intent).setup();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsKnownPermissionsAndConfirmsOnceAllAreGranted() {
        ActivityController<PermissionCenterActivity> controller = start("org.example.NEXT");
        PermissionCenterActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listview);
        // A ListView creates its rows only on layout; a height of 2000 px fits every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        // location, overlay and usage access, then the footer
        assertEquals(4, list.getCount());
        // The list is not scrolled, so a row's child index equals its list position.
        assertEquals("Location", text(list.getChildAt(0), R.id.permission_title));
        assertEquals("Display over other apps", text(list.getChildAt(1), R.id.permission_title));
        assertEquals("Lets Battery Manager see how long each app runs, to rank their battery use.",
                text(list.getChildAt(2), R.id.permission_description));
        View ok = activity.findViewById(R.id.permission_ok);
        // Disabled while a listed permission is missing, as it is on this fresh app.
        assertFalse(ok.isEnabled());

        // Each kind is granted the way isGranted reads it: a runtime grant, the overlay flag, and
        // the usage-stats app op set to MODE_ALLOWED.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming makes the activity check again, as it would after a return from
        // system settings.
        controller.pause().resume();
        assertTrue(ok.isEnabled());

        ok.performClick();
        // OK starts an intent with the passed action and closes the screen.
        assertEquals("org.example.NEXT", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipAndBackGoOnToTheActionOrJustClose() {
        PermissionCenterActivity skipped = start("org.example.NEXT").get();
        skipped.findViewById(R.id.permission_skip).performClick();
        assertEquals("org.example.NEXT", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(skipped.isFinishing());

        PermissionCenterActivity backed = start("org.example.NEXT").get();
        // Back is sent as a down and up pair, the way a key press arrives.
        backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("org.example.NEXT", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(backed.isFinishing());

        PermissionCenterActivity alone = start(null).get();
        // Without an action, skipping only closes the screen.
        alone.findViewById(R.id.permission_skip).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(alone.isFinishing());
    }

    @Test
    public void deviceAdminAndAccessibilityAreReadFromTheSystem() {
        // A fresh app has no active admin and no accessibility setting, so both read false.
        assertFalse(PermissionUtils.isGranted(app, Manifest.permission.BIND_DEVICE_ADMIN));
        assertFalse(PermissionUtils.isGranted(app, PermissionUtils.ACCESS_SERVICE));

        // ComponentName(app, ...) takes the app's package; only the package is matched, so the
        // class name does not matter.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, "org.example.Admin"));
        // This package is the second colon-separated entry, after another app's service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "org.example.other/.A:" + app.getPackageName() + "/org.example.Service");
        assertTrue(PermissionUtils.isGranted(app, Manifest.permission.BIND_DEVICE_ADMIN));
        assertTrue(PermissionUtils.isGranted(app, PermissionUtils.ACCESS_SERVICE));
    }
}
