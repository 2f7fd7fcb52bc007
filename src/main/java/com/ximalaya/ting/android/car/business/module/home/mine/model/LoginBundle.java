/*
 * Carries login-entry context between screens as a Parcelable: an id for the page the login
 * started from, an optional map of Long parameters and a trace label. The parcel layout is the
 * page id, then an entry count, then each key and value in turn, and the Parcel constructor reads
 * these back in that order. The trace label is neither written nor read, so a bundle rebuilt from
 * a parcel has the empty traceFrom from the field initializer.
 */
package com.ximalaya.ting.android.car.business.module.home.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LoginBundle implements Parcelable {

    public static final String TRACE_FROM = "traceFrom";
    public static final String ACTIVITY_ID = "activityId";

    /**
     * 默认值
     */
    public static LoginBundle DEFAULT = new LoginBundle(-1, "登录弹框");

    public static final Parcelable.Creator<LoginBundle> CREATOR = new Creator<LoginBundle>() {
        @Override
        public LoginBundle createFromParcel(Parcel source) {
            return new LoginBundle(source);
        }

        @Override
        public LoginBundle[] newArray(int size) {
            return new LoginBundle[size];
        }
    };

    /**
     * Defaults to -1, the same value DEFAULT uses for an unspecified source page.
     */
    private int mFromPage = -1;
    private Map<String, Long> params = new HashMap<>();
    private String traceFrom = "";

    public LoginBundle(int fromPage, String traceFrom) {
        this.mFromPage = fromPage;
        // Overrides the initializer's empty map, so getParams returns null here. A copy of the
        // bundle rebuilt from a parcel has an empty map instead.
        this.params = null;
        this.traceFrom = traceFrom;
    }

    public LoginBundle(int fromPage, Map<String, Long> params, String traceFrom) {
        this.mFromPage = fromPage;
        this.params = params;
        this.traceFrom = traceFrom;
    }

    protected LoginBundle(Parcel in) {
        mFromPage = in.readInt();
        // The count comes from writeToParcel, which writes 0 when params is null. For example, a
        // bundle holding {a=1, b=2} writes 2, then the pair for a and the pair for b.
        int size = in.readInt();
        params = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // Each key must be read before its value to match the write order. readValue gives
            // back a boxed Long or null, matching the writeValue call.
            params.put(in.readString(), (Long) in.readValue(Long.class.getClassLoader()));
        }
    }

    public int getFromId() {
        return this.mFromPage;
    }

    public Map<String, Long> getParams() {
        return this.params;
    }

    public String getTraceFrom() {
        return this.traceFrom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFromPage);
        // the two-argument constructor leaves params null
        if (this.params == null) {
            // Returning right after the zero count keeps the layout valid: the reader sees size 0
            // and builds an empty map without reading any entries.
            dest.writeInt(0);
            return;
        }
        dest.writeInt(this.params.size());
        for (Map.Entry<String, Long> entry : this.params.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }
}
