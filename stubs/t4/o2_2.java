// Stand-in for Google Mobile Ads (not served): initialisation run on a background thread.
package t4;

import android.content.Context;

public final class o2_2 implements Runnable {
    final r2_2 manager;
    final Context context;

    public o2_2(r2_2 manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.e(context);
    }
}
