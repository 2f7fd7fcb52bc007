/*
 * Treats a value as empty when it is null, a zero-length CharSequence, array, Collection or Map,
 * an empty Android or AndroidX sparse or array-map container, or a Reference whose referent is
 * gone. Every other object counts as non-empty. The other public methods return this same test or
 * its negation.
 */
package com.ximalaya.ting.android.car.base.util;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.ref.Reference;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判空工具类
 * 
 */
public class EmptyUtil {
	
	// check object is empty
	public static boolean isEmpty2(Object obj) {
		// null
		if (obj == null) {
			return true;
		}
		// String
		if ((obj instanceof CharSequence) && obj.toString().length() == 0) {
			// Only length counts here, so "  " is not empty, unlike with StringUtil.isBlank.
			return true;
		}
		// array
		if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
			// Array.getLength handles primitive and object arrays alike, so int[0] and String[0]
			// are both empty.
			return true;
		}
		// Collection
		if ((obj instanceof Collection) && ((Collection) obj).isEmpty()) {
			return true;
		}
		// Map
		if ((obj instanceof Map) && ((Map) obj).isEmpty()) {
			return true;
		}
		if ((obj instanceof androidx.collection.SimpleArrayMap) && ((androidx.collection.SimpleArrayMap) obj).isEmpty()) {
			return true;
		}
		if ((obj instanceof SparseArray) && ((SparseArray) obj).size() == 0) {
			return true;
		}
		if ((obj instanceof SparseBooleanArray)
				&& ((SparseBooleanArray) obj).size() == 0) {
			return true;
		}
		if ((obj instanceof SparseIntArray)
				&& ((SparseIntArray) obj).size() == 0) {
			return true;
		}
		// A cleared WeakReference or SoftReference counts as empty even though the Reference
		// object exists; a PhantomReference always does, since its get returns null.
		if ((obj instanceof Reference) && ((Reference) obj).get() == null) {
			return true;
		}
		// SparseLongArray exists only from API 18 and the platform LongSparseArray only from API
		// 16, hence the version guards; the AndroidX variant needs no guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if ((obj instanceof SparseLongArray)
					&& ((SparseLongArray) obj).size() == 0) {
				return true;
			}
		}
		if ((obj instanceof androidx.collection.LongSparseArray) && ((androidx.collection.LongSparseArray) obj).size() == 0) {
			return true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if ((obj instanceof LongSparseArray)
					&& ((LongSparseArray) obj).size() == 0) {
				return true;
			}
		}
		// Non-container objects such as Integer 0 or Boolean false reach this point and count as
		// non-empty.
		return false;
	}

	/**
	 * {@link #isEmpty2}
	 */
	public static boolean isNotEmpty(Object obj) {
		return !isEmpty2(obj);
	}

	/**
	 * Callers name the check {@link #isEmpty2} under these names too.
	 */
	public static boolean isEmpty(Object obj) {
		return isEmpty2(obj);
	}

	/**
	 * Accepts any object, not only lists, and applies the same checks.
	 */
	public static boolean isEmptyList(Object obj) {
		return isEmpty2(obj);
	}
}
