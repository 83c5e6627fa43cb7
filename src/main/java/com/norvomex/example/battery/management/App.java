/*
 * Application subclass that stores itself as a global instance, then binds and starts
 * BatteryStatisticsService so that its counter interface can be fetched through getCounterService.
 * getCounterService returns null until the connection arrives.
 */
package com.norvomex.example.battery.management;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.client.AndroidSdk;
import com.norvomex.example.battery.management.service.BatteryStatisticsService;
import com.norvomex.example.battery.management.util.Logger;
import com.squareup.a.e;

import edu.umich.PowerTutor.service.ICounterService;

public class App extends Application {

	private static App instance = null;
	private ICounterService mCounterService;

	public static App getInstance() {
		return instance;
	}

	public ICounterService getCounterService() {
		Logger.logDebug("App", "App --> getCounterService mCounterService=" + mCounterService);
		return mCounterService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance is non-null for anything the later calls reach.
		instance = this;
		Logger.logDebug("App", "App --> onCreate");
        e.a(this);
		startMonitorService();
        AndroidSdk.onCreate(this);
	}

	private void startMonitorService() {
		Logger.logDebug("App", "App --> startMonitorService");
		Intent intent = new Intent(this,BatteryStatisticsService.class);
		// Flag 0 does not create the service, so this binding connects only once startService
		// below has created it.
		bindService(intent, new CounterServiceConnection(), 0);
		// The field is still null here because onServiceConnected is posted to the main thread,
		// which is busy running onCreate, so startService runs.
		if (mCounterService == null) {
			startService(intent);
		}
	}

    private class CounterServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mCounterService = ICounterService.Stub.asInterface(service);
			Logger.logDebug("App", "App --> onServiceConnected mCounterService=" + mCounterService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
