/*
 * Signs request parameters by joining them as key=value pairs with &, passing the result through
 * EncodeUtil.encode, and HMAC-SHA1 signing it with the secret through HmacSha1Util. The sorted and
 * excluding variants feed a key-ordered map into the same path.
 */
package com.ximalaya.ting.android.opensdk.login.sign;

import com.ximalaya.ting.android.opensdk.httputil.util.EncodeUtil;
import com.ximalaya.ting.android.opensdk.httputil.util.HmacSha1Util;

import java.util.Map;
import java.util.TreeMap;

public class ParamSigner {

    /**
     * 根据参数进行签名，按 map 的遍历顺序拼接 key=value
     * 
     * @param secret
     *            密钥
     * @param params
     *            需签名的参数列表，map对象
     * @return 签名结果，出错时为 null
     */
    public static String signParams(String secret, Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            // A null value is appended as the text null; for example, {a=1, b=null} builds
            // a=1&b=null.
            sb.append(entry.getValue());
            sb.append("&");
        }

        // Removes the trailing &. params must hold at least one entry, because with an empty map
        // this deletes index -1 and throws.
        sb.deleteCharAt(sb.length() - 1);
        String sig = null;
        try {
            sig = HmacSha1Util.hmacSha1String(EncodeUtil.encode(sb.toString()), secret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sig;
    }

    /**
     * 对参数进行签名，参数根据key进行升序排序
     * 
     * @param secret
     *            密钥
     * @param params
     *            需签名的参数列表，map对象
     * @return 签名结果
     */
    public static String signSortedParams(String secret, Map<String, String> params) {
        Map<String, String> paramsSorted = new TreeMap<String, String>();
        // TreeMap sorts keys by String natural order, which is case-sensitive: {b=2, a=1, B=3}
        // signs B=3&a=1&b=2. A null key throws NullPointerException.
        paramsSorted.putAll(params);
        return signParams(secret, paramsSorted);
    }

    /**
     * 从参数中去掉access_token和sig后计算签名
     * 
     * @param secret
     *            密钥
     * @param params
     *            需签名的参数列表，会被修改
     * @return 签名后的字符串
     */
    public static String signExcludingAuth(String secret, Map<String, String> params) {
        // Removes the entries from the caller's own map, so an unmodifiable map throws
        // UnsupportedOperationException.
        params.remove("access_token");
        params.remove("sig");
        return signSortedParams(secret, params);
    }
}
