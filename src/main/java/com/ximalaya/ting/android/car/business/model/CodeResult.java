/*
 * Carries the result of a verification code request as a set of flags, plus the code's unique ID
 * and image address, all read and written through plain accessors.
 */
package com.ximalaya.ting.android.car.business.model;

public class CodeResult {
    /**
     * Each flag is false and both strings are null until a setter assigns them. Callers therefore
     * see "not succeeded" on a freshly built result.
     */
    private boolean oneMinutesLater;
    private boolean overTry;
    private boolean success;
    private boolean getSmsCode;
    private String codeUuid; //验证码唯一ID
    private String codeUrl;//验证码地址

    public boolean isOneMinutesLater() {
        return oneMinutesLater;
    }

    public void setOneMinutesLater(boolean oneMinutesLater) {
        this.oneMinutesLater = oneMinutesLater;
    }

    public boolean isOverTry() {
        return overTry;
    }

    public void setOverTry(boolean overTry) {
        this.overTry = overTry;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isGetSmsCode() {
        return getSmsCode;
    }

    public void setGetSmsCode(boolean getSmsCode) {
        this.getSmsCode = getSmsCode;
    }

    public String getCodeUuid() {
        return codeUuid;
    }

    public void setCodeUuid(String codeUuid) {
        this.codeUuid = codeUuid;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }
}
