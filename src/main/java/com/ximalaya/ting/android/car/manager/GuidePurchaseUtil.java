/*
 * Guides a user who cannot play a track toward logging in or paying, through a single flow held in
 * static fields. start records the album, track and guide type. If the user is logged out, it
 * plays a login sound and opens a login dialog. Otherwise it dispatches by type: type 101 asks the
 * server for play info and routes by the error code returned. Type 100 loads the full album and
 * picks a pay screen from its price type and VIP flags. Each branch writes the shared state that
 * isActive reports, and reset returns it to NONE and cancels the pending guess-you-like timer.
 */
package com.ximalaya.ting.android.car.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.home.category.request.CategoryOneKeyRequester;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.business.module.home.purchase.PayDialogFragment;
import com.ximalaya.ting.android.car.business.module.play.PlayListFragmentH;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTTrackQuickBuyVo;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GuidePurchaseUtil {
    /**
     * Possible values of state; within this class state is only ever compared with NONE.
     */
    private static final int H5_GUIDE = 1638;
    private static final int MEMBER = 546;
    private static final int NONE = -1;
    private static final int ONE_KEY = 1365;
    private static final int PRICE = 819;
    private static final int PRE_BOOK = 1092;
    public static final int LOGIN = 273;
    /**
     * Sound asset descriptors are opened on first use and then cached for later plays.
     */
    private static AssetFileDescriptor buySoundDescriptor;
    private static AssetFileDescriptor loginSoundDescriptor;
    /**
     * One player is shared by the login and buy sounds and is created on first use.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * trackId and albumId are set by start and read later by the asynchronous callbacks, so a new
     * start before a callback arrives changes the ids that callback uses.
     */
    private static long trackId;
    private static long albumId;
    /**
     * Handle of the pending guess-you-like timer; it is null when no timer is pending.
     */
    private static io.reactivex.disposables.Disposable timeoutDisposable;
    private static CategoryOneKeyRequester guessLikeModel = new CategoryOneKeyRequester();
    private static int guideType; // 100: H5   101:原生
    /**
     * Stays NONE until a guide flow begins; reset puts it back to NONE.
     */
    private static int state = NONE;

    public static boolean isActive() {
        return state != NONE;
    }

    public static void reset() {
        // The timer is cancelled so that a finished flow cannot start playing a recommendation
        // later.
        cancelTimeout();
        state = NONE;
    }

    private static void cancelTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    private static void startTimeout() {
        // Any earlier timer is disposed first, so at most one is ever pending.
        cancelTimeout();
        // Emits once after 60 seconds, and the result is handled on the main thread.
        timeoutDisposable = io.reactivex.Observable.timer(60L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> fetchGuessLike(aLong));
    }

    private static void fetchGuessLike(Long aLong) throws Exception {
        // If playback has resumed in the meantime (for example after a purchase), nothing is
        // recommended.
        if (XmPlayerManager.getInstance(AppContext.getContext()).isPlaying()) {
            return;
        }
        guessLikeModel.loadRecommendGuessLike(new ResultCallback<List<IOTRecommendGuessLike>>() {
            @Override
            public void onSuccess(List<IOTRecommendGuessLike> iotRecommendGuessLikes) {
                // An empty list, or a first item without album data, leaves playback untouched.
                if (iotRecommendGuessLikes == null || iotRecommendGuessLikes.size() == 0 ||
                        iotRecommendGuessLikes.get(0).getIotAlbumFull() == null) {
                    return;
                }
                PlaybackHelper.playAlbumTracks(iotRecommendGuessLikes.get(0).getIotAlbumFull());
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                ToastUtils.showToast("获取猜你喜欢推荐内容失败");
            }
        });
    }

    /**
     * The ids and type are stored before the login check, so a later refresh after login reuses
     * them.
     */
    public static void start(long album, long track, int type) {
        albumId = album;
        trackId = track;
        guideType = type;

        if (!LoginModule.getInstance().isLogin()) {
            GuidePurchaseUtil.state = LOGIN;
            GuidePurchaseUtil.playLoginSound();
            // Opens the login dialog with a bundle built from the number 20 and a label.
            FragmentUtils.showLoginDialogWithBundle(new LoginBundle(20, "引导登录"));
        } else {
            dispatchGuide(true);
        }
    }

    /**
     * Re-runs the guide for the stored ids without sound; on the type 101 path this also cancels
     * the timer.
     */
    public static void refresh() {
        dispatchGuide(false);
    }

    private static void dispatchGuide(boolean isPlaySound) {
        // Only the values 101 and 100 start a flow; any other guideType does nothing.
        if (guideType == 101) {
            requestPlayInfo(isPlaySound);
        }

        if (guideType == 100) {
            h5PurchaseFlow(isPlaySound);
        }
    }

    private static void requestPlayInfo(boolean isPlaySound) {

        // Only the call from start (with sound) arms the 60-second fallback; a refresh disarms it.
        if (isPlaySound) {
            startTimeout();
        } else {
            cancelTimeout();
        }

        PaymentApi.getPlayInfo(trackId, new ResultCallback<IOTPlayInfo>() {
            @Override
            public void onSuccess(IOTPlayInfo iotPlayInfo) {
                // A successful play-info response means the track is playable, so the guide ends
                // and playback resumes.
                Log.d("GuidePurchaseUtil", "可以直接播放，不需要购买了");
                GuidePurchaseUtil.reset();
                XmPlayerManager.getInstance(AppContext.getContext()).play();
            }

            @Override
            public void onError(ErrorResponse error) {
                // The error code is compared as a string and selects a branch. An unmatched code
                // while the network is up shows nothing and leaves state unchanged.
                String code = error.getError();
                if (TextUtils.equals(code, "01010000002")) {
                    GuidePurchaseUtil.showTrialTip(isPlaySound);
                } else if (TextUtils.equals(code, "01010000001") || TextUtils.equals(code, "01010000004")) {
                    GuidePurchaseUtil.showMemberPreview(isPlaySound);
                } else if (TextUtils.equals(code, "01010000003")) {
                    // For this code, the album's presale price type decides the next step: 1 leads
                    // to quick buy, 2 to presale, and any other value or a missing price leads to
                    // nothing.
                    PaymentApi.getAlbumPresaleInfo(new ResultCallback<IOTAlbumPresaleInfo>() {

                        @Override
                        public void onSuccess(IOTAlbumPresaleInfo iotAlbumPresaleInfo) {
                            Log.d("GuidePurchaseUtil", "init() IOTAlbumPresaleInfo->"
                                    + new Gson().toJson(iotAlbumPresaleInfo));

                            if (iotAlbumPresaleInfo != null && iotAlbumPresaleInfo.price_info != null && iotAlbumPresaleInfo.price_info.price_type == 1) {
                                GuidePurchaseUtil.quickBuy(isPlaySound);
                            }

                            if (iotAlbumPresaleInfo != null && iotAlbumPresaleInfo.price_info != null && iotAlbumPresaleInfo.price_info.price_type == 2) {
                                GuidePurchaseUtil.presaleFlow(isPlaySound);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            Log.d("GuidePurchaseUtil", "init onError()-->" + errorResponse.getError());
                        }
                    }, GuidePurchaseUtil.albumId);

                } else if (!NetworkUtils.isNetworkAvailable()) { //网络问题
                    ToastUtils.showToast("网络状态不佳，请稍后再试");
                }
            }
        });
    }


    private static void playSound(AssetFileDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // stop and reset bring a reused player back to idle so that a new data source can be
            // set; prepare runs synchronously before start.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void playLoginSound() {
        // If openFd fails, the descriptor stays null, playSound returns without sound, and the
        // next call tries to open it again.
        if (loginSoundDescriptor == null) {
            try {
                loginSoundDescriptor = AppContext.getContext().getAssets()
                        .openFd("login.mp3");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        playSound(loginSoundDescriptor);
    }

    /**
     * 引导”购买“播放声音
     */
    private static void playBuySound() {
        if (buySoundDescriptor == null) {
            try {
                buySoundDescriptor = AppContext.getContext().getAssets()
                        .openFd("buy.mp3");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        playSound(buySoundDescriptor);
    }

    /**
     * 会员专享和会员抢先听
     */
    public static void showMemberPreview(boolean isPlaySound) {
        // Opens the pay dialog, playing the buy sound first only when asked.
        state = MEMBER;
        Log.d("GuidePurchaseUtil", "会员专享和会员抢先听");
        if (isPlaySound) {
            playBuySound();
        }
        FragmentUtils.showPayDialog();
    }

    public static void showTrialTip(boolean isPlaySound) {
        state = PRICE;
        if (isPlaySound) {
            playBuySound();
        }
        // Opens the album pay page with the extra type argument 100.
        FragmentUtils.showPayAlbumWithType(albumId, 100);
    }

    /**
     * 快捷购买
     */
    public static void quickBuy(boolean isPlaySound) {
        // State is set before the request is made; a failed request resets it.
        state = PRE_BOOK;
        PaymentApi.getTrackQuickBuyInfo(albumId, trackId, new ResultCallback<IOTTrackQuickBuyVo>() {
            @Override
            public void onSuccess(IOTTrackQuickBuyVo iotTrackQuickBuyVo) {
                if (isPlaySound) {
                    playBuySound();
                }
                // On success, a refresh event is posted and auto-play after paying is turned off
                // before the quick-buy dialog opens with the returned items.
                PlayListFragmentH.postRefreshEvent();
                PayDialogFragment.setAutoPlay(false);
                FragmentUtils.showQuickBuyDialog(albumId, iotTrackQuickBuyVo.getQuickTrackBuyItemVos());
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                GuidePurchaseUtil.reset();
            }
        });

    }

    /**
     * 一键预购
     */
    public static void presaleFlow(boolean isPlaySound) {
        // Loads presale info again for the stored album and chooses the pay page from it; a null
        // result or an error ends the guide.
        state = ONE_KEY;
        PaymentApi.getAlbumPresaleInfo(new ResultCallback<IOTAlbumPresaleInfo>() {
            @Override
            public void onSuccess(IOTAlbumPresaleInfo iotAlbumPresaleInfo) {
                if (iotAlbumPresaleInfo == null) {
                    GuidePurchaseUtil.reset();
                    return;
                }
                if (isPlaySound) {
                    playBuySound();
                }
                // With no price info or a VIP price of 0, the plain pay page opens. Otherwise
                // logged-in VIP users get the plain page and everyone else gets the type 100 page.
                if (iotAlbumPresaleInfo.price_info == null || iotAlbumPresaleInfo.price_info.vip_price == 0) {
                    FragmentUtils.showPayAlbum(albumId);
                } else {
                    if (LoginModule.getInstance().getLoginInfo() != null
                            && LoginModule.getInstance().getLoginInfo().isVip()) {
                        FragmentUtils.showPayAlbum(albumId);
                    } else {
                        FragmentUtils.showPayAlbumWithType(albumId, 100);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                GuidePurchaseUtil.reset();
            }
        }, albumId);

    }

    /**
     * h5的引导购买流程
     */
    public static void h5PurchaseFlow(boolean isPlaySound) {
        // Loads the full album and chooses the next step from its price type; a null album or an
        // error ends the guide.
        state = H5_GUIDE;
        Log.d("GuidePurchaseUtil", "H5的引导购买流程");
        AlbumApi.getAlbumFull(albumId, new ResultCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull iotAlbumFull) {
                if (iotAlbumFull == null) {
                    GuidePurchaseUtil.reset();
                    return;
                }
                // Price type 1 creates an order context with code 4 and the album id as a string,
                // and opens the pay page only if a context comes back. This branch plays no sound.
                if (iotAlbumFull.getPriceTypeId() == 1) {
                    PaymentApi.createOrderContext(4, albumId + "", null, new ResultCallback<IOTOrderContextWrapper>() {
                        @Override
                        public void onSuccess(IOTOrderContextWrapper iotOrderContextWrapper) {
                            if (iotOrderContextWrapper == null) {
                                GuidePurchaseUtil.reset();
                                return;
                            }
                            if (iotOrderContextWrapper.getOrderContext() == null) {
                                GuidePurchaseUtil.reset();
                                return;
                            }
                            FragmentUtils.showPayAlbum(albumId);
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            GuidePurchaseUtil.reset();
                        }
                    });
                } else if (iotAlbumFull.getPriceTypeId() == 2) {
                    //已经购买的 不需要购买
                    if (iotAlbumFull.isAuthorized()) {
                        GuidePurchaseUtil.reset();

                    } else {
                        if (isPlaySound) {
                            playBuySound();
                        }
                        if (iotAlbumFull.isVipFree()) {
                            FragmentUtils.showPayAlbumWithType(albumId, 100);
                        } else if (iotAlbumFull.isVipOnly()) {//会员专辑
                            FragmentUtils.showPayDialog();
                        } else {
                            FragmentUtils.showPayAlbum(albumId);
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                GuidePurchaseUtil.reset();
            }
        });
    }
}
