/*
 * Runs the combined search for one keyword and lets the user start playback from its results.
 * loadData passes the keyword from the arguments bundle to loadResults. loadResults asks
 * SearchResultRemote for all modules, takes the entries of the "top" and "docs" modules, and shows
 * them as one list with top entries first. playTrack fetches the page of tracks holding the chosen
 * track, finds that track's position, starts playback of the page from there and opens the player
 * screen.
 */
package com.ximalaya.ting.android.car.business.module.home.search.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.model.MultiRecommendBean;
import com.ximalaya.ting.android.car.business.module.home.search.model.SearchResultRemote;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchRecommendContract;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTModuleListBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchDataBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchResponse;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPresenter extends SearchRecommendContract.SearchRecommendPresenter {


    /**
     * Keyword taken from the arguments bundle; it is null when the key is absent.
     */
    private String searchWord;


    @Override
    public SearchRecommendContract.SearchRecommendModel createModel() {
        return createRemote();
    }



    @Override
    public void setArguments(Bundle bundle) {
        searchWord = bundle.getString("bundle_key_search_word");
    }


    @Override
    public void loadData() {
        loadResults(searchWord);
    }

    public SearchRecommendContract.SearchRecommendModel createRemote() {
        return new SearchResultRemote();
    }

    public void loadResults(String keyword){
        // The loading state is shown before the request, and the view stays in it until one of the
        // callbacks below switches it.
        getView().showLoading();
        getModel().searchAll(keyword, new SoftDataCallback<IOTSearchResponse>() {

            @Override
            public void onSuccess(IOTSearchResponse iotSearchResponse) {
                // The view can be gone by the time the response arrives, so both callbacks return
                // early without touching it.
                if(getView() == null){
                    return;
                }
                List<IOTModuleListBean> moduleList = iotSearchResponse.getModuleList();
                if(moduleList == null){
                    getView().showNoContent();
                    return;
                }
                List<IOTSearchDataBean> topData = null;
                List<IOTSearchDataBean> docsData = null;
                // Modules of any other type are ignored. If a type occurs more than once, the last
                // module of that type wins.
                for(IOTModuleListBean bean:moduleList){
                    if(TextUtils.equals(bean.getModuleType(),"top")){
                        topData = bean.getData();
                    }else if(TextUtils.equals(bean.getModuleType(),"docs")){
                        docsData = bean.getData();
                    }
                }
                // Results count as empty when docs is null or empty, even if top has entries,
                // because the merged list is built on the docs list.
                if(EmptyUtil.isEmpty(docsData)){
                    getView().showNoContent();
                }else {
                    getView().showRecommendResult(mergeModules(topData,docsData));
                    getView().showNormalContent();
                }

            }

            @Override
            public void onError(ErrorResponse response) {
                if(getView() == null){
                    return;
                }
                ToastUtils.showToast(R.string.network_error_tip);
                getView().showNetError();
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public void playTrack(long trackId,long albumId) {

        getModel().loadTrackPage(trackId, albumId, new SoftDataCallback<IOTPage<IOTTrackFull>>() {
            @Override
            public void onSuccess(IOTPage<IOTTrackFull> iotTrackFullIOTPage) {
                if (iotTrackFullIOTPage == null || iotTrackFullIOTPage.getItems()==null || iotTrackFullIOTPage.getItems().isEmpty()) {
                    ToastUtils.showToast(R.string.network_error_tip);
                    return;
                }
                int size = iotTrackFullIOTPage.getItems().size();
                int index = 0;
                // Linear search for the requested track. If the track is absent, index stays 0 and
                // playback starts at the first item. For ids [5, 7, 9] and trackId 7, index
                // becomes 1.
                for (int i = 0; i < size; i++) {
                    IOTTrackFull trackFull = iotTrackFullIOTPage.getItems().get(i);
                    if (trackFull != null && trackFull.getId()==trackId) {
                        index = i;
                        break;
                    }
                }

                // The whole page goes to PlaybackHelper together with the start index, and only
                // then is the player screen opened.
                PlaybackHelper.playTrackPage(AppContext.getContext(), iotTrackFullIOTPage, index);
                FragmentUtils.showPlayTrack();
            }

            @Override
            public void onError(ErrorResponse response) {
                ToastUtils.showToast(R.string.network_error_tip);
            }
        }.attachPresenter(this).createCallback());


    }

    /**
     * Inserts the top entries at the front of the docs list itself, so the list taken from the
     * response is changed in place. Each entry is then copied into a new MultiRecommendBean. For
     * example, top [A] and docs [B, C] give [A, B, C].
     */
    private List<MultiRecommendBean> mergeModules(List<IOTSearchDataBean> topData,List<IOTSearchDataBean> docs){
        if(!EmptyUtil.isEmpty(topData)){
            docs.addAll(0,topData);
        }
        List<MultiRecommendBean> modules = new ArrayList<>();
        for (IOTSearchDataBean dataBean:docs){
            MultiRecommendBean module = new MultiRecommendBean();
            module.copy(dataBean);
            modules.add(module);
        }

        return modules;
    }
}
