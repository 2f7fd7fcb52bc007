/*
 * Downloads sound files over HTTP into a directory under the app's files dir, naming each one by
 * the MD5 hex of its URL plus ".xmwifi", and finds the local playable path for a track. Requests
 * for one URL share a map of callback lists: the first caller starts a background download, and
 * later callers join its list. When the download ends, each listed callback gets the result and
 * the URL's entry is removed. Bytes are written to a ".downtemp" file first and then renamed to
 * the final path.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;
import com.ximalaya.ting.android.opensdk.httputil.FreeFlowHttp;
import com.ximalaya.ting.android.opensdk.httputil.util.freeflow.FreeFlowServiceUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmCommonBusinessDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundFileCache {

	public static String normalizeUrl(Context context, String url ) {
		if(TextUtils.isEmpty(url) || !url.startsWith("http://")) {
			return url;
		}
		return url;
	}

	private static void downloadToFile(final Context context, final Map<String,
			List<IDataCallBack<String>>> apkCallbacks, final String soundUrl, final String filePath) {
		// Runs on a background task; every outcome with a non-null soundUrl notifies the callbacks
		// stored under it and then removes that key, so a later request starts a fresh download.
		AsyncTaskCompat.execute(new Runnable() {

			@Override
			public void run() {

				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					conn = FreeFlowHttp.connect(normalizeUrl(context, soundUrl),
							FreeFlowHttp.config, "GET", new FreeFlowServiceUtil.ISetHttpUrlConnectAttribute() {
								@Override
								public void setHttpUrlConnectAttributes(HttpURLConnection conn) {
									// The connect timeout is 2 s and the read timeout 1 s; a
									// timeout surfaces as an exception and is reported through
									// onError in the catch below.
									conn.setConnectTimeout(2*1000);
									conn.setReadTimeout(1*1000);
								}
							});
					conn.connect();
					int resCode = conn.getResponseCode();
					// Any status but 200, including other 2xx codes, counts as a failure and is
					// reported with error code 0.
					if (resCode != 200) {
						if(soundUrl == null){
							return;
						}
						List<IDataCallBack<String>> callbacks = apkCallbacks.get(soundUrl);
						if (callbacks != null && callbacks.size() > 0) {
							for (IDataCallBack<String> callback : callbacks) {
								callback.onError(new ApiErrorResponse(0, "resCode == " + resCode));
							}
						}
						apkCallbacks.remove(soundUrl);
						return;
					}
					in = conn.getInputStream();

					byte[] buffer = new byte[8192];
					int len;
					//先下载在临时文件
					File file = new File(filePath + ".downtemp");
					out = new FileOutputStream(file, false);
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					out.flush();
					File tempFile = new File(filePath + ".downtemp");
					File newFile = new File(filePath);
					tempFile.renameTo(newFile);
					if (soundUrl != null) {
						List<IDataCallBack<String>> callbacks = apkCallbacks.get(soundUrl);
						if (callbacks != null && callbacks.size() > 0) {
							for (IDataCallBack<String> callback : callbacks) {
								// Callbacks get the final path, not the temp file's path.
								callback.onSuccess(filePath);
							}
						}
						apkCallbacks.remove(soundUrl);
					}
				} catch (Exception e) {
					// Exceptions from connect, read, write or rename all land here, and the
					// exception message goes to each callback.
					e.printStackTrace();
					if (soundUrl != null) {
						List<IDataCallBack<String>> callbacks = apkCallbacks.get(soundUrl);
						if (callbacks != null && callbacks.size() > 0) {
							for (IDataCallBack<String> callback : callbacks) {
								callback.onError(new ApiErrorResponse(0, "错误了==" + e.getMessage()));
							}
						}
						apkCallbacks.remove(soundUrl);
					}
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	public static String getDownloadDir(Context context){
		return context.getFilesDir().getPath() + "/" + "downloadtempfile";
	}

	/**
	 * The same URL always maps to the same file name, the MD5 hex of the URL plus ".xmwifi"; url
	 * must be non-null because it is encoded as UTF-8 before hashing.
	 */
	public static String getDownloadFilePath(Context context, String url){
		return resolveFileInDownloadDir(context,Md5Util.md5HexOfString(url)+".xmwifi");
	}

	/**
	 * Creates the download directory, with its parents, if it is missing, so callers can write
	 * straight to the returned path.
	 */
	private static String resolveFileInDownloadDir(Context context, String filename) {
		String fileDownLoadPath = getDownloadDir(context);
		File file = new File(fileDownLoadPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return fileDownLoadPath + File.separator + filename;
	}

	//删除过多的临时文件
	private static void cleanupOldTempFiles(Context context){
		String fileDownLoadPath = getDownloadDir(context);
		File file = new File(fileDownLoadPath);
		if (!file.exists()) {
			return;
		}else{
			// Counts every entry, finished or temp; nothing happens unless there are more than 5.
			int count = file.list().length;
			if(count > 5){
				//清楚临时文件
				String[] tempFiles = file.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						if(name.endsWith(".downtemp")){
							return true;
						}else{
							dir.deleteOnExit();
							return false;
						}
					}
				});
				// Temp files are only marked for deletion at VM exit, not removed now, and only
				// when more than 5 of them exist.
				if(tempFiles.length > 5){
					//清理文件
					for(String name : tempFiles){
						new File(file, name).deleteOnExit();
					}
				}

			}
		}

		return;
	}

	/**
	 * There are three outcomes: an existing cached file answers at once, a download already
	 * running gains this callback, or else a new callback list is stored and a download starts.
	 */
	public static void loadSoundFile(final Context context, final Map<String,List<IDataCallBack<String>>> apkCallbacks, String soundUrl,IDataCallBack<String> callback) {
		final String filePath = getDownloadFilePath(context,soundUrl);
		File file = new File(filePath);
		if(file.exists()){
			if(callback != null){
				callback.onSuccess(filePath);
			}
			return;
		}
		if (soundUrl == null) {
			if (callback != null) {
				callback.onError(new ApiErrorResponse(-1, "soundUrl is null"));
			}
			return;
		}
		List<IDataCallBack<String>> callbacks = apkCallbacks.get(soundUrl);
		if (callbacks != null && callbacks.size() > 0) {
			callbacks.add(callback);
			return;
		}  else {
			List<IDataCallBack<String>> newCallbacks = new CopyOnWriteArrayList<IDataCallBack<String>>();
			newCallbacks.add(callback);
			apkCallbacks.put(soundUrl, newCallbacks);
			//先去清理一次缓存
			cleanupOldTempFiles(context);
			downloadToFile(context, apkCallbacks, soundUrl, filePath);
		}
	}


	public static void downloadSoundFile(final Context context,  String soundUrl,final String filePath,IDataCallBack<String> callback) {
		// The map is created for each call, so the lookup below finds no earlier callbacks, and
		// each call starts its own download to the caller's filePath.
		Map<String, List<IDataCallBack<String>>> apkCallbacks = new ConcurrentHashMap<String , List<IDataCallBack<String>>>();
		if (soundUrl == null) {
			if (callback != null) {
				callback.onError(new ApiErrorResponse(-1, "soundUrl is null"));
			}
			return;
		}
		List<IDataCallBack<String>> callbacks = apkCallbacks.get(soundUrl);
		if (callbacks != null && callbacks.size() > 0) {
			callbacks.add(callback);
			return;
		}  else {
			List<IDataCallBack<String>> newCallbacks = new CopyOnWriteArrayList<IDataCallBack<String>>();
			newCallbacks.add(callback);
			apkCallbacks.put(soundUrl, newCallbacks);
			cleanupOldTempFiles(context);
			downloadToFile(context, apkCallbacks, soundUrl, filePath);
		}
	}

	/**
	 * Returns "" when the track cannot be played, null when no existing file is found, and
	 * otherwise the local path, preferring the track's saved path over the dispatcher's.
	 */
	public static String getPlayablePath(IXmCommonBusinessDispatcher commonBusinessDispatcher , Track track){
		if(!track.canPlayTrack()){
			return "";
		}

		String path = track.getDownloadedSaveFilePath();
		if(TextUtils.isEmpty(path) && commonBusinessDispatcher != null){
			try{
				path = commonBusinessDispatcher.getDownloadPlayPath(track);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		if(!TextUtils.isEmpty(path)){
			try{
				File filePath = new File(path);
				if(filePath.exists()){
					//判断是否是老的下载办法？
					if(path.contains(".xm")){
						try {
                            assert commonBusinessDispatcher != null;
                            commonBusinessDispatcher.isOldTrackDownload(track);
							return null;
						}catch (Throwable e){
							path = "";
						}
					}

					LogUtil.log("XmPlayerService:method=getTrackUrl:path=" + path);
					return path;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

		}
		return null ;

	}
}
