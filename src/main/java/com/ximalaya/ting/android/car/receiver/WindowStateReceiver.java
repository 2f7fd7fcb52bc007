/*
 * Accepts broadcasts but takes no action: onReceive has an empty body, so any delivery is a no-op.
 */
package com.ximalaya.ting.android.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WindowStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
