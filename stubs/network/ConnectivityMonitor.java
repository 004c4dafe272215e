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
 * thread. Its plain-text answer is posted to d as the asked version's address; nothing is posted
 * when the property is unset or the request fails.
 */
public class ConnectivityMonitor {
    public static ConnectivityMonitor instance;

    // The public address: a for IPv4, b for IPv6.
    public static class IpData {
        public final String a;
        public final String b;

        public IpData(String a, String b) {
            this.a = a;
            this.b = b;
        }
    }

    public final MutableLiveData<IpData> d = new MutableLiveData<>();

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
                    d.postValue(version == IpVersion.IPv4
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
