/*
 * Builds the SDK media player after resetting its cache directory, but refuses on a Marvell CPU
 * whose os.arch is armv5tel. The refusal is kept in a static flag shared by all calls, so later
 * calls return null without probing again.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.player.Logger;
import com.ximalaya.ting.android.player.PlayerUtil;
import com.ximalaya.ting.android.player.XMediaPlayer;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.player.XMediaplayerImpl;
import com.ximalaya.ting.android.player.XMediaplayerJNI;

public class PlayerFactory {
	/**
	 * Once set true it is never cleared, so the refusal lasts for the process.
	 */
	private static boolean unsupported;
	
	public static boolean getUnsupported(){
		return unsupported;
	}
	
	/**
	 * Returns null on an unsupported device, so callers must check the result.
	 */
	public static XMediaplayerImpl createPlayer(Context context){
		if(context == null){
			throw new RuntimeException("context cannot be null!!!!!!");
		}
		XMediaPlayerConstants.resetCacheDir(context);
		XMediaplayerImpl mediaplayerImpl = null;
		if(!unsupported){
			unsupported = false;
			String cpuinfo = PlayerUtil.getCpuInfo();
			String cpuArch = System.getProperty("os.arch");
			// If either string is empty, detection is skipped and a player is still built.
			if(!TextUtils.isEmpty(cpuinfo) && !TextUtils.isEmpty(cpuArch)){
				// a Marvell CPU on armv5tel gets no player
				if(cpuinfo.contains("Marvell") && cpuArch.contains("armv5tel")){
					unsupported = true;
				}
				Logger.log(XMediaplayerJNI.Tag, "cpuinfo:" + cpuinfo + "cpuArch:" + cpuArch);
			}else{
				Logger.log(XMediaplayerJNI.Tag, "cpuinfo null:" + cpuinfo + "cpuArch:" + cpuArch);
			}
			if(!unsupported){
				mediaplayerImpl = new XMediaPlayer(context, true);
			}
		}
		return mediaplayerImpl;
	}
}
