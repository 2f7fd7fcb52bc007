/*
 * Two static helpers with no shared state. One reads the CPU name from /proc/cpuinfo. The other
 * opens an HTTP connection and follows redirects itself, so the caller learns the final URL
 * through the one-element array it passed in.
 */
package com.ximalaya.ting.android.player;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Device and network helpers of the player.
 */
public class PlayerUtil {

    /**
     * The "Hardware" line of /proc/cpuinfo (or "Processor" when there is none); "" when it
     * cannot be read.
     */
    public static String getCpuInfo() {
        String hardware = "";
        String processor = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // A later "Hardware" line replaces an earlier one, while only the first
                // "Processor" line is kept.
                if (key.equals("Hardware")) {
                    hardware = line.substring(colon + 1).trim();
                } else if (key.equals("Processor") && processor.isEmpty()) {
                    processor = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            return "";
        }
        // Example: with the lines "Processor : A" and "Hardware : B" the result is "B"; with only
        // the first line it is "A"; with neither it is "".
        return hardware.isEmpty() ? processor : hardware;
    }

    /**
     * Opens a connection to url[0] (host names are resolved through the JVM's DNS cache). Redirects
     * are followed by hand, up to five, and url[0] is set to the URL finally connected to.
     * Returns null when url[0] is empty.
     *
     * @param timeoutSeconds connect and read timeout
     * @param useCaches      whether the connection may use the HTTP cache
     */
    public static HttpURLConnection getConnectionUseDnsCache(String[] url, Map<String, String> headers,
                                                             int timeoutSeconds, boolean useCaches,
                                                             String method) throws IOException {
        if (url == null || url.length == 0 || url[0] == null || url[0].isEmpty()) {
            return null;
        }
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
            // Automatic redirects are off so that every hop goes through this loop, where url[0]
            // is updated and the headers are set again on the new connection.
            connection.setInstanceFollowRedirects(false);
            // Seconds become milliseconds, so 10 gives 10000; 0 means no timeout to
            // HttpURLConnection.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setUseCaches(useCaches);
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The request is sent here, and an IOException from it goes to the caller.
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // The connection is returned still open, for the caller to read and disconnect, in
            // three cases: any non-3xx code, a 3xx without Location, or the sixth response in a
            // row that redirects. Example: A redirects to B, B redirects to C, and C answers 200;
            // the caller gets C's connection with url[0] set to C.
            if (code / 100 != 3 || location == null || redirects >= 5) {
                return connection;
            }
            connection.disconnect();
            // Location is resolved against the current URL, so a relative value such as "/a/b"
            // keeps the current scheme and host.
            url[0] = new URL(new URL(url[0]), location).toString();
        }
    }
}
