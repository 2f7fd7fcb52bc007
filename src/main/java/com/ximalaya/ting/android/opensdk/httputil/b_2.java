package com.ximalaya.ting.android.opensdk.httputil;

import java.lang.reflect.Type;

/**
 * JSON parsing under the short name some callers use; see HttpResult.parse.
 */
public class b_2 {

    public static Object a(Type type, String json) throws Exception {
        return HttpResult.parse(type, json);
    }
}
