/*
 * Drives an album detail screen: it loads the album, its paid-purchase information and the user's
 * subscription state in parallel, then fills the view and pages through the album's tracks. Tracks
 * are requested one page at a time and merged into trackPage, with pageIndex pointing at the next
 * page to ask for. Sorting, section jumps, login changes, payments and sort changes from elsewhere
 * all reset or adjust pageIndex and reload tracks through loadTrackPage. Purchases either open pay
 * screens or place an order and poll its status every three seconds until it is paid or cancelled.
 * An EventBus event lets any caller trigger a subscribe on every registered presenter.
 */
package com.ximalaya.ting.android.car.business.module.album.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.module.album.QuickSelectionFragmentH;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumContract;
import com.ximalaya.ting.android.car.business.module.album.repository.AlbumRepository;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusModule;
import com.ximalaya.ting.android.car.carbusiness.module.album.AlbumSortStatusSubscriber;
import com.ximalaya.ting.android.car.carbusiness.module.collect.album.AlbumSubscriptionObserver;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerPresenter;
import com.ximalaya.ting.android.car.carbusiness.module.pay.PayListenerRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginStateObserver;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.PaymentApi;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfoV2;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPrepareVipInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPriceInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专辑详情页: 播放列表 presenter
 */
public class AlbumPresenter extends AlbumContract.AlbumDetailPresenter {
    /**
     * Taken from the arguments bundle and used for every request; it stays 0 when setArguments
     * gets an empty bundle or is never called.
     */
    private long albumId;
    /**
     * Null until loadAlbum succeeds, and reset to null by loadData; the sort, section-picker and
     * sort-listener paths return early while it is null.
     */
    private IOTAlbumFull album;
    private String playSource;
    /**
     * Accumulates the items of every page loaded since the last reset; playTrackAt starts playback
     * from this list, not from the list the view passes in.
     */
    private IOTPage<IOTTrackFull> trackPage;
    private LoginService loginModule;

    /**
     * Advanced only after a non-empty page arrives; loadData, toggleSortOrder and the sort
     * listener reset it to 0, and the section picker sets it directly.
     */
    private int pageIndex = 0; //加载下一页的索引
    /**
     * Holds the ascending flag that loadTrackPage last passed to requestTrackPage. It is null
     * until loadTrackPage first runs, and isAscending reports that as false.
     */
    private Boolean sortDescending = null;
    /**
     * Written only by the subscription callbacks and reset to false by loadData.
     */
    private boolean subscribed; //是否已收藏
    /**
     * Null until loadPresaleInfo succeeds; loadData clears it, so getSortOrder, isLoading and the
     * purchase methods all see the "no info" case until the new response arrives.
     */
    private IOTAlbumPresaleInfoV2 presaleInfo;// 专辑信息
    /**
     * Handle of the running order-status poll. pollOrderStatus replaces it, and it is disposed on
     * a final order state and in onDestroy.
     */
    private Disposable orderDisposable;

    /**
     * Field initializers run before this body, so the four listener fields are already built when
     * they are added to the inherited children collection.
     */
    public AlbumPresenter() {
        this.trackPage = new IOTPage<>();
        this.loginModule = ModuleRegistry.get(LoginService.class);
        children.add(payListener);
        children.add(loginListener);
        children.add(collectListener);
        children.add(albumSortListener);
    }

    @Override
    public AlbumContract.AlbumDataSource createModel() {
        return createAlbumModel();
    }

    @Override
    public void setArguments(Bundle args) {
        if (EmptyUtil.isNotEmpty(args)) {
            this.albumId = args.getLong("bundle_key_album_id");
            this.playSource = args.getString("bundle_key_album_play_source");
        }
    }

