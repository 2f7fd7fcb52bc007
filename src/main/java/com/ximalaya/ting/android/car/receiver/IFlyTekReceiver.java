/*
 * Handles broadcasts that carry appName and operation extras, and acts only when appName equals
 * this app's app_name string. OPEN starts the package's launch activity. CLOSE sends the finish
 * broadcast that TestMainActivity's ActionReceiver turns into exitApp.
 */
package com.ximalaya.ting.android.car.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ximalaya.ting.android.car.R;

public class IFlyTekReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(IFlyTekReceiver.class.getSimpleName(), "onReceive");
        //请确保appName与注册的名字信息一致
        String appName = intent.getStringExtra("appName");
        //获得操作方案
        String operation = intent.getStringExtra("operation");
        //打开app
        if (context.getString(R.string.app_name).equals(appName) && "OPEN".equals(operation)) {
            // This is null if the package has no launcher activity, hence the check. NEW_TASK is
            // needed to start an activity from a receiver's context.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.ximalaya.ting.android.car");
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launchIntent);
            }
        } else if (context.getString(R.string.app_name).equals(appName) && "CLOSE".equals(operation)) {
            //关闭app
            Intent finishIntent = new Intent("com.ximalaya.ting.android.car.finish");
            context.sendBroadcast(finishIntent);
        }
    }
}
