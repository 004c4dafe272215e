/*
 * Looks up a server row's flag, country, speed, reward icon and indicator views by id once, so
 * callers read fields instead of searching. FragmentMainBinding builds one around its server_view.
 */
package com.vpn.proxyshieldvpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vpn.proxyshieldvpn.R;

public final class ItemServerBinding implements ViewBinding {
    public final View root;
    public final ImageView flagView;
    public final TextView countryView;
    public final TextView speedTv;
    public final ImageView imgRewarded;
    public final ImageView indicator;

    /**
     * findViewById returns null for an id not in the tree, and that null is stored as is.
     */
    private ItemServerBinding(View root) {
        this.root = root;
        flagView = root.findViewById(R.id.flag_view);
        countryView = root.findViewById(R.id.country_view);
        speedTv = root.findViewById(R.id.speed_tv);
        imgRewarded = root.findViewById(R.id.img_rewarded);
        indicator = root.findViewById(R.id.indicator);
    }

    /**
     * Wraps the given view without checking it; a null view throws in the constructor.
     */
    public static ItemServerBinding bind(View view) {
        return new ItemServerBinding(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
