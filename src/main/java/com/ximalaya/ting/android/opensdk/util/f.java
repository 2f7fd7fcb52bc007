package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

/**
 * Sound file download under the short name some callers use; see SoundFileCache.
 */
public class f {

    public static void a(Context context, String soundUrl, String filePath, IDataCallBack<String> callback) {
        SoundFileCache.downloadSoundFile(context, soundUrl, filePath, callback);
    }
}
