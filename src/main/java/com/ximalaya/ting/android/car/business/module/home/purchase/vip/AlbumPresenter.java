/*
 * Presenter for an album list that loads pages only while a user is logged in and shows an empty
 * state otherwise. loadData resets paging and calls clearReferences, which fetches one page from
 * the model at the current offset and forwards it to the view. Reloads are triggered by login
 * changes, a completed album payment, and a main-thread PurchaseSelectionState event at position
 * 2.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.vip;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.purchase.contract.AlbumListContract;
import com.ximalaya.ting.android.car.business.module.home.purchase.state.PurchaseSelectionState;
import com.ximalaya.ting.android.car.business.module.home.purchase.model.PurchaseAlbumRepositoryImpl;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumPresenter extends AlbumListContract.AlbumListPresenter {

    private LoginService userManager = ModuleRegistry.get(LoginService.class);
    /**
     * Reloads the list after an album payment, but only if the view can still update its UI.
     */
    private PayListenerPresenter payListener = new PayListenerPresenter() {

        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            if (!getView().canUpdateUi()) {
                return;
            }
            getView().showLoading();
            loadData();
        }
    };

    {
        // Registers the payment listener in children when the presenter is constructed.
        children.add(payListener);
    }

    @Override
    public AlbumListContract.AlbumListModel createModel() {
        return new PurchaseAlbumRepositoryImpl();
    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        // Paired with the removal in onDestroy so the login listener does not outlive the
        // presenter.
        userManager.addLoginListener(userListener);
    }

    /**
     * Paging offset, reset to 0 by loadData and advanced by 20 after each successful page.
     */
    int offset = 0;

    @Override
    public void loadData() {
        // When logged in, restarts from the first page and fetches it; when logged out, shows the
        // no-content state without calling the model.
        if (userManager.isLogin()) {
            offset = 0;
            getView().showLoading();

            clearReferences();
            return;
        }

        getView().showNoContent();
    }

    @Override
    public void clearReferences() {
        getModel().loadAlbums(offset, new SoftDataCallback<List<IOTAlbumFull>>() {

            @Override
            public void onSuccess(List<IOTAlbumFull> albumFulls) {
                // The callback is asynchronous, so the view may already be detached by the time it
                // runs.
                if (getView() == null) {
                    return;
                }

                // For example, the first load has offset 0, so the view replaces its list; after
                // success the offset becomes 20 and the next clearReferences call appends. The
                // last flag reports whether the page was empty.
                getView().showAlbums(albumFulls, offset == 0, EmptyUtil.isEmpty2(albumFulls));
                // Advances by 20 no matter how many albums were returned.
                offset += 20;
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getView() == null) {
                    return;
                }
                getView().showNetError();
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public boolean clearArguments() {
        return getModel().isLogin();
    }

    @Override
    public void onDestroy() {
        userManager.removeLoginListener(userListener);
        super.onDestroy();
    }

    private LoginListener userListener = new LoginListener() {

        @Override
        public void onLogout(LoginInfoModel loginInfoManage) {
            // Every login state change restarts loading or switches to the no-content state.
            loadData();
        }

        @Override
        public void onLogin(LoginInfoModel loginInfoManage) {
            loadData();
        }

        @Override
        public void onUserChange(LoginInfoModel loginInfoManage, LoginInfoModel loginInfoManage2) {
            loadData();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel loginInfoManage) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(PurchaseSelectionState event) {
        if (!getView().canUpdateUi()) {
            return;
        }
        // Only the event for position 2 triggers a reload.
        if (event.getPosition() != 2) {
            return;
        }
        loadData();
    }
}
