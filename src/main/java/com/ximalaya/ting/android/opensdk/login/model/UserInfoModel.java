/*
 * Mutable holder that is filled field by field through setters; ret and isVerified have setters
 * but no getters here.
 */
package com.ximalaya.ting.android.opensdk.login.model;

/**
 * The signed-in user as the app shows it: uid, nickname, avatars, VIP state.
 */
public class UserInfoModel {
	/**
	 * Stored only; nothing in this class reads it back.
	 */
	private int ret;
	private long uid;
	private String nickname;
	/**
	 * Three sizes of the avatar, each set independently; any of them can be null.
	 */
	private String smallLogo;
	private String middleLogo;
	private String largeLogo;
	private boolean isVip;
	/**
	 * Kept as given; nothing here ties it to isVip.
	 */
	private long vipExpiredAt;
	private boolean isVerified;

	public void setRet(int ret) {
		this.ret = ret;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public String getMiddleLogo() {
		return middleLogo;
	}

	public void setMiddleLogo(String middleLogo) {
		this.middleLogo = middleLogo;
	}

	public String getLargeLogo() {
		return largeLogo;
	}

	public void setLargeLogo(String largeLogo) {
		this.largeLogo = largeLogo;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean vip) {
		isVip = vip;
	}

	public long getVipExpiredAt() {
		return vipExpiredAt;
	}

	public void setVipExpiredAt(long vipExpiredAt) {
		this.vipExpiredAt = vipExpiredAt;
	}

	public void setVerified(boolean verified) {
		isVerified = verified;
	}
}
