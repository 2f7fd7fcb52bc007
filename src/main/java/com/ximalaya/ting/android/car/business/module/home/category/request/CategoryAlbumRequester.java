/*
 * Implements the category album model by forwarding each album query to a remote API and relaying
 * the resulting page back. Supported queries are: by category with content type and pay status, by
 * tag and page position, by search keyword, by category with an extra tag filter, and by category
 * with a type and rank type. The caller's callback is held in a java.lang.ref.Reference. Each
 * result or error is passed to callback.get() only when EmptyUtil.isNotEmpty(callback) holds.
 */
package com.ximalaya.ting.android.car.business.module.home.category.request;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryAlbumContract;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumListApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.ContentRequests;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.SearchApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;

public class CategoryAlbumRequester extends ContentRepositoryImpl implements CategoryAlbumContract.CategoryAlbumModel {


    /**
     * The remote call takes rechargeStatus before contentType, so the arguments are reordered
     * here.
     */
    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(long categoryId, String contentType, int rechargeStatus, R callback) {
        AlbumApi.fetchAlbumPage(categoryId, rechargeStatus, contentType, new ResultCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                // The same guard appears in every handler in this class; when it rejects the
                // reference, the response is dropped silently.
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onSuccess(iotPage);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onError(ErrorResponse);
                }
            }
        });
    }

    /**
     * tagIndex is passed as the page position within the tag's album list.
     */
    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(long tagId, int tagIndex, R callback) {
        ContentRequests.requestAlbumPayPageAt(tagId, tagIndex, new ResultCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onSuccess(iotPage);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onError(ErrorResponse);
                }
            }
        });
    }

    /**
     * Keyword search; pageNum selects which page of results is returned.
     */
    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(String keyword, int pageNum, R callback) {
        SearchApi.searchAlbums(keyword, pageNum, new ResultCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onSuccess(iotPage);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onError(ErrorResponse);
                }
            }
        });
    }

    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAllAlbums(R callback) {
    }

    /**
     * Unlike the overload without a tag, this remote call takes contentType before rechargeStatus.
     */
    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(long categoryId, String contentType, int rechargeStatus, String tag, R callback) {
        AlbumApi.fetchAlbumPageWithFilter(categoryId, contentType, rechargeStatus,tag, new ResultCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onSuccess(iotPage);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onError(ErrorResponse);
                }
            }
        });
    }

    /**
     * Lists a category's albums using the given type and rankType, both passed through unchanged.
     */
    @Override
    public <R extends Reference<ResultCallback<IOTPage<IOTAlbumPay>>>> void fetchAlbums(long categoryId, int type, String rankType, R callback) {
        AlbumListApi.fetchAlbumsByCategory(categoryId, type, rankType, new ResultCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> iotPage) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onSuccess(iotPage);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.get().onError(ErrorResponse);
                }
            }
        });
    }



}
