/*
 * Data holder for the upload's client header, filled field by field through setters that store
 * values as given. It has no getters, and unset fields stay null or 0.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.Map;

/**
 * The client header sent as the first line of every trace upload: device, network, app and user.
 */
public class Global {

    private String deviceName;
    private String deviceType;
    private String manufacturer;
    private String os;
    private String macAddress;
    private String deviceId;
    private String carrierOperator;
    private String networkMode;
    private String ip;
    /**
     * width and height are ints and stay 0 until set.
     */
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private long clientSendTime;
    private String version;
    private String channel;
    /**
     * uid is a long like RequestProvider.getUserId, and stays 0 when unset.
     */
    private long uid;
    private String appId;
    private Map<String, String> ext;
    /**
     * clientAb and serverAb line up with RequestProvider's getClientAb and getServerAb, whose
     * defaults return null.
     */
    private String clientAb;
    private String serverAb;
    private String imei;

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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * This class does not stamp clientSendTime, so it stays 0 unless the sender sets it.
     */
    public void setClientSendTime(long clientSendTime) {
        this.clientSendTime = clientSendTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExt(Map<String, String> ext) {
        // The map is stored by reference, so later changes the caller makes to it show in this
        // header.
        this.ext = ext;
    }

    public void setClientAb(String clientAb) {
        this.clientAb = clientAb;
    }

    public void setServerAb(String serverAb) {
        this.serverAb = serverAb;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
