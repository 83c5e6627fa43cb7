/*
 * Tests the two home-screen widget providers, widget_4_1 and widget_4_2, through Robolectric's
 * AppWidgetManager shadow. setUp fixes the ringer, the brightness mode and the brightness level,
 * and clears the providers' static observer fields. bind() binds an id and hands the update
 * broadcast only to the named provider. tap() clicks a button in the rendered widget, idles, and
 * reads the view again. icon() tells the states apart by the mipmap a button shows. The tests
 * cover the starting icons, toggles, settings screens, the brightness cycle, the number of
 * observers and redraws after broadcasts.
 */
package com.norvomex.example.battery.management.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.ivymobi.battery.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * These fields are set afresh in setUp for every test, because each test has a new
     * application.
     */
    private Application app;
    private AppWidgetManager manager;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A normal ringer makes the starting icons "ring on" and "shock off".
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Manual brightness at 100 shows the half icon, the starting point of the brightness
        // cycle.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // the providers keep one observer for the process; each test has a new application
        for (Class<?> provider : new Class<?>[] {widget_4_1.class, widget_4_2.class}) {
            // Clearing both fields makes the first provider update register again, against this
            // test's application.
            ReflectionHelpers.setStaticField(provider, "contentResolver", null);
            ReflectionHelpers.setStaticField(provider, "brightnessObserver", null);
        }
    }

    /** Binds the provider to an id as the host does, then sends the host's update. */
    private View bind(Class<?> provider, int id) {
        ComponentName component = new ComponentName(app, provider);
        // After binding, getViewFor(id) returns the view built from the provider's RemoteViews for
        // that id.
        manager.bindAppWidgetIdIfAllowed(id, component);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        // Robolectric would hand this to every provider that matches the action; the host names one.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(update)) {
            // An exact class match, so a provider of a different class that matches the action
            // does not run.
            if (receiver.getClass() == provider) {
                receiver.onReceive(app, update);
            }
        }
        return shadowOf(manager).getViewFor(id);
    }

    private void send(Intent intent) {
        // Broadcast delivery is posted to the main looper, so the idle is needed before the icons
        // change.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tap(int widgetId, int buttonId) {
        // The click fires the button's pending intent; the idle lets the provider handle it, and
        // the view is fetched again because the update replaces it.
        shadowOf(manager).getViewFor(widgetId).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getViewFor(widgetId);
    }

    private static int icon(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetsShowStatesAndTheirButtonsToggleOrOpenSettings() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi and Bluetooth are turned off before binding, so both start with "off" icons.
        wifi.setWifiEnabled(false);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);

        View small = bind(widget_4_1.class, 1);
        assertEquals(R.mipmap.ivy_battery_shock_off, icon(small, R.id.ivy_battery_widget_1_shock));
        assertEquals(R.mipmap.ivy_battery_brightness_half, icon(small, R.id.ivy_battery_widget_1_bright));
        View big = bind(widget_4_2.class, 2);
        assertEquals(R.mipmap.ivy_battery_wifi_off, icon(big, R.id.ivy_battery_widget_2_wifi));
        assertEquals(R.mipmap.ivy_battery_ring_on, icon(big, R.id.ivy_battery_widget_2_ring));
        assertEquals(R.mipmap.ivy_battery_bluetooth_off, icon(big, R.id.ivy_battery_widget_2_blueTooth));
        assertEquals(R.mipmap.ivy_battery_data_on, icon(big, R.id.ivy_battery_widget_2_data));

        tap(2, R.id.ivy_battery_widget_2_wifi);
        // The tap turns Wi-Fi on, but the icon changes only once the state-changed broadcast is
        // received.
        assertTrue(wifi.isWifiEnabled());
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertEquals(R.mipmap.ivy_battery_wifi_on,
                icon(shadowOf(manager).getViewFor(2), R.id.ivy_battery_widget_2_wifi));

        // Ring on a normal ringer gives vibrate, shock on vibrate gives normal again, and the
        // small widget's shock gives vibrate.
        tap(2, R.id.ivy_battery_widget_2_ring);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        tap(2, R.id.ivy_battery_widget_2_shock);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        tap(1, R.id.ivy_battery_widget_1_shock);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        tap(2, R.id.ivy_battery_widget_2_blueTooth);
        assertTrue(bluetooth.isEnabled());

        // Data, GPS and airplane open system settings screens instead of toggling; the starts are
        // recorded on the application.
        tap(2, R.id.ivy_battery_widget_2_data);
        assertEquals("android.settings.DATA_ROAMING_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
        tap(2, R.id.ivy_battery_widget_2_gps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
        tap(2, R.id.ivy_battery_widget_2_air);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void brightnessButtonStepsHalfFullAutoLowAndRedraws() {
        bind(widget_4_1.class, 3);
        // Starting from half, four taps show all, auto, no and then half again, so the cycle has
        // four steps.
        int[] steps = {R.mipmap.ivy_battery_brightness_all, R.mipmap.ivy_battery_brightness_auto,
                R.mipmap.ivy_battery_brightness_no, R.mipmap.ivy_battery_brightness_half};
        for (int step : steps) {
            assertEquals(step, icon(tap(3, R.id.ivy_battery_widget_1_bright), R.id.ivy_battery_widget_1_bright));
        }
    }

    @Test
    public void brightnessChangesRedrawThroughOneObserverEach() {
        bind(widget_4_1.class, 5);
        bind(widget_4_2.class, 6);
        // Both providers get the ringer broadcast first; after it exactly two observers watch
        // brightness, one per provider.
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        Uri brightness = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        assertEquals(2, shadowOf(app.getContentResolver()).getContentObservers(brightness).size());

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // The notify runs the observers on the main looper; 255 shows the full icon.
        app.getContentResolver().notifyChange(brightness, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.ivy_battery_brightness_all,
                icon(shadowOf(manager).getViewFor(5), R.id.ivy_battery_widget_1_bright));
        // Still two observers after the redraw, so a redraw does not register another one.
        assertEquals(2, shadowOf(app.getContentResolver()).getContentObservers(brightness).size());
    }

    @Test
    public void ringerChangeBroadcastRedrawsTheIcons() {
        bind(widget_4_2.class, 4);
        // The ringer is changed first; the broadcast then makes the provider redraw the shock and
        // ring icons.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        View big = shadowOf(manager).getViewFor(4);
        assertEquals(R.mipmap.ivy_battery_shock_on, icon(big, R.id.ivy_battery_widget_2_shock));
        assertEquals(R.mipmap.ivy_battery_ring_off, icon(big, R.id.ivy_battery_widget_2_ring));
    }
}
