/*
 * Binds a purchase item's icon, title and text inside a LinearLayout root and refuses to build
 * when any of them is missing.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vpn.proxyshieldvpn.R;

public final class PurchaseItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView title;
    public final TextView text;

    private PurchaseItemBinding(LinearLayout root, ImageView icon, TextView title, TextView text) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.text = text;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static PurchaseItemBinding bind(View rootView) {
        // id always holds the lookup in progress. When the chain falls through, it names the view
        // that failed: icon and title found but text missing reports text's resource name.
        int id = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                id = R.id.text;
                TextView text = ViewBindings.findChildViewById(rootView, id);
                if (text != null) {
                    // The cast throws ClassCastException if the root is not a LinearLayout.
                    return new PurchaseItemBinding((LinearLayout) rootView, icon, title, text);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
