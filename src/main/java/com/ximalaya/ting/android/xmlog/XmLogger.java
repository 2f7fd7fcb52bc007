/*
 * Formats each event as a "time=…&&type=…&&subType=…&&sId=…&&logStr=<json>" line and sends it
 * either to the Xlog-backed Log file writer or to a sync upload handler. init opens Xlog in a
 * per-process directory or one supplied by the upload handler, installs Xlog as the Log
 * implementation and starts a LogFileObserver on the log directory. The log methods feed asyncLog
 * and the syncLog methods feed inSyncLog. Both first replace over-long entries with a size marker
 * and drop closed types. All state is static and shared, and the XmLogConfig flags read on each
 * call decide whether anything is written or uploaded.
 */
package com.ximalaya.ting.android.xmlog;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmlog.action.ILogLibLoader;
import com.ximalaya.ting.android.xmlog.action.IUploadHandler;
import com.ximalaya.ting.android.xmlog.action.IUploadSyncLogHandler;
import com.ximalaya.ting.android.xmlog.manager.Log;
import com.ximalaya.ting.android.xmlog.manager.LogFileObserver;
import com.ximalaya.ting.android.xmlog.manager.Util;
import com.ximalaya.ting.android.xmlog.manager.Xlog;
import com.ximalaya.ting.android.xmlog.manager.XmLogConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 调用本接口前确保本类已调用init，否则任何调用无效
 */
public class XmLogger {
    /**
     * Default config used until init replaces it; Builder and the enable getters and setters read
     * it even before init.
     */
    private static XmLogConfig config = new XmLogConfig.Builder().build();
    /**
     * Fixed when the class loads and stamped as sId into every entry, so all entries from one
     * process lifetime carry the same id.
     */
    private static long sessionId = System.currentTimeMillis();
    /**
     * Limit in chars on a built entry: 50 * 1024 = 51200, so a 60000-char entry is replaced by a
     * bigMsg marker.
     */
    private static int MAX_LOG_LENGTH = 50 * 1024;
    /**
     * Created in init and watching the log directory; it stays null before init, so asyncFlush and
     * manualFlushFile do nothing until then.
     */
    private static LogFileObserver logFileObserver;
    /**
     * Held by reference as given, so later changes to the caller's list change the filtering; null
     * means no type is closed.
     */
    private static List<String> closeTypes; //需要关闭的日志类型

    /**
     * Read only when sync logging is enabled and a sync handler is set; in that case true drops
     * the entry instead of writing it to a file.
     */
    private static boolean notSend = false;

    /**
     * Set by the first init that passes the null checks; every later init returns at once, even
     * with a different config.
     */
    private static AtomicBoolean initing = new AtomicBoolean(false);

    public static void init(Context context, XmLogConfig config) {
        init(context, config, null);
    }

    /**
     * 初始化日志模块，使用前必须掉用此函数，否则任何调用都没有用。
     * <p>
     * 推荐在{@link android.app.Application#attachBaseContext}中调用
     *
     * @param context   上下文
     * @param config    配置信息
     * @param libLoader 日志加载so库加载类
     */
    public static void init(Context context, XmLogConfig config, ILogLibLoader libLoader) {
        // Null arguments return before the once-only flag is set, so a later valid call can still
        // initialize.
        if (context == null || config == null) {
            return;
        }
        // The check and the set happen under the class lock, so two threads calling init together
        // cannot both continue.
        synchronized (XmLogger.class) {
            if (initing.get()) {
                return;
            }
            initing.set(true);
        }
        // Replaces the default; enableLog, enableSyncLog and the handler setters then mutate this
        // same caller-supplied object.
        XmLogger.config = config;
        //配置xlog
        String process = Util.getProcessName(context);

        String cacheDir, logDir;
        // The handler's directories are used only when the handler exists and both paths are
        // non-empty. Otherwise both fall back to per-process folders under the app files dir, e.g.
        // process "app:push" gives files/xlog_app:push and files/xloggo/xlog_app:push.
        if (config.getUploadHandler() != null
                && !TextUtils.isEmpty(config.getUploadHandler().getCacheDir())
                && !TextUtils.isEmpty(config.getUploadHandler().getFileDir())) {
            cacheDir = config.getUploadHandler().getCacheDir();
            logDir = config.getUploadHandler().getFileDir();
        } else {
            cacheDir = context.getFilesDir().getPath() + "/xlog_" + process;
            logDir = context.getFilesDir().getPath() + "/xloggo/xlog_" + process;
        }
        // The key is passed only while encryption is enabled; otherwise Xlog gets null.
        String pubKey = config.isEncryptEnable() ? config.getPUB_KEY() : null;
        // The file prefix is "xmlog_" plus the process name, which keeps each process's files
        // apart.
        Xlog.open(true, 0, 0,
                cacheDir, logDir, "xmlog_" + process, pubKey, libLoader);
        Xlog.setConsoleLogOpen(false);
        // Routes the Log.d calls made by asyncLog to the Xlog just opened.
        Log.setLogImp(new Xlog());
        Xlog.checkLogDir();
        // The observer gets the same logDir that Xlog writes into, plus the config.
        logFileObserver = new LogFileObserver(context, logDir, config);
        logFileObserver.startWatching();
        asyncFlush();
    }

