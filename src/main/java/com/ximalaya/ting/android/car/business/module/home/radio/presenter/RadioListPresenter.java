/*
 * Runs a paged radio list screen. setArguments reads the list type from the bundle and gives the
 * model any category id or search word it needs. loadData restarts at page 0 with a loading
 * indicator, and loadNextPage asks for the current page without one. Each successful page is shown
 * and then advances pageIndex. playRadio looks the radio up by id, checks its play URLs and
 * today's schedule, and then either reopens the player, plays the radio directly, or plays the
 * schedule.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.home.radio.model.RadioDataSource;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.RadioContract;
import com.ximalaya.ting.android.car.carbusiness.util.DateUtils;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayUrl;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadioListPresenter extends RadioContract.RadioMainPresenter {

    /**
     * Next page to request. It rises only on success, so after a failed load the next loadNextPage
     * asks for the same page again. Example: loadData asks for 0, success makes it 1, and
     * loadNextPage then asks for 1.
     */
    private int pageIndex = 0;

    /**
     * 列表类型，决定加载哪种电台数据
     */
    private String type;

    @Override
    public RadioContract.RadioModel createModel() {
        return clearArguments();
    }

    @Override
    public void loadData() {
        pageIndex = 0;
        loadPage(pageIndex, true);
    }

    public RadioContract.RadioModel clearArguments() {
        return new RadioDataSource();
    }

    @Override
    public void setArguments(Bundle bundle) {
        // bundle must be non-null, because it is read directly below.
        super.setArguments(bundle);

        type = bundle.getString("bundle_key_type");
        // Only the category and search types carry extra arguments. getLong returns 0 when the
        // category id key is absent.
        if ("分类列表".equals(type)) {
            long categoryId = bundle.getLong("bundle_key_radio_id");
            getModel().setCategoryId(categoryId);
        } else if ("搜索".equals(type)) {
            String searchWord = bundle.getString("bundle_key_search_word");
            getModel().setSearchWord(searchWord);
        }
    }

    public void loadPage(int pageIndex, boolean requestAsync) {
        if (requestAsync) {
            getView().showLoading();
        }

        // A switch on a String throws NullPointerException when type is null, so setArguments must
        // run first. An unknown type reaches default, and no request is made.
        switch (type) {
        case "搜索":
            ((RadioContract.RadioModel)getModel()).searchRadios(pageIndex, createPageCallback());
            break;
        case "分类列表":
            ((RadioContract.RadioModel)getModel()).loadCategoryRadios(pageIndex, createPageCallback());
            break;
        case "列表国家":
            ((RadioContract.RadioModel)getModel()).loadRadioPage(pageIndex, createPageCallback());
            break;
        case "网络":
            ((RadioContract.RadioModel)getModel()).loadNetworkRadios(pageIndex, createPageCallback());
            break;
        case "列表新闻":
            // Fixed category ids overwrite the model's categoryId before every load of these list
            // types.
            getModel().setCategoryId(5L);
            ((RadioContract.RadioModel)getModel()).loadCategoryRadios(pageIndex, createPageCallback());
            break;
        case "列表本地":
            ((RadioContract.RadioModel)getModel()).loadLocalRadios(pageIndex, createPageCallback());
            break;
        case "列表音乐":
            getModel().setCategoryId(14L);
            ((RadioContract.RadioModel)getModel()).loadCategoryRadios(pageIndex, createPageCallback());
            break;
        case "列表经济":
            getModel().setCategoryId(11L);
            ((RadioContract.RadioModel)getModel()).loadCategoryRadios(pageIndex, createPageCallback());
            break;
        default:
            break;
        }
    }

    @Override
    public void loadNextPage() {
        // Passes false, so the loading indicator is not shown again for follow-up pages.
        loadPage(pageIndex, false);
    }

    /**
     * Builds a new SoftDataCallback for each request, attached to this presenter; createCallback
     * gives the ResultCallback that the model receives.
     */
    private ResultCallback<IOTPage<IOTRadio>> createPageCallback() {
        return new SoftDataCallback<IOTPage<IOTRadio>>() {
            @Override
            public void onSuccess(IOTPage<IOTRadio> result) {
                getView().showRadioPage(result);
                // The page index advances only after the page has been handed to the view.
                pageIndex++;
            }

            @Override
            public void onError(ErrorResponse error) {
                getView().showLoadError(error.getStatus(), error.getMessage());
            }
        }.attachPresenter(this).createCallback();
    }

    @Override
    public void playRadio(final IOTRadio iotRadio) {
        // If this radio is already playing, the player screen is shown and nothing is looked up.
        boolean radioPlaying = PlayStateModule.getInstance().isRadioPlaying(iotRadio.getId());
        if (radioPlaying) {
            FragmentUtils.showPlayRadioFragment();
            return;
        }
        //有节目单则按节目单播放，否则直接播放电台
        final List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(iotRadio.getId()));
        // Every branch below hides this dialog again, on success and on error.
        getView().showProgressDialog("正在查询节目...");
        ((RadioContract.RadioModel)getModel()).loadRadiosByIds(ids, new SoftDataCallback<Map<String, IOTRadio>>() {
            @Override
            public void onSuccess(Map<String, IOTRadio> result) {
                getView().hideProgressDialog();
                // With nothing found, the radio object passed in is played directly.
                if (result == null || result.values().size() == 0) {
                    XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                    FragmentUtils.showPlayRadioFragment();
                } else {
                    // Only one id was requested, so the first map value is taken. This local
                    // shadows the parameter of the same name.
                    final IOTRadio iotRadio = new ArrayList<>(result.values()).get(0);
                    IOTPlayUrl playUrl = iotRadio.getPlayUrl();
                    // The radio counts as playable when any one of the four URLs is non-empty.
                    // Example: empty aac24, aac64 and ts24 but a set ts64 make tsIsNull false, so
                    // the schedule path runs.
                    boolean aacIsNull = TextUtils.isEmpty(playUrl.getAac24()) && TextUtils.isEmpty(playUrl.getAac64());
                    boolean tsIsNull = TextUtils.isEmpty(playUrl.getTs24()) && TextUtils.isEmpty(playUrl.getTs64());
                    if (aacIsNull && tsIsNull) {//没有播放地址时直接播放电台
                        XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                        FragmentUtils.showPlayRadioFragment();
                    } else { //正常电台
                        getView().showProgressDialog("正在获取节目单...");
                        ((RadioContract.RadioModel)getModel()).loadSchedules(iotRadio.getId(), (String)DateUtils.getTodayPair().second, new SoftDataCallback<List<IOTSchedule>>() {
                            @Override
                            public void onSuccess(List<IOTSchedule> iotSchedules) {
                                getView().hideProgressDialog();
                                // Safe to call isEmpty here, because loadSchedules replaces a null
                                // list with an empty one.
                                if (iotSchedules.isEmpty()) {
                                    XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                                    FragmentUtils.showPlayRadioFragment();
                                } else {
                                    // The schedules are converted with the fetched radio and
                                    // played as a schedule.
                                    XmPlayerManager.getInstance(AppContext.getContext()).playSchedule(IotDataConverter.toSchedules(iotSchedules, iotRadio), -1);
                                    FragmentUtils.showPlayRadioFragment();
                                }
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                // If the schedule fetch fails, the fetched radio is played
                                // directly instead.
                                XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                                FragmentUtils.showPlayRadioFragment();
                                getView().hideProgressDialog();
                            }
                        }.attachPresenter(RadioListPresenter.this).createCallback());
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // If the id lookup fails, the radio passed in is played directly and the player
                // screen opens.
                XmPlayerManager.getInstance(context).playRadio(iotRadio.asRadio());
                FragmentUtils.showPlayRadioFragment();
                getView().hideProgressDialog();
            }
        }.attachPresenter(this).createCallback());

    }
}
