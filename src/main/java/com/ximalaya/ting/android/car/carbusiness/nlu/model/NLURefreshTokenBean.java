/*
 * Gson-mapped record of third-party account and client data tied to a device, exposed through
 * getters and setters. Several fields are typed Object, so Gson fills them with whatever JSON
 * shape arrives, such as a string, number, map or list, and callers must check the runtime type
 * before use. The numeric fields stay 0 when their key is absent.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu.model;

import com.google.gson.annotations.SerializedName;

public class NLURefreshTokenBean {
    @SerializedName("ptfId")
    private String ptfId;

    /**
     * Typed Object, unlike the String identifiers around it; a JSON null or a missing key leaves
     * it null.
     */
    @SerializedName("thirdOpenId")
    private Object thirdOpenId;

    /**
     * Stored as a long, so numeric ids larger than an int can hold do not overflow.
     */
    @SerializedName("thirdUserId")
    private long thirdUserId;

    @SerializedName("thirdAccessToken")
    private String thirdAccessToken;

    /**
     * An int with no unit stated here; it is 0 when the key is absent.
     */
    @SerializedName("thirdExpiresIn")
    private int thirdExpiresIn;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("thirdClientId")
    private String thirdClientId;

    /**
     * This and the next two Object fields hold raw parsed JSON; for a JSON number Gson gives a
     * Double, and for a JSON object a map.
     */
    @SerializedName("thirdClientSecret")
    private Object thirdClientSecret;

    @SerializedName("serverAuthStaticKey")
    private Object serverAuthStaticKey;

    @SerializedName("packageIdentifier")
    private Object packageIdentifier;

    public String getPtfId() {
        return ptfId;
    }

    public void setPtfId(String ptfId) {
        this.ptfId = ptfId;
    }

    public Object getThirdOpenId() {
        return thirdOpenId;
    }

    public void setThirdOpenId(Object thirdOpenId) {
        this.thirdOpenId = thirdOpenId;
    }

    public long getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(long thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getThirdAccessToken() {
        return thirdAccessToken;
    }

    public void setThirdAccessToken(String thirdAccessToken) {
        this.thirdAccessToken = thirdAccessToken;
    }

    public int getThirdExpiresIn() {
        return thirdExpiresIn;
    }

    public void setThirdExpiresIn(int thirdExpiresIn) {
        this.thirdExpiresIn = thirdExpiresIn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getThirdClientId() {
        return thirdClientId;
    }

    public void setThirdClientId(String thirdClientId) {
        this.thirdClientId = thirdClientId;
    }

    public Object getThirdClientSecret() {
        return thirdClientSecret;
    }

    public void setThirdClientSecret(Object thirdClientSecret) {
        this.thirdClientSecret = thirdClientSecret;
    }

    public Object getServerAuthStaticKey() {
        return serverAuthStaticKey;
    }

    public void setServerAuthStaticKey(Object serverAuthStaticKey) {
        this.serverAuthStaticKey = serverAuthStaticKey;
    }

    public Object getPackageIdentifier() {
        return packageIdentifier;
    }

    public void setPackageIdentifier(Object packageIdentifier) {
        this.packageIdentifier = packageIdentifier;
    }
}
