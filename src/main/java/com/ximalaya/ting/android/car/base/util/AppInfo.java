/*
 * Reads app and device facts through AppContext: manifest meta-data values, version code and name
 * from PackageManager, the Android ID, the OS level and the device model. Version code and name
 * are cached in static fields after the first successful lookup. getUserAgent and getVersionInfo
 * combine these readers into single strings. Lookup failures are printed and turned into null,
 * empty or fallback values rather than thrown.
 */
package com.ximalaya.ting.android.car.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

/**
 * 读取应用信息
 * 
 */
public class AppInfo {

	/**
	 * The caches have no locking, so racing first calls can each query PackageManager before one
	 * of them stores the value.
	 */
	private static String cachedVersionName;
	private static int cachedVersionCode;
	private static Boolean cachedDebuggable;

	/**
	 * 获取当前APK安装包中AndroidManifest文件元数据.
	 */
	public static Bundle getMetaData() {
		// Stays null if the package lookup throws, and callers must handle that.
		Bundle bundle = null;
		try {
			PackageManager packageManager = AppContext.getContext()
					.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(AppContext.getPackageName(),
							PackageManager.GET_META_DATA);
			bundle = applicationInfo.metaData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}

	/**
	 * 获取应用程序包的版本号和版本名.
	 * 
	 * @return 返回的是PackageInfo对象,失败时为null
	 */
	public static PackageInfo getPackageInfo2() {
		PackageInfo packageInfo = null;
		try {
			PackageManager manager = AppContext.getContext()
					.getPackageManager();
			packageInfo = manager.getPackageInfo(AppContext.getContext()
					.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	/**
	 * 获取Metas中的信息
	 */
	public static String getMetaString(String metaKey) {
		Bundle bundle = getMetaData();
		if (bundle == null)
			return "";

		// Bundle.getString returns null for an absent key, so a missing bundle gives "" but a
		// missing key gives null.
		return bundle.getString(metaKey);
	}

	public static String getAppKey() {
		return getMetaString("app_key");
	}

	public static String getAppSecret() {
		return getMetaString("app_secret");
	}

	public static String getChannel() {
		return getMetaString("APP_CHANNEL");
	}

	public static int getVersionCode() {
		int tempVersionCode = cachedVersionCode;
		// A failed lookup stores -1, which fails this positive check, so the next call queries
		// PackageManager again instead of keeping -1.
		if (tempVersionCode > 0) {
			return tempVersionCode;
		}
		PackageInfo info = getPackageInfo2();
		return (cachedVersionCode = (info == null ? -1 : info.versionCode));
	}

	public static String getVersionName() {
		String tempVersionName = cachedVersionName;
		if (StringUtil.isNotEmpty(tempVersionName)) {
			return tempVersionName;
		}

		PackageInfo info = getPackageInfo2();
		return (cachedVersionName = (info == null ? "1.0.0.0"
				: info.versionName));
	}

	public static String getAndroidId() {
		String androidId = Settings.System.getString(AppContext.getContext()
				.getContentResolver(), Settings.System.ANDROID_ID);
		// A null from Settings becomes "", so callers never receive null.
		return StringUtil.isEmpty(androidId) ? "" : androidId;
	}

	public static String getOsVersion() {
		String os = "Android-" + android.os.Build.VERSION.SDK;
		return os;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getUserAgent() {
		StringBuffer userAgent = new StringBuffer();
		String deviceModel = getDeviceModel();
		String osVersion = getOsVersion();
		String version = getVersionName();
		// Builds model/os/version; for example, model "X1" on SDK 28 with version 2.1.0 gives
		// "X1/Android-28/2.1.0".
		userAgent.append(deviceModel);
		userAgent.append("/");
		userAgent.append(osVersion);
		userAgent.append("/");
		userAgent.append(version);
		return userAgent.toString();
	}

	public static boolean isMainProcess() {
		try {
			ActivityManager am = ((ActivityManager) AppContext.getContext()
					.getSystemService(Context.ACTIVITY_SERVICE));
			List<ActivityManager.RunningAppProcessInfo> processInfos = am
					.getRunningAppProcesses();
			String mainProcessName = AppContext.getPackageName();
			int myPid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				// True only when this process's pid is listed with a name equal to the package
				// name, which is the default process; a ":suffix" secondary process fails the name
				// test.
				if (info.pid == myPid && mainProcessName.equals(info.processName)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		// Any exception, including a null process list, ends here as false.
		return false;
	}

	public static String getVersionInfo(){
		String appKey=getAppKey();
		String channel=getChannel();
		int versionCode=getVersionCode();
		String versionName=getVersionName();
		return "version = "+versionName+", versioncode = "+versionCode+",channel = "+channel+",appkey = "+appKey;
	}
}
