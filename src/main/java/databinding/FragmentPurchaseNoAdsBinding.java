/*
 * Bundles a purchase screen's views, handed in ready-made: close button, price, old price and
 * discount, logo, scroll container, purchase button, update text and one nested item row. The
 * constructor only stores references, so the binding is as complete as the views it was given.
 */
package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.my.vpn.custom_view.CustomHeightImageView;

public final class FragmentPurchaseNoAdsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView btClose;
    public final TextView discountPercent;
    /**
     * PurchaseItemBinding can only come from its bind method, which throws unless icon, title and
     * text all exist. Any non-null item2 therefore has all three.
     */
    public final PurchaseItemBinding item2;
    public final CustomHeightImageView logo;
    public final NestedScrollView nestedScrollView;
    public final TextView oldPrice;
    public final TextView price;
    public final MaterialButton startPurchase;
    public final TextView tvUpdateNow;

    public FragmentPurchaseNoAdsBinding(ConstraintLayout root, ImageView btClose, TextView discountPercent,
            PurchaseItemBinding item2, CustomHeightImageView logo, NestedScrollView nestedScrollView,
            TextView oldPrice, TextView price, MaterialButton startPurchase, TextView tvUpdateNow) {
        this.root = root;
        this.btClose = btClose;
        this.discountPercent = discountPercent;
        this.item2 = item2;
        this.logo = logo;
        this.nestedScrollView = nestedScrollView;
        this.oldPrice = oldPrice;
        this.price = price;
        this.startPurchase = startPurchase;
        this.tvUpdateNow = tvUpdateNow;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
