/*
 * Declares the roles for the boutique home screen. The model fetches a detail page, a track list
 * for a track in an album, an album's play record, and starts playback from a track, always
 * answering through ResultCallback. The view renders cards, albums and a VIP tab, shows play state
 * and loading, and can refresh play buttons. The presenter turns cards and albums into list items
 * and drives album loading, resuming and the login or pay dialog.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTDetail;
import com.ximalaya.ting.android.car.opensdk.model.boutique.IOTVipTab;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.List;

public interface BoutiqueHomeContract {
    interface HomeView extends RefreshCallback {

        void showHome(List<IOTCardVO> cardVos, List<IOTAlbumFull> albums, IOTVipTab vipTab);

        void showPlayState(boolean isSameAlbum, boolean isPlaying, String albumTitle, String trackTitle, String trackCover);

        void showLoading();

        void hideLoading();

        void refreshPlayButtons();

    }

    interface HomeModel extends LoadCallback {

        void loadDetail(int id, int page, ResultCallback<IOTDetail> resultCallback);

        void loadTracks(long trackId, long albumId, ResultCallback<List<IOTTrackFull>> resultCallback);

        void loadPlayRecord(long albumId, ResultCallback<IOTSinglePlayRecord> resultCallback);

        void playFromTrack(long trackId, long albumId, ResultCallback<String> resultCallback);
    }

    abstract class HomePresenter extends BaseFragmentPresenter<HomeView, HomeModel> {

        /**
         * Combines cards and albums into one list of multi-type items, the shape the boutique
         * adapter binds.
         */
        public abstract List<BoutiqueMultiItem> buildItems(List<IOTCardVO> cardVos, List<IOTAlbumFull> albums);

        public abstract void resumeAlbum(long trackId);

        public abstract void loadAlbum(long albumId);

        public abstract void loadTrackList(long trackId,long albumId);

        public abstract void showLoginOrPayDialog();

        public abstract void clearReferences();

    }
}
