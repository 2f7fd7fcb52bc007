package com.ximalaya.ting.android.car.business.module.album;

import android.view.View;

import com.ximalaya.ting.android.car.business.module.album.contract.AlbumContract;

/**
 * Click handler that calls loadMore on the presenter; it is wired to the main album purchase
 * option.
 */
class AlbumFragmentH$5 implements View.OnClickListener {
    final AlbumFragmentH fra;

    AlbumFragmentH$5(AlbumFragmentH albumFragmentH) {
        this.fra = albumFragmentH;
    }

    @Override
    public void onClick(View view) {
        ((AlbumContract.AlbumDetailPresenter)this.fra.getPresenter()).loadMore();
    }
}
