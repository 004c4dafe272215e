// Stand-in for the OpenVPN engine (ics-openvpn, device-level service, not served): the VPN thread.
package de.blinkt.openvpn.core;

public final class OpenVPNThread {
    public static void stop() {
        OpenVPNService.stop();
    }
}
