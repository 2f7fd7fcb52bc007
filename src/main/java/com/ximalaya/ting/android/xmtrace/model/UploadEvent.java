/*
 * One tracking event ready for upload: ids, client time, session, sequence number, a mutable
 * string property map and optional GRes entries. The constructor sets the core fields. The setters
 * adjust them afterwards, and addProps and removeProps edit the props map in place. uploadAtOnce
 * is transient, so serializers such as Gson skip it.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class UploadEvent extends BaseModel{

    /**
     * Constant serviceId string for manual traces; nothing in this class assigns it.
     */
    public static final String MANUAL_TRACE_SERVICE_ID = "manualTrace";

    public transient boolean uploadAtOnce;//是否立刻可以上传

    public String key;

    public String serviceId;

    public long clientTime;

    public int dataId;

    public String bundle;

    public String bundleVersion;

    public int metaId;

    public Map<String,String> props;

    public boolean isManual;

    public int mt;
    public long sessionId;

    /**
     * Optional extra property maps, each wrapped in PropsM; the constructor leaves this null.
     */
    public List<PropsM> propsM;

    public static class PropsM {
        public Map<String,String> props;

        /**
         * Keeps the given map reference, not a copy.
         */
        public PropsM(Map<String,String> propsArg){
            props = propsArg;
        }
    }

    public List<ConfigModel.GRes> gres;
    public long seq;
    public int cid;

    public UploadEvent(String serviceId,
                       long clientTime, int dataId, int metaId,
                       Map<String, String> props, boolean isManual, long sessionId,
                       List<ConfigModel.GRes> gres, long seq, int cid){
        this.serviceId = serviceId;
        this.clientTime = clientTime;
        this.dataId = dataId;
        this.metaId = metaId;
        // Stored by reference, so later addProps and removeProps calls also change the caller's
        // map; a null map turns both into no-ops.
        this.props = props;
        this.isManual = isManual;
        this.sessionId = sessionId;
        this.gres = gres;
        this.seq = seq;
        this.cid = cid;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    /**
     * Ignored when props is null or the key or value is null or empty; an existing key is
     * overwritten.
     */
    public void addProps(String key, String val) {
        if (props != null
                && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            props.put(key, val);
        }
    }

    public void removeProps(String key) {
        // Ignored when props is null or the key is null or empty.
        if (props != null && !TextUtils.isEmpty(key)) {
            props.remove(key);
        }
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setMetaId(int metaId) {
        this.metaId = metaId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getDataId() {
        return dataId;
    }

    public boolean isManual() {
        return isManual;
    }

    public void setUploadAtOnce(boolean uploadAtOnce) {
        this.uploadAtOnce = uploadAtOnce;
    }

    public boolean isUploadAtOnce() {
        return uploadAtOnce;
    }
}
