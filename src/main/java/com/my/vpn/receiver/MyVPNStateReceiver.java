/*
 * Turns VPN state broadcasts, read from the "state" string extra, into session writes and AppData
 * updates. A connect writes an active session and starts the one-minute throttle window kept in
 * the static lastTickMillis. Timer ticks rewrite the session at most once per window, and they
 * post a notification while a rewarded-ad connection reports zero time left. A pause is passed to
 * AppData, and a disconnect also writes an inactive session.
 */
package com.my.vpn.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.my.vpn.app.AppData;
import com.my.vpn.main.MainActivity;
import com.vpn.proxyshieldvpn.R;

import androidx.core.app.NotificationManagerCompat;

import app.notifications.NotificationHelper;

import app.premium.FirebaseSessionUtil;

import logging.AppLogger;

public class MyVPNStateReceiver extends BroadcastReceiver {

    /**
     * Because the field is static, the throttle is shared by every receiver instance in the
     * process. It starts at 0, so the first tick after process start always writes.
     */
    public static long lastTickMillis;

    public static void showRewardAdEndedNotification(Context context) {
        // No notification is posted while AppData reports the app as resumed.
        if (AppData.INSTANCE.isResume()) {
            return;
        }

        Intent intentS = new Intent();
        PendingIntent broadcastIntent = NotificationHelper.createPendingIntent(context, intentS, "TYPE_BROADCAST");
        Notification notification = NotificationHelper.createNotification(context, context.getString(R.string.vpn_disconnected), context.getString(R.string.ad_rewarded_message), broadcastIntent);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("ACTION_RECEIVE_REWARD");
        // Tapping the notification and pressing its bt button both open MainActivity with
        // ACTION_RECEIVE_REWARD.
        PendingIntent contentIntent = NotificationHelper.createPendingIntent(context, intent, "TYPE_ACTIVITY");
        notification.contentIntent = contentIntent;
        notification.bigContentView.setOnClickPendingIntent(R.id.bt, contentIntent);

        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // The fixed ID 1 makes each new post replace the earlier one rather than stack.
            notificationManagerCompat.notify(1, notification);
        } catch (Exception e) {
            AppLogger.log("showNotification Exception: " + e);
        }

        AppLogger.log("TAG_MyVPNStateReceiver showNotificationRewardedAdEnded");
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        AppLogger.log("TAG_MyVPNStateReceiver state: " + state);
        // A missing state or an unknown value does nothing.
        if (state != null) {
            switch (state) {
                case "TIMER_CONTROL":
                    // Write the session at most once per minute.
                    if ((System.currentTimeMillis() - lastTickMillis) > 60000L) {
                        lastTickMillis = System.currentTimeMillis();
                        FirebaseSessionUtil.putSession(true);
                    }

                    // This is checked on every tick, so the notification is posted again each time
                    // both conditions still hold.
                    if (AppData.INSTANCE.isConnectRewardAd() && AppData.INSTANCE.timeControlRewardAd() == 0) {
                        showRewardAdEndedNotification(context);
                    }
                    break;
                case "CONNECTED":
                    // Resetting the timestamp here pushes the next tick write a full minute past
                    // the connect write.
                    lastTickMillis = System.currentTimeMillis();
                    FirebaseSessionUtil.putSession(true);
                    AppData.INSTANCE.connected();
                    break;
                case "USERPAUSE":
                    AppData.INSTANCE.userpause(context);
                    break;
                case "DISCONNECTED":
                    FirebaseSessionUtil.putSession(false);
                    AppData.INSTANCE.disconnected(context);
                    break;
            }
        }
    }
}
