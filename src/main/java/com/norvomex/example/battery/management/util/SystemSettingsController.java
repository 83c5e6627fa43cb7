/*
 * Reads and changes device settings: screen brightness and timeout through Settings.System, ringer
 * mode through AudioManager, Wi-Fi through WifiManager and Bluetooth through the default adapter.
 * It also offers read-only checks of airplane mode, GPS and mobile data. The audio and Wi-Fi
 * managers are fetched lazily and cached in fields on first use. Only isBluetoothEnabled fetches
 * the Bluetooth adapter, so disableBluetooth and toggleBluetooth do nothing before that call.
 * cycleBrightnessMode steps through four brightness states and updates the given icon and label to
 * match.
 */
package com.norvomex.example.battery.management.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.ivymobi.battery.free.R;

public class SystemSettingsController {
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private WifiManager wifiManager;
    private AudioManager audioManager;

    private static SystemSettingsController instance = null;

    /**
     * The first caller's context is stored as passed, without taking its application context, and
     * later arguments are ignored.
     */
    public static SystemSettingsController getInstance(Context context) {
        if (instance == null) {
            instance = new SystemSettingsController(context);
        }
        return instance;
    }

    private SystemSettingsController(Context context) {
        this.context = context;
    }

    /**
     * Switches to automatic mode and also stores a mid-scale brightness of 127 on the 0 to 255
     * scale used by the other brightness methods.
     */
    public void setAutoBrightness() {
        ContentResolver contentResolver = context.getContentResolver();
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 127);
    }

    /**
     * Switches to manual mode at a fixed low brightness of 25.
     */
    public void setManualBrightness() {
        ContentResolver contentResolver = context.getContentResolver();
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 25);
    }

    public void setSilentRingerMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public void setNormalRingerMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    public void enableWifi() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        // setWifiEnabled is called only when the state would change, so an already enabled radio
        // is left alone; disableWifi mirrors this.
        if (!isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void disableWifi() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public void disableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Like disableBluetooth, does nothing until isBluetoothEnabled has been called once.
     */
    public void enableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Uses the passed context rather than the stored one; the timeout is in milliseconds, so 20000
     * is 20 seconds.
     */
    public void setScreenTimeoutShort(Context context) {
        int sleep = 20000;
        ContentResolver cResolver = context.getContentResolver();
        Settings.System.putInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT, sleep);
    }

    public void setScreenTimeoutLong(Context context) {
        // 80000 milliseconds is 80 seconds.
        int sleep = 80000;
        ContentResolver cResolver = context.getContentResolver();
        Settings.System.putInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT, sleep);
    }

    public boolean isWifiEnabled() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager.isWifiEnabled();
    }

    public void toggleWifi() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        if (isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        } else {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * The only place the Bluetooth adapter is fetched and cached; a device without Bluetooth keeps
     * it null and gets false. A radio that is still turning on counts as on.
     */
    public boolean isBluetoothEnabled() {
        boolean isOn = false;

        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothAdapter != null) {
            switch (bluetoothAdapter.getState()) {
            case BluetoothAdapter.STATE_TURNING_ON:
                isOn = true;
                break;
            case BluetoothAdapter.STATE_ON:
                isOn = true;
                break;
            default:
                break;
            }
        }
        return isOn;
    }

    /**
     * Acts only after isBluetoothEnabled has cached the adapter, then flips the current state,
     * with turning on counted as on.
     */
    public void toggleBluetooth() {
        if (bluetoothAdapter != null) {
            if (isBluetoothEnabled()) {
                bluetoothAdapter.disable();
            } else {
                bluetoothAdapter.enable();
            }
        }
    }

    /**
     * Maps the current setting onto the four states that cycleBrightnessMode uses: 0 for
     * automatic, 10 for 1 to 10, 127 for 11 to 127 and 255 for anything else, including a missing
     * value read as -1. For example, a manual brightness of 90 gives 127, and a read failure gives
     * 0.
     */
    public int getBrightnessLevel() {
        int level = 0;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                boolean isAuto = Settings.System.getInt(resolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                if (isAuto) {
                    // auto
                    level = 0;
                } else {
                    int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
                    if (brightness > 0 && brightness <= 10) {
                        // low
                        level = 10;
                    } else if (brightness > 10 && brightness <= 127) {
                        // half
                        level = 127;
                    } else {
                        // all
                        level = 255;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                level = 0;
            }
        }
        return level;
    }

    /*
     * Cycles the brightness: auto -> low -> half -> full -> auto
     */
    public void cycleBrightnessMode(ImageView brightness, TextView brightnessStatus) {
        ContentResolver resolver = context.getContentResolver();

        // Kept when the current state is full; the switch then turns on automatic mode and 63 is
        // still written as the manual level.
        int newBrightness = 63;
        try {
            // The default 10 stands for low and survives only when the manual brightness is 1 to
            // 10.
            int level = 10;
            boolean isAuto = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            if (isAuto) {
                // auto
                level = 0;
            } else {
                int currentBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
                // A value of 0 or below, or above 127, lands on 255, so a missing setting read as
                // -1 counts as full and the next step returns to automatic.
                if (currentBrightness <= 0 || currentBrightness > 10) {
                    if (currentBrightness > 10 && currentBrightness <= 127) {
                        // half
                        level = 127;
                    } else {
                        // all
                        level = 255;
                    }
                }
            }
            // Each state advances to the next: automatic to manual at 9, low to 126, half to 254,
            // and full back to automatic. The icon and text colour are set to show the new state.
            switch (level) {
            case -1:
                break;
            case 0:
                newBrightness = 9;
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                brightness.setImageResource(R.mipmap.ivy_battery_brightness_no);
                brightnessStatus.setTextColor(context.getResources().getColor(R.color.ivy_battery_switch_off));
                break;
            case 10:
                newBrightness = 126;
                brightness.setImageResource(R.mipmap.ivy_battery_brightness_half);
                brightnessStatus.setTextColor(context.getResources().getColor(R.color.ivy_battery_screen_text_white_87));
                break;
            case 127:
                newBrightness = 254;
                brightness.setImageResource(R.mipmap.ivy_battery_brightness_all);
                brightnessStatus.setTextColor(context.getResources().getColor(R.color.ivy_battery_screen_text_white_87));
                break;
            case 255:
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                brightness.setImageResource(R.mipmap.ivy_battery_brightness_auto);
                brightnessStatus.setTextColor(context.getResources().getColor(R.color.ivy_battery_screen_text_white_87));
                break;
            default:
                newBrightness = level;
                break;
            }
            // Written on every path, so the manual level changes even when the mode has just been
            // set to automatic.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, newBrightness);
        } catch (Settings.SettingNotFoundException | SecurityException e1) {
            e1.printStackTrace();
        }
    }

    public boolean isAirplaneModeOn() {
        // A missing value defaults to 0, which reads as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isVibrateMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public void toggleVibrateMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Any mode other than vibrate becomes vibrate, and vibrate goes back to normal.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    public boolean isNormalRingerMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void toggleNormalRingerMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Any mode other than normal, including silent, becomes normal, and normal becomes
        // vibrate, never silent.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }

    public boolean isGpsEnabled() {
        ContentResolver contentResolver = context.getContentResolver();
        // Reports whether the GPS provider is enabled in location settings, not whether a position
        // fix is available.
        return Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the mobile connection type is checked. A device that reports no mobile network gets
        // false, and a connection still being set up counts as connected.
        NetworkInfo mobileNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork == null) {
            return false;
        }
        return mobileNetwork.isConnectedOrConnecting();
    }
}
