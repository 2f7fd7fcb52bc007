// Stand-in for the Tencent location SDK's listener (TencentLocationListener; the callers named it com.tencent.a.a.c).
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    /** error is 0 with a fix; otherwise location is null and reason says why. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    /** A location provider (name) was switched on (status 1) or off (status 0). */
    void onStatusUpdate(String name, int status, String desc);
}
