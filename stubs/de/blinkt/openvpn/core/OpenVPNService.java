// Stand-in for the OpenVPN engine (ics-openvpn, device-level service, not served): the VPN service's state.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

/**
 * Each state goes to the local "connectionState" receivers (state, duration), to the app's
 * "connectionState" receiver (state) and to the app's service whose action is the state.
 */
public final class OpenVPNService {
    static final String IDLE = "NOPROCESS";
    static String status = IDLE;
    static Context context;
    static Handler handler;
    static long startTime;

    static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            send("TIMER_CONTROL");
            handler.postDelayed(this, 1000);
        }
    };

    public static String getStatus() {
        return status;
    }

    public static void setDefaultStatus() {
        status = IDLE;
    }

    /** VPN_GENERATE_CONFIG now, then CONNECTED on the main looper and a TIMER_CONTROL every second. */
    public static void start(Context ctx) {
        context = ctx.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        startTime = SystemClock.elapsedRealtime();
        setState("VPN_GENERATE_CONFIG");
        // Always reaches CONNECTED on the next main-looper turn, with no tunnel and no states such
        // as WAIT or AUTH between.
        handler.post(() -> {
            setState("CONNECTED");
            handler.postDelayed(TICK, 1000);
        });
    }

    /** Ends a started VPN: pending states and ticks are dropped, DISCONNECTED is sent. */
    public static void stop() {
        if (context == null) return;
        handler.removeCallbacksAndMessages(null);
        setState("DISCONNECTED");
        context = null;
    }

    /**
     * Sends traffic as the local "connectionState" extras byteIn/byteOut: totals in bytes and
     * rates in bytes per second, e.g. "↓1.2 kB - 3.4 kB/s".
     */
    public static void reportTraffic(long totalIn, long totalOut, long rateIn, long rateOut) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connectionState")
                .putExtra("duration", duration())
                .putExtra("byteIn", "↓" + size(totalIn) + " - " + size(rateIn) + "/s")
                .putExtra("byteOut", "↑" + size(totalOut) + " - " + size(rateOut) + "/s"));
    }

    static String size(long bytes) {
        int unit = bytes < 1024 ? 0 : bytes < 1024 * 1024 ? 1 : 2;
        return String.format("%.1f %s", bytes / Math.pow(1024, unit), new String[]{"B", "kB", "mB"}[unit]);
    }

    static String duration() {
        long s = (SystemClock.elapsedRealtime() - startTime) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static void setState(String state) {
        status = state;
        send(state);
    }

    static void send(String state) {
        String pkg = context.getPackageName();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connectionState")
                .putExtra("state", state).putExtra("duration", duration()));
        context.sendBroadcast(new Intent("connectionState").setPackage(pkg).putExtra("state", state));
        Intent service = new Intent(state).setPackage(pkg);
        ResolveInfo info = context.getPackageManager().resolveService(service, 0);
        if (info != null) {
            context.startService(service.setClassName(pkg, info.serviceInfo.name));
        }
    }
}
