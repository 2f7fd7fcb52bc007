/*
 * Backs the search input screen with two sources: keyword suggestions from SearchApi and saved
 * search history from SearchHistoryManager. Suggestions reach the caller through a Reference to
 * its callback, which is read again at each delivery. If the reference no longer yields a
 * callback, the result is dropped. History results go to a plain callback, after SDK errors are
 * converted into the app's ErrorResponse.
 */
package com.ximalaya.ting.android.car.business.module.home.search.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.manager.SearchHistoryManager;
import com.ximalaya.ting.android.car.opensdk.converter.ResponseConverter;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchSuggest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.ApiErrorResponse;

import java.lang.ref.Reference;
import java.util.List;

public class SearchSuggestRemote implements SearchContract.SearchModel {

    @Override
    public <R extends Reference<ResultCallback<IOTSearchSuggest>>> void searchSuggest(String keyword, final R callbackRef) {
        // Each branch calls callbackRef.get() and checks the result before using it, because a
        // Reference can return null once it is cleared.
        SearchApi.searchSuggest(keyword, new ResultCallback<IOTSearchSuggest>() {
            @Override
            public void onSuccess(IOTSearchSuggest iotSearchSuggest) {
                // a suggestion without keywords is reported as an error
                if (iotSearchSuggest == null || !EmptyUtil.isNotEmpty(iotSearchSuggest.getKeywords())) {
                    if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                        callbackRef.get().onError(new ErrorResponse(0,""));
                    }
                } else if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    callbackRef.get().onSuccess(iotSearchSuggest);
                }

            }

            @Override
            public void onError(ErrorResponse response) {
                if (EmptyUtil.isNotEmpty(callbackRef.get())) {
                    callbackRef.get().onError(response);
                }
            }
        });
    }

    @Override
    public void loadHistory(final ResultCallback<List<String>> callback) {
        // History is read with the application context rather than a caller's. The SDK's
        // IDataCallBack is adapted here to the app's ResultCallback.
        SearchHistoryManager.getInstance().loadHistory(AppContext.getContext(), new IDataCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> topKeywords) {
                deliver(topKeywords);
            }

            // A null callback means nobody wants the result: the load still runs, but its outcome
            // is dropped.
            public void deliver(List<String> topKeywords) {
                if (callback != null) {
                    callback.onSuccess(topKeywords);
                }
            }

            @Override
            public void onError(ApiErrorResponse error) {
                if (callback != null) {
                    // ResponseConverter.toCarResponse turns the SDK's ApiErrorResponse into the
                    // ErrorResponse type the presenters expect.
                    callback.onError(ResponseConverter.toCarResponse(error));
                }
            }
        });
    }


}
