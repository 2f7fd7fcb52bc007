/*
 * Drives the trace config download through XmTraceApi's event handler. fetch posts the server's
 * version list as message 49 from a worker thread. download fetches one config on the calling
 * thread, stores it, posts message 2 with the parsed model, then message 48 with the request's
 * outcome. loadLocal reads the stored file back. Every message is skipped when no event handler is
 * set. download writes the file named in the request, while loadLocal reads TraceConfig's config
 * file name, so the two names must agree for a download to be found later.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.util.HttpUtil;
import com.ximalaya.ting.android.xmtrace.util.IoUtils;
import com.ximalaya.ting.android.xmtrace.util.TraceLog;
import com.ximalaya.ting.android.xmtrace.util.ViewTraceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the trace config: asks the config service which versions exist (the answer goes to the
 * event handler as message 49), downloads a config file (messages 2 and 48), and reads the file
 * stored by the last download.
 */
public class ConfigLoader {

    private static final String TAG = "ConfigLoader";

    /** One download of a config file; code 0 means it succeeded. */
    public static class LoadRequest {
        public ConfigInfo.VersionInfo info;
        public String url;
        public String fileName;
        /**
         * When true, the config is parsed but neither stored nor posted as message 2.
         */
        public boolean rnBundle;
        /**
         * Stays -1 until download finishes; then 0 for success, 1 when nothing was downloaded, 2
         * when any step threw, with errMsg set for 1 and 2.
         */
        public int code = -1;
        public String errMsg;

        public LoadRequest(ConfigInfo.VersionInfo info, String url, String fileName, boolean rnBundle) {
            this.info = info;
            this.url = url;
            this.fileName = fileName;
            this.rnBundle = rnBundle;
        }
    }

    /** Runs on a worker thread; posts Object[]{succeeded, the first osInfo, the versions}. */
    public static void fetch(final String version, final String deviceId, final String url, final List<ConfigInfo.OsInfo> osInfos) {
        final XmTraceApi api = XmTraceApi.getInstance();
        com.ximalaya.ting.android.xmtrace.util.ActivityTracker.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                ConfigInfo.VersionInfos infos = null;
                try {
                    Map<String, Object> body = new HashMap<>();
                    body.put("deviceId", deviceId);
                    body.put("version", version);
                    body.put("osInfos", osInfos);
                    String result = HttpUtil.postJsonForText(url, new Gson().toJson(body), api.getTraceConfig().getCallback());
                    // A null body or a JSON parse failure leaves ok false and infos null.
                    if (result != null) {
                        infos = new Gson().fromJson(result, ConfigInfo.VersionInfos.class);
                        ok = true;
                    }
                } catch (Exception e) {
                    TraceLog.debug(TAG, "fetch failed: " + e.getMessage());
                }
                if (api.getEventHandler() != null) {
                    // Posted on failure too, as {false, first osInfo, null}; osInfos must hold at
                    // least one entry.
                    api.getEventHandler().sendMessage(api.getEventHandler().obtainMessage(49, new Object[]{ok, osInfos.get(0), infos}));
                }
            }
        });
    }

    /** Downloads the config of request.info, stores it and hands it to the event handler. */
    public static void download(LoadRequest request) {
        XmTraceApi api = XmTraceApi.getInstance();
        try {
            // Bundle and version are URL-encoded and cid is appended as it is: bundle home,
            // version 1.2 and cid 7 give url?bundle=home&version=1.2&cid=7. A null bundle is sent
            // as the text null.
            String url = request.url + "?bundle=" + URLEncoder.encode(String.valueOf(request.info.getBundle()), "UTF-8")
                    + "&version=" + URLEncoder.encode(String.valueOf(request.info.versionValue), "UTF-8")
                    + "&cid=" + request.info.cid;
            byte[] bytes = HttpUtil.downloadBytes(url, api.getTraceConfig().getCallback());
            if (bytes == null) {
                request.code = 1;
                request.errMsg = "no content";
            } else {
                // Gzip data is inflated first, so the server may send the file compressed or
                // plain.
                String json = ViewTraceUtils.isGzipData(bytes) ? ViewTraceUtils.gunzipToString(bytes, "UTF-8") : new String(bytes, "UTF-8");
                // Parsing comes before writing, so a body Gson cannot parse ends as code 2 with
                // nothing stored.
                ConfigDataModel model = new Gson().fromJson(json, ConfigDataModel.class);
                if (!request.rnBundle) {
                    Context context = api.getContext();
                    FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), request.fileName));
                    try {
                        out.write(json.getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                    if (api.getEventHandler() != null) {
                        api.getEventHandler().sendMessage(api.getEventHandler().obtainMessage(2, model));
                    }
                }
                // Set only after the file is written and message 2 is posted.
                request.code = 0;
            }
        } catch (Exception e) {
            request.code = 2;
            request.errMsg = e.getMessage();
        }
        if (api.getEventHandler() != null) {
            api.getEventHandler().sendMessage(api.getEventHandler().obtainMessage(48, request));
        }
    }

    /** The config stored by the last download, or null. */
    public static ConfigDataModel loadLocal(TraceConfig traceConfig, Context context) {
        // A missing file, unread bytes or unparseable JSON all give null.
        File file = new File(context.getFilesDir(), traceConfig.getConfigFileName());
        byte[] bytes = file.exists() ? IoUtils.readFile(file) : null;
        if (bytes == null) {
            return null;
        }
        try {
            return new Gson().fromJson(new String(bytes, "UTF-8"), ConfigDataModel.class);
        } catch (Exception e) {
            TraceLog.debug(TAG, "local config unreadable: " + e.getMessage());
            return null;
        }
    }
}
