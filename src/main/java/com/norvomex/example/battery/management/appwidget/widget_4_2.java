/*
 * Builds an eight-button settings widget and handles its taps. buildViews reads Wi-Fi, ringer,
 * mobile data, brightness, GPS, Bluetooth and airplane-mode state, mostly through one
 * SystemToggles instance. It sets an icon for each and binds each button to a broadcast limited to
 * this app's package. In onReceive, the Wi-Fi, sound, vibrate, Bluetooth and brightness taps
 * change the setting directly, while the data, GPS and airplane taps open a settings screen.
 * System broadcasts for these states and a content observer on the brightness setting call
 * refreshWidgets, so the icons follow changes made elsewhere.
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

public class widget_4_2 extends LauncherWidgetProvider {
	/**
	 * Last state from a WIFI_STATE_CHANGED broadcast; it is 0 until one arrives.
	 */
	private static int wifiState;
	private static int brightness;
	/**
	 * Shared by all instances, as each broadcast comes to a new one, so one observer is registered.
	 */
	private static ContentResolver contentResolver;
	private static BrightnessObserver brightnessObserver;
	private static boolean destroyed = false;

	@Override
	protected void onFirstEnabled(Context context) {
		super.onFirstEnabled(context);
	}

	/**
	 * Removes the shared observer; the next refresh registers a new one.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Static fields belong to each class, so this observer is separate from widget_4_1's and
		// removing it leaves that one registered. This runs for any deletion, even with copies of
		// this widget still placed, and they lose brightness-driven refreshes until the next
		// build.
		if(brightnessObserver!=null&&contentResolver!=null) {
			contentResolver.unregisterContentObserver(brightnessObserver);
			brightnessObserver = null;
		}
	}
	/**
	 * Rebuilds all eight icons from current system state on each refresh and registers the
	 * brightness observer once.
	 */
	RemoteViews buildViews(Context context) {
		if(contentResolver==null) {
			contentResolver = context.getContentResolver();
		}
		if(brightnessObserver==null) {
			// new Handler() binds to the calling thread's Looper, so the first build must run on a
			// thread that has one, and onChange runs there. cycleBrightness writes the watched
			// setting when it switches mode, so brightness taps also reach the observer.
			brightnessObserver = new BrightnessObserver(context,new Handler());
			contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),true,brightnessObserver);
		}
				
		WifiManager wifiManager = (WifiManager) context
				.getSystemService( Context.WIFI_SERVICE );
		AudioManager audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null without a mobile network; the data icon then shows off.
		NetworkInfo net = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// One instance serves every reading below, so its cached audio manager and Bluetooth
		// adapter are looked up at most once per build.
		SystemToggles systemToggles = new SystemToggles();
		Intent switchwifi = new Intent("com.norvomex.module.systemsetup.WIFI").setPackage( context.getPackageName() );
		Intent switchsound = new Intent("com.norvomex.module.systemsetup.SOUND").setPackage( context.getPackageName() );
		Intent switchvibrate = new Intent("com.norvomex.module.systemsetup.VIBRATE").setPackage( context.getPackageName() );
		Intent switchbluetooth = new Intent("com.norvomex.module.systemsetup.BLUETOOTH").setPackage( context.getPackageName() );
		Intent switchbright = new Intent("com.norvomex.module.systemsetup.BRIGHTNESS").setPackage( context.getPackageName() );
		Intent switchnet = new Intent("com.norvomex.module.systemsetup.NETWORK").setPackage( context.getPackageName() );
		Intent switchgps = new Intent("com.norvomex.module.systemsetup.GPS").setPackage( context.getPackageName() );
		Intent switchair = new Intent("com.norvomex.module.systemsetup.AIR").setPackage( context.getPackageName() );

		// All eight share request code 0 and no flags. They stay separate pending intents only
		// because their actions differ, so a new button needs its own action.
		PendingIntent pendingWifi = PendingIntent.getBroadcast( context,
				0, switchwifi,
				0 );
		PendingIntent pendingSound = PendingIntent.getBroadcast( context,
				0, switchsound,
				0 );
		PendingIntent pendingVibrate = PendingIntent.getBroadcast( context,
				0, switchvibrate,
				0 );
		PendingIntent pendingBluetooth = PendingIntent.getBroadcast( context,
				0, switchbluetooth,
				0 );		
		PendingIntent pendingBright = PendingIntent.getBroadcast( context,
				0, switchbright,
				0 );
		PendingIntent pendingNet = PendingIntent.getBroadcast( context,
				0, switchnet,
				0 );
		PendingIntent pendingGps = PendingIntent.getBroadcast( context,
				0, switchgps,
				0 );
		PendingIntent pendingAir = PendingIntent.getBroadcast( context,
				0, switchair,
				0 );

		RemoteViews views = new RemoteViews( context.getPackageName(),
				R.layout.ivy_battery_widget_4_2);

		// Only WIFI_STATE_DISABLED and WIFI_STATE_ENABLED override this reading. While Wi-Fi is
		// enabling or disabling, and before any broadcast (the field starts at 0, the disabling
		// state), the manager's answer stands.
		if(wifiManager.isWifiEnabled()){
			views.setImageViewResource( R.id.ivy_battery_widget_2_wifi, R.mipmap.ivy_battery_wifi_on );
		}else{
			views.setImageViewResource( R.id.ivy_battery_widget_2_wifi, R.mipmap.ivy_battery_wifi_off );
		}
		//以广播中收到的wifi状态为准
		if(wifiState == WifiManager.WIFI_STATE_DISABLED)
			views.setImageViewResource( R.id.ivy_battery_widget_2_wifi, R.mipmap.ivy_battery_wifi_off );
		else if(wifiState == WifiManager.WIFI_STATE_ENABLED)
			views.setImageViewResource( R.id.ivy_battery_widget_2_wifi, R.mipmap.ivy_battery_wifi_on );
		//设置震动模式按钮
		if(systemToggles.isRingerVibrate(context)) {
			views.setImageViewResource(R.id.ivy_battery_widget_2_shock, R.mipmap.ivy_battery_shock_on);
		}else{
			views.setImageViewResource( R.id.ivy_battery_widget_2_shock, R.mipmap.ivy_battery_shock_off );
		}
		//设置数据开关按钮
		if(net!=null){
			// Connecting counts as on.
			boolean enabled = net.isConnectedOrConnecting();
			if(enabled) {
				views.setImageViewResource(R.id.ivy_battery_widget_2_data, R.mipmap.ivy_battery_data_on);
			}else{
				views.setImageViewResource( R.id.ivy_battery_widget_2_data, R.mipmap.ivy_battery_data_off );
			}
		}else{
			views.setImageViewResource( R.id.ivy_battery_widget_2_data, R.mipmap.ivy_battery_data_off );
		}
		//设备亮度按钮
		brightness = systemToggles.getBrightnessLevel( context );
		// Exactly one branch matches, as getBrightnessLevel returns only 0, 64, 127 or 255.
		if(brightness==64){
			views.setImageViewResource( R.id.ivy_battery_widget_2_bright, R.mipmap.ivy_battery_brightness_no );
		}else if(brightness==127){
			views.setImageViewResource( R.id.ivy_battery_widget_2_bright, R.mipmap.ivy_battery_brightness_half );
		}else if(brightness==255){
			views.setImageViewResource( R.id.ivy_battery_widget_2_bright, R.mipmap.ivy_battery_brightness_all );
		}else if(brightness==0){
			views.setImageViewResource( R.id.ivy_battery_widget_2_bright, R.mipmap.ivy_battery_brightness_auto );
		}
		
		//设置gps按钮
		if(systemToggles.isGpsEnabled(context)) {
			views.setImageViewResource(R.id.ivy_battery_widget_2_gps, R.mipmap.ivy_battery_gps_on);
		}else{
			views.setImageViewResource(R.id.ivy_battery_widget_2_gps, R.mipmap.ivy_battery_gps_off);
		}
		//设置蓝牙按钮
		if(systemToggles.isBluetoothEnabled()) {
			// An adapter that is still turning on already shows the on icon.
			views.setImageViewResource(R.id.ivy_battery_widget_2_blueTooth, R.mipmap.ivy_battery_bluetooth_on);
		}else{
			views.setImageViewResource(R.id.ivy_battery_widget_2_blueTooth, R.mipmap.ivy_battery_bluetooth_off);
		}
		//设置声音按钮
		if(systemToggles.isRingerNormal(context)) {
			// The ring icon is on only in normal mode, so silent mode shows both the ring and
			// vibrate icons off.
			views.setImageViewResource(R.id.ivy_battery_widget_2_ring, R.mipmap.ivy_battery_ring_on);
		}else{
			views.setImageViewResource(R.id.ivy_battery_widget_2_ring, R.mipmap.ivy_battery_ring_off);
		}
		//设置飞行模式按钮
		if(systemToggles.isAirplaneModeOn(context)) {
			views.setImageViewResource(R.id.ivy_battery_widget_2_air, R.mipmap.ivy_battery_air_on);
		}else{
			views.setImageViewResource(R.id.ivy_battery_widget_2_air, R.mipmap.ivy_battery_air_off);
		}
		
		/* 点击设置
		 */		
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_2_wifi, pendingWifi );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_2_bright, pendingBright );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_2_data, pendingNet );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_2_shock, pendingVibrate );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_2_gps, pendingGps );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_2_blueTooth, pendingBluetooth );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_2_ring, pendingSound );
		views.setOnClickPendingIntent( R.id.ivy_battery_widget_2_air, pendingAir );
		return views;
	}

	
	


	@Override
	protected RemoteViews createViews(Context context, int appWidgetId) {
		return buildViews(context);
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Wi-Fi, sound, vibrate and Bluetooth taps only change the setting; the state broadcasts
		// handled below bring the redraw. A brightness tap refreshes at once after cycling.
		if (intent.getAction().equals("com.norvomex.module.systemsetup.WIFI")) {
			SystemToggles.toggleWifi( context );
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.SOUND")) {
			SystemToggles.toggleSound( context );
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.VIBRATE")) {
			SystemToggles.toggleVibrate( context );
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.BLUETOOTH")) {
			// toggleBluetooth looks the adapter up itself, and with no adapter the tap does
			// nothing.
			new SystemToggles().toggleBluetooth(context);
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.BRIGHTNESS")) {
			SystemToggles.cycleBrightness( context );
			refreshWidgets( context );
		}else if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
			// A broadcast without the extra counts as disabled.
			wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
			refreshWidgets( context );
		}else if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
			refreshWidgets( context );
		}else if(intent.getAction().equals("android.intent.action.ANY_DATA_STATE")){
			refreshWidgets( context );
		}else if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED") 
				|| (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")
				&& intent.getAction().equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED"))) {
			//热点状态变化不做处理
		}else if(intent.getAction().equals("com.norvomex.module.systemsetup.NETWORK")) {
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
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.GPS")) {
			// GPS and airplane taps open the system settings pages rather than switching the mode
			// themselves, again in a new task.
			context.startActivity( new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK) );
		}else if (intent.getAction().equals("com.norvomex.module.systemsetup.AIR")) {
			context.startActivity( new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK));
		}else if(intent.getAction().equals("android.intent.action.AIRPLANE_MODE")) {
			// Airplane-mode, location-provider and Bluetooth-adapter changes each redraw the
			// widget, so those icons follow the system.
			refreshWidgets( context );
		}else if(intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {
			refreshWidgets( context );
		}else if(intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")){
			refreshWidgets( context );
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
			refreshWidgets( context );
		}
	}
}
