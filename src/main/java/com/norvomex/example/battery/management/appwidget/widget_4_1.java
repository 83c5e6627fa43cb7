/*
 * Builds a four-button settings widget and handles its taps. buildViews reads Wi-Fi, ringer,
 * mobile data and brightness state, picks an icon for each, and binds each button to a broadcast
 * limited to this app's package. Those broadcasts come back to onReceive, which changes the
 * setting through SystemToggles or, for mobile data, opens a settings screen. System broadcasts
 * for Wi-Fi, ringer and data state, and the brightness observer, call refreshWidgets so the icons
 * follow changes made elsewhere.
 */
package com.norvomex.example.battery.management.appwidget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.android.launcher3.widget.LauncherWidgetProvider;
import com.ivymobi.battery.free.R;

/**
 * Widget with Wi-Fi, vibrate, mobile data and brightness buttons. Static fields are shared by all
 * instances of this provider, the resolver and the one brightness observer among them: each
 * broadcast comes to a new instance.
 */
public class widget_4_1 extends LauncherWidgetProvider {
	/**
	 * Last state from a WIFI_STATE_CHANGED broadcast; it is 0 until one arrives.
	 */
	private static int wifiState;
	private static int ringerMode;
	private static int brightness;
	private static boolean destroyed = false;
	
	@Override
	protected void onFirstEnabled(Context context) {
		super.onFirstEnabled(context);
	}
	private static ContentResolver contentResolver;
	private static BrightnessObserver brightnessObserver;

	/**
	 * Removes the shared observer; the next refresh registers a new one.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// This runs on any deletion, even when other copies of this widget are still placed. Those
		// copies then get no brightness-driven refresh until a later build registers the observer
		// again.
		if (brightnessObserver != null && contentResolver != null) {
			contentResolver.unregisterContentObserver(brightnessObserver);
			brightnessObserver = null;
		}
	}

	/**
	 * Rebuilds every icon from current system state on each refresh and registers the brightness
	 * observer once.
	 */
	RemoteViews buildViews(Context context) {
		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
		// new Handler() binds to the calling thread's Looper, so the first build must run on a
		// thread that has one, and onChange later runs there. Only the SCREEN_BRIGHTNESS setting
		// is watched. cycleBrightness also writes that setting when it switches mode, so taps
		// reach the observer too.
		if (brightnessObserver == null) {
			brightnessObserver = new BrightnessObserver(context, new Handler());
			contentResolver
					.registerContentObserver(
							Settings.System
									.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
									true, brightnessObserver);
		}
		
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		AudioManager audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null on a device without a mobile network; the data icon then shows off.
		NetworkInfo net = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		Intent switchwifi = new Intent("com.norvomex.module.systemsetup.WIFI_1").setPackage( context.getPackageName() );
		Intent switchvibrate = new Intent("com.norvomex.module.systemsetup.VIBRATE_1").setPackage( context.getPackageName() );
		Intent switchbright = new Intent("com.norvomex.module.systemsetup.BRIGHTNESS_1").setPackage( context.getPackageName() );
		Intent switchnet = new Intent("com.norvomex.module.systemsetup.NETWORK_1").setPackage( context.getPackageName() );

		// All four use request code 0 and no flags. They stay separate pending intents only
		// because their actions differ.
		PendingIntent pendingWifi = PendingIntent.getBroadcast( context,
				0, switchwifi,
				0 );
		PendingIntent pendingVibrate = PendingIntent.getBroadcast( context,
				0, switchvibrate,
				0 );
		PendingIntent pendingBright = PendingIntent.getBroadcast( context,
				0, switchbright,
				0 );
		PendingIntent pendingNet = PendingIntent.getBroadcast( context,
				0, switchnet,
				0 );

		RemoteViews views = new RemoteViews( context.getPackageName(),
				R.layout.ivy_battery_widget_4_1);
		// Only WIFI_STATE_DISABLED and WIFI_STATE_ENABLED override this reading. While Wi-Fi is
		// enabling or disabling, and before any broadcast (the field starts at 0, the disabling
		// state), the manager's answer stands.
		if(wifiManager.isWifiEnabled()){
			views.setImageViewResource( R.id.ivy_battery_widget_1_wifi, R.mipmap.ivy_battery_wifi_on );
		}else{
			views.setImageViewResource( R.id.ivy_battery_widget_1_wifi, R.mipmap.ivy_battery_wifi_off );
		}
		//以广播中收到的wifi状态为准
		if(wifiState == WifiManager.WIFI_STATE_DISABLED)
			views.setImageViewResource( R.id.ivy_battery_widget_1_wifi, R.mipmap.ivy_battery_wifi_off );
		else if(wifiState == WifiManager.WIFI_STATE_ENABLED)
			views.setImageViewResource( R.id.ivy_battery_widget_1_wifi, R.mipmap.ivy_battery_wifi_on );
		
		//设置震动模式按钮
		if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE) {
			views.setImageViewResource(R.id.ivy_battery_widget_1_shock, R.mipmap.ivy_battery_shock_on);
		}else{
			views.setImageViewResource( R.id.ivy_battery_widget_1_shock, R.mipmap.ivy_battery_shock_off );
		}
		//设置数据开关按钮
		if(net!=null){
			// Connecting counts as on, so the icon turns on before the data link is up.
			boolean enabled = net.isConnectedOrConnecting();
			if(enabled) {
				views.setImageViewResource(R.id.ivy_battery_widget_1_data, R.mipmap.ivy_battery_data_on);
			}else{
				views.setImageViewResource( R.id.ivy_battery_widget_1_data, R.mipmap.ivy_battery_data_off );
			}
		}else{
			views.setImageViewResource( R.id.ivy_battery_widget_1_data, R.mipmap.ivy_battery_data_off );
		}
		//设备亮度按钮
		brightness = new SystemToggles().getBrightnessLevel(context);
		// getBrightnessLevel returns only these four values, so exactly one icon is chosen. Auto
		// mode and a failed read both show the auto icon.
		if(brightness==64){
			views.setImageViewResource( R.id.ivy_battery_widget_1_bright, R.mipmap.ivy_battery_brightness_no );
		}else if(brightness==127){
			views.setImageViewResource( R.id.ivy_battery_widget_1_bright, R.mipmap.ivy_battery_brightness_half );
		}else if(brightness==255){
			views.setImageViewResource( R.id.ivy_battery_widget_1_bright, R.mipmap.ivy_battery_brightness_all );
		}else if(brightness==0){
			views.setImageViewResource( R.id.ivy_battery_widget_1_bright, R.mipmap.ivy_battery_brightness_auto );
		}
		
