/*
 * Drives one boutique vip or category tab. It loads the tab detail and shows its cards and albums,
 * builds the combined list items, and starts playback for albums, live rooms and one-tap track
 * lists. For tab type 1 it registers a login listener when arguments are set and removes it on
 * destroy. Every login event re-renders the membership header through clearReferences. Play
 * actions show a progress dialog and run a model or request call, then hide the dialog and start
 * playback or show a toast. setArguments must run before loadData, since tabId and tabType gate
 * the detail request.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.presenter;

import android.os.Bundle;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.business.module.home.boutique.contract.BoutiqueHomeContract;
import com.ximalaya.ting.android.car.business.module.home.boutique.model.BoutiqueDataApi;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTVipTab;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 包括免费或者vip列表，以及会员开通状态
 */
public class BoutiqueVipPresenter extends BoutiqueHomeContract.HomePresenter {
    /**
     * Read from the argument bundle. Type 1 selects the vip section, type 2 selects the category
     * section, and any other value shows nothing.
     */
    private int tabId;
    private int tabType;

    /**
     * Fetched from the module registry when the presenter is constructed.
     */
    private LoginService userManager = ModuleRegistry.get(LoginService.class);

    private PlayStatusTracker playListener = new PlayStatusTracker() {

        @Override
        public void onPlayableChanged(PlayableModel model, PlayableModel playable) {
            getView().refreshPlayButtons();
        }
    };

    /**
     * All four login events re-render the membership header, so the shown login, vip and
     * remaining-time state follows the current user.
     */
    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onLogout(LoginInfoModel user) {
            clearReferences();
        }

        @Override
        public void onLogin(LoginInfoModel user) {
            clearReferences();
        }

        @Override
        public void refreshLoginInfo(LoginInfoModel user) {
            clearReferences();
        }

