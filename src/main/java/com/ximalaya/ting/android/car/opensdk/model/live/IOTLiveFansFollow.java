/*
 * Holds a result code, two relationship flags and a target user id, each bound by Gson to the JSON
 * key in its annotation.
 */
package com.ximalaya.ting.android.car.opensdk.model.live;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTLiveFansFollow extends XimaIotDataResponse {

    /**
     * 1收听成功，2收听失败
     */
    @SerializedName("result")
    private int mResult;

    /**
     * 1主播是否与当前登录账号形成双向关注， 0 否， 1 是
     */
    @SerializedName("followed")
    private boolean mFollowed;

    /**
     * 是否已订阅 0 否， 1 是
     */
    @SerializedName("following")
    private boolean mFollowing;

    /**
     * 关注的用户id
     */
    @SerializedName("to_uid")
    private long mToUid;

    public void setResult(int result) {
        mResult = result;
    }

    /**
     * Kept as a raw int; the field comment lists 1 and 2, and no other value is rejected here.
     */
    public int getResult() {
        return mResult;
    }

    public void setFollowed(boolean followed) {
        mFollowed = followed;
    }

    /**
     * followed and following come from separate keys and are independent, so one may be true while
     * the other is false.
     */
    public boolean getFollowed() {
        return mFollowed;
    }

    public void setFollowing(boolean following) {
        mFollowing = following;
    }

    public boolean getFollowing() {
        return mFollowing;
    }

    public void setToUid(long toUid) {
        mToUid = toUid;
    }

    public long getToUid() {
        return mToUid;
    }
}
