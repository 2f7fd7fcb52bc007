/*
 * Fetches the signed-in user's profile with the caller's parameters through
 * CommonRequest.requestData, and supplies a parser that turns the JSON reply into a
 * ProfileUserInfo with Gson before the result reaches the caller's IDataCallBack.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.login.model.ProfileUserInfo;

import java.util.Map;

public class ProfileRequest extends BaseRequest {
    /**
     * 获取用户信息
     */
    public static void fetchUserProfile(final Map<String, String> params,
                                                         final IDataCallBack<ProfileUserInfo> callBack) {
        // The params map is passed as it is to the user-info URL. The anonymous IRequestCallBack
        // only parses the reply; delivering success or error is left to CommonRequest.
        CommonRequest.requestData(LoginUrls.userInfoUrl(), params, callBack, new CommonRequest.IRequestCallBack() {
            @Override
            public Object success(String response) throws Exception {
                return parseProfile(response);
            }

            public ProfileUserInfo parseProfile(String response) throws Exception {
                // A new Gson is built for each reply. JSON fields are matched to ProfileUserInfo
                // fields by name, and fields with no match are ignored.
                return new Gson().fromJson(response, ProfileUserInfo.class);
            }
        });
    }
}
