// Stand-in for the Play Billing library (not served): the client's connection to the store's billing service.
package t2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;
import com.android.vending.billing.InAppBillingStore;

public final class m_2 implements ServiceConnection {
    public final Object c = new Object();
    /** Set when the client ends the connection: the setup listener is no longer told. */
    public boolean t;
    public e_2 u;
    private final a_2 client;

    public m_2(a_2 client, e_2 listener) {
        this.client = client;
        u = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.h = (InAppBillingStore) service.queryLocalInterface(InAppBillingStore.DESCRIPTOR);
        if (client.k(() -> {
            String packageName = client.f_4.getPackageName();
            // Probes only API version 17 and enables every feature; Play Billing sets each flag
            // from the versions the service supports.
            int responseCode = client.h.isBillingSupported(17, packageName, "inapp");
            if (responseCode == 0) {
                client.l = client.m = client.n = client.o = client.p = client.q = true;
                client.j = client.h.isBillingSupported(17, packageName, "subs") == 0;
                client.b = 2;
            } else {
                client.b = 0;
                client.h = null;
            }
            setupFinished(responseCode == 0 ? f_2.i : f_2.c);
            return null;
        }, 30000L, () -> {
            client.b = 0;
            client.h = null;
            setupFinished(f_2.k);
        }, client.g()) == null) {
            setupFinished(client.i());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Tells no listener; Play Billing calls onBillingServiceDisconnected here.
        client.h = null;
        client.b = 0;
    }

    private void setupFinished(BillingResult result) {
        client.d.post(() -> {
            synchronized (c) {
                if (!t) {
                    u.i(result);
                }
            }
        });
    }
}
