// Stand-in for the Baidu location SDK's listener class (com.baidu.location.BDAbstractLocationListener).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    /**
     * Called on the main thread with each result of a started LocationClient, a fix or a failure (see
     * BDLocation.getLocType()).
     */
    public abstract void onReceiveLocation(BDLocation location);
}
