package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.ximalaya.ting.android.car.business.module.album.contract.AlbumContract;

/**
 * Click handler that calls refresh on the presenter; it is wired to the alternative (vip) purchase
 * option.
 */
class AlbumFragmentH$4 implements View.OnClickListener {
    final AlbumFragmentH fra;

    AlbumFragmentH$4(AlbumFragmentH albumFragmentH) {
        this.fra = albumFragmentH;
    }

    @Override
    public void onClick(View view) {
        ((AlbumContract.AlbumDetailPresenter)this.fra.getPresenter()).refresh();
    }
}
