/*
 * Declares the MVP contract for the search input page. The presenter, built on
 * BaseFragmentPresenter with this view and model, handles typed input, saving keywords, clearing
 * and loading history. It pushes results to the view as history, suggestions, an empty state or a
 * no-history state.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTKeywordsBean;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchSuggest;

import java.lang.ref.Reference;
import java.util.List;

public interface SearchContract {

    interface SearchView extends RefreshCallback {

        void showHistory(List<String> list);

        void showSuggestions(List<IOTKeywordsBean> list);

        void showEmpty();

        void showNoHistory();
    }

    /**
     * Suggestions come back through a java.lang.ref.Reference to the callback. An implementation
     * must call get() and handle a null result once the referent has been cleared.
     */
    interface SearchModel extends LoadCallback {
        void loadHistory(ResultCallback<List<String>> resultCallback);

        <R extends Reference<ResultCallback<IOTSearchSuggest>>> void searchSuggest(
                String keyword, R resultCallbackRef);
    }

    abstract class SearchPresenter extends BaseFragmentPresenter<SearchView, SearchModel> {
        public abstract void saveKeyword(String word);

        public abstract void clearHistory();

        public abstract void onInputChanged(String keyword);

        public abstract void loadHistory();
    }
}
