/*
 * An unbound service that writes the session state for VPN events passed as the intent action.
 * Connect and disconnect each cancel whatever is pending on the main-thread handler and schedule
 * one delayed write, 3 s active or 5 s inactive, so a quick switch keeps only the latest event.
 * The disconnect write also stops the service. Timer ticks write an active session at once.
 */
package com.my.vpn.user_session_control;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Objects;

import app.premium.FirebaseSessionUtil;

import logging.AppLogger;

public class ServiceUpdateSession extends Service {

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLogger.log("TEST_ onDestroy ServiceUpdateSession");
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null action makes requireNonNull throw NullPointerException, and unknown actions
            // do nothing.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "CONNECTED": {
                    // Passing null removes every pending callback, including a queued disconnect
                    // that would otherwise have written an inactive session and stopped the
                    // service.
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    FirebaseSessionUtil.putSession(true);
                                }
                            },
                            3000);
                }

                break;
                case "DISCONNECTED": {
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                FirebaseSessionUtil.putSession(false);
                                stopSelf();
                            }
                        },
                        5000);
                    }
                    break;
                case "TIMER_CONTROL":
                    FirebaseSessionUtil.putSession(true);
                    break;
            }
        }

        // The system does not recreate the service after killing it until another start request
        // arrives.
        return Service.START_NOT_STICKY;
    }
}
