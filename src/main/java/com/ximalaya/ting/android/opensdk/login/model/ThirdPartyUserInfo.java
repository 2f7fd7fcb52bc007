/*
 * Models one third-party account bound to the user, with profile data and per-feature flags, and
 * can rebuild itself from a JSON string through Gson. The JSON constructor parses into a temporary
 * instance and copies each field across, so a failed parse still leaves a usable object that holds
 * only the initial values. Instances are Serializable, and every instance field is a String or a
 * boolean.
 */
package com.ximalaya.ting.android.opensdk.login.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 第三方  新浪  腾讯
 */
public class ThirdPartyUserInfo implements Serializable {
	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * These ids are ints while thirdpartyId is a String, so a comparison needs a conversion first.
	 */
	public final static int THIRDPARTY_ID_SINA = 1;
	public final static int THIRDPARTY_ID_QQ = 2;
	public final static int THIRDPARTY_ID_WEIXIN = 4;
	private String thirdpartyId;
	private String nickname;
	private String header;
	private String thirdpartyName;
	private boolean isExpired;
	private String homePage;
	private String thirdpartyUid;
	/**
	 * isInvite starts false and isRealData starts true. Both initializers survive Gson parsing
	 * when the keys are absent, because Gson builds instances through the no-argument constructor.
	 */
	private boolean isInvite = false;
	private String name;
	private String smallLogo;
	private boolean isRealData = true;
	private boolean mobileAll;
	private boolean webComment;
	private boolean webTrack;
	private boolean webAlbum;
	private boolean relay;
	private boolean webFavorite;
	private String thirdpartyNickname;//第三方的昵称

	private String identity;

	/**
	 * Keeps every field at its initial value. Gson also uses this constructor when it builds the
	 * temporary instance inside the JSON constructor.
	 */
	public ThirdPartyUserInfo() {}
	
	
	/**
	 * Any new field also needs its own copy line here; otherwise it is parsed into the temporary
	 * instance and then dropped.
	 */
	public ThirdPartyUserInfo(String json) {
		try {
			// A null json makes fromJson return null, so the next line throws
			// NullPointerException, which the catch absorbs. Malformed JSON throws
			// JsonSyntaxException, which is also caught.
			ThirdPartyUserInfo info = new Gson().fromJson(json, ThirdPartyUserInfo.class);
			this.thirdpartyId = info.thirdpartyId;
			this.nickname = info.nickname;
			this.header = info.header;
			this.thirdpartyName = info.thirdpartyName;
			this.isExpired = info.isExpired;
			this.homePage = info.homePage;
			this.thirdpartyUid = info.thirdpartyUid;
			this.isInvite = info.isInvite;
			this.name = info.name;
			this.smallLogo = info.smallLogo;
			this.isRealData = info.isRealData;
			this.mobileAll = info.mobileAll;
			this.webComment = info.webComment;
			this.webTrack = info.webTrack;
			this.webAlbum = info.webAlbum;
			this.relay = info.relay;
			this.webFavorite = info.webFavorite;
			this.thirdpartyNickname = info.thirdpartyNickname;
			this.identity = info.identity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getThirdpartyId() {
		return thirdpartyId;
	}
	public void setThirdpartyId(String thirdpartyId) {
		this.thirdpartyId = thirdpartyId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getThirdpartyName() {
		return thirdpartyName;
	}
	public void setThirdpartyName(String thirdpartyName) {
		this.thirdpartyName = thirdpartyName;
	}
	public boolean isExpired() {
		return isExpired;
	}
	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}
	public String getHomePage() {
		return homePage;
	}
	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}
	public String getThirdpartyUid() {
		return thirdpartyUid;
	}
	public void setThirdpartyUid(String thirdpartyUid) {
		this.thirdpartyUid = thirdpartyUid;
	}
	public boolean isInvite() {
		return isInvite;
	}
	public void setInvite(boolean isInvite) {
		this.isInvite = isInvite;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSmallLogo() {
		return smallLogo;
	}
	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}


	public boolean isRealData() {
		return isRealData;
	}


	public void setRealData(boolean realData) {
		isRealData = realData;
	}


	public boolean isMobileAll() {
		return mobileAll;
	}


	public void setMobileAll(boolean mobileAll) {
		this.mobileAll = mobileAll;
	}


	public boolean isWebComment() {
		return webComment;
	}


	public void setWebComment(boolean webComment) {
		this.webComment = webComment;
	}


	public boolean isWebTrack() {
		return webTrack;
	}


	public void setWebTrack(boolean webTrack) {
		this.webTrack = webTrack;
	}


	public boolean isWebAlbum() {
		return webAlbum;
	}


	public void setWebAlbum(boolean webAlbum) {
		this.webAlbum = webAlbum;
	}


	public boolean isRelay() {
		return relay;
	}


	public void setRelay(boolean relay) {
		this.relay = relay;
	}


	public boolean isWebFavorite() {
		return webFavorite;
	}


	public void setWebFavorite(boolean webFavorite) {
		this.webFavorite = webFavorite;
	}


	public String getThirdpartyNickname()
	{
		return thirdpartyNickname;
	}


	public void setThirdpartyNickname(String thirdpartyNickname)
	{
		this.thirdpartyNickname = thirdpartyNickname;
	}

}
