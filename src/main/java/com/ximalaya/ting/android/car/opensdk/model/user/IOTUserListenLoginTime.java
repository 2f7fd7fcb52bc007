/*
 * Receives a user's listening totals in seconds and login-day counts for all time, today and this
 * month from JSON through Gson, and exposes them read-only. Two local boolean flags start false
 * and can only be toggled.
 */
package com.ximalaya.ting.android.car.opensdk.model.user;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

//用户听和登录时间对象
public class IOTUserListenLoginTime extends XimaIotDataResponse {
	// 累积收听时间(秒)
	@SerializedName("all_listen_time")
	private long allListenTime;
	// 今日收听时间(秒)
	@SerializedName("today_listen_time")
	private long todayListenTime;
	// 本月收听时间(秒)
	@SerializedName("month_listen_time")
	private long monthListenTime;
	
	// 累积登录天数(天)
	@SerializedName("all_login_days")
	private int allLoginTime;
	// 今日登录时间(天)
	@SerializedName("today_login_days")
	private int todayLoginDays;
	// 本月登录时间(天)
	@SerializedName("month_login_days")
	private int monthLoginDays;
	
	/**
	 * These flags are neither annotated nor transient, so Gson still reads and writes them under
	 * their own field names. Their values change only by flipping on each reverse call, so two
	 * calls restore the previous value.
	 */
	private boolean flag1 = false;
	private boolean flag2 = false;
	

	public long getAllListenTime() {
		return allListenTime;
	}

	public int getAllLoginTime() {
		return allLoginTime;
	}

	public long getTodayListenTime() {
		return todayListenTime;
	}

	public long getMonthListenTime() {
		return monthListenTime;
	}

	public int getTodayLoginDays() {
		return todayLoginDays;
	}

	public int getMonthLoginDays() {
		return monthLoginDays;
	}

	public boolean isFlag1() {
		return flag1;
	}

	public void reverseFlag1() {
		flag1 = !flag1;
	}

	public boolean isFlag2() {
		return flag2;
	}

	public void reverseFlag2() {
		flag2 = !flag2;
	}
	
	
}
