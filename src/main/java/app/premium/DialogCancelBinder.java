/*
 * Wires the button with id bt inside the given view so that a click cancels the given dialog, but
 * only once run is called.
 */
package app.premium;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.vpn.proxyshieldvpn.R;

public final class DialogCancelBinder implements Runnable {

    public final View view;
    public final Dialog dialog;

    public DialogCancelBinder(View view, Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ((Button) view.findViewById(R.id.bt)).setOnClickListener(v -> dialog.cancel());
    }
}
