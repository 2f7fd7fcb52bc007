/*
 * Holds a login response on top of UserInfoModel's fields: OAuth token data, a plain token,
 * verification-code and phone-binding flags, third-party bind states and an optional
 * UserExtraInfo. The @SerializedName annotations map snake_case JSON keys for Gson. Every other
 * field is matched by its own field name under Gson's default naming. Getters and setters only
 * store and return values, with no checks or derived state.
 */
package com.ximalaya.ting.android.opensdk.login.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 登录信息
 */
public class LoginInfoModel extends UserInfoModel{
	@SerializedName("access_token")
	private String accessToken;
	/**
	 * expires_in is kept as a String, so callers must parse it before doing arithmetic and must
	 * handle null when the key is absent.
	 */
	@SerializedName("expires_in")
	private String expireIn;
	@SerializedName("refresh_token")
	private String refreshToken;
	private String scope;
	
	private String token;//token

	/**
	 * These false initializers hold when a response omits the keys, because Gson builds this class
	 * through its implicit no-argument constructor.
	 */
	private boolean coupons = false;//是否有未使用优惠券
	
	private boolean hasCreateGroupPermission = false;//有无创建圈子权限

	private String loginFrom;
	private int loginFromId;

	/**
	 * With Gson the JSON key for this flag is isFirst, even though the accessors are named isFirst
	 * and setFirst.
	 */
	private boolean isFirst;//是否首次登录
	/**
	 * Stays null, not an empty list, when the response carries no bindStatus array.
	 */
	private List<ThirdPartyUserInfo> bindStatus;//		第三方绑定状态


	private String checkCodeUrl;//  验证码图片地址
	private String checkUUID; // 验证码唯一id

	private boolean setPwd;//  是否设置密码

	
	private String checkKey; // 第三方的密钥
	
	private boolean forceBindMPhone;//(是否需要强制绑定手机)
	private boolean bindMPhone;//是否是绑定手机
	/**
	 * The accessors spell this isGotoBindMphone with a lower-case p, but Gson reads the field, so
	 * the JSON key is gotoBindMPhone.
	 */
	private boolean gotoBindMPhone;//true false字段, 判断是否进入绑定手机界面

	private String countryCode;//手机的国家码
	/**
	 * Stored as a long with no unit conversion, so it keeps whatever unit the server sends.
	 */
	private long curTimeStamp;//	当前时间戳

	private boolean loginByPwd; // 密码登陆

	private boolean gotoValidateMobile; //是否进入手机号校验验证码界面
	private String mobileShow; //模糊显示手机号
	/**
	 * Holds the unmasked number alongside the masked mobileShow, so it should not be displayed
	 * where only the masked form belongs.
	 */
	private String mobileReal;  //没被模糊的手机号
	/**
	 * Has no annotation, so it reads a nested userExtraInfo object; it stays null until it is set
	 * or parsed.
	 */
	private UserExtraInfo userExtraInfo;

	public void setUserExtraInfo(UserExtraInfo userExtraInfo) {
		this.userExtraInfo = userExtraInfo;
	}

	public UserExtraInfo getUserExtraInfo() {
		return userExtraInfo;
	}

	public boolean getHasCreateGroupPermission () {
		return hasCreateGroupPermission;
	}

	public void setHasCreateGroupPermission (boolean hasCreateGroupPermission) {
		this.hasCreateGroupPermission = hasCreateGroupPermission;
	}

	public boolean isCoupons () {
		return coupons;
	}

	public void setCoupons (boolean coupons) {
		this.coupons = coupons;
	}

	public String getToken () {
		return token;
	}

	public void setToken (String token) {
		this.token = token;
	}

	public String getLoginFrom()
	{
		return loginFrom;
	}

	public void setLoginFrom(String loginFrom)
	{
		this.loginFrom = loginFrom;
	}

	public int getLoginFromId()
	{
		return loginFromId;
	}

	public void setLoginFromId(int loginFromId)
	{
		this.loginFromId = loginFromId;
	}

	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public List<ThirdPartyUserInfo> getBindStatus() {
		return bindStatus;
	}
	public void setBindStatus(List<ThirdPartyUserInfo> bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getCheckCodeUrl() {
		return checkCodeUrl;
	}

	public void setCheckCodeUrl(String checkCodeUrl) {
		this.checkCodeUrl = checkCodeUrl;
	}

	public String getCheckUUID() {
		return checkUUID;
	}

	public void setCheckUUID(String checkUUID) {
		this.checkUUID = checkUUID;
	}

	public boolean isSetPwd() {
		return setPwd;
	}

	public void setSetPwd(boolean setPwd) {
		this.setPwd = setPwd;
	}

	public String getCheckKey() {
		return checkKey;
	}

	public void setCheckKey(String checkKey) {
		this.checkKey = checkKey;
	}

	public boolean isForceBindMPhone() {
		return forceBindMPhone;
	}

	public void setForceBindMPhone(boolean forceBindMPhone) {
		this.forceBindMPhone = forceBindMPhone;
	}

	public boolean isBindMPhone() {
		return bindMPhone;
	}

	public void setBindMPhone(boolean bindMPhone) {
		this.bindMPhone = bindMPhone;
	}

	public boolean isGotoBindMphone() {
		return gotoBindMPhone;
	}

	public void setGotoBindMphone(boolean gotoBindMPhone) {
		this.gotoBindMPhone = gotoBindMPhone;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public long getCurTimeStamp() {
		return curTimeStamp;
	}

	public void setCurTimeStamp(long curTimeStamp) {
		this.curTimeStamp = curTimeStamp;
	}

	public boolean isLoginByPwd() {
		return loginByPwd;
	}

	public void setLoginByPwd(boolean loginByPwd) {
		this.loginByPwd = loginByPwd;
	}

	public boolean isGotoValidateMobile() {
		return gotoValidateMobile;
	}

	public void setGotoValidateMobile(boolean gotoValidateMobile) {
		this.gotoValidateMobile = gotoValidateMobile;
	}

	public String getMobileShow() {
		return mobileShow;
	}

	public void setMobileShow(String mobileShow) {
		this.mobileShow = mobileShow;
	}

	public String getMobileReal() {
		return mobileReal;
	}

	public void setMobileReal(String mobileReal) {
		this.mobileReal = mobileReal;
	}


	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpireIn() {
		return expireIn;
	}

	public void setExpireIn(String expireIn) {
		this.expireIn = expireIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
