// Stand-in for Google Mobile Ads (not served): initialisation run on the second executor.
package t2;

import android.content.Context;

import t4.r2_2;

public final class w_2 implements Runnable {
    final r2_2 manager;
    final Context context;

    public w_2(r2_2 manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.e(context);
    }
}
