/*
 * Builds a high-priority, auto-cancelling notification with custom expanded and heads-up layouts,
 * and turns an Intent into a PendingIntent of a chosen kind. createNotification first ensures a
 * high-importance channel exists on Android 8.0 and later, with its sound taken from the default
 * notification ringtone. It then builds against that channel id and attaches the caller's
 * full-screen intent to the built Notification. createPendingIntent adds task-clearing flags to
 * the intent and picks a service, activity or broadcast PendingIntent from a type string,
 * returning null for a null or unknown type.
 */
package app.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.vpn.proxyshieldvpn.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import logging.AppLogger;

import util.ChannelIds;

public final class NotificationHelper {

    public static Notification createNotification(Context context, CharSequence title, CharSequence text, PendingIntent fullScreenIntent){

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

        // The builder below must use this same id so the notification posts to the channel created
        // here.
        String importance_high = "IMPORTANCE_HIGH_" + ChannelIds.suffix(context);

        String player_description = context.getPackageName();

        // May be null when no default notification sound is set; the channel then gets no sound
        // and no vibration.
        Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create an importance HIGH notification channel.
            NotificationChannel notificationChannelHigh = new NotificationChannel(importance_high, player_description, NotificationManager.IMPORTANCE_HIGH);
            notificationChannelHigh.setDescription(context.getPackageName());

            if (ringURI == null) {
                notificationChannelHigh.setSound(null, null);
                notificationChannelHigh.enableVibration(false);
            } else {
                // Configure the notification channel sound.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                notificationChannelHigh.setSound(ringURI, audioAttributes);
                notificationChannelHigh.enableVibration(true);
            }

            // Once a channel with this id exists, the system keeps its importance and sound, so
            // later changes to those settings have no effect for that id.
            mNotificationManager.createNotificationChannel(notificationChannelHigh);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, importance_high);

        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(false);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Zero clears the default sound, vibration and lights flags, so only the explicitly set
        // sound applies; on 8.0 and later the channel settings govern instead.
        mBuilder.setDefaults(0);

        mBuilder.setSilent(false);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Log.i("TEST_", "ringURI: " + ringURI);
        // Takes effect only below Android 8.0; a null URI leaves the notification silent.
        mBuilder.setSound(ringURI);

        mBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        // The content intent is set only if a non-null PendingIntent comes back, and a null type
        // argument yields null.
        PendingIntent newIntent = createPendingIntent(context,null,null);
        if (newIntent != null) {
            mBuilder.setContentIntent(newIntent);
        }

        mBuilder.setCustomBigContentView(new RemoteViews(context.getPackageName(), R.layout.notif_big_content_ad_rewarded_ended));
        mBuilder.setCustomHeadsUpContentView(new RemoteViews(context.getPackageName(), R.layout.notif_heads_up_content_ad_rewarded_ended));

        if (title != null){
            mBuilder.setContentTitle(title);
        }
        if (text != null){
            mBuilder.setContentText(text);
        }

        Notification notification = mBuilder.build();
        // Assigned on the built Notification rather than through the builder; a null argument
        // leaves no full-screen intent.
        notification.fullScreenIntent = fullScreenIntent;

        return notification;
    }

    public static PendingIntent createPendingIntent(Context context, Intent intent, String pendingIntentType) {
        PendingIntent pendingIntent;

        AppLogger.log("createPendingIntent intent_ACTION: " + intent);

        // Flags are added before the type is checked, so the caller's Intent is changed even when
        // null is returned; together they start the target in a new task with any existing one
        // cleared.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        if (pendingIntentType == null){
            return null;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier PendingIntent for an equal
        // Intent and replaces its extras; FLAG_IMMUTABLE stops other apps from filling in the
        // Intent.
        switch (pendingIntentType){
            case "TYPE_SERVICE":{
                pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            break;

            case "TYPE_ACTIVITY":{
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            break;

            case "TYPE_BROADCAST":{
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            break;

            // Any unrecognised type string, including one that differs only in letter case, gives
            // null.
            default: {
                pendingIntent = null;
            }
            break;
        }

        return pendingIntent;
    }
}
