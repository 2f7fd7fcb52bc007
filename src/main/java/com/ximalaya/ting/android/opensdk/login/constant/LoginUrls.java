/*
 * Builds absolute URLs for the QR-code login, access-token and user-info endpoints by passing a
 * fixed base host through HostSetting.apply and then appending a path. The three oauth2 paths use
 * the https base and the user-info path uses the http base.
 */
package com.ximalaya.ting.android.opensdk.login.constant;

import com.ximalaya.ting.android.opensdk.httputil.HostSetting;

public class LoginUrls {

    //生成二维码url
    public static String qrcodeGenerateUrl() {
        return httpsBaseUrl() + "/oauth2/qrcode/generate";
    }

    //扫描二维码授权url
    public static String qrcodeAuthorizeUrl() {
        return httpsBaseUrl() + "/oauth2/qrcode/authorize";
    }

    //获取access token
    public static String accessTokenUrl() {
        return httpsBaseUrl() + "/oauth2/v2/access_token";
    }

    //获取用户信息
    public static String userInfoUrl() {
        return httpBaseUrl() + "/profile/user_info";
    }

    public static String httpsBaseUrl() {
        return HostSetting.apply("https://api.ximalaya.com");
    }

    public static String httpBaseUrl() {
        return HostSetting.apply("http://api.ximalaya.com");
    }
}
