/*
 * Computes MD5 hex signatures for NLU requests. signParams sorts the parameters by key and joins
 * them as key=value& pairs ending in productSecret=. It then hands that string to signRaw, which
 * appends the seed and hashes. signTruncated is a separate short form that caps both the seed and
 * the result at eight characters.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.opensdk.util.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiSigner {

	/**
	 * <pre>
	 * 带参数签名 拒绝空字符串
	 * * #{param} paramsMap 参数信息。
	 * * #{param} seed 密钥。
	 * * #{return} 返回签名。
	 * </pre>
	 */
	public static String signRaw(String paramsMap, String seed) {
		// Either argument judged empty by EmptyUtil.isEmpty2 throws IllegalArgumentException
		// rather than returning an empty signature.
		if (EmptyUtil.isEmpty2(paramsMap) || EmptyUtil.isEmpty2(seed)) {
			throw new IllegalArgumentException("paramsMap and seed should be not empty");
		}
		String key = paramsMap + seed;
		return Md5Util.md5HexOfString(key);
	}

	/**
	 * <pre>
	 * 带参数签名 可空字符串
	 * * #{param} paramsMap 参数信息。
	 * * #{param} seed 密钥。
	 * * #{return} 返回签名。
	 * </pre>
	 */
	public static String signTruncated(String paramsMap, String seed) {
		if (TextUtils.isEmpty(paramsMap)) {
			return "";
		}
		if (TextUtils.isEmpty(seed)) {
			return "";
		}
		// Only the first eight seed characters count, so a 12-character seed contributes its first
		// 8. The 32-character MD5 hex is then cut to its first 8 characters.
		if (seed.length() > 8) {
			seed = seed.substring(0, 8);
		}
		String key = paramsMap + seed;
		String sign = Md5Util.md5HexOfString(key);
		return sign.substring(0, 8);
	}

	/**
	 * <pre>
	 * 带参数签名 原始接口
	 * * #{param} params 参数信息。
	 * * #{param} seed 密钥。
	 * * #{return} 返回签名。
	 * </pre>
	 */
	public static String signParams(Map<String, String> params, String seed) {
		// Sorting makes the signature independent of the map's iteration order. For example, {b=2,
		// a=1} becomes a=1&b=2&productSecret= before signRaw appends the seed.
		params = sortByKey(params);

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		sb.append("productSecret").append("=");
		String paramsStr = sb.toString();
		return signRaw(paramsStr, seed);
	}

	private static Map<String, String> sortByKey(Map<String, String> map) {
		List<Map.Entry<String, String>> entryList = new ArrayList<>(map.entrySet());
		Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				// String.compareTo orders by UTF-16 code unit, so uppercase keys sort before
				// lowercase ones.
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		Map<String, String> result = new LinkedHashMap<>();
		for (Iterator<Map.Entry<String, String>> iterator = entryList.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = iterator.next();
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

}
