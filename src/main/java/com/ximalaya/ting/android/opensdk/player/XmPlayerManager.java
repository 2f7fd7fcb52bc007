package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

public class XmPlayerManager {
    private static XmPlayerManager instance;
    public static XmPlayerManager getInstance(Context context) { if (instance == null) instance = new XmPlayerManager(); return instance; }
    public static XmPlayerManager a(Context context) { return getInstance(context); }
    public interface IConnectListener { void onConnected(); }
}
