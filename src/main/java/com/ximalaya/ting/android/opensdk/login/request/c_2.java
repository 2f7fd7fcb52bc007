package com.ximalaya.ting.android.opensdk.login.request;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.login.model.ProfileUserInfo;

import java.util.Map;

/**
 * ProfileRequest under the short name some callers use.
 */
public class c_2 {

    public static void a(Map<String, String> params, IDataCallBack<ProfileUserInfo> callBack) {
        ProfileRequest.fetchUserProfile(params, callBack);
    }
}
