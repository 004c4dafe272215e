// Stand-in for the OpenVPN engine (ics-openvpn, device-level service, not served): starting a VPN.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public final class OpenVpnApi {
    /** What the last startVpn was given. */
    public static String config, name, user, pass;

    public static void startVpn(Context context, String config, String name, String user, String pass) throws RemoteException {
        OpenVpnApi.config = config;
        OpenVpnApi.name = name;
        OpenVpnApi.user = user;
        OpenVpnApi.pass = pass;
        // The config is only recorded, never parsed, before the service starts.
        OpenVPNService.start(context);
    }
}
