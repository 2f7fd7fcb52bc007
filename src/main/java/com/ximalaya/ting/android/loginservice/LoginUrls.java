/*
 * Builds passport endpoint URLs from a fixed base. It rewrites the host for the environment
 * selected by LoginConfig.envType and then passes the result through HostSetting.apply.
 */
package com.ximalaya.ting.android.loginservice;

import android.net.Uri;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.httputil.HostSetting;

public class LoginUrls {
    private static String passportBaseUrl = "https://passport.audioapp.example/";
    private static String wwwBaseUrl = "https://www.audioapp.example/";

    /**
     * Double-checked lazy singleton; volatile ensures other threads see the instance only after it
     * is fully constructed.
     */
    private volatile static LoginUrls instance;

    public static LoginUrls getInstance() {
        if (instance == null) {
            synchronized (LoginUrls.class) {
                if (instance == null) {
                    instance = new LoginUrls();
                }
            }
        }
        return instance;

    }

    public String getPassportBaseUrl() {
        return HostSetting.apply(toEnvironmentUrl(passportBaseUrl));
    }


    /**
     * Env type 1 and empty URLs pass through unchanged; otherwise the environment prefix goes in
     * before the second-to-last host label.
     */
    public static String toEnvironmentUrl(String url) {
        if (1 == LoginConfig.envType) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String[] strs = null;
        String host = null;
        try {
            // A URL with no host makes split throw; the catch leaves strs null, so the URL is
            // returned unchanged.
            host = Uri.parse(url).getHost();
            strs = host.split("\\.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strs != null) {
            // With env type 2, the host audioapp.example becomes test.audioapp.example.
            if (strs.length == 2) {
                return url.replaceFirst(host, getEnvironmentPrefix() + "." + host);
            } else if (strs.length >= 3) {
                String domain = strs[strs.length - 2];
                return url.replaceFirst(host, host.replace(domain, getEnvironmentPrefix() + "." + domain));
            }
        }
        return url;
    }

    private static String getEnvironmentPrefix() {
        if (1 == LoginConfig.envType) {
            return "";
        } else if (2 == LoginConfig.envType) {
            return "test";
        } else if (3 == LoginConfig.envType) {
            return "uat";
        }
        return "";
    }

    //账号密码登录
    public String getPwdLoginUrl() {
        return getPassportBaseUrl() + "mobile/login/pwd/v1";
    }

    public String getNonceUrl() {
        // The current time in milliseconds ends the path, so calls made in different milliseconds
        // get different URLs.
        return getPassportBaseUrl() + "mobile/nonce/" + System.currentTimeMillis();
    }

    //手机号快捷登录
    public String getQuickLoginUrl() {
        return getPassportBaseUrl() + "mobile/login/quick/v1";
    }

    public String getSendSmsUrl() {
        return getPassportBaseUrl() + "mobile/sms/send";
    }

    public String getVerifySmsUrl() {
        return getPassportBaseUrl() + "mobile/sms/verify";
    }
}
