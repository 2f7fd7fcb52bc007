/*
 * Reads screen size, density and orientation from the application context and can rewrite density
 * metrics so layouts scale to a design width or height. applyDensity changes the passed Activity's
 * DisplayMetrics and copies the result into the application's metrics. Later dp conversions that
 * read application resources, such as dpToPx, then use the adapted density.
 */
package com.ximalaya.ting.android.car.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕工具类
 *
 */
public final class ScreenUtil {

	public static int dpToPx(float dp) {
		float scale = AppContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 is 4.5 + 0.5, which gives 5px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth() {
		WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			// Without a WindowManager the method falls back to the resources' display metrics,
			// which can exclude system bars, unlike getRealSize.
			return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
		}
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			// From API 17, getRealSize reports the full physical display including system
			// decorations; older versions use getSize, which excludes them.
			wm.getDefaultDisplay().getRealSize(point);
		}else {
			wm.getDefaultDisplay().getSize(point);
		}
		return point.x;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight() {
		WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
		}
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			wm.getDefaultDisplay().getRealSize(point);
		}else {
			wm.getDefaultDisplay().getSize(point);
		}
		return point.y;
	}

	/**
	 * 获取显示密度
	 */
	public static float getDensity() {
		return AppContext.getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * 获取显示DPI
	 */
	public static int getDensityDpi() {
		return AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
	}

	public static boolean isLandscape() {
		return AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait() {
		return AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isLargeScreen() {
		//布局大小
		int self = AppContext.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		//确定大屏幕
		if (self >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// Both the LARGE and XLARGE size classes pass, because XLARGE compares higher once the
			// mask keeps only the size bits.
			return true;
		}
		return false;
	}

	/**
	 * 宽度适配方案
	 * @param designWidth 设计图实际宽度 单位为dp
	 */
	public static void adaptWidth(Activity activity, int designWidth) {
		applyDensity(activity, designWidth, true);
	}

	/**
	 * 将分辨率调整为以高度为基准
	 * @param designHeight 设计图实际高度 单位为dp
	 */
	public static void adaptHeight(Activity activity, int designHeight) {
		applyDensity(activity, designHeight, false);
	}

	private static void applyDensity(Activity activity, int designSize, boolean isWidth) {
		DisplayMetrics systemDm = Resources.getSystem().getDisplayMetrics();
		DisplayMetrics appDm = AppContext.getContext().getResources().getDisplayMetrics();
		DisplayMetrics targetDm = activity.getResources().getDisplayMetrics();

		//计算目标density
		if (isWidth) {
			// The density is chosen so that the design size in dp spans the whole screen. For
			// example, 1920px wide with a 960dp design gives density 2.0 and densityDpi 320. A
			// designSize of 0 gives Infinity.
			targetDm.density = (float) targetDm.widthPixels / (float) designSize;
		} else {
			targetDm.density = (float) targetDm.heightPixels / (float) designSize;
		}
		// Keeps the system font-scale ratio: system scaledDensity 3.3 over density 3.0 is 1.1, so
		// the new scaledDensity becomes 2.2.
		targetDm.scaledDensity = targetDm.density * (systemDm.scaledDensity / systemDm.density);
		targetDm.densityDpi = (int) (targetDm.density * 160);

		//同步到applicationContext
		appDm.density = targetDm.density;
		appDm.scaledDensity = targetDm.scaledDensity;
		appDm.densityDpi = targetDm.densityDpi;
	}
}
