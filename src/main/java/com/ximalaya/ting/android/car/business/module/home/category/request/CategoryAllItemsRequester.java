/*
 * Loads the full category list from the remote album API and passes the array to the caller. The
 * callback is reached through a java.lang.ref.Reference, and the result or error is delivered only
 * when EmptyUtil.isNotEmpty(callback) holds.
 */
package com.ximalaya.ting.android.car.business.module.home.category.request;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryOneKeyContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryALLItem;

import java.lang.ref.Reference;

public class CategoryAllItemsRequester implements CategoryOneKeyContract.CategoryOneKeyModel{
    @Override
    public <R extends Reference<ResultCallback<IotCategoryALLItem[]>>> void loadAllItems(R callback) {
        AlbumApi.fetchAllCategoryItems(new ResultCallback<IotCategoryALLItem[]>(){
            @Override
            public void onSuccess(IotCategoryALLItem[] iotCategoryALLItems) {
                // The array is passed on as received, with no copying or null check.
                if(EmptyUtil.isNotEmpty(callback)){
                    callback.get().onSuccess(iotCategoryALLItems);
                }
            }
            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if(EmptyUtil.isNotEmpty(callback)){
                    callback.get().onError(ErrorResponse);
                }
            }
        });
    }
}
