// Stand-in for the Tencent location SDK's request (TencentLocationRequest; the callers named it com.tencent.a.a.f).
// Only the interval has an effect: the stand-in always reports plain coordinates.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** How much detail a fix carries; the stand-in reports coordinates only, at every level. */
    public void setRequestLevel(int level) {
    }

    // The callers set this flag under this short name only, and its use does not show which option it is; the
    // stand-in has no use for it.
    public void a(boolean flag) {
    }

    /** Interval between fixes in milliseconds. */
    public void setInterval(long interval) {
        this.interval = interval;
    }
}
