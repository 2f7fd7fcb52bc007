/*
 * Loads the category tags from the remote album API and passes the array, or the error, straight
 * to the given callback. The callback is used directly, not through a Reference. Results are
 * delivered only when EmptyUtil.isNotEmpty(callback) holds.
 */
package com.ximalaya.ting.android.car.business.module.home.category.request;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryMainContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;

public class CategoryTagRequester implements CategoryMainContract.CategoryMainModel{
    @Override
    public void loadTags(ResultCallback<IotCategoryTag[]> callback) {
        // The array is passed on without copying, so the caller receives the same instance the API
        // returned.
        AlbumApi.fetchCategoryTags(new ResultCallback<IotCategoryTag[]>() {
            @Override
            public void onSuccess(IotCategoryTag[] iotCategoryTags) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(iotCategoryTags);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(ErrorResponse);
                }
            }
        });
    }
}
