/*
 * Builds a custom-layout battery notification once, then on each update fills its remote views
 * with the level, remaining time, a level bar, a charging-state image and click actions before
 * posting it. The constructor caches the built Notification, and updateNotification keeps changing
 * that same object and its contentView, so values set in one update stay until a later one
 * replaces them. Any exception while building or updating is caught and printed, and that call
 * posts nothing.
 */
package com.norvomex.module.charge.saver.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ivymobi.battery.free.R;
import com.norvomex.module.charge.saver.rate.BatteryInfo;
import com.norvomex.module.charge.saver.service.BatteryService;

public class BatteryNotification {

	private Context context;
	private Notification notification = null;
	/**
	 * Both setAutoCancel and setOngoing in buildNotification take this value.
	 */
	private boolean persistent = false;
	private int chargeLevel = -1;

	public BatteryNotification(Context context, boolean persistent,
			int chargeLevel) {
		this.context = context;
		this.persistent = persistent;
		this.chargeLevel = chargeLevel;
		// Built at construction; if building throws, this stays null and a later call to
		// getNotification tries again.
		this.notification = buildNotification(context);
	}

	/**
	 * get notification
	 * 
	 * @return notification
	 */
	public Notification getNotification() {
		// With no cached notification and a non-null context, a new one is built on every call;
		// only updateNotification stores the result.
		return notification != null ? notification : (context != null ? buildNotification(context)
				: null);
	}

	/**
	 * update
	 * 
	 * @param notificationId
	 * @param resIconID
	 * @param batteryInfo
	 */
	public void updateNotification(int notificationId, int resIconID,
			BatteryInfo batteryInfo) {
		if (notification == null) {
			notification = getNotification();
		}

		if (notification == null || batteryInfo == null) {
			return;
		}

		try {
			RemoteViews view = notification.contentView;

			// The remaining time is read once, so the hour and minute parts come from the same
			// value.
			int leftTime = batteryInfo.getLeftTime();
			// 电池当前电量
			view.setTextViewText(
					R.id.ivy_battery_battery_current_level,
					batteryInfo.getLevel() + "%");

			// 剩余使用时间
			int leftHours = batteryInfo.getHours(leftTime);
			// The hour figure is capped at two digits, so 150 hours shows as 99 h followed by the
			// minutes.
			if (leftHours > 99) {
				leftHours = 99;
			}

			view.setTextViewText(
					R.id.ivy_battery_notification_time_left, leftHours
							+ " h " + batteryInfo.getMinutes(leftTime) + " m");

			// 自定义 电池电量状态
			view.setImageViewBitmap(
					R.id.ivy_battery_battery_level,
					createLevelBitmap(batteryInfo.getLevel()));

			if (batteryInfo.isCharging()) {
				view.setImageViewResource(
						R.id.ivy_battery_battery_state,
						R.mipmap.ivy_battery_notification_battery_charging_on);

			} else {
				view.setImageViewResource(
						R.id.ivy_battery_battery_state,
						R.mipmap.ivy_battery_notification_battery_charging_finish);

			}

			// An id of zero or less leaves the icon as the layout or an earlier update set it.
			if (resIconID > 0) {
				view.setImageViewResource(
						R.id.ivy_battery_notification_icon,
						resIconID);
			}

			Intent intent = new Intent(
					"com.norvomex.module.battery.main");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A request code taken from uptime gives each update its own PendingIntent instead of
			// reusing one from an earlier call; the clean action below takes a second reading.
			int requestCode = (int) SystemClock.uptimeMillis();
			PendingIntent mainPendingIntent = PendingIntent.getActivity(
					context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			view.setOnClickPendingIntent(
					R.id.ivy_battery_notification_icon,
					mainPendingIntent);

			// Tapping the notification body opens the same main action as the icon.
			notification.contentIntent = mainPendingIntent;

			// one key clean
			intent = new Intent(
					"com.norvomex.module.battery.clean");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			requestCode = (int) SystemClock.uptimeMillis();

			PendingIntent cleanPendingIntent = PendingIntent.getActivity(
					context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(
					R.id.ivy_battery_notification_clean,
					cleanPendingIntent);

			if (context != null) {
				((NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
						notificationId, notification);
			}
		} catch (Exception e) {
			// Any failure stops the update before notify, so nothing is posted for that call.
			e.printStackTrace();
		}

	}

	/**
	 * build notification
	 */
	private Notification buildNotification(Context context) {
		Notification notification = null;

		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context, BatteryService.CHANNEL_ID);
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.ivy_battery_notification);

			// Both flags follow persistent, yet FLAG_AUTO_CANCEL is still added to the built
			// notification whatever persistent is.
			builder.setAutoCancel(persistent);
			builder.setOngoing(persistent);

			builder.setContent(views);
			builder.setWhen(System.currentTimeMillis());

			builder.setLargeIcon(BitmapFactory.decodeResource(
					context.getResources(),
					R.mipmap.ivy_battery_inner_icon));
			builder.setSmallIcon(R.mipmap.ivy_battery_inner_icon);

			// An empty Intent is the content intent until updateNotification replaces it with the
			// main action.
			builder.setContentIntent(PendingIntent.getActivity(context, 0,
					new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));

			notification = builder.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notification;
	}

	/**
	 * Creates a bar bitmap whose height and color follow the given battery level.
	 *
	 * @param level
	 */
	private Bitmap createLevelBitmap(int level) {
		Bitmap bit = null;

		try {
			Bitmap bat = BitmapFactory.decodeResource(
					context.getResources(),
					R.mipmap.ivy_battery_notification_battery_charging_finish);

			// Height is the icon height scaled by level with integer division: a 48 px icon at
			// level 45 gives 2160 / 100 = 21 px; at level 0 the height is 0, which createBitmap
			// rejects, so the catch leaves null as the result.
			int height = bat.getHeight() * level / 100;

			bit = Bitmap.createBitmap(bat.getWidth(), height,
					Bitmap.Config.ARGB_8888);

			// Above 60 uses the third level colour, 31 to 60 the second, and 30 or below the
			// first.
			if (level > 60) {
				bit.eraseColor(context.getResources().getColor(
						R.color.ivy_battery_notification_charge_on_third_level));
			} else {
				if (level > 30) {
					bit.eraseColor(context.getResources()
							.getColor(
									R.color.ivy_battery_notification_charge_on_second_level));
				} else {
					bit.eraseColor(context.getResources()
							.getColor(
									R.color.ivy_battery_notification_charge_on_first_level));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bit;
	}
}
