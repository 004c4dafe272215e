// Stand-in for the Ipfy library (not served): reports the public IP from an address service.
package network;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the address service at the URL of the system property "ipify.url" once, on a background
 * thread. Its plain-text answer is posted to publicIp as the asked version's address; nothing is posted
 * when the property is unset or the request fails.
 */
public class ConnectivityMonitor {
    public static ConnectivityMonitor instance;

    // The public address, IPv4 or IPv6.
    public static class IpData {
        public final String ipv4;
        public final String ipv6;

        public IpData(String ipv4, String ipv6) {
            this.ipv4 = ipv4;
            this.ipv6 = ipv6;
        }
    }

    public final MutableLiveData<IpData> publicIp = new MutableLiveData<>();

    public ConnectivityMonitor(Context context, IpVersion version) {
        String url = System.getProperty("ipify.url");
        if (url == null) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()))) {
                    String ip = reader.readLine();
                    publicIp.postValue(version == IpVersion.IPv4
                            ? new IpData(ip, null) : new IpData(null, ip));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // nothing to post
            }
        }, "ConnectivityMonitor").start();
    }
}
