/*
 * Holds one page of a live home listing: the category tabs, the lives of the default tab and a
 * flag marking the last page, each bound by Gson to a JSON key.
 */
package com.ximalaya.ting.android.car.opensdk.model.live;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public class IOTLiveHomePage extends XimaIotDataResponse {

    /**
     * 全部tab/下拉筛选推荐tab;
     */
    @SerializedName("category_vo_list")
    private List<IOTCategoryVo> mIOTCategoryVos;

    /**
     * 默认tab的直播列表信息
     */
    @SerializedName("lives")
    private List<IOTLive> mIOTLives;

    /**
     * 1 是最后一页，0 不是最后一页
     */
    @SerializedName("last_page")
    private boolean mLastPage;


    public void setIOTCategoryVos(List<IOTCategoryVo> iotCategoryVos) {
        mIOTCategoryVos = iotCategoryVos;
    }

    /**
     * Either list is null when its key was absent and may also be empty, so both need checking
     * before use.
     */
    public List<IOTCategoryVo> getIOTCategoryVos() {
        return mIOTCategoryVos;
    }

    public void setIOTLives(List<IOTLive> iotLives) {
        mIOTLives = iotLives;
    }

    public List<IOTLive> getIOTLives() {
        return mIOTLives;
    }

    public void setLastPage(boolean lastPage) {
        mLastPage = lastPage;
    }

    /**
     * Defaults to false when last_page is missing, which reads as more pages still to come.
     */
    public boolean getLastPage() {
        return mLastPage;
    }
}
