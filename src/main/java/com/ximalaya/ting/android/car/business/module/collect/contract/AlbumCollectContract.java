package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

/**
 * Album collection contract. Its presenter uses the radio collection model type as its model.
 */
public interface AlbumCollectContract {

    interface AlbumCollectView extends RefreshCallback {

        void showAlbums(List<IOTAlbumFull> data);

        void refreshList();

        void appendAlbums(List<IOTAlbumFull> data);
    }

    public abstract class AlbumCollectPresenter extends BaseFragmentPresenter<AlbumCollectView, RadioCollectModelContract.RadioCollectModel> {
        public abstract void openAlbum(int position);

        /**
         * Returns a boolean like the radio presenter's, which that fragment uses to choose whether
         * to hide the login button.
         */
        public abstract boolean clearReferences();

        public abstract void unsubscribeAlbum(int position);

        public abstract boolean toggleTop(int position);
    }
}