		/* 点击设置
		 */		
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_1_wifi, pendingWifi );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_1_bright, pendingBright );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_1_data, pendingNet );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_1_shock, pendingVibrate );
		return views;
	}

	@Override
	protected RemoteViews createViews(Context context, int appWidgetId) {
		return buildViews(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Taps arrive here with the package-scoped actions set in buildViews. Wi-Fi and vibrate
		// taps only change the setting; the WIFI_STATE_CHANGED and RINGER_MODE_CHANGED branches
		// below call the refresh.
		if (intent.getAction().equals("com.norvomex.module.systemsetup.WIFI_1")) {
			SystemToggles.toggleWifi( context );
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.SOUND_1")) {
			SystemToggles.toggleSound( context );
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.VIBRATE_1")) {
			SystemToggles.toggleVibrate( context );
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.BRIGHTNESS_1")) {
			// The level is cycled and read back before the refresh, so the stored value matches
			// what was just written.
			SystemToggles.cycleBrightness( context );
			brightness = new SystemToggles().getBrightnessLevel( context );
			refreshWidgets( context );
		}else if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
			// A broadcast without the extra counts as disabled.
			wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
			refreshWidgets( context );
		}else if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
			ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
			refreshWidgets( context );
		}else if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED") 
				|| (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")
				|| intent.getAction().equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED"))) {
			//热点和蓝牙状态变化不做处理
		}else if(intent.getAction().equals("com.norvomex.module.systemsetup.NETWORK_1")) {
			try{
				// The new-task flag is needed because a receiver's context is not an activity. If
				// the roaming-settings screen cannot be started, the Settings app's data-usage
				// screen is tried by explicit component. If that also fails, only the stack trace
				// is printed.
				Intent intent_net = new Intent("android.settings.DATA_ROAMING_SETTINGS").addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent_net);
			}catch (Exception e){
				try {
					Intent intent2 = new Intent().addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setComponent(new ComponentName("com.android.settings",
							"com.android.settings.Settings$DataUsageSummaryActivity"));
					context.startActivity(intent2);
				}catch (Exception e1){
					e1.printStackTrace();
				}
			}
		}else if (intent.getAction().equals("android.intent.action.ANY_DATA_STATE")) {
			refreshWidgets(context);
		}
	}	

	/**
	 * Non-static, so it keeps the widget instance that created it. It calls refreshWidgets on that
	 * instance with the context from the first build.
	 */
	private class BrightnessObserver extends ContentObserver {
		Context context;

		private BrightnessObserver(Context context, Handler h) {
			super(h);
			this.context = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			refreshWidgets(context);
		}
	}
}
