/*
 * Carries one track play record as a Gson-mapped bean. Its fields hold the track id, the track
 * length and listened time in seconds, the start time in milliseconds and a 0/1 play type. Callers
 * fill it through the setters, and the annotations fix the JSON key names.
 */
package com.ximalaya.ting.android.car.opensdk.model.track;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * 播放记录上传对象
 */
public class IOTTrackPlayRecord extends XimaIotDataResponse {
	//声音ID(必填)
	@SerializedName("track_id")
	private int trackId;
	//声音时常(秒) （必填）
	@SerializedName("duration")
	private int duration;  
	//已收听时长（秒) (必填)
	@SerializedName("played_secs")
	private int playedSecs; 
	//开始播放时间（精确到毫秒）(必填)
	@SerializedName("started_at")
	private long startedAt; 
	//播放类型，0音频 1视频(必填)
	@SerializedName("paly_type")
	private int palyType;  
	
	public int getTrackId() {
		return trackId;
	}
	public void setTrackId(int trackId) {
		this.trackId = trackId;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getPlayedSecs() {
		return playedSecs;
	}
	public void setPlayedSecs(int playedSecs) {
		this.playedSecs = playedSecs;
	}
	public long getStartedAt() {
		return startedAt;
	}
	/**
	 * Expects milliseconds rather than the seconds used by the other time fields, which is why it
	 * is a long.
	 */
	public void setStartedAt(long startedAt) {
		this.startedAt = startedAt;
	}
	public int getPalyType() {
		return palyType;
	}
	public void setPalyType(int palyType) {
		this.palyType = palyType;
	}
}
