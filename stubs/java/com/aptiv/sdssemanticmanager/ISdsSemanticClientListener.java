// Stand-in for the Aptiv SDS semantic SDK's listener (com.aptiv.sdssemanticmanager.ISdsSemanticClientListener).
package com.aptiv.sdssemanticmanager;

public interface ISdsSemanticClientListener {
    /** Called on the main thread with the semantic result (JSON text) of a voice command. */
    void onSemanticReceived(String jsonData);
}
