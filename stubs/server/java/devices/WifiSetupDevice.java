// Stand-in for the WiFi blood-pressure device's set-up gateway (its own access point), written from this app's calls (SendCmd); not the device's code.
package devices;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Listens on this machine for "ssid,password,crc" (crc: CRC-8, polynomial 0x07, of "ssid,password"
 * in hex) and answers "OK" when the CRC matches, then keeps the network it was given; otherwise "ERROR".
 */
public final class WifiSetupDevice implements Closeable {
    private static final int[] TABLE = new int[256];
    static {
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int b = 0; b < 8; b++) c = ((c & 0x80) != 0 ? (c << 1) ^ 0x07 : c << 1) & 0xFF;
            TABLE[i] = c;
        }
    }
    private final ServerSocket server;
    /** The network accepted last (null until one is). */
    public volatile String ssid, password;

    public WifiSetupDevice() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "wifi-device");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[512];
                int n = in.read(buf);
                String text = n <= 0 ? "" : new String(buf, 0, n, StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write((accept(text) ? "OK" : "ERROR").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // closed, or the app hung up
            }
        }
    }

    private boolean accept(String text) {
        int crcAt = text.lastIndexOf(','), pwdAt = crcAt < 0 ? -1 : text.lastIndexOf(',', crcAt - 1);
        if (pwdAt < 0) return false;
        int crc = 0;
        for (byte b : text.substring(0, crcAt).getBytes(StandardCharsets.UTF_8)) crc = TABLE[(crc ^ b) & 0xFF];
        try {
            if (Integer.parseInt(text.substring(crcAt + 1).trim(), 16) != crc) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        ssid = text.substring(0, pwdAt);
        password = text.substring(pwdAt + 1, crcAt);
        return true;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
