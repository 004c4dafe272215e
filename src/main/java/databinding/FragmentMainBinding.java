/*
 * Inflates fragment_main and finds its status, switch, timer, traffic-chart and server views by id
 * once. The constructor is private, so inflate is the only way to get one. The nested server row
 * is wrapped in an ItemServerBinding and reached through serverView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.LineChart;
import com.vpn.proxyshieldvpn.R;
import com.vpn.proxyshieldvpn.databinding.ItemServerBinding;

public final class FragmentMainBinding implements ViewBinding {
    public final View root;
    public final TextView premiumBtn;
    public final TextView ipAddressTv;
    public final ImageView earthGifView;
    public final TextView statusTv;
    public final TextView timeLeft;
    public final TextView timeTv;
    public final View switchTrackView;
    public final ImageView arrowsLeftView;
    public final TextView offTv;
    public final SwitchCompat mainSwitch;
    public final TextView onTv;
    public final ImageView arrowsRightView;
    public final TextView speedTv;
    public final TextView downloadedTv;
    public final LineChart downloadedChart;
    public final TextView uploadedTv;
    public final LineChart uploadedChart;
    public final ItemServerBinding serverView;

    private FragmentMainBinding(View root) {
        this.root = root;
        premiumBtn = root.findViewById(R.id.premium_btn);
        ipAddressTv = root.findViewById(R.id.ip_address_tv);
        earthGifView = root.findViewById(R.id.earth_gif_view);
        statusTv = root.findViewById(R.id.status_tv);
        timeLeft = root.findViewById(R.id.time_left);
        timeTv = root.findViewById(R.id.time_tv);
        switchTrackView = root.findViewById(R.id.switch_track_view);
        arrowsLeftView = root.findViewById(R.id.arrows_left_view);
        offTv = root.findViewById(R.id.off_tv);
        mainSwitch = root.findViewById(R.id.main_switch);
        onTv = root.findViewById(R.id.on_tv);
        arrowsRightView = root.findViewById(R.id.arrows_right_view);
        // The server row also has a speed_tv. findViewById returns the first match in a
        // depth-first walk, so this field gets whichever of the two comes first in the tree.
        speedTv = root.findViewById(R.id.speed_tv);
        downloadedTv = root.findViewById(R.id.downloaded_tv);
        downloadedChart = root.findViewById(R.id.downloaded_chart);
        uploadedTv = root.findViewById(R.id.uploaded_tv);
        uploadedChart = root.findViewById(R.id.uploaded_chart);
        // If server_view is missing, bind receives null and ItemServerBinding's constructor
        // throws.
        serverView = ItemServerBinding.bind(root.findViewById(R.id.server_view));
    }

    public static FragmentMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent rather than the layout's own root,
        // and that parent becomes root here.
        return new FragmentMainBinding(inflater.inflate(R.layout.fragment_main, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