    /**
     * Clears all album-specific state, then fires three independent requests whose callbacks may
     * finish in any order. Only loadAlbum chains further, into loadTrackPage, so tracks always
     * load after the album itself. The login and pay listeners call this method to rebuild the
     * whole screen.
     */
    @Override
    public void loadData() {
        if (getView() == null) {
            return;
        }
        getView().showLoading();
        presaleInfo = null;
        album = null;
        // Page 0 makes the next loadTrackPage replace the track list instead of appending to it.
        pageIndex = 0;
        subscribed = false;
        trackPage = new IOTPage<>();
        loadAlbum();
        loadPresaleInfo();
        loadSubscribeState();
    }

    /***
     * 获取专辑预售等付费信息
     */
    private void loadPresaleInfo() {
        PaymentApi.getAlbumPresaleInfoV2(new ResultCallback<IOTAlbumPresaleInfoV2>() {
            @Override
            public void onSuccess(IOTAlbumPresaleInfoV2 iotAlbumPresaleInfoV2) {
                // A missing view or a null response leaves presaleInfo null. Errors are ignored
                // the same way, so the pay tag and purchase buttons are simply not shown.
                if (getView() != null && iotAlbumPresaleInfoV2 != null) {
                    presaleInfo = iotAlbumPresaleInfoV2;
                    getView().showPayTag(getSortOrder());
                    getView().showDiscountTag(isLoading());

                    // Landscape layouts receive the struck-through original prices as well;
                    // portrait gets empty strings in those two slots.
                    if (ScreenUtil.isLandscape()) {
                        getView().showPurchaseButtons(
                                iotAlbumPresaleInfoV2.buy_vip_desc,
                                iotAlbumPresaleInfoV2.buy_vip_delete_price_desc,
                                iotAlbumPresaleInfoV2.buy_album_desc,
                                iotAlbumPresaleInfoV2.buy_album_delete_price_desc);
                    } else {
                        getView().showPurchaseButtons(
                                iotAlbumPresaleInfoV2.buy_vip_desc,
                                "",
                                iotAlbumPresaleInfoV2.buy_album_desc,
                                "");
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        }, albumId);

    }

    /**
     * An empty album result is treated like a network failure; otherwise the header is bound and
     * the first track page is requested without a progress dialog.
     */
    public void loadAlbum() {
        SoftDataCallback<IOTAlbumFull> callback = new SoftDataCallback<IOTAlbumFull>() {
            @Override
            public void onSuccess(IOTAlbumFull album) {
                if (EmptyUtil.isEmpty2(album)) {
                    getView().showNetError();
                } else {
                    getView().showNormalContent();
                    AlbumPresenter.this.album = album;
                    bindAlbumInfo();
                    // Runs after album is assigned, so loadTrackPage can read
                    // album.isIsRecordsDesc() for the page it receives.
                    loadTrackPage(false);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                getView().showNetError();
            }
        };
        ((AlbumContract.AlbumDataSource) getModel()).requestAlbum(albumId, callback.attachPresenter(this).createCallback());
    }

    /**
     * Requires album to be non-null; it reads the announcer and cover without null checks, so only
     * the loadAlbum success path calls it.
     */
    private void bindAlbumInfo() {
        List<IOTPriceInfo> priceInfos = album.getPriceInfos();
        if (EmptyUtil.isNotEmpty(priceInfos)) {
            priceInfos.get(0).getDiscountedPrice();
            priceInfos.get(0).getPriceUnit();
        }
        String title = album.getTitle();
        String announcerName = album.getAnnouncer().getNickname();
        String avatarUrl = album.getAnnouncer().getSmallPic();
        String coverUrl = album.getCover().getLarge().getUrl();
        album.getIntro();
        String playTimes = StringUtil.formatCount(album.getPlayCount());
        String tracksCount = StringUtil.formatCount(album.getIncludeTrackCount());
        getView().showCoverImage(coverUrl);
        getView().showPlayCount(playTimes);
        getView().showAlbumTitle(title);
        getView().showAnnouncerAvatar(avatarUrl);
        getView().showAnnouncerName(announcerName);
        getView().showTrackCount(tracksCount);

        // The shown order is the stored ascending flag, inverted when the album's records are
        // listed in descending order. For example, stored ascending = true shows false for a
        // descending album and true otherwise.
        if (album.isIsRecordsDesc()) {// 降序
            getView().showSortOrder(!getModel().isAscending(albumId));
        } else {// 升序
            getView().showSortOrder(getModel().isAscending(albumId));
        }

    }

    /**
     * Requests page pageIndex in the order stored in the model for this album. needTips only
     * controls the progress dialog. The callback decides between replacing and appending by
     * checking whether pageIndex is still 0.
     */
    @Override
    public void loadTrackPage(boolean needTips) {
        if (needTips) {
            getView().showProgressDialog("正在获取声音列表...");
        }
        boolean ascending = getModel().isAscending(albumId);
        // Recording the flag here lets the sort listener tell a change made elsewhere from the
        // order already loaded.
        sortDescending = ascending;
        ((AlbumContract.AlbumDataSource) getModel()).requestTrackPage(
                albumId,
                playSource,
                pageIndex,
                ascending,
                new SoftDataCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> trackFullIOTPage) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideProgressDialog();
                        // An empty or missing page leaves pageIndex and trackPage untouched, so
                        // the next call asks for the same page again.
                        if (EmptyUtil.isEmpty2(trackFullIOTPage)
                                || EmptyUtil.isEmpty2(trackFullIOTPage.getItems())) {
                            getView().showContent();
                        } else {
                            // Computed before pageIndex is incremented below, so the view and the
                            // merge agree on whether this page replaces or extends the list.
                            boolean firstPage = pageIndex == 0;
                            trackPage.setTotal(trackFullIOTPage.getTotal());
                            trackPage.setOffset(trackFullIOTPage.getOffset());
                            trackPage.setParams(trackFullIOTPage.getParams());
                            // Falls back to false when album is null, which can happen if loadData
                            // cleared it while this request was in flight.
                            boolean decend = album != null ? album.isIsRecordsDesc() : false;
                            ((AlbumContract.AlbumDetailView) getView()).showTrackPage(trackFullIOTPage, firstPage, decend, ascending);
                            // Page 0 replaces the held items; later pages are appended. For
                            // example, pages of 20 items loaded at indexes 0, 1 and 2 leave 60
                            // items and pageIndex 3.
                            if (firstPage) {
                                if (trackPage.getItems() != null) {
                                    trackPage.getItems().clear();
                                }
                                trackPage.setItems(trackFullIOTPage.getItems());
                            } else {
                                if (trackPage.getItems() == null) {
                                    trackPage.setItems(trackFullIOTPage.getItems());
                                } else {
                                    trackPage.getItems().addAll(trackFullIOTPage.getItems());
                                }
                            }
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        getView().hideProgressDialog();
                        getView().showNetworkError();
                    }
                }.attachPresenter(this).createCallback()
        );
    }

    // 切换排序并从第一页重新加载
    @Override
    public void toggleSortOrder() {
        // Nothing happens until the album and at least one page of tracks have loaded.
        if (album == null) {
            return;
        }
        if (EmptyUtil.isNotEmpty(trackPage.getItems())) {
            if (getView() == null) {
                return;
            }
            // Both the page index and the sort flag are reset before loadTrackPage. The reload
            // then starts at page 0 with the new order.
            pageIndex = 0;
            // Both values are derived from the stored flag before it is overwritten below.
            boolean newAscending = !getModel().isAscending(albumId);
            boolean displayAscending;
            // displayAscending equals newAscending for a normally ordered album and is its inverse
            // for a descending one. For example, stored false gives newAscending true, with
            // display false when descending and true otherwise.
            if (album.isIsRecordsDesc()) {
                displayAscending = getModel().isAscending(albumId);
            } else {
                displayAscending = !getModel().isAscending(albumId);
            }
            // Must come before loadTrackPage, which reads the new order from the model and records
            // it in sortDescending.
            getModel().setAscending(albumId, newAscending);
            loadTrackPage(true);
            // By the time this notification reaches this presenter's own albumSortListener,
            // sortDescending already equals newAscending, so it does not trigger a second reload.
            AlbumSortStatusModule.getInstance().notifySortStatusChanged(albumId, newAscending);
            getView().showSortOrder(displayAscending);
            // When this album is the one playing, the player's request parameters get the
            // displayed order as "asc" or "desc".
            if (PlayStateModule.isPlayingAlbum(albumId)) {
                String sort = displayAscending ? "asc" : "desc";
                PlaybackHelper.updatePlayParams(new HashMap<String, String>() {
                    {
                        put("sort", sort);
                    }
                });
            }
            PlayerModule.getInstance().syncPlayListOrder();
        }
    }

    /**
     * Shows the collected state reported by the model. Any error is shown as unsubscribed, and
     * subscribed is set to match.
     */
    private void loadSubscribeState() {
        ((AlbumContract.AlbumDataSource) getModel()).isAlbumCollected(
                albumId, new SoftDataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            subscribed = true;
                            getView().showSubscribed();
                        } else {
                            subscribed = false;
                            getView().showUnsubscribed();
                        }
                    }

                    // Treats a failed query the same as not collected.
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        subscribed = false;
                        getView().showUnsubscribed();
                    }
                }.attachPresenter(this).getCallbackRef()
        );
    }

    @Override
    public void toggleSubscription(FragmentManager fragmentManager) {
        // 未登录先跳转登录, 否则切换专辑订阅状态
        if (!loginModule.isLogin()) {
            LoginBundle loginBundle = new LoginBundle(60,
                    "专辑详情页");
            FragmentUtils.showLoginDialogWithBundle(loginBundle);
            return;
        }
        // The current state is read again from the model instead of from the subscribed field, so
        // the toggle follows whatever the server reports at this moment.
        getView().showProgressDialog("正在查询订阅状态");
        ((AlbumContract.AlbumDataSource) getModel()).isAlbumCollected(
                albumId, new SoftDataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            getView().showProgressDialog("正在取消订阅...");
                            ((AlbumContract.AlbumDataSource) getModel()).uncollectAlbum(
                                    albumId, new SoftDataCallback<PostResponse>() {
                                        @Override
                                        public void onSuccess(PostResponse iotResponse) {
                                            // Only a successful request changes subscribed; on
                                            // failure the field and view keep their previous
                                            // state.
                                            subscribed = false;
                                            getView().hideProgressDialog();
                                            getView().showUnsubscribed();
                                            ToastUtils.showResource(R.string.delete_collect_album_success);
                                        }

                                        @Override
                                        public void onError(ErrorResponse errorResponse) {
                                            getView().hideProgressDialog();
                                            ToastUtils.showResource(R.string.delete_collect_album_fail);

                                        }
                                    }.attachPresenter(AlbumPresenter.this)
                                            .getCallbackRef()
                            );
                        } else {
                            getView().showProgressDialog("正在订阅...");
                            ((AlbumContract.AlbumDataSource) getModel()).collectAlbum(
                                    albumId, new SoftDataCallback<PostResponse>() {
                                        @Override
                                        public void onSuccess(PostResponse iotResponse) {
                                            subscribed = true;
                                            getView().showSubscribed();
                                            getView().hideProgressDialog();
                                            ToastUtils.showResource(R.string.add_collect_album_success);
                                        }

                                        @Override
                                        public void onError(ErrorResponse errorResponse) {
                                            getView().hideProgressDialog();
                                            ToastUtils.show(errorResponse == null ? "订阅失败" : errorResponse.getMessage());
                                        }
                                    }.attachPresenter(AlbumPresenter.this)
                                            .getCallbackRef()
                            );
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        getView().hideProgressDialog();
                        ToastUtils.show("查询专辑订阅状态失败，请重试");
                        Log.i("AlbumPresenterH", "AlbumPresenterH,onDataError: ");
                    }
                }.attachPresenter(this).getCallbackRef()
        );
    }

    @Override
    public void showAnnouncerAlbums() {
        // Guarded because the album or its announcer may not be loaded yet.
        if (album != null && album.getAnnouncer() != null) {
            FragmentUtils.showAuthorAlbum(
                    album.getAnnouncer().getId(),
                    album.getAnnouncer().getNickname());
        }
    }

    @Override
    public void showSectionPicker(FragmentManager fragmentManager) {
        if (album == null) {
            return;
        }
        // Passes the last loaded page, since pageIndex points one past it. For example, pageIndex
        // 3 gives 2, and 0 (nothing loaded) gives 0.
        int index = pageIndex != 0 ? pageIndex - 1 : 0;
        QuickSelectionFragmentH quickSelectionFragment = QuickSelectionFragmentH.newInstance(albumId, index, album.getIncludeTrackCount(), getModel().isAscending(albumId), album.isIsRecordsDesc());
        quickSelectionFragment.setSelectionListener(new SoftDataCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // A null selection returns without dismissing the picker; a negative value only
                // dismisses it.
                if (integer == null) {
                    return;
                }
                // The chosen page becomes pageIndex. Because it is usually not 0, loadTrackPage
                // appends to the just-cleared list instead of taking the replace path.
                if (integer >= 0) {
                    pageIndex = integer;
                    getView().clearTracks();
                    if (trackPage.getItems() != null) {
                        trackPage.getItems().clear();
                    }
                    loadTrackPage(true);
                }
                quickSelectionFragment.dismiss();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        }.attachPresenter(this).createCallback());

        // The fragment is shown with no tag.
        quickSelectionFragment.show(fragmentManager, null);
    }

    // 用户登录态变化,则重新刷新界面
    private LoginStateObserver loginListener =
            new LoginStateObserver() {
                // Any login or logout rebuilds the screen through loadData, because purchase and
                // subscription state depend on the user.
                @Override
                public void onLogout(LoginInfoModel loginInfoModel) {
                    super.onLogout(loginInfoModel);
                    loadData();
                }

                @Override
                public void onLogin(LoginInfoModel loginInfoModel) {
                    super.onLogin(loginInfoModel);
                    loadData();
                }
            };

    // 支付成功后重新刷新界面
    private PayListenerPresenter payListener = new PayListenerPresenter() {

        // The paid album id is not compared with this presenter's albumId; any album or VIP
        // payment reloads everything.
        @Override
        public void onPayAlbum(long albumId) {
            super.onPayAlbum(albumId);
            Log.e("devuser", "AlbumPresenterH/onPayAlbum: now refresh");
            loadData();
        }

        @Override
        public void onPayVip() {
            super.onPayVip();
            loadData();
        }
    };

    public AlbumRepository createAlbumModel() {
        return new AlbumRepository();
    }

    /**
     * Only the bounds of trackList are checked. Playback then starts at the same position inside
     * trackPage, the list this presenter has accumulated.
     */
    @Override
    public void playTrackAt(List<IOTTrackFull> trackList, int position) {
        if (EmptyUtil.isEmpty2(trackList)) {
            return;
        }
        if (position < 0 || position >= trackList.size()) {
            return;
        }
        PlaybackHelper.playTrackPage(AppContext.getContext(), getTrackPage(), position);
        FragmentUtils.showPlayTrackFragment(album);
    }

    // 排序状态变化监听
    private AlbumSortStatusSubscriber albumSortListener = new AlbumSortStatusSubscriber() {
        // Reacts to sort changes for this album made elsewhere. Having album non-null means
        // loadTrackPage has already run and set sortDescending, so the comparison below has a
        // value.
        @Override
        public void onSortStatusChanged(long albumId, boolean isAscend) {
            super.onSortStatusChanged(albumId, isAscend);
            if (getView() != null && album != null) {
                if (AlbumPresenter.this.albumId == albumId) {
                    // Reloads only when the reported order differs from the one last loaded; a
                    // matching order, including this presenter's own toggle, is ignored.
                    if (sortDescending != isAscend) {
                        pageIndex = 0;
                        loadTrackPage(false);
                        // Uses the same mapping as bindAlbumInfo: the flag is shown as is for
                        // normal albums and inverted for descending ones.
                        if (!album.isIsRecordsDesc()) {
                            getView().showSortOrder(isAscend);
                        } else {
                            getView().showSortOrder(!isAscend);
                        }
                    }
                }
            }

        }
    };

    public IOTPage<IOTTrackFull> getTrackPage() {
        return trackPage;
    }

    @Override
    public long getAnnouncerId() {
        // The value is 0 when the album or announcer is missing.
        return album != null && album.getAnnouncer() != null ? album.getAnnouncer().getId() : 0;
    }

    @Override
    public long getAlbumId() {
        // The value is 0 before the album has loaded.
        return album != null ? album.getId() : 0;
    }

    /**
     * Reports the order of the last track request, not the model's current setting.
     */
    @Override
    public boolean isAscending() {
        return sortDescending == null ? false : sortDescending;
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Requires a login first. Once presaleInfo has loaded, a VIP-only album opens the pay dialog,
     * and a VIP-free or paid album opens the album pay screen with type 100; any other album does
     * nothing.
     */
    @Override
    public void showVipPurchase() {
        if (!loginModule.isLogin()) {
            LoginBundle loginBundle = new LoginBundle(-1,
                    "专辑详情");
            FragmentUtils.showLoginDialogWithBundle(loginBundle);
            return;
        }
        if (presaleInfo == null) {
            return;
        }

        // is_vip_only is checked first, so it takes priority over the other two flags.
        if (presaleInfo.is_vip_only) {
            FragmentUtils.showPayDialog();
        } else if (presaleInfo.is_vip_free || presaleInfo.is_paid) {
            FragmentUtils.showPayAlbumWithType(albumId, 100);
        }
    }

    /**
     * Despite the name, this only starts purchases. Without payment_info it picks a pay screen
     * from the presale flags. With channel type 0 it picks a screen from the VIP discount rate and
     * the user's VIP status. Channel types 8 and 69 place an order directly.
     */
    @Override
    public void loadMore() {
        if (!loginModule.isLogin()) {
            LoginBundle loginBundle = new LoginBundle(-1,
                    "专辑详情");
            FragmentUtils.showLoginDialogWithBundle(loginBundle);
            return;
        }
        if (presaleInfo == null) {
            return;
        }

        // Without payment details the presale flags decide, in this priority: VIP-only, VIP-free,
        // then paid. The method then returns before any channel check.
        if (presaleInfo.payment_info == null) {
            if (presaleInfo.is_vip_only) {
                //vip专辑
                FragmentUtils.showPayDialog();
            } else if (presaleInfo.is_vip_free) {
                //vip免费
                FragmentUtils.showPayAlbumWithType(albumId, 101);
            } else if (presaleInfo.is_paid) {
                //已付费
                FragmentUtils.showPayAlbum(albumId);
            }
            return;
        }

        if (presaleInfo.payment_info.channel_type_id == 0) {
            // A missing rate opens the plain album pay screen. A positive rate opens the plain
            // screen for VIP users and type 101 for everyone else. A zero or negative rate opens
            // nothing.
            if (presaleInfo.payment_info.vip_discount_rate == null ) {
                //没有折扣率信息
                FragmentUtils.showPayAlbum(albumId);
                return;
            }
            //有折扣率
            if (presaleInfo.payment_info.vip_discount_rate.signum() > 0) {
                //当前是vip
                if (loginModule.getLoginInfo() != null && loginModule.getLoginInfo().isVip()) {
                    FragmentUtils.showPayAlbum(albumId);
                } else {
                    FragmentUtils.showPayAlbumWithType(albumId, 101);
                }
            }
        }

        // Channel 0 cannot also equal 8 or 69, so at most one of these branches acts for a given
        // payment_info.
        if (presaleInfo.payment_info.channel_type_id == 8
                || presaleInfo.payment_info.channel_type_id == 69) {
            placeOrder(presaleInfo.payment_info.channel_type_id);
        }
    }

    /**
     * Precondition: presaleInfo is non-null, which holds because loadMore, the only caller, checks
     * it first. The progress dialog stays open until polling reaches a final state or a request
     * fails.
     */
    private void placeOrder(int channelType) {
        getView().showProgressDialog("正在支付...");
        IOTCouponInfo couponInfo = new IOTCouponInfo();
        IOTPrepareVipInfo vipInfo = new IOTPrepareVipInfo();
        if (presaleInfo != null && presaleInfo.payment_info != null) {
            couponInfo.setCouponId(presaleInfo.payment_info.coupon_id);
            couponInfo.setPromoCode(presaleInfo.payment_info.promo_code);

            vipInfo.setVipUser(presaleInfo.payment_info.use_vip_discount);
            if (presaleInfo.payment_info.vip_discount_rate != null) {
                vipInfo.setVipDiscountRate(presaleInfo.payment_info.vip_discount_rate.floatValue());
            }
        }
        // price_type 1 is sent as 4 and every other value is passed on unchanged. The coupon and
        // VIP objects stay empty when payment_info is null.
        PaymentApi.placeOrderAndPayWithChannel(presaleInfo.price_type == 1 ? 4 : presaleInfo.price_type, String.valueOf(albumId),
                couponInfo, vipInfo, channelType,
                new ResultCallback<IOTPlaceOrderAndMakePaymentResult>() {
                    @Override
                    public void onSuccess(IOTPlaceOrderAndMakePaymentResult ret) {
                        // Polling starts only when a result object arrives.
                        if (ret != null) {
                            Log.d("wm_test", "placeOrder success:" + ret.getUnifiedOrderNo());
                            pollOrderStatus(ret.getUnifiedOrderNo());
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideProgressDialog();
                        ToastUtils.showError(errorResponse.getMessage());
                    }
                });
    }

    /**
     * Any previous poll is disposed first, so at most one interval runs per presenter. An empty
     * order number just closes the progress dialog.
     */
    private void pollOrderStatus(final String orderNo) {
        if (orderDisposable != null) {
            orderDisposable.dispose();
        }

        if (getView() == null) {
            return;
        }

        if (TextUtils.isEmpty(orderNo)) {
            getView().hideProgressDialog();
            return;
        }

        // Polls every 3000 ms on the io scheduler. Results are delivered on the main thread. The
        // handle arrives through onSubscribe and is kept in orderDisposable, so later calls and
        // onDestroy can stop it.
        Observable.interval(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        // The interval emits Long ticks; the raw Observer type makes the cast
                        // necessary.
                        onTick((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the status callbacks below can stop this interval once the
                        // order is final.
                        orderDisposable = d;
                    }

                    public void onTick(Long aLong) {
                        Log.d("wm_test", "轮询订单状态:" + orderNo);
                        PaymentApi.getPaidOrderDetail(orderNo,
                                new ResultCallback<IOTPaidOrderDetailResult>() {
                                    @Override
                                    public void onSuccess(IOTPaidOrderDetailResult ret) {
                                        if (getView() == null) {
                                            return;
                                        }
                                        // A paid order stops polling and is reported to
                                        // PayListenerRegistry as a payment for this album. A
                                        // cancelled order stops polling with a toast. Any other
                                        // status leaves the interval running for the next tick.
                                        if (ret.isPaid()) {
                                            if (orderDisposable != null) {
                                                orderDisposable.dispose();
                                            }
                                            getView().hideProgressDialog();
                                            ToastUtils.show("支付成功");
                                            ModuleRegistry.get(PayListenerRegistry.class).onPayAlbum(albumId);
                                        } else if (ret.isCancelled()) {
                                            if (orderDisposable != null) {
                                                orderDisposable.dispose();
                                            }
                                            ToastUtils.show("订单已取消");
                                            getView().hideProgressDialog();
                                        } else {
                                            Log.d("wm_test", "轮询订单状态:else");
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorResponse errorResponse) {
                                        // A failed status request hides the dialog, but the
                                        // interval is not disposed, so polling continues.
                                        if (getView() == null) {
                                            return;
                                        }
                                        getView().hideProgressDialog();
                                        Log.d("wm_test", "PayAlbumSubFragmentPresenter,getOrderPayStatus onDataError: "
                                                + errorResponse.describe());
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error in the interval stream starts a fresh poll for the same order,
                        // and the previous handle is disposed at the start of that call.
                        pollOrderStatus(orderNo);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Registering here pairs with unregistering in onDestroy, so onEvent only receives events
     * between the two.
     */
    @Override
    public void onLazyCreate() {
        super.onLazyCreate();
        EventBusHelper.register(this);
    }

    /**
     * Also stops any order poll, so no status callbacks start after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (orderDisposable != null) {
            orderDisposable.dispose();
            orderDisposable = null;
        }
    }

    /**
     * Private, so only postSubscribeEvent can create and post it.
     */
    private static final class SubscribeAlbumEvent {
    }

    /**
     * Returns the pay tag code passed to showPayTag: 1 when the album is VIP-free, VIP-only or has
     * vip_first_status 1; otherwise 3 when it is paid; and 4 when no presale info has loaded or no
     * flag matches. The VIP checks come first, so a paid VIP album yields 1.
     */
    @Override
    public int getSortOrder() {
        if (presaleInfo == null) {
            return 4;
        } else if (presaleInfo.is_vip_free
                || presaleInfo.is_vip_only
                || presaleInfo.vip_first_status == 1) {
            return 1;
        } else if (presaleInfo.is_paid) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * True only when payment_info carries a non-zero coupon id; loadPresaleInfo passes this to
     * showDiscountTag.
     */
    @Override
    public boolean isLoading() {
        if (presaleInfo == null || presaleInfo.payment_info == null) {
            return false;
        }
        return presaleInfo.payment_info.coupon_id != 0;
    }

    @Override
    public IOTAlbumPresaleInfoV2 getPresaleInfo() {
        return presaleInfo;
    }

    /**
     * Equals the number of pages loaded since the last reset, which is also the index of the next
     * page to request.
     */
    @Override
    public int getCurrentPage() {
        return pageIndex;
    }

    /**
     * Every registered presenter receives the event and collects its own album, whichever screen
     * posted it.
     */
    public static void postSubscribeEvent() {
        EventBusHelper.post(new SubscribeAlbumEvent());
    }

    /**
     * Delivered on the main thread. It collects without checking the current state or login, and
     * it hides a progress dialog it did not open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubscribeAlbumEvent unsubscribeEvent) {
        // 触发订阅
        ((AlbumContract.AlbumDataSource)getModel()).collectAlbum(
                albumId, new SoftDataCallback<PostResponse>(){
                    @Override
                    public void onSuccess(PostResponse iotResponse) {
                        subscribed = true;
                        getView().showSubscribed();
                        getView().hideProgressDialog();
                        ToastUtils.showResource(R.string.add_collect_album_success);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        getView().hideProgressDialog();
                        ToastUtils.show(errorResponse == null ? "订阅失败" : errorResponse.getMessage());
                    }
                }.attachPresenter(AlbumPresenter.this).getCallbackRef()
        );
    }

    /**
     * Any subscription change reported by the observer re-reads this album's collected state from
     * the model.
     */
    private AlbumSubscriptionObserver collectListener = new AlbumSubscriptionObserver(){
        @Override
        public void onChange() {
            super.onChange();
            loadSubscribeState();
        }
    };

}
