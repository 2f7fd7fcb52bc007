/*
 * Opens an HttpURLConnection for a URL and sets its method. It then lets a callback adjust the
 * connection, which is returned unconnected.
 */
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import com.ximalaya.ting.android.opensdk.httputil.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HttpURLConnections for FreeFlowHttp. With no free-flow proxy configured the connection is direct.
 */
public class FreeFlowServiceUtil {

    /**
     * Called once per connection, before it connects, so headers and timeouts set here take
     * effect.
     */
    public interface ISetHttpUrlConnectAttribute {
        void setHttpUrlConnectAttributes(HttpURLConnection conn);
    }

    public static HttpURLConnection openConnection(Config config, String url, String method,
                                                   ISetHttpUrlConnectAttribute attribute) throws IOException {
        // A malformed URL or an unknown method throws IOException; a URL that is not http or https
        // fails the cast.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        if (attribute != null) {
            attribute.setHttpUrlConnectAttributes(conn);
        }
        return conn;
    }
}