        @Override
        public void onUserChange(LoginInfoModel old, LoginInfoModel user) {
            clearReferences();
        }
    };

    @Override
    public BoutiqueHomeContract.HomeModel createModel() {
        return createApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the type check in setArguments, so only type 1 presenters, which registered,
        // unregister here.
        if (tabType == 1){
            userManager.removeLoginListener(loginListener);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args == null) {
            return;
        }
        tabId = args.getInt("bundle_tab_id");
        tabType = args.getInt("bundle_tab_type");
        // Only type 1 tabs listen for login changes. Other types never register.
        if (tabType == 1){
            userManager.addLoginListener(loginListener);
        }
    }

    @Override
    public void loadData() {
        loadDetail();
    }


    public void loadDetail() {
        if (tabId == 0 || tabType == 0) {
            return;
        }

        getModel().loadDetail(tabId, tabType, new ResultCallback<IOTDetail>() {
            @Override
            public void onSuccess(IOTDetail detail) {
                // A missing detail or a detached view drops the result without any message.
                if (detail == null || getView() == null){
                    return;
                }
                IOTVipTab vipTab = null;
                // Both sections share the IOTVipTab shape, so one display call serves either tab
                // type.
                switch (tabType) {
                    case 1:
                        vipTab = detail.getVipTab();
                        break;
                    case 2:
                        vipTab = detail.getCategoryTab();
                        break;
                    default:
                        break;
                }
                if (vipTab == null) {
                    return;
                }
                getView().showHome(vipTab.getCards(), vipTab.getAlbums(), vipTab);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }

    @Override
    public List<BoutiqueMultiItem> buildItems(List<IOTCardVO> cards, List<IOTAlbumFull> list) {
        List<BoutiqueMultiItem> items = new ArrayList<>();
        for (IOTCardVO card : cards){
            final BoutiqueMultiItem boutiqueMultiItem = new BoutiqueMultiItem();
            boutiqueMultiItem.setCard(card);
            items.add(boutiqueMultiItem);
        }

        for (IOTAlbumFull album : list){
            final BoutiqueMultiItem boutiqueMultiItem = new BoutiqueMultiItem();
            boutiqueMultiItem.setAlbum(album);
            items.add(boutiqueMultiItem);
        }
        return items;
    }

    @Override
    public void loadAlbum(long albumId) {
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().showProgressDialog("正在获取直播间详情");
        }
        // The given id is sent as a live detail request, and a success plays a live room, not an
        // album.
        LivePlayRequest.getLiveDetail(albumId, new ResultCallback<IOTLive>() {
            @Override
            public void onSuccess(IOTLive data) {
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                if (data == null) {
                    ToastUtils.showToast("抱歉无法获取直播id");
                    return;
                }
                // Statuses 5 and 1 are rejected with a toast, as the inline notes say. Any other
                // status starts the live room with the returned name, nickname, room id, live id,
                // uid and large cover.
                switch (data.getStatus()) {
                    case 5:
                        // 直播未开始
                        ToastUtils.showToast("直播暂未开始，敬请期待");
                        break;
                    case 1:
                        // 直播已结束
                        ToastUtils.showToast("直播已结束");
                        break;
                    default:
                        LiveTrackHelper.playLiveRoom(data.getName(), data.getNickName(), data.getRoomId(), data.getLiveId(), data.getUid(), data.getCoverLarge());
                        break;
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                ToastUtils.showToast("网络错误，无法获取直播id");
            }
        });
    }

    @Override
    public void resumeAlbum(long albumId) {
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().showProgressDialog("请稍后...");
        }
        getModel().loadPlayRecord(albumId, new SoftDataCallback<IOTSinglePlayRecord>() {
            @Override
            public void onSuccess(IOTSinglePlayRecord iotPlayRecord) {
                if (getView() == null) {
                    return;
                }
                if (iotPlayRecord != null && iotPlayRecord.getExist()) {
                    long trackId = iotPlayRecord.getTrackPlayRecord().getTrackId();
                    fetchPlayRecordTrack(trackId, albumId);
                } else {
                    getView().hideProgressDialog();
                    playAlbum(albumId);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
                // A failed record lookup falls back to album playback rather than showing an
                // error.
                playAlbum(albumId);
            }
        }.attachPresenter(this).createCallback());
    }

    private void playAlbum(long albumId) {
        // Only the id is set on a fresh album object, and that is all playAlbumTracks receives.
        IOTAlbumFull albumFull = new IOTAlbumFull();
        albumFull.setId(albumId);
        PlaybackHelper.playAlbumTracks(albumFull);
    }

    private void fetchPlayRecordTrack(long trackId, long albumId) {
        // playFromTrack starts playback itself; this callback only hides the dialog.
        getModel().playFromTrack(trackId, albumId, new SoftDataCallback<String>() {
            // Both outcomes only close the dialog, and a failed page load shows no message to the
            // user.
            @Override
            public void onSuccess(String s) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getView() == null) {
                    return;
                }
                getView().hideProgressDialog();
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public void loadTrackList(long liveId, long uid) {
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().showProgressDialog("正在获取一键听声音列表");
        }
        getModel().loadTracks(liveId, uid, new SoftDataCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> iotTrackFulls) {
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // A null or empty list shows a toast and plays nothing.
                if (EmptyUtil.isEmpty2(iotTrackFulls) || iotTrackFulls.size() == 0) {
                    ToastUtils.showMessage("获取一键听声音为空");
                    return;
                }
                // Joins the live id and uid with a comma, e.g. 12 and 34 give "12,34". This string
                // is passed as the id for playRecommendTracks.
                final String ids = liveId + "," + uid;
                PlaybackHelper.playRecommendTracks(context, ids, iotTrackFulls, 0); // 该接口始终是从第一个音频播放
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // Any error is shown as the column being taken down, whatever the error code.
                ToastUtils.showMessage("该栏目已下架，请稍后再试");
            }
        }.attachPresenter(this).createCallback());
    }

    @Override
    public void clearReferences() {
        if (getView() == null) {
            return;
        }
        if (!userManager.isLogin()) {
            getView().showPlayState(false, false, null, null, null);
            return;
        }

        LoginInfoModel user = userManager.getLoginInfo();
        if (user == null){
            return;
        }
        long expiredTime = user.getVipExpiredAt();
        long remainTime = 0L;
        if (expiredTime != 0L) {
            remainTime = VipManager.getInstance().getRemainTime(expiredTime);
        }
        getView().showPlayState(userManager.isLogin(), user.isVip(), user.getNickname(), IotDataConverter.getLogoUrl(user), String.valueOf(remainTime));
    }

    @Override
    public void showLoginOrPayDialog() {
        if (!userManager.isLogin() || userManager.getLoginInfo() == null) {
            getView().hideLoading();
        } else {
            FragmentUtils.showPayDialog();
        }
    }

    public BoutiqueHomeContract.HomeModel createApi(){
        return new BoutiqueDataApi();
    }
}
