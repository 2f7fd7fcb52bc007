package com.ximalaya.ting.android.opensdk.httputil.util;

import java.util.Map;

/**
 * SignUtil under the short name some callers use.
 */
public class c_2 {

    public static String b(String secret, Map<String, String> params) {
        return SignUtil.generateSignature(secret, params);
    }
}
