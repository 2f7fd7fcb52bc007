/*
 * Holds the success code 200, shared by the response models that extend it.
 */
package com.ximalaya.ting.android.car.opensdk.model;

public class XimaIotDataResponse {

    /**
     * 请求成功的code
     */
    public static final int SCUCESS_CODE = 200;
}
