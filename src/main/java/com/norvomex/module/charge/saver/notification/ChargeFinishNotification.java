/*
 * Builds a charge-finish notification from its own layout and, on update, swaps the headline
 * image, message and message colour for a reached level before posting it. Only the levels 100, 70
 * and 20 change those views; any other level leaves them as the layout or the latest matching
 * update set them, because the same Notification and its contentView are kept across calls. Every
 * update also points the icon and the notification body at the main action. Exceptions in building
 * or updating are caught and printed, so a failed call posts nothing.
 */
package com.norvomex.module.charge.saver.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ivymobi.battery.free.R;
import com.norvomex.module.charge.saver.rate.BatteryInfo;
import com.norvomex.module.charge.saver.service.BatteryService;

/**
 * 充电结束通知
 */
public class ChargeFinishNotification {
    private Context context;
    private Notification notification = null;
    private boolean persistent = false;
    private int chargeLevel = -1;

    public ChargeFinishNotification(Context context,
                                        boolean persistent, int chargeLevel) {
        this.context = context;
        this.persistent = persistent;
        this.chargeLevel = chargeLevel;
        // Built at construction; a null result from a failed build is retried through
        // getNotification.
        notification = buildNotification(context);
    }

    /**
     * get notification
     *
     * @return notification
     */
    public Notification getNotification() {
        // Unlike the battery notification, this does not check context, so a null context reaches
        // buildNotification, where getPackageName throws inside the try and null is returned.
        return notification != null ? notification : buildNotification(context);
    }

    /**
     * update
     *
     * @param notificationId
     * @param batteryInfo
     */
    public void updateNotification(int notificationId,
                                   BatteryInfo batteryInfo) {
        // The notification is cached here, so later updates change the same object.
        if (notification == null) {
            notification = getNotification();
        }

        if (notification == null || batteryInfo == null) {
            return;
        }

        try {
            RemoteViews view = notification.contentView;
            // Levels are compared exactly, so 99 or 71 matches no branch; an update at level 85
            // only sets the click actions and posts.
            int level = batteryInfo.getLevel();

            // 看此次充电是否是100%
            if (level == 100) {
                // Each matched level sets three views together: the headline image, the message
                // string and its colour, all chosen by the same level.
                view.setImageViewResource(
                        R.id.ivy_battery_notification_charge_finish_head,
                        R.mipmap.ivy_battery_notification_charge_finish_100);

                view.setTextViewText(
                        R.id.ivy_battery_notification_charge_finish_level,
                        context.getResources().getString(
                                R.string.ivy_battery_notification_charge_finish_level_100));
                view.setTextColor(
                        R.id.ivy_battery_notification_charge_finish_level,
                        context.getResources()
                                .getColor(
                                        R.color.ivy_battery_notification_charge_finish_level_100));
            }

            // 看此次充电是否是70%
            else if (level == 70) {
                view.setImageViewResource(
                        R.id.ivy_battery_notification_charge_finish_head,
                        R.mipmap.ivy_battery_notification_charge_finish_70);

                view.setTextViewText(
                        R.id.ivy_battery_notification_charge_finish_level,
                        context.getResources().getString(
                                R.string.ivy_battery_notification_charge_finish_level_70));
                view.setTextColor(
                        R.id.ivy_battery_notification_charge_finish_level,
                        context.getResources()
                                .getColor(
                                        R.color.ivy_battery_notification_charge_finish_level_70));
            }

            // 看此次充电是否是20%
            else if (level == 20) {
                view.setImageViewResource(
                        R.id.ivy_battery_notification_charge_finish_head,
                        R.mipmap.ivy_battery_notification_charge_finish_20);

                view.setTextViewText(
                        R.id.ivy_battery_notification_charge_finish_level,
                        context.getResources().getString(
                                R.string.ivy_battery_notification_charge_finish_level_20));
                view.setTextColor(
                        R.id.ivy_battery_notification_charge_finish_level,
                        context.getResources()
                                .getColor(
                                        R.color.ivy_battery_notification_charge_finish_level_20));
            }


            // CLEAR_TOP clears activities above an existing instance of the target in its task
            // instead of stacking a new copy.
            Intent intent = new Intent(
                    "com.norvomex.module.battery.main");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A request code from uptime keeps this PendingIntent separate from those made by
            // earlier updates.
            int requestCode = (int) SystemClock.uptimeMillis();
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context,
                    requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            view.setOnClickPendingIntent(
                    R.id.ivy_battery_notification_icon,
                    mainPendingIntent);

            // Setting contentIntent directly makes a tap on the whole notification open the main
            // action, replacing the empty intent given at build time.
            notification.contentIntent = mainPendingIntent;

            ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                    notificationId,
                    notification);
        } catch (Exception e) {
            // A null context or a missing view throws before notify and ends here, so that update
            // is not posted.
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
                    R.layout.ivy_battery_charge_finish_notification);

            // Auto-cancel and ongoing both follow persistent, and FLAG_AUTO_CANCEL is ORed in
            // after build whatever persistent is.
            builder.setAutoCancel(persistent);
            builder.setOngoing(persistent);

            builder.setContent(views);
            builder.setWhen(System.currentTimeMillis());

            // Unlike the battery notification, no large icon is set; only the small icon appears.
            builder.setSmallIcon(R.mipmap.ivy_battery_inner_icon);

            // The empty Intent fills the content slot until an update sets the main action.
            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));

            notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notification;
    }
}
