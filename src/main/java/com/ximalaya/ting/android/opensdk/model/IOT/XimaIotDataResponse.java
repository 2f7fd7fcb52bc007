/*
 * Holds a shared success-code constant that IOT model classes inherit.
 */
package com.ximalaya.ting.android.opensdk.model.IOT;

public class XimaIotDataResponse {
    /**
     * 成功返回码
     */
    public static final int SCUCESS_CODE = 200;
}
