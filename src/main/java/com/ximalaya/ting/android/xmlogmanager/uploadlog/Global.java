/*
 * Collects device and app fields (model, OS, IDs, channel, version, location, session, extras)
 * into one shared object, which createJsonStr serialises to JSON with Gson. getGlobal lazily
 * creates a process-wide instance, setGlobal replaces it, and GlobalBuilder fills in that shared
 * instance. The setters for appId, channel, version and deviceId run check methods that throw in
 * debug mode (UploadEnv.isDebug). In release these checks either do nothing or normalise the
 * value: version is cut to its numeric prefix, and a deviceId not in five-segment form becomes a
 * name-based UUID. GlobalBuilder writes fields directly and so skips those checks.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 客户端全局字段
 */
public class Global {

    //网络模式
    public String networkMode;
    // 设备名称
    public String deviceName = "android";
    // 型号
    public String deviceType = Build.MODEL;
    /**
     * 制造商
     */
    public String manufacturer = Build.MANUFACTURER;
    /**
     * 操作系统
     */
    public String os = Build.VERSION.RELEASE;

    /**
     * 运营商 如 中国移动，中国联通等
     */
    public String carrierOperator;
    //mac地址
    public String macAddress;
    //imei
    public String imei;
    //android id
    public String androidId;
    // 用户ID
    public String uid;
    // 包名
    public String appPackage;
    //应用ID
    public int appId;
    //渠道号 用来标识渠道ID
    public String channel;
    //版本号
    public String version;
    //设备ID
    public String deviceId;
    //纬度
    public String latitude;
    //经度
    public String longitude;
    //日志上传生成一个标示
    public String sessionId;
    //发送时间
    public long sendTime = System.currentTimeMillis();
    //扩展字段
    public Map<String, String> ext;

    /*Global类单例模式*/

    public static Global sGlobal;

    public String getNetworkMode() {
        return networkMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOs() {
        return os;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getImei() {
        return imei;
    }

    public String getCarrierOperato() {
        return carrierOperator;
    }

    public String getUid() {
        return uid;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getAppId() {
        return appId;
    }

    public String getCarrierOperator() {
        return carrierOperator;
    }

    /**
     * Replaces the shared instance without the lock that getGlobal takes. Later getGlobal calls
     * and new GlobalBuilders use the passed object; if it is null, getGlobal creates a fresh one.
     */
    public static void setGlobal(Global sGlobal) {
        Global.sGlobal = sGlobal;
    }

    public void setAppId(int appId) {
        this.appId = appId;
        // Validation runs after storing, so an invalid appId stays set in release builds.
        checkAppId();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        checkChannel();
    }

    public void setVersion(String version) {
        this.version = version;
        // checkVersion may rewrite the stored value, so read it back through getVersion rather
        // than assuming the input was kept.
        checkVersion();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // checkDeviceId may replace the stored value with its UUID form.
        checkDeviceId();
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setExt(Map<String, String> ext) {
        // Null becomes an empty map, and a map with 10 or more entries is dropped entirely in
        // favour of an empty one, so 9 entries are kept and 10 are not. Smaller maps are stored by
        // reference, not copied.
        if (ext == null) {
            ext = new HashMap<>();
        }
        if (ext.size() >= 10) {
            this.ext = new HashMap<>();
        } else {
            this.ext = ext;
        }
    }

    public String createJsonStr() {
        try {
            // Gson serialises the instance fields, including ext and sendTime, and by default
            // skips the static sGlobal. Any exception is printed and yields an empty string.
            return new Gson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance. A new instance
     * takes the Build defaults and its creation time as sendTime.
     */
    public static synchronized Global getGlobal() {
        if (sGlobal == null) {
            sGlobal = new Global();
        }
        return sGlobal;
    }

    public void checkAppId() {
        // Zero counts as unset: debug mode throws UploadException with code 5, and release accepts
        // it silently.
        if (this.appId == 0) {
            if (UploadEnv.isDebug) {
                throw new UploadException("appId 无效，请申请有效的appId", 5);
            }
            return;
        }

    }

    /**
     * 检测设备ID是否合法
     * 非五段式的deviceId会转换为UUID
     */
    public void checkDeviceId() {
        // For a null or empty id, debug mode throws, and release leaves the value as is and skips
        // conversion.
        if (TextUtils.isEmpty(this.deviceId)) {
            //debug 阶段抛出异常
            if (UploadEnv.isDebug) {
                throw new NullPointerException("deviceId 不能为空，请设置有效的deviceId");
            }
            return;
        }

        // UUID.nameUUIDFromBytes hashes the UTF-8 bytes into a name-based UUID whose toString has
        // the 8-4-4-4-12 five-group form. The same raw id therefore always maps to the same UUID.
        if (!UploadEnv.isFiveSegmentId(this.deviceId)) {
            try {
                //非UUID形式转换为基于名称的UUID
                deviceId = UUID.nameUUIDFromBytes(this.deviceId.getBytes("UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Rechecked in case encoding failed and the raw value stayed; only debug mode throws,
            // and release keeps whatever is stored.
            if (!UploadEnv.isFiveSegmentId(this.deviceId)) {
                if (UploadEnv.isDebug) {
                    throw new UploadException("deviceId 格式不对，请传正确的格式，如：72cf5e38-9076-3835-9570-62255ced47fe 五段式", 5);
                }
            }
        }
    }

    public void checkVersion() {
        if (TextUtils.isEmpty(version)) {
            if (UploadEnv.isDebug) {
                throw new NullPointerException("版本号不能为空");
            }
            return;
        }
        // Same numeric-prefix rule as the log config builder: 6.5.3.beta becomes 6.5.3, and beta
        // alone has no numeric prefix.
        String[] segments = version.split("\\.");
        StringBuilder targetVersion = null;
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            if (UploadEnv.isAllDigits(segment)) {
                if (targetVersion == null) {
                    targetVersion = new StringBuilder().append(segment);
                } else {
                    targetVersion = targetVersion.append(".").append(segment);
                }
            } else {
                break;
            }
        }
        // With nothing numeric, debug mode throws and release keeps the original string unchanged.
        if (targetVersion == null) {
            if (UploadEnv.isDebug) {
                throw new NullPointerException("版本号不能全部为字符串，需要有数字字段，比如：1.2.3.test");
            }
            return;
        }
        version = targetVersion.toString();
    }

    public void checkChannel() {
        // An empty channel fails only in debug mode; release stores it anyway.
        if (TextUtils.isEmpty(channel) && UploadEnv.isDebug) {
            throw new NullPointerException("渠道不能为空，请检查");
        }
    }

    //Global 建造者
    public static class GlobalBuilder {
        /**
         * Each builder starts from the shared singleton, so all builders modify and return the
         * same object rather than a fresh one.
         */
        public Global global = Global.getGlobal();

        public GlobalBuilder setAppId(int appId) {
            // Direct field writes bypass checkAppId, checkChannel, checkVersion and checkDeviceId,
            // so values are stored raw.
            this.global.appId = appId;
            return this;
        }

        public GlobalBuilder setChannel(String channel) {
            this.global.channel = channel;
            return this;
        }

        public GlobalBuilder setVersion(String version) {
            this.global.version = version;
            return this;
        }

        public GlobalBuilder setDeviceId(String deviceId) {
            this.global.deviceId = deviceId;
            return this;
        }

        /**
         * Resets sendTime to the build moment, replacing the creation time, and returns the shared
         * instance.
         */
        public Global build() {
            //发送时间统一修改为build时候
            this.global.sendTime = System.currentTimeMillis();
            return this.global;
        }
    }
}
