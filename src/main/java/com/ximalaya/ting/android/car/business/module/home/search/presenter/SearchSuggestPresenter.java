/*
 * Presents the search input screen. On load it shows the saved search history, and while the user
 * types it fetches keyword suggestions through SearchSuggestRemote. The loading flag lets only one
 * suggestion request run at a time; both callbacks clear it so later input can start a new
 * request. Saving and clearing history go straight to SearchHistoryManager rather than through the
 * model.
 */
package com.ximalaya.ting.android.car.business.module.home.search.presenter;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.search.model.SearchSuggestRemote;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchContract;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.SearchHistoryManager;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTKeywordsBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchSuggest;

import java.util.List;

public class SearchSuggestPresenter extends SearchContract.SearchPresenter {
    // only one suggest request runs at a time
    private boolean loading = false;


    @Override
    public SearchContract.SearchModel createModel() {
        return createRemote();
    }


    @Override
    public void loadData() {
        loadHistory();
    }

    public SearchContract.SearchModel createRemote() {
        return new SearchSuggestRemote();
    }

    @Override
    public void loadHistory() {
        getModel().loadHistory(new SoftDataCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> topKeywords) {
                if(getView()==null){
                    return;
                }

                // Null or empty history shows the empty state. Otherwise at most four entries are
                // shown; longer lists are cut with ListUtils.subList from 0 to 4.
                if (topKeywords != null && topKeywords.size() > 0) {
                    if (topKeywords.size() > 4) {
                        topKeywords = com.ximalaya.ting.android.car.device.ListUtils.subList(topKeywords, 0, 4);
                    }
                    getView().showHistory(topKeywords);
                } else {
                    getView().showNoHistory();
                }

            }

            @Override
            public void onError(ErrorResponse response) {
                getView().showNoHistory();
            }
        }.attachPresenter(this).createCallback());

    }

    /**
     * Only clears the stored keywords; the view is not updated here.
     */
    @Override
    public void clearHistory() {
        SearchHistoryManager.getInstance().clearHistory();
    }




    public void loadSuggest(String keyWord) {
        // Input that arrives while a request is pending is dropped, not queued. The suggestions
        // shown can therefore belong to earlier text than what is now typed.
        if (loading) {
            return;
        }


        loading = true;
        // getCallbackRef is passed instead of createCallback because searchSuggest takes a
        // Reference to the callback.
        getModel().searchSuggest(keyWord, new SoftDataCallback<IOTSearchSuggest>() {
            @Override
            public void onSuccess(IOTSearchSuggest iotSearchSuggest) {

                    loading = false;
                    // SearchSuggestRemote reports null or keyword-less suggestions as errors, so a
                    // success here carries a non-empty keyword list.
                    List<IOTKeywordsBean> keywords = iotSearchSuggest.getKeywords();
                    if (EmptyUtil.isNotEmpty(keywords)) {
                        // At most ten suggestions are shown. List.subList returns a view of the
                        // first ten, so 14 keywords become 10.
                        if (keywords.size() > 10) {
                            keywords = keywords.subList(0, 10);
                        }
                    }
                    getView().showSuggestions(keywords);


            }

            @Override
            public void onError(ErrorResponse response) {
                    loading = false;
                    getView().showEmpty();

            }
        }.attachPresenter(this).getCallbackRef());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void saveKeyword(String word) {
        SearchHistoryManager.getInstance().addKeyword(AppContext.getContext(), word);
    }

    @Override
    public void onInputChanged(String word) {

        // Empty input sends no request.
        if(!TextUtils.isEmpty(word)) {
            loadSuggest(word);
        }

    }
}
