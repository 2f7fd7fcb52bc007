// Stand-in for the Aptiv multi-display SDK's entry point (aptiv.multidisplay.MultiDisplayInterface). There is no
// multi-display service on this host, so connect() never connects and the callback never fires.
package aptiv.multidisplay;

import android.content.Context;

public class MultiDisplayInterface {

    public interface ConnectionCallback {
        void onConncted();

        void onDisconnect();
    }

    private AptivMultiDisplayManager manager;

    public MultiDisplayInterface(Context context, ConnectionCallback callback) {
    }

    /** No service to connect to: the callback is not called and getManager() stays null. */
    public void connect() {
    }

    public AptivMultiDisplayManager getManager() {
        return manager;
    }
}
