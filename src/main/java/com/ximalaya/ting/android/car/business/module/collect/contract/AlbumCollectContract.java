/*
 * Declares the view and presenter sides of the album collection screen. The view receives album
 * lists to show or replace, plus a refresh request. The presenter acts on list positions to open,
 * unsubscribe or toggle top, and reports login state. Its model type is the radio collection model
 * from RadioCollectModelContract.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

import java.util.List;

public interface AlbumCollectContract {

    interface AlbumCollectView extends RefreshCallback {

        void showAlbums(List<IOTAlbumFull> data);

        void refreshList();

        void replaceAlbums(List<IOTAlbumFull> data);
    }

    public abstract class AlbumCollectPresenter extends BaseFragmentPresenter<AlbumCollectView, RadioCollectModelContract.RadioCollectModel> {
        public abstract void openAlbum(int position);

        public abstract boolean hasLogin();

        public abstract void unsubscribeAlbum(int position);

        public abstract boolean toggleTop(int position);
    }
}
