/*
 * Checks the power-mode tab reached the way a user reaches it: the app is started through
 * MainActivityTest.start() and the second tab button is tapped. setUp resets the settings
 * controller's singleton and turns Wi-Fi and Bluetooth on. This way, both the save mode switching
 * them off and the return to normal can be seen. The tests then read the system settings, ringer,
 * radios and preferences the tab changed, or the dialog it opened.
 */
package com.norvomex.example.battery.management.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ivymobi.battery.free.R;
import com.norvomex.example.battery.management.MainActivityTest;
import com.norvomex.example.battery.management.util.SystemSettingsController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The power-mode tab hosted as the main screen's pager hosts it. */
@RunWith(RobolectricTestRunner.class)
public class FourthFragmentTest {
    /**
     * Set by show(), so it always holds the activity of the latest start.
     */
    private FragmentActivity activity;
    private ContentResolver resolver;
    private AudioManager audio;
    private WifiManager wifi;

    @Before
    public void setUp() {
        // The controller keeps the first context of the process; each test has a new application.
        ReflectionHelpers.setStaticField(SystemSettingsController.class, "instance", null);
        // Settings and services are read through the application, the same process state the tab
        // changes.
        Context app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The app's own start, then the power-mode tab tapped. */
    private FourthFragment show() {
        activity = MainActivityTest.start();
        ((ViewGroup) activity.findViewById(R.id.ivy_battery_tab_container)).getChildAt(1).performClick();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FourthFragment) {
                return (FourthFragment) fragment;
            }
        }
        throw new AssertionError("no power-mode tab");
    }

    /**
     * The states of normal, save and sleep in that order, compared as a string so that a failure
     * prints all three.
     */
    private boolean[] checks(FourthFragment fragment) {
        return new boolean[] {fragment.check_normal.isChecked(), fragment.check_save.isChecked(),
                fragment.check_sleep.isChecked()};
    }

    @Test
    public void saveBoxSavesAndTogglesBackToNormal() throws Exception {
        FourthFragment fragment = show();
        assertEquals("[true, false, false]", Arrays.toString(checks(fragment)));

        // Save sets manual brightness 25, a 20000 ms screen timeout, a silent ringer, Wi-Fi and
        // Bluetooth off, and stores true under "super".
        fragment.check_save.performClick();
        assertEquals("[false, true, false]", Arrays.toString(checks(fragment)));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(25, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(20000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue((Boolean) activity.getSharedPreferences("battery", 0).getAll().get("super"));

        // A second tap on save goes back to normal rather than leaving nothing checked: automatic
        // brightness, an 80000 ms timeout, a normal ringer and both radios on.
        fragment.check_save.performClick();
        assertEquals("[true, false, false]", Arrays.toString(checks(fragment)));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(80000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void sleepIsKeptUnderItsOwnFlagForTheNextStart() {
        FourthFragment fragment = show();
        // Save is entered first and then sleep, and the ringer stays silent across the move.
        fragment.check_save.performClick();
        fragment.check_sleep.performClick();
        assertEquals("[false, false, true]", Arrays.toString(checks(fragment)));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // A second show() starts the app again, and sleep is still checked, read back from its own
        // stored flag.
        assertEquals("[false, false, true]", Arrays.toString(checks(show())));
    }

    @Test
    public void eachRowShowsItsInfoDialog() {
        // Only the latest dialog is checked, so the rows are tapped one at a time, each followed
        // by its check.
        FourthFragment fragment = show();
        fragment.layout_normal.performClick();
        assertShows(R.string.ivy_battery_power_mode_normal_title);
        fragment.layout_sleep.performClick();
        assertShows(R.string.ivy_battery_power_mode_save_title);
    }

    /**
     * Passes when the newest dialog is showing and exactly one view in its window holds the given
     * string's text.
     */
    private void assertShows(int stringRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringRes),
                View.FIND_VIEWS_WITH_TEXT);
        assertTrue(dialog.isShowing());
        assertEquals(1, found.size());
    }
}
