/*
 * Runs background jobs on an IntentService worker thread, one intent at a time, chosen by the
 * intent's action. Callers use start, which builds an explicit intent for this service. The action
 * GG refreshes advertisements through AdvertisementManager; any other action, a null intent or an
 * empty action is only logged.
 */
package com.ximalaya.ting.android.car.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.manager.AdvertisementManager;

public class WorkService extends IntentService {
    private static final String logTag = "WorkService";
    private int handledCount = 0;

    public WorkService() {
        super("ximalaya_work_service");
    }

    /**
     * Each call queues another intent; the service stops itself once all queued intents are
     * handled.
     */
    public static void start(Context context, String action) {
        Intent intent = new Intent(context, WorkService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(logTag, "WorkService,onHandleIntent: ");
        if (intent == null) {
            Log.i(logTag, "WorkService,onHandleIntent intent is null");
            return;
        }

        final String action = intent.getAction();

        // TextUtils.isEmpty covers both null and the empty string, so neither reaches the switch,
        // which would throw on a null string.
        if (TextUtils.isEmpty(action)) {
            Log.i(logTag, "WorkService,onHandleIntent: action is " + action);
            return;
        }

        switch (action) {
            case "GG":
                AdvertisementManager.getInstance().refreshAdvertisement();
                break;
            default:
                Log.i(logTag, "WorkService,onHandleIntent: this action = " + action + ", this version is not check");
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "WorkService,onCreate: ");
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "WorkService,onDestroy: ");
        super.onDestroy();
    }


}
