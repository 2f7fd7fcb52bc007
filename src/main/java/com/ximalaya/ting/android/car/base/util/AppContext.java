/*
 * Holds the process-wide Application context in one static field. When the class loads, it tries
 * to fetch the Application by reflection on android.app.ActivityThread. init can later replace
 * that value with the application context of any Context. The remaining helpers read the package
 * name, resources and the debuggable flag from that field.
 */
package com.ximalaya.ting.android.car.base.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Method;

public class AppContext {


	private static Context appContext;

	static {
		try {
			// A null result (reflection failed and was logged) leaves appContext null until init
			// is called.
			Object activityThread = getActivityThread();
			if (activityThread != null) {
				Method method = activityThread.getClass().getMethod("getApplication");
				appContext = (Application) method.invoke(activityThread);
			}
		} catch (Throwable e) {
			// Any failure from the getApplication call aborts class initialization, so every later
			// use of AppContext fails as well.
			throw new IllegalStateException("Can not access Application context by magic code, boom!", e);
		}
	}

	private static Object getActivityThread() {
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method method = activityThreadClass.getMethod("currentActivityThread");
			method.setAccessible(true);
			return method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("ContextUtil", e);
		}
		return null;
	}

	public static void init(Context context) {
		// Stores the application context rather than the passed Context itself, so an Activity
		// passed here is not retained.
		appContext = context.getApplicationContext();
	}

	public static Context getContext() {
		if (appContext == null) {
			throw new NullPointerException("u should init first");
		}
		return appContext;
	}

	public static boolean isDebuggable() {
		// These helpers read appContext directly instead of going through getContext, so before a
		// context exists they throw a plain NullPointerException rather than the init message.
		if (StringUtil.isBlank(appContext.getPackageName())) {
			return false;
		}
		try {
			ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
			if (info != null) {
				// True only when the FLAG_DEBUGGABLE bit is set in the installed package's flags;
				// if the lookup fails, the result is false.
				return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getPackageName() {
		return appContext.getPackageName();
	}

	public static Resources getResources() {
		return appContext.getResources();
	}
}
