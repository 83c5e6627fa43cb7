/*
 * Reads and changes device settings for the home-screen widgets. The static methods act at once:
 * toggleWifi flips Wi-Fi, toggleSound and toggleVibrate swap the ringer between normal and
 * vibrate, and cycleBrightness steps through four brightness levels. The instance methods read
 * state and cache the Bluetooth adapter and audio manager in fields on first use. The widgets make
 * a new instance for each use, so that cache lasts only as long as one instance.
 */
package com.norvomex.example.battery.management.appwidget;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class SystemToggles {
	/**
	 * Looked up on first use by isBluetoothEnabled or toggleBluetooth. It stays null on a device
	 * with no adapter, where the first method returns false and the second does nothing.
	 */
	private BluetoothAdapter bluetoothAdapter;
	private AudioManager audioManager;
	/**
	 * Returns the state before the flip: 1 if Wi-Fi was on and is being turned off, 2 if it was
	 * off. It also returns 1 when there is no Wi-Fi manager, and then nothing changes.
	 */
	public static int toggleWifi( Context context ) {
		WifiManager wifiManager = 
				(WifiManager) context.getSystemService( Context.WIFI_SERVICE );
		
		if ( wifiManager != null ) {
			boolean enabled = wifiManager.isWifiEnabled();
			int state =  enabled ? 1 : 2;
			wifiManager.setWifiEnabled( !enabled );
			return state;
		}
		return 1;
	}
	
	public static void toggleSound( Context context ) {
		AudioManager audioManager =
				(AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
		// Only normal mode goes to vibrate; silent and vibrate both go back to normal.
		if ( audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL )
			audioManager.setRingerMode( AudioManager.RINGER_MODE_VIBRATE );
		else
			audioManager.setRingerMode( AudioManager.RINGER_MODE_NORMAL );
	}
	
	public static void toggleVibrate( Context context ) {
		AudioManager audioManager =
				(AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
		// Only vibrate goes to normal; normal and silent both go to vibrate.
		if ( audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE )
			audioManager.setRingerMode( AudioManager.RINGER_MODE_NORMAL );
		else
			audioManager.setRingerMode( AudioManager.RINGER_MODE_VIBRATE );
	}
	
	/**
	 * Maps the current brightness to 0, 64, 127 or 255, the four values the widgets have icons
	 * for. Auto mode gives 0, a manual 1-64 gives 64 and 65-127 gives 127. Anything else gives
	 * 255, including 0, a value above 127 or a missing level (-1). A missing mode setting or any
	 * other failure gives 0. The lower edge here is 64 but cycleBrightness uses 10, so a manual 50
	 * shows as 64 yet the next cycle writes 254.
	 */
	public int getBrightnessLevel(Context context) {
		int average = 64;
		ContentResolver resolver = context.getContentResolver();
		int brightnessLevel = -1;
		try {
			boolean automatic = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			// Auto brightness is reported as zero
			if (automatic) {
				brightnessLevel = 0;
			} else {
				brightnessLevel = Settings.System.getInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS, -1);
				if (brightnessLevel > 0 && brightnessLevel <= average) {
					brightnessLevel = average;
				} else if (brightnessLevel > average && brightnessLevel <= 127) {
					brightnessLevel = 127;
				} else {
					brightnessLevel = 255;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			brightnessLevel = 0;
		}
		return brightnessLevel;
	}
	
	/**
	 * Buckets the current level (auto as 0, 1-10, 11-127, otherwise 255) and writes the next one.
	 * For example, a manual 100 falls in bucket 127 and 254 is written. A missing mode setting
	 * skips every write. Writing system settings needs the write-settings permission; without it the
	 * level is left as it is.
	 */
	public static void cycleBrightness(Context context) {
		ContentResolver resolver = context.getContentResolver();
		try {
			int brightnessLevel;
			boolean automatic = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			// Auto brightness counts as level zero
			if (automatic) {
				brightnessLevel = 0;
			} else {
				brightnessLevel = Settings.System.getInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS, -1);
				if (brightnessLevel > 0 && brightnessLevel <= 10) {
					brightnessLevel = 10;
				} else if (brightnessLevel > 10 && brightnessLevel <= 127) {
					brightnessLevel = 127;
				} else {
					brightnessLevel = 255;
				}
			}
			// Step to the next level: auto -> 9 -> 126 -> 254 -> auto
			switch (brightnessLevel) {
			case -1:
				brightnessLevel = 63;
				break;
			case 0:
				brightnessLevel = 9;
				// Auto mode is switched off first, so the level written below takes effect as a
				// manual level.
				Settings.System.putInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				break;
			case 10:
				brightnessLevel = 126;
				break;
			case 127:
				brightnessLevel = 254;
				break;
			case 255:
				brightnessLevel = 63;
				// The 63 written below is stored as the manual level while auto mode is on.
				Settings.System.putInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				break;
			}
			Settings.System.putInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS, brightnessLevel);
		} catch (Settings.SettingNotFoundException | SecurityException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isGpsEnabled(Context context) {
		ContentResolver resolver = context.getContentResolver();
		return Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);

	}

	/**
	 * A Bluetooth adapter that is still turning on counts as enabled, so a tap at that moment
	 * makes toggleBluetooth disable it.
	 */
	public boolean isBluetoothEnabled() {
		if (bluetoothAdapter == null)
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean enabled = false;
		if (bluetoothAdapter != null) {
			switch (bluetoothAdapter.getState()) {
			case BluetoothAdapter.STATE_TURNING_ON:
				enabled = true;
				break;
			case BluetoothAdapter.STATE_ON:
				enabled = true;
				break;
			}
		}
		return enabled;

	}
	
	public void toggleBluetooth(Context context) {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null)
				return;
		}
		if (isBluetoothEnabled())
			bluetoothAdapter.disable();
		else bluetoothAdapter.enable();
	}

	public boolean isRingerNormal(Context context) {
		if (audioManager == null)
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		boolean enabled = false;
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			enabled = true;
		}
		return enabled;
	}
	
	public boolean isRingerVibrate(Context context) {
		if (audioManager == null)
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		boolean enabled = false;
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			enabled = true;
		}
		return enabled;
	}
	public boolean isAirplaneModeOn(Context context) {

		// A missing setting reads as 0, which counts as off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
