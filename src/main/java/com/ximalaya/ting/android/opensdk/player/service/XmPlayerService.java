package com.ximalaya.ting.android.opensdk.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XmPlayerService extends Service {
    public IBinder onBind(Intent i) { return null; }
}
