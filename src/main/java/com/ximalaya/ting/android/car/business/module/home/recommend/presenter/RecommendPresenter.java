/*
 * Drives the home recommend screen: it loads card modules through the model, turns them into typed
 * list items for the view, and handles the one-key listen, live room and album actions. Each model
 * request is wrapped in a SoftDataCallback attached to this presenter, and most handlers check
 * that a view is still attached before touching it. A PlayStatusTracker added in the constructor
 * asks the view to refresh its playing state whenever the current playable changes. Playing an
 * album first looks up its play record: with one it resumes from the recorded track, and without
 * one, or on any failure, it plays the album by id through openAlbum.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.presenter;

import android.util.Log;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.network.NetworkUtils;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ToastUtils;
import com.ximalaya.ting.android.car.business.model.RecommendMulityItem;
import com.ximalaya.ting.android.car.business.module.home.recommend.contract.RecommendContract;
import com.ximalaya.ting.android.car.business.module.home.recommend.model.RecommendRepository;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayStatusTracker;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.LivePlayRequest;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardModule;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendPresenter extends RecommendContract.AbstractRecommendPresenter {
    /**
     * Module style strings accepted by filterCardVos. A module whose style is not listed here is
     * dropped together with all its cards.
     */
    public static final List<String> supportedStyles = Arrays.asList(
            "1",
            "2-3-3",
            "4-3-3",
            "4-4",
            "3-3-3-3",
            "3-3-2",
            "3-3-4",
            "2-2",
            "4"
    );
    /**
     * Segment router types that buildItems accepts. A segment with any other type ends the scan of
     * its card, and in a card of style 2 or 3 it triggers removal of every type 2 and type 3 item.
     */
    private static final List<Integer> routerTypes = Arrays.asList(
            1,
            2,
            3,
            4
    );
    /**
     * Added to children in the constructor. On each change of the playing item the view is asked
     * to redraw which entry is playing; getView() is used here without a null check.
     */
    private PlayStatusTracker playListener = new PlayStatusTracker() {
        @Override
        public void onPlayableChanged(PlayableModel oldModel, PlayableModel newModel) {
            getView().refreshPlayingState();
        }

    };


    @Override
    public RecommendContract.RecommendModel createModel() {
        return createRepository();
    }

    public RecommendPresenter() {
        super();
        children.add(playListener);
    }

    @Override
    public void loadData() {
        // The loading state is replaced only through showNormalContent or showNetError in
        // requestCards. A null or empty card list only logs, so the loading view stays.
        getView().showLoading();
        loadCards();
    }

    /**
     * createModel delegates here, so overriding this method changes which model the presenter
     * uses.
     */
    public RecommendContract.RecommendModel createRepository() {
        return new RecommendRepository();
    }

    private void requestCards() {
        ((RecommendContract.RecommendModel) getModel()).loadCardModules(
                new SoftDataCallback<List<IOTCardModule>>() {
                    @Override
                    public void onSuccess(List<IOTCardModule> result) {
                        // Cards are shown only when the list is non-empty and a view is attached.
                        // Otherwise the result is only logged.
                        if (EmptyUtil.isNotEmpty(result) && EmptyUtil.isNotEmpty(getView())) {
                            Log.d("wmtest", "getCustomizedCardList onSuccess 111");
                            getView().showNormalContent();
                            ((RecommendContract.RecommendView) getView()).showCards(buildItems(result));
                        } else {
                            Log.d("wmtest", "getCustomizedCardList onSuccess 222");
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (error != null) {
                            Log.d("wmtest", "getCustomizedCardList onError->" + error.getError());
                        }
                        // A network error is shown only while a view is attached, and the error
                        // text is logged when present.
                        if (EmptyUtil.isNotEmpty(getView())) {
                            Log.d("wmtest", "getCustomizedCardList onError 111");
                            getView().showNetError();
                        }else {
                            Log.d("wmtest", "getCustomizedCardList onError 222");
                        }
                    }
                }
                        .attachPresenter(this)
                        .createCallback()
        );
    }

    @Override
    public void loadCards() {
        requestCards();
    }

    @Override
    public void playOneKeyTracks(final long categoryId, final long customizedCardId) {
        // The progress dialog opened here is hidden in both onSuccess and onError before any toast
        // or playback.
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().showProgressDialog("正在获取一键听声音列表");
        }
        ((RecommendContract.RecommendModel) getModel()).loadTracks(categoryId, customizedCardId,
                new SoftDataCallback<List<IOTTrackFull>>() {

                    @Override
                    public void onSuccess(List<IOTTrackFull> result) {
                        if (EmptyUtil.isNotEmpty(getView())) {
                            getView().hideProgressDialog();
                        }
                        // A null list and an empty list both end in a toast instead of playback.
                        if (EmptyUtil.isEmpty2(result) || result.size() == 0) {
                            ToastUtils.showToast("获取一键听声音为空");
                        } else {
                            // The playlist id joins the two ids. For example, category 3 and card
                            // 17 give "3,17", and playback starts at index 0.
                            String listId = categoryId + "," + customizedCardId;
                            PlaybackHelper.playRecommendTracks(context, listId, result, 0);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (EmptyUtil.isNotEmpty(getView())) {
                            getView().hideProgressDialog();
                        }
                        // With a network, a failure is shown as the section being unavailable.
                        // Without one, the shared network-error string resource is used instead.
                        if (NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.showToast("该栏目已下架，请稍后再试");
                        } else {
                            ToastUtils.showToastRes(R.string.network_error_tip);
                        }
                    }
                }
                        .attachPresenter(this)
                        .createCallback());
    }

    @Override
    public void openLiveRoom(long id) {
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().showProgressDialog("正在获取直播间详情");
        }
        // Uses a plain ResultCallback rather than a SoftDataCallback attached to the presenter,
        // and checks the view itself before hiding the dialog.
        LivePlayRequest.getLiveDetail(id, new ResultCallback<IOTLive>() {

            @Override
            public void onSuccess(IOTLive iotLive) {
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                // A null detail gives an error toast and nothing is played.
                if (iotLive == null) {
                    ToastUtils.showErrorToast("抱歉无法获取直播id");
                } else {
                    int status = iotLive.getStatus();
                    // 1: the live has ended, 5: the live has not started yet
                    if (status == 1) {
                        ToastUtils.showErrorToast("直播已结束");
                    } else if (status == 5) {
                        ToastUtils.showErrorToast("直播暂未开始，敬请期待");
                    } else {
                        // Any other status starts the live room with the name, nickname, room id,
                        // live id, uid and large cover taken from the detail.
                        LiveTrackHelper.playLiveRoom(iotLive.getName(), iotLive.getNickName(), iotLive.getRoomId(), iotLive.getLiveId(), iotLive.getUid(), iotLive.getCoverLarge());
                    }
                }
            }


            @Override
            public void onError(ErrorResponse error) {
                if (EmptyUtil.isNotEmpty(getView())) {
                    getView().hideProgressDialog();
                }
                ToastUtils.showErrorToast("网络错误，无法获取直播id");
            }
        });
    }

    @Override
    public void playAlbum(long albumId) {
        if (EmptyUtil.isNotEmpty(getView())) {
            getView().showProgressDialog("请稍后...");
        }
        ((RecommendContract.RecommendModel) getModel()).loadPlayRecord(albumId,
                new SoftDataCallback<IOTSinglePlayRecord>() {
                    @Override
                    public void onSuccess(IOTSinglePlayRecord result) {
                        // With no view attached, nothing more happens: the dialog is not hidden
                        // and the album fallback does not run.
                        if (getView() == null) {
                            return;
                        }
                        // With no record, or a record that reports it does not exist, the album is
                        // played through openAlbum. When a record exists, the dialog stays open
                        // until locateTrack's callback hides it.
                        if (result == null || !result.getExist()) {
                            getView().hideProgressDialog();
                            openAlbum(albumId);
                        } else {
                            // Resumes the album from the track stored in the play record.
                            locateTrack(result.getTrackPlayRecord().getTrackId(), albumId);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideProgressDialog();
                        openAlbum(albumId);
                    }
                }
                        .attachPresenter(this)
                        .createCallback());
    }

    private void openAlbum(long albumId) {
        // Only the id is set on the album object handed to the playback helper.
        IOTAlbumFull album = new IOTAlbumFull();
        album.setId(albumId);
        PlaybackHelper.playAlbumTracks(album);
    }

    /**
     * On success the repository has already started playback, so only the dialog is hidden. On
     * error, which includes an empty album page, playback falls back to openAlbum.
     */
    private void locateTrack(long trackId, long albumId) {
        ((RecommendContract.RecommendModel) getModel()).playAlbumFromTrack(trackId, albumId,
                new SoftDataCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideProgressDialog();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideProgressDialog();
                        openAlbum(albumId);
                    }
                }
                        .attachPresenter(this)
                        .createCallback());
    }

    /**
     * 构建卡片item, 如果卡片样式不符则不显示
     */
    private List<RecommendMulityItem> buildItems(List<IOTCardModule> cardModules) {
        // Only cards from modules with a supported style are considered.
        List<IOTCardVO> cardVos = filterCardVos(cardModules);
        List<RecommendMulityItem> items = new ArrayList<>();
        List<Long> cardId = new ArrayList<>();
        // Server time is the reference for each segment's active window.
        long nowTime = ApiClient.getInstance().getServerTime();
        // Set when a card of style 2 or 3 contains a segment with an unsupported router type; it
        // is checked after the loop.
        boolean hasOneCard = false;
        for (IOTCardVO cardVO : cardVos) {
            // True means the card is skipped. It turns false, and the card is kept, once a segment
            // is inside its time window or the card has style 2 or 3.
            boolean isCurrentCard = true;
            List<IOTCardSegent> segents = cardVO.getIOTCardSegents();
            for (int i = 0; i < segents.size(); i++) {
                IOTCardSegent segent = segents.get(i);
                // An unsupported router type ends the scan by pushing i past the end. The time
                // check below still runs for this same segment and can set isCurrentCard to false
                // again.
                if (!routerTypes.contains(segent.getRouterType())) {
                    if (cardVO.getCardStyle() == 2 || cardVO.getCardStyle() == 3) {
                        hasOneCard = true;
                    }
                    i = segents.size();
                    isCurrentCard = true;
                }
                // A segment active right now, or a card of style 2 or 3, keeps the card and ends
                // the scan. Both bounds are strict: with begin 100 and end 200, now 150 keeps the
                // card, while now 200 does not.
                if (segent.getDurationBegin() < nowTime && segent.getDurationEnd() > nowTime ||
                        cardVO.getCardStyle() == 2 || cardVO.getCardStyle() == 3) { //type=2和type=3可添加
                    i = segents.size();
                    isCurrentCard = false;
                }
            }
            // cardId stops the same card id from being added twice when it appears in more than
            // one module.
            if (!isCurrentCard && !cardId.contains(cardVO.getId())) {
                cardId.add(cardVO.getId());
                // Styles 1, 3 and 4 map to item types with the same number, and every other style
                // becomes type 2.
                if (cardVO.getCardStyle() == 1) {
                    items.add(new RecommendMulityItem(1, cardVO));
                } else if (cardVO.getCardStyle() == 4) {
                    items.add(new RecommendMulityItem(4, cardVO));
                } else if (cardVO.getCardStyle() == 3) {
                    items.add(new RecommendMulityItem(3, cardVO));
                } else {
                    items.add(new RecommendMulityItem(2, cardVO));
                }
            }
        }
        if (hasOneCard) { // an unsupported segment in a style 2/3 card hides all style 2/3 items
            List<RecommendMulityItem> removeItemList = new ArrayList<>();
            for (RecommendMulityItem item : items) {
                if (item.getItemType() == 3 || item.getItemType() == 2) {
                    removeItemList.add(item);
                }
            }
            items.removeAll(removeItemList);
        }
        return items;
    }

    /**
     * 根据 supportedStyles 过滤卡片集合
     */
    public List<IOTCardVO> filterCardVos(List<IOTCardModule> modules) {
        List<IOTCardVO> filterCardVos = new ArrayList<>();
        for (IOTCardModule module : modules) {
            // contains compares strings with equals, so a module style must match an entry
            // exactly, for example "4-4".
            if (supportedStyles.contains(module.getStyle())) {
                filterCardVos.addAll(module.getCardList());
            }
        }
        return filterCardVos;
    }
}
