/*
 * Checked exception carrying a numeric code and a message. The message is also kept in its own
 * field, which getMessage returns.
 */
package com.ximalaya.ting.android.loginservice.base;

public class LoginException extends Exception{
    private int code;
    private String message;

    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public LoginException(int code, String message){
        super(message);
        this.code = code;
        this.message = message;
    }

}
