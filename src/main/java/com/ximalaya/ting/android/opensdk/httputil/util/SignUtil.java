/*
 * Builds the request signature by sorting and joining the parameters, Base64-encoding the joined
 * string and handing it to HmacSha1Util with the secret.
 */
package com.ximalaya.ting.android.opensdk.httputil.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signature ("sig") of the IoT API requests: HMAC-SHA1 (see HmacSha1Util) keyed with the app secret over
 * the encoded "k1=v1&k2=v2" string of the parameters sorted by key, "sig" and null values left out.
 */
public class SignUtil {

    /** Returns null when there is no secret or the signing fails. */
    public static String generateSignature(String secret, Map<String, String> params) {
        // A null parameter map also yields null, so callers must treat null as "no signature".
        if (secret == null || params == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts by key and leaves the caller's map untouched; {b=2, a=1,
        // sig=x, c=null} joins to "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sig".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Any exception from signing becomes null instead of propagating.
        try {
            return HmacSha1Util.hmacSha1String(EncodeUtil.encode(sb.toString()), secret);
        } catch (Exception e) {
            return null;
        }
    }
}