    /**
     * Passes 20 * 1000 = 20000 to the observer, whereas manualFlushFile passes 0.
     */
    private static void asyncFlush() {
        if (logFileObserver != null) {
            logFileObserver.asyncFlush(20 * 1000);
        }
    }

    /**
     * 设置需要关闭的日志类型，某些日志不需要打，在此设置{type}
     *
     * @param closeTypes 需要关闭的日志类型集合
     */
    public static void setCloseTypes(List<String> closeTypes) {
        XmLogger.closeTypes = closeTypes;
    }

    /**
     * 是否需要关闭了这种类型
     *
     * @param type 日志类型
     * @return true表示需要关闭
     */
    public static boolean isCloseType(String type) {
        // Exact string match through List.contains.
        return closeTypes != null && closeTypes.contains(type);
    }

    /**
     * 设置为true后，同步日志不再交给上传处理类
     *
     * @param not true 表示不上传同步日志
     */
    public static void setNotSend(boolean not) {
        // Only affects entries that would go to the sync upload handler; file writing is
        // unaffected.
        notSend = not;
    }

    public static boolean isNotSend() {
        return notSend;
    }

    /**
     * 传入一条完整的日志字符串，从中解析type和subType后异步写入
     *
     * @param str 以"&&"分隔、包含"type="和"subType="的日志字符串
     */
    @Deprecated
    public static void log(String str) {
        if (str == null) {
            return;
        }
        // Parses lines like "time=1&&type=play&&subType=start&&logStr={}". The loop takes the text
        // after "type=" (5 chars) and after "subType=" (8 chars), keeps the first of each, and
        // gives type "play" and subType "start".
        String[] items = str.split("&&");
        if (items.length <= 0) {
            return;
        }
        String type = null;
        String subType = null;
        for (String item : items) {
            if (item == null) {
                continue;
            }
            if (item.startsWith("type=") && type == null) {
                type = item.substring(5);
            } else if (item.startsWith("subType=") && subType == null) {
                subType = item.substring(8);
            }
            if (type != null && subType != null) {
                break;
            }
        }
        // Strings lacking either field are dropped; a matching string is logged unchanged, not
        // rebuilt.
        if (type != null && subType != null) {
            asyncLog(type, subType, str);
        }
    }

    /**
     * 使用Builder向文件中传入一条异步日志, 简单用法：<p>
     * <code>
     * XmLogger.log(Builder.buildLog("type", "subType").putString("action", "login").put("location", "FirstLaunchHandler"));
     * </code>
     *
     * @param builder 见{@link Builder}
     */
    public static void log(Builder builder) {
        if (null == builder) {
            return;
        }
        // build() returns the whole line, head included.
        asyncLog(builder.getType(), builder.getSubType(), builder.build());
    }

