/*
 * Looks up strings, dimensions, drawables, colors and color lists by id through the application
 * context held in AppContext. It also checks whether an id names an existing resource.
 */
package com.ximalaya.ting.android.car.base.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 *资源操作工具类
 *
 */
public class ResourceUtil {
	public static boolean isNotResId(int resid){
		return !isResId(resid);
	}
	public static boolean isResId(int resid){
		try {
			// getResourceEntryName throws NotFoundException for ids with no entry, such as 0, and
			// that becomes false.
			AppContext.getResources().getResourceEntryName(resid);
			return true;
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}
	/**
	 * 从resource获取dimen,获取的值的单位是像素
	 */
	public static int getDimenPixelSize(int resid){
		// Converts to whole pixels for the current density; for example, 8dp at density 1.5 gives
		// 12.
		return AppContext.getResources().getDimensionPixelSize(resid);
	}
	
	/**
	 * 从resource中获取string
	 */
	public static String getStringById(int resid){
		return AppContext.getResources().getString(resid);
	}

	public static Drawable getDrawableById(int id) {
		// ContextCompat picks the call that suits the API level, and theme-dependent resources
		// resolve against the application context's theme.
		return androidx.core.content.ContextCompat.getDrawable(AppContext.getContext(), id);
	}

	public static int getColorById(int id) {
		return androidx.core.content.ContextCompat.getColor(AppContext.getContext(), id);
	}

	public static ColorStateList getColorStateListById(int id) {
		return androidx.core.content.ContextCompat.getColorStateList(AppContext.getContext(), id);
	}
}
