// Stand-in for the app's servers (servers.example and the public-IP service): a small local server.
package servers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Listens on 127.0.0.1 at the JVM's https.proxyPort. An HTTPS request for any host comes as a
 * proxy CONNECT and is answered over TLS with the key in javax.net.ssl.trustStore (made for
 * servers.example); a plain request is answered directly. GET /ip answers the caller's address;
 * any other path is a file under the folder named by the system property servers.root, read at
 * each request, so a run can switch the data it serves.
 */
public final class LocalServers {

    public static void start() throws IOException {
        ServerSocket server;
        try {
            server = new ServerSocket(Integer.parseInt(System.getProperty("https.proxyPort")), 50, InetAddress.getLoopbackAddress());
        } catch (BindException alreadyRunning) {
            return;
        }
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "local-servers");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = plain.getInputStream();
            String[] request = readHead(in).split(" ");
            if ("CONNECT".equals(request[0])) {
                OutputStream out = plain.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                try (SSLSocket tls = (SSLSocket) tlsContext().getSocketFactory().createSocket(plain, null, plain.getPort(), false)) {
                    tls.setUseClientMode(false);
                    answer(readHead(tls.getInputStream()).split(" "), tls.getOutputStream(), plain);
                }
            } else {
                answer(request, plain.getOutputStream(), plain);
            }
        } catch (Exception e) {
            // the client went away or asked something this server doesn't speak
        }
    }

    private static void answer(String[] request, OutputStream out, Socket client) throws IOException {
        String path = request.length > 1 ? request[1].replaceFirst("^https?://[^/]+", "").split("\\?")[0] : "/";
        byte[] body = null;
        if ("/ip".equals(path)) {
            body = client.getInetAddress().getHostAddress().getBytes(StandardCharsets.US_ASCII);
        } else {
            File file = new File(System.getProperty("servers.root", "stubs/servers"), path);
            if (!path.contains("..") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        String status = body == null ? "404 Not Found" : "200 OK";
        if (body == null) {
            body = new byte[0];
        }
        String type = path.endsWith(".json") ? "application/json" : "text/plain";
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** The request line; the headers after it, up to the blank line, are read and dropped. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && !(c == '\n' && head.toString().endsWith("\r\n\r"))) {
            head.append((char) c);
        }
        return head.toString().split("\r\n")[0];
    }

    private static SSLContext tls;

    /** Made once, from the key store, for all connections. */
    private static synchronized SSLContext tlsContext() throws Exception {
        if (tls != null) {
            return tls;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        tls = context;
        return tls;
    }
}