    /**
     * 传入一个字符串向文件中调用一条日志
     *
     * @param type 事件类型分类
     * @param subType 事件类型二级分类
     * @param content 内容是合法的json格式的字符串
     */
    public static void log(String type, String subType, String content) {
        // An empty type or subType drops the entry.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(subType)) {
            return;
        }
        // setContent ignores content that is not a {} or [] string, and the body then becomes "{}"
        // from the empty map.
        Builder builder = Builder.buildLog(type, subType)
                .setContent(content);
        asyncLog(type, subType, builder.build());
    }

    private static void asyncLog(String type, String subType, String str) {
        // Size is checked before the close-type filter, so an oversized entry of a closed type
        // still yields a marker.
        if ((str != null) && (str.length() > MAX_LOG_LENGTH)) {
            // The marker is a short ctrace/xlog_bigMsg entry carrying type, subType and length. It
            // goes back through log(Builder) and this method, and it is small enough not to be
            // replaced again.
            log(Builder.buildLog("ctrace", "xlog_bigMsg")
                    .putString("type", type)
                    .putString("subType", subType)
                    .putString("length", "" + str.length()));
            return;
        }
        if (isCloseType(type)) {
            return;
        }
        asyncLog(str);
    }

    private static void asyncLog(String str) {
        // Nothing is written while file writing is disabled; the tag is empty because the whole
        // line is in the message.
        if (config.isWritFileEnable()) {
            Log.d("", str);
        }
    }

    /**
     * Three cases apply. Sync enabled with a handler uploads the line, or drops it when notSend is
     * set. Sync enabled without a handler, or sync disabled, falls back to the file writer when
     * file writing is enabled.
     */
    private static void inSyncLog(String str) {
        if (config.isSyncEnable()) {
            if (config.getUploadSyncLogHandler() != null) {
                if (notSend) {
                    return;
                }
                config.getUploadSyncLogHandler().uploadSyncLog(str);
            } else {
                if (config.isWritFileEnable()) {
                    asyncLog(str);
                }
            }
        } else {
            if (config.isWritFileEnable()) {
                asyncLog(str);
            }
        }
    }

    private static void inSyncLog(String type, String subType, String str) {

        // Same size and close-type rules as asyncLog; the bigMsg marker always goes down the file
        // path and never to the sync handler.
        if ((str != null) && (str.length() > MAX_LOG_LENGTH)) {
            log(Builder.buildLog("ctrace", "xlog_bigMsg")
                    .putString("type", type)
                    .putString("subType", subType)
                    .putString("length", "" + str.length()));
            return;
        }
        if (isCloseType(type)) {
            return;
        }
        inSyncLog(str);
    }

    /**
     * 启用文件log
     * @param enable true 启用文件log
     */
    public static void enableLog(boolean enable) {
       // Mutates the config instance given to init, or the default before init, so every later
       // call sees the change.
       config.setWritFileEnable(enable);
    }

    /**
     * 传入一条完整的日志字符串，从中解析type和subType后作为同步日志处理
     *
     * @param str 以"&&"分隔、包含"type="和"subType="的日志字符串
     */
    @Deprecated
    public static void syncLog(String str) {
        if (str == null) {
            return;
        }
        // Same parsing as log(String); the only difference is that the entry goes through
        // inSyncLog.
        String[] items = str.split("&&");
        if (items.length <= 0) {
            return;
        }
        String type = null;
        String subType = null;
        for (String item : items) {
            if (item == null) {
                continue;
            }
            if (item.startsWith("type=") && type == null) {
                type = item.substring(5);
            } else if (item.startsWith("subType=") && subType == null) {
                subType = item.substring(8);
            }
            if (type != null && subType != null) {
                break;
            }
        }
        if (type != null && subType != null) {
            inSyncLog(type, subType, str);
        }
    }

    /**
     * <code>
     * String aa = null;
     * XmLogger.syncLog(Builder.buildLog("type", "subType").put("key", "test").put("bug", aa));
     * </code>
     */
    public static void syncLog(Builder builder) {
        if (null == builder) {
            return;
        }
        // A null type makes isCloseType false, so builder entries are filtered only by the type
        // they were built with.
        inSyncLog(builder.getType(), builder.getSubType(), builder.build());
    }

    /**
     * 传入一个字符串向文件中调用一条同步日志
     *
     * @param type    事件类型一级分类
     * @param subType 事件类型二级分类
     * @param content 内容是合法的json格式的字符串
     */
    public static void syncLog(String type, String subType, String content) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(subType)) {
            return;
        }
        Builder builder = Builder.buildLog(type, subType)
                .setContent(content);
        // Same content rules as log(type, subType, content), but routed through the sync path.
        inSyncLog(type, subType, builder.build());
    }

    /**
     * 启用同步日志
     *
     * @param enable true 开启当前功能
     */
    public static void enableSyncLog(boolean enable) {
        // Only changes routing inside inSyncLog; asyncLog ignores this flag.
        config.setSyncEnable(enable);
    }

    /**
     * 是否启用了异步日志
     *
     * @return true 已经启用了异步日志
     */
    public static boolean enableAsyncLog() {
        // Reports the file-writing flag, which both the async path and the sync fallback depend
        // on.
        return config.isWritFileEnable();
    }

    /**
     * 是否启用了同步日志
     *
     * @return true 已经启用了同步日志
     */
    public static boolean enableSyncLog() {
        return config.isSyncEnable();
    }

    /**
     * 获取当前session的id
     *
     * @return sessionId
     */
    public static long getSessionId() {
        // Constant for the whole process lifetime; nothing here reassigns it.
        return sessionId;
    }

    /**
     * 动态设置日志上传处理类
     *
     * @param uploadHandler 日志上传处理接口
     */
    public static void setUploadHandler(IUploadHandler uploadHandler) {
        // Only updates config; the cache and log directories were already fixed from the handler
        // present at init.
        config.setUploadHandler(uploadHandler);
    }

    /**
     * 动态设置同步日志上传
     *
     * @param uploadSyncLogHandler 同步日志上传处理接口
     */
    public static void setUploadSyncLogHandler(IUploadSyncLogHandler uploadSyncLogHandler) {
        // Once set, sync entries are uploaded instead of written to file, unless notSend is true.
        config.setUploadSyncLogHandler(uploadSyncLogHandler);
    }

    /**
     * 销毁日志模块，关闭所有已打开的文件。内部转调{@link Log#appenderClose()}
     */
    public static void destroy() {
        // Delegates to Log; logFileObserver is left as it is.
        Log.appenderClose();
    }

    /**
     * flush日志到磁盘。内部转调{@link Log#appenderFlush(boolean)}
     *
     * @param isSync 是否同步flush
     */
    public static void flush(boolean isSync) {
        Log.appenderFlush(isSync);
    }

    /**
     * Builds one entry line. The constructor fixes the head with time, type, subType, sId and an
     * optional c field, the put methods fill a map, and build appends either the setContent string
     * or the map as JSON, plus a newline.
     */
    public static class Builder {
        private Map<String, Object> content;
        private String head;
        /**
         * Package-private so the outer class can read them for the close-type and bigMsg checks.
         */
        String type;
        String subType;
        private String contentStr;

        String getType() {
            return type;
        }

        String getSubType() {
            return subType;
        }

        public static Builder buildLog(String type, String subType, Map<String, String> c) {
            return new Builder(type, subType, c);
        }

        public static Builder buildLog(String type, String subType) {
            return new Builder(type, subType, null);
        }

        private Builder(String type, String subType, Map<String, String> c) {
            this.type = type;
            this.subType = subType;
            // The time is taken when the builder is created, not when build is called.
            head = "time=" + System.currentTimeMillis();
            head += "&&type=" + type;
            head += "&&subType=" + subType;
            head += "&&sId=" + sessionId;
            // A "c" JSON field is added only when the config wants the app version for this type
            // and subType, or when extra pairs are given, e.g. c={"k":"v"} with no version gives
            // "&&c={"k":"v"}".
            if (config.isExactVersion(type, subType)
                    || (c != null && c.size() > 0)) {
                final Map<String, Object> extend = new HashMap<>(2);
                if (config.isExactVersion(type, subType)) {
                    extend.put("version", config.getAppVersion());
                }
                if (c != null && c.size() > 0) {
                    for (Map.Entry<String, String> entry : c.entrySet()) {
                        // Entries from c are put after version, so a "version" key in c replaces
                        // the app version.
                        extend.put(entry.getKey(), entry.getValue());
                    }
                }
                if (extend.size() > 0) {
                    JSONObject extJson = new JSONObject(extend);
                    head += "&&c=" + extJson.toString();
                }
            }
            // Every head ends with "&&logStr=", so the body that build appends is the last field.
            head += "&&logStr=";

            content = new HashMap<>();
        }

        /**
         * Null keys are ignored; a null value is stored as given, unlike putObject and put(Map),
         * which store "".
         */
        private void putObj(String key, Object obj) {
            if (key == null) {
                return;
            }
            content.put(key, obj);
        }

        /**
         * 设置你要写入的内容，内容必须是一个json格式,放弃普通的key-value方式<p>
         * <b>注意:如果使用setContent，那么所有的普通的{@link #putObject}方法将被setContent直接复写，没有效果
         * </b>
         *
         * @param contentStr json字符串，内容是合法的 {}形式或者[]形式
         * @return 当前Builder
         */
        public Builder setContent(String contentStr) {
            // Accepts only text that starts with { and ends with } or "}\n", or the same with [
            // and ]. For example, "{\"a\":1}" is kept, while "a=1" is silently ignored and the map
            // is used instead.
            if (!TextUtils.isEmpty(contentStr)) {
                if ((contentStr.startsWith("{") && (contentStr.endsWith("}") || contentStr.endsWith("}\n")))
                        ||
                        (contentStr.startsWith("[") && (contentStr.endsWith("]") || contentStr.endsWith("]\n")))) {
                    this.contentStr = contentStr;
                }
            }
            return this;
        }

        /**
         * @see #putString(String, String)
         */
        public Builder put(String key, String value) {
            putObj(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            putObj(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            putObj(key, value);
            return this;
        }

        public Builder putLong(String key, long value) {
            putObj(key, value);
            return this;
        }

        public Builder putFloat(String key, float value) {
            putObj(key, value);
            return this;
        }

        public Builder putDouble(String key, double value) {
            putObj(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            putObj(key, value);
            return this;
        }

        public Builder putShort(String key, short value) {
            putObj(key, value);
            return this;
        }

        public Builder putByte(String key, byte value) {
            putObj(key, value);
            return this;
        }

        public Builder putChar(String key, char value) {
            putObj(key, value);
            return this;
        }

        public Builder putObject(Map<String, Object> map) {
            if (map == null) {
                return this;
            }
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (entry.getValue() == null) {
                    content.put(entry.getKey(), "");
                    continue;
                }
                // Boxed primitives, strings and characters are kept as they are so JSONObject
                // renders them natively; anything else is stored as its toString(), e.g. a List of
                // 1 and 2 becomes the string "[1, 2]".
                if (entry.getValue() instanceof Integer
                        || entry.getValue() instanceof String
                        || entry.getValue() instanceof Long
                        || entry.getValue() instanceof Float
                        || entry.getValue() instanceof Double
                        || entry.getValue() instanceof Boolean
                        || entry.getValue() instanceof Short
                        || entry.getValue() instanceof Byte
                        || entry.getValue() instanceof Character) {
                    content.put(entry.getKey(), entry.getValue());

                } else {
                    content.put(entry.getKey(), entry.getValue().toString());
                }
            }
            return this;
        }

        public Builder put(Map<String, String> map) {
            if (map == null) {
                return this;
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (entry.getValue() == null) {
                    // A null value becomes an empty string, so the key still appears in the JSON
                    // body.
                    content.put(entry.getKey(), "");
                    continue;
                }
                content.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public String build() {
            // Once setContent has accepted a string, the map is ignored even if it has entries.
            if (contentStr != null) {
                head += contentStr + "\n";
            } else {
                JSONObject json = new JSONObject(content);
                // With no put calls the body is "{}"; the newline ends the entry's line.
                head += json.toString() + "\n";
            }
            return head;
        }
    }

    /**
     * 立即触发一次日志文件的异步flush
     */
    public static void manualFlushFile() {
        // Passes 0, where the flush started by init passes 20000.
        if (logFileObserver != null) {
            logFileObserver.asyncFlush(0);
        }
    }
}
