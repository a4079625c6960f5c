/*
 * Posts and removes one call-invitation notification, both under the fixed id 10001. Because the
 * id is shared, a new invitation replaces the one already shown, and cancelCallNotification
 * removes whichever is current. Tapping the notification opens CallUpActivity with the caller's
 * uid and call type as extras. Cancelling also posts a CallCancelEvent on the default EventBus, so
 * subscribers learn that the call is gone.
 */
package com.calridex.audiochat.onevone.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lormedex.calridex.events.CallCancelEvent;
import com.calridex.audiochat.AppResources;
import com.calridex.audiochat.onevone.activity.CallUpActivity;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtil;

public class NotificationHelper {
    /**
     * uid and callType only travel as intent extras; title becomes the heading; isVideoCall picks
     * the video or voice invite text.
     */
    public static void showCallNotification(Context context, String uid, String title, int callType, boolean isVideoCall) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, CallUpActivity.class);
        intent.putExtra("EXTRA_UID", uid);
        intent.putExtra("EXTRA_TYPE", callType);
        // CLEAR_TOP with SINGLE_TOP reuses an existing CallUpActivity at the top instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent, whose
        // extras are overwritten with the latest uid and type.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String message = isVideoCall ? ToastUtil.getString(AppResources.StringRes.invite_video_call) : ToastUtil.getString(AppResources.StringRes.invite_voice_call);

        Notification.Builder notification = new Notification.Builder(context)
                .setSmallIcon(AppResources.DrawableRes.icon_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent);
        // Notification channels exist only from API 26. Creating the channel again with the same
        // id leaves it in place, so doing it on every call is harmless.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "10";
            String channelName = "通话";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            notification.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        // getNotification is the older name for build().
        Notification buildNotification = notification.getNotification();
        // Auto-cancel removes the notification once the user taps it.
        buildNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        buildNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notificationManager.notify(10001, buildNotification);
    }

    public static void cancelCallNotification(Context context) {
        // The event is posted even when the manager is unavailable and nothing gets cancelled.
        EventBus.getDefault().post(new CallCancelEvent());
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Any failure while cancelling is swallowed, so callers never see an exception from
            // here.
            try {
                manager.cancel(10001);
            } catch (Exception e) {
            }
        }
    }
}
