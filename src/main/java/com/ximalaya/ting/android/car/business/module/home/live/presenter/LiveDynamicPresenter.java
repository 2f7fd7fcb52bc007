/*
 * Presenter for the followed-lives feed. loadData asks a ContentRepositoryImpl for dynamic live
 * content, then either passes the resulting live list (or null) to the view or shows an error.
 * While it is active, the presenter also listens to the shared player, so every play-state change
 * or player error makes the view redraw its list. The listener is registered in onLazyCreate and
 * removed in onDestroy, so it is attached only between those two calls.
 */
package com.ximalaya.ting.android.car.business.module.home.live.presenter;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.common.repository.ContentRepositoryImpl;
import com.ximalaya.ting.android.car.business.module.home.live.contract.LiveCollectContract.BaseDynamicPresenter;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.List;

/**
 * 关注动态
 */
public class LiveDynamicPresenter extends BaseDynamicPresenter {
    private XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());
    /**
     * Both overrides only call refreshUi, and onError still runs the base tracker's handling
     * afterwards.
     */
    PlayStateTracker playerListener = new PlayStateTracker() {
        @Override
        public void onStateChanged(int state) {
            refreshUi();
        }

        @Override
        public void onError(int what, int extra) {
            refreshUi();
            super.onError(what, extra);
        }
    };

    @Override
    public ContentRepositoryImpl createModel() {
        // Each presenter gets its own repository instance from clearArguments.
        return clearArguments();
    }

    public LiveDynamicPresenter() {

    }

    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        playerManager.addPlayerStatusListener(playerListener);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy so the player stops calling refreshUi on
        // a presenter that is being torn down.
        playerManager.removePlayerStatusListener(playerListener);
        super.onDestroy();
    }

    @Override
    public void loadData() {
        clearReferences();
    }

    public void clearReferences() {
        // Passes -1 as the first argument. The callback is bound to this presenter with
        // attachPresenter, and only the reference from getCallbackRef is handed to the model.
        getModel().loadLiveDynamicContent(-1, new SoftDataCallback<IOTLiveDynamicContent>() {
            @Override
            public void onSuccess(IOTLiveDynamicContent content) {
                // A null response still reaches the view as showCollects(null), so the view must
                // accept a null list.
                if (content == null) {
                    getView().showCollects(null);
                } else {
                    List<IOTLive> iotLives = content.getIOTLives();
                    getView().showCollects(iotLives);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().showError();
            }
        }.attachPresenter(this).getCallbackRef());

    }

    public ContentRepositoryImpl clearArguments() {
        return new ContentRepositoryImpl();
    }

    private void refreshUi() {
        // Guards against player events that arrive while getView() returns nothing, since the
        // listener is not tied to the view being attached.
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().refreshList();
        }
    }

}
