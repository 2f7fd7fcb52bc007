/*
 * Shows a paged list of albums for one category screen, where an integer model type taken from the
 * arguments picks which CategoryAlbumModel fetch runs. setArguments must run before refresh,
 * because it stores the type, the bundle id and, for some types, the calc string or search word
 * that refresh passes on. Each refresh builds a callback that counts successful pages in pageIndex
 * and hands the items to the view. A reset clears that count and shows loading. Pay and login
 * events also trigger a reset, so the list is fetched again from the first page.
 */
package com.ximalaya.ting.android.car.business.module.home.category.list;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryAlbumContract.CategoryAlbumModel;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryAlbumContract.CategoryAlbumPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.request.CategoryAlbumRequester;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginStateObserver;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.lang.ref.SoftReference;

/**
 * 分类内部页面
 */
public class CategoryAlbumFragment extends CategoryAlbumPresenter {
    private long bundleId;
    private int modelType;
    private String calcParam;
    /**
     * Number of pages loaded so far, and also the page index sent with the next request: the first
     * request uses 0 and each success moves it on by one.
     */
    private int pageIndex = 0;
    private String searchWord;

    /**
     * Fetches the list again from the first page after an album is paid for.
     */
    private PayListenerPresenter payListener = new PayListenerPresenter() {
        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            refresh(true);
        }
    };

    private LoginStateObserver userListener = new LoginStateObserver() {
        @Override
        public void onLogout(LoginInfoModel loginInfoModel) {
            super.onLogout(loginInfoModel);
            refresh(true);
        }

        @Override
        public void onLogin(LoginInfoModel loginInfoModel) {
            super.onLogin(loginInfoModel);
            refresh(true);
        }
    };

    /**
     * Both listeners go into the inherited children list, and each one reacts by calling
     * refresh(true).
     */
    public CategoryAlbumFragment() {
        children.add(payListener);
        children.add(userListener);
    }

    @Override
    public CategoryAlbumModel createModel() {
        return buildModel();
    }

    /**
     * The first load always starts at page zero with the loading view shown.
     */
    @Override
    public void loadData() {
        refresh(true);
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // The keys are read without a null check, so null arguments throw a NullPointerException,
        // while a missing key gives 0.
        modelType = arguments.getInt("bundle_key_category_model_type");
        bundleId = arguments.getLong("bundle_key_category_bundle_id");

        // calcParam stays null for every other type, and searchWord stays null unless the type is
        // 4102.
        if (modelType == 4098 || modelType == 4103 || modelType == 4104) {
            calcParam = arguments.getString("calc");
        }
        if (modelType == 4102) {
            searchWord = arguments.getString("bundle_key_search_word");
        }
    }

    public CategoryAlbumModel buildModel() {

        return new CategoryAlbumRequester();
    }

    @Override
    public void refresh(final boolean reset) {
        // A reset shows loading and rewinds to page 0 before the request is built, so the request
        // below asks for the first page.
        if (reset) {
            getView().showLoading();
            pageIndex = 0;
        }

        // The callback is attached to this presenter and passed to the model as a soft reference.
        SoftReference softReference =
                new SoftDataCallback<IOTPage<IOTAlbumPay>>() {
            @Override
            public void onSuccess(IOTPage<IOTAlbumPay> data) {
                // The page is counted only on success, so a failed request leaves the index where
                // it was; the third argument to showAlbums is true when this page came back with
                // zero items.
                pageIndex++;
                getView().showAlbums(data.getItems(), reset,
                        data.getItems().size() == 0);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Example: after two successful pages pageIndex is 2, so a failure here shows the
                // load-more failure; after a reset it is 0, so the full network error view is
                // shown.
                if (pageIndex > 0) {
                    getView().showLoadMoreFail();
                } else {
                    getView().showNetError();
                }
            }


        }.attachPresenter(this).getCallbackRef();

        // Each type calls a different fetch overload: 4097 and 4098 make the same call, 4099 takes
        // no page index, and types not listed make no request.
        switch (modelType) {
            case 4097:
                ((CategoryAlbumModel)getModel())
                        .fetchAlbums(bundleId, calcParam, pageIndex, softReference);
                break;
            case 4098:
                ((CategoryAlbumModel)getModel())
                        .fetchAlbums(bundleId, calcParam, pageIndex, softReference);
                break;
            case 4099:
                ((CategoryAlbumModel)getModel()).fetchAllAlbums(softReference);
                break;
            case 4101:
                ((CategoryAlbumModel)getModel()).fetchAlbums(bundleId, pageIndex, softReference);
                break;
            case 4102:
                ((CategoryAlbumModel)getModel()).fetchAlbums(searchWord, pageIndex, softReference);
                break;
            case 4103:
                // This type also needs the serialized attribute stored under its key; when it is
                // absent, no fetch is issued.
                MetaAttributeCard.ChildMetadatas metaAttribute = (MetaAttributeCard.ChildMetadatas) (getSerializable("bundle_key_album_meta_attribute"));
                if (metaAttribute != null) {
                    ((CategoryAlbumModel)getModel()).fetchAlbums(bundleId, metaAttribute.getMetadataAttributes(), pageIndex, calcParam, softReference);
                }
                break;
            case 4104:
                ((CategoryAlbumModel)getModel()).fetchAlbums(bundleId, pageIndex, calcParam, softReference);
                break;
            default:
                break;
        }
    }
}
