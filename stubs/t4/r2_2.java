// Stand-in for Google Mobile Ads (not served): the settings manager that runs initialisation.
package t4;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;

import r4.a_2;
import r4.b_2;
import r4.c_2;

import w5.nu;

public final class r2_2 {
    static r2_2 instance;

    public final Object a = new Object();
    /** Listeners waiting for initialisation to end. */
    public final ArrayList<c_2> b = new ArrayList<>();
    /** Initialising. */
    public boolean c;
    /** Initialised. */
    public boolean d;
    public final Object e = new Object();
    /** The ads service, made by a(Context). */
    public Service f;

    public static synchronized r2_2 c() {
        if (instance == null) {
            instance = new r2_2();
        }
        return instance;
    }

    public void a(Context context) {
        if (f == null) {
            f = new Service();
        }
    }

    /** The adapters' statuses so far. */
    public b_2 b() {
        return new b_2(f.statusMap);
    }

    /** Runs initialisation; the service then tells its listener. */
    public void e(Context context) {
        f.statusMap.put("com.google.android.gms.ads.MobileAds",
                new a_2("Ready", (int) (SystemClock.uptimeMillis() - f.created)));
        f.listener.a(b());
    }

    public static final class Service {
        final long created = SystemClock.uptimeMillis();
        final HashMap<String, a_2> statusMap = new HashMap<>();
        q2_2 listener;

        /** Sets the listener told when initialisation ends. */
        public void F2(q2_2 listener) throws RemoteException {
            this.listener = listener;
        }

        /** Sets the mediation adapter creator; the stand-in has no mediation adapters. */
        public void H3(nu adapterCreator) throws RemoteException { }
    }
}
