/*
 * Implements the live home page model by forwarding a category and page request to LivePlayRequest
 * and passing the outcome to a caller-supplied callback. The callback is held only through a
 * Reference.
 */
package com.ximalaya.ting.android.car.business.module.home.live.model;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveHomeContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;

import java.lang.ref.Reference;

public class HomePageLoader implements LiveHomeContract.HomePageModel {

    @Override
    public <R extends Reference<ResultCallback<IOTLiveHomePage>>> void loadHomePage(int categoryId, int page, int pageSize, final R callback) {
        LivePlayRequest.getLiveHomePage(categoryId, page, pageSize, new ResultCallback<IOTLiveHomePage>() {
            @Override
            public void onSuccess(IOTLiveHomePage omPage) {
                // A null page is dropped silently, so the caller gets neither onSuccess nor
                // onError.
                if (omPage == null) {
                    return;
                }
                // The referent is checked before use because the Reference may have been cleared
                // by the time the response arrives.
                if (EmptyUtil.isNotEmpty(callback.get())) {
                    callback.get().onSuccess(omPage);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Uses the same cleared-reference check as onSuccess, and the error response is
                // passed through unchanged.
                if (EmptyUtil.isNotEmpty(callback.get())) {
                    callback.get().onError(errorResponse);
                }
            }
        });
    }
}
