// Stand-in for the Aptiv multi-display SDK's manager (aptiv.multidisplay.AptivMultiDisplayManager). It is only handed
// out by a connected MultiDisplayInterface, which never happens on this host.
package aptiv.multidisplay;

public class AptivMultiDisplayManager {

    public interface AptivMultiDisplayCallback {
        void onChangeEvent(MultiDisplayPropertyValue value);

        void onErrorEvent(int errorCode);
    }

    public void registerCallback(AptivMultiDisplayCallback callback) {
    }

    /** Sends a property value to the cluster display. */
    public void notifyValue(int propertyId, Object value) {
    }
}
