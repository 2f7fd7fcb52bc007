// Stand-in for the Aptiv SDS semantic SDK's connection callback (com.aptiv.sdssemanticmanager.ISdsSemanticConnectionCallback).
package com.aptiv.sdssemanticmanager;

public interface ISdsSemanticConnectionCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
