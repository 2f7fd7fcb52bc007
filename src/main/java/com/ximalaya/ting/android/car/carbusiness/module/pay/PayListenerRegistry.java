/*
 * Registry that stores PayListeners and, being a PayListener itself, relays events to them.
 */
package com.ximalaya.ting.android.car.carbusiness.module.pay;

public interface PayListenerRegistry extends PayListener {
    void addListener(PayListener listener);

    void removeListener(PayListener listener);
}
