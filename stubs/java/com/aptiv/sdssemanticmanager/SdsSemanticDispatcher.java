// Stand-in for the Aptiv SDS semantic SDK's dispatcher (com.aptiv.sdssemanticmanager.SdsSemanticDispatcher). The
// speech dialog system is the host's broadcasts:
// - the host sends "com.aptiv.sdssemanticmanager.action.SEMANTIC" with the int extra "type" (the content type a
//   listener registered for) and the string extra "json" (the semantic result); it goes to the listener of that type;
// - reportMediaStatus sends "com.aptiv.sdssemanticmanager.action.MEDIA_STATUS" with the int extras "type", "active"
//   and "playback".
// The service counts as connected once initService has registered for the host's broadcasts.
package com.aptiv.sdssemanticmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdsSemanticDispatcher {
    private static final String ACTION_SEMANTIC = "com.aptiv.sdssemanticmanager.action.SEMANTIC";
    private static final String ACTION_MEDIA_STATUS = "com.aptiv.sdssemanticmanager.action.MEDIA_STATUS";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_JSON = "json";
    private static final String EXTRA_ACTIVE = "active";
    private static final String EXTRA_PLAYBACK = "playback";

    private static final SdsSemanticDispatcher instance = new SdsSemanticDispatcher();

    private final Map<Integer, ISdsSemanticClientListener> listeners = new ConcurrentHashMap<>();
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ISdsSemanticClientListener listener = listeners.get(intent.getIntExtra(EXTRA_TYPE, -1));
            if (listener != null) {
                listener.onSemanticReceived(intent.getStringExtra(EXTRA_JSON));
            }
        }
    };

    public static SdsSemanticDispatcher getInstance() {
        return instance;
    }

    public synchronized void initService(Context context, ISdsSemanticConnectionCallback callback) {
        if (this.context != context.getApplicationContext()) {
            if (this.context != null) {
                this.context.unregisterReceiver(receiver); // an earlier application of this process
            }
            this.context = context.getApplicationContext();
            IntentFilter filter = new IntentFilter(ACTION_SEMANTIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                this.context.registerReceiver(receiver, filter);
            }
        }
        new Handler(Looper.getMainLooper()).post(callback::onServiceConnected);
    }

    public void registerListener(ISdsSemanticClientListener listener, int type) {
        listeners.put(type, listener);
    }

    public void unregisterListener(int type) {
        listeners.remove(type);
    }

    public void reportMediaStatus(int type, int active, int playback) {
        if (context == null) {
            return;
        }
        context.sendBroadcast(new Intent(ACTION_MEDIA_STATUS)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_ACTIVE, active)
                .putExtra(EXTRA_PLAYBACK, playback));
    }
}
