/*
 * Holds a ConstraintLayout root, a RecyclerView and a premium TextView, all handed in by the
 * caller. Unlike the inflate- or bind-based bindings, it looks up no views itself.
 */
package databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentChangeBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final RecyclerView freeServersRv;
    public final TextView premiumBtn;

    public FragmentChangeBinding(ConstraintLayout root, RecyclerView freeServersRv, TextView premiumBtn) {
        this.root = root;
        this.freeServersRv = freeServersRv;
        this.premiumBtn = premiumBtn;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
