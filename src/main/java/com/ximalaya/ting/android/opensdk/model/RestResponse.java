/*
 * Holds the common status fields of a REST reply as parsed by Gson: an error code, a status, an
 * error detail and a message. A new instance starts with 0 or an empty string in each. Setters
 * return the same instance so calls can be chained.
 */
package com.ximalaya.ting.android.opensdk.model;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseDataTransfer;

public class RestResponse extends BaseDataTransfer{
    /**
     * 错误码
     */
    @SerializedName("errCode")
    private int errCode = 0;
    /**
     * 状态码(200为成功)
     */
    @SerializedName("status")
    private int status = 0;
    /**
     * 错误详情
     */
    @SerializedName("errmsg")
    private String errmsg = "";

    /**
     * 接口调用结果的提示信息
     */
    @SerializedName("message")
    private String message = "";

    public int getErrCode() {
        return errCode;
    }

    public RestResponse setErrCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Success is judged by status alone, with 200 meaning success; errCode, errmsg and message are
     * not consulted.
     */
    public boolean isSuccess(){
        return status == 200;
    }

    public RestResponse setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public RestResponse setErrmsg(String errmsg) {
        this.errmsg = errmsg;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public RestResponse setMessage(String message) {
        this.message = message;
        return this;
    }
}
