/*
 * Chooses the follow-up action after a login by the numeric source id in a LoginBundle. The action
 * is either refreshing subscription, purchase-guide or recommendation state, or opening a purchase
 * or activity page through UriRouter with the bundle's trace source. afterLogin is a separate hook
 * that only resets the purchase guide for source 20.
 */
package com.ximalaya.ting.android.car.business.module.helper;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.car.business.module.album.detail.AlbumPresenter;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendContract;
import com.ximalaya.ting.android.car.business.module.pop.control.DialogStaticConst;
import com.ximalaya.ting.android.car.business.module.router.UriRouter;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;

import java.util.Map;

public class LoginRouter {

    /**
     * 登陆成功后，通过LoginBundle（fromId区分跳转来源，params存放具体跳转参数）做对应的跳转
     */
    public static void route(LoginBundle bundle) {
        // Runs for every source id, before any branch and even when a branch later returns early.
        DialogStaticConst.onLoginTypeChanged(bundle.getFromId());
        switch (bundle.getFromId()) {
            case 60:
                AlbumPresenter.postSubscribeEvent();
                break;
            case 20:
                // Posted to the main thread's queue, so the refresh runs on the UI thread after
                // route returns, even if route itself was called on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GuidePurchaseUtil.refresh();
                    }
                });
                break;
            // 购买专辑登陆
            case 50: {
                Map<String, Long> params = bundle.getParams();
                // Without params or the album id no page opens, but the dialog state above has
                // already been updated.
                if (params == null) return;
                Long albumId = params.get("bundle_key_album_id");
                if (albumId == null) return;
                UriRouter.route(
                        UriRouter.buildBuyAlbumUri(albumId),
                        bundle.getTraceFrom()
                );
                break;
            }
            case 40: {
                UriRouter.route(
                        UriRouter.buildBuyVipUri(),
                        bundle.getTraceFrom()
                );
                break;
            }
            // Same guard as the album case, using the activityId key.
            case 30: {
                // 领取活动权益登陆
                Map<String, Long> params = bundle.getParams();
                if (params == null) return;
                Long activityId = params.get("activityId");
                if (activityId == null) return;
                UriRouter.route(
                        UriRouter.buildReceiveActivityUri(activityId),
                        bundle.getTraceFrom()
                );
                break;
            }
            // Source 10 and any unknown id both fall back to refreshing recommendations.
            case 10:
            default:
                RecommendContract.RecommendView.postRefreshEvent();
                break;
        }
    }

    /**
     * Only source 20 has work here; all other ids do nothing.
     */
    public static void afterLogin(LoginBundle bundle) {
        switch (bundle.getFromId()) {
            case 20:
                GuidePurchaseUtil.reset();
                break;
            default:
                break;
        }

    }
}
