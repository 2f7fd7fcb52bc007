/*
 * Binds two kinds of purchase-detail rows, chosen by view type, into one shared set of view ids.
 * Album rows show cover, title, play and episode counts, announcer and a status tag picked from
 * the album's type. Book rows show cover, name, author and a fixed VIP tag. Both kinds register a
 * child click on the root view, so taps reach the adapter's item-child click listener.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.business.model.PurchaseDetailAlbumItem;
import com.ximalaya.ting.android.car.business.model.PurchaseDetailBookItem;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.book.IOTBusinessBook;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.Locale;

/**
 * Each item must be a PurchaseDetailAlbumItem or a PurchaseDetailBookItem that matches its view
 * type, or the cast in bindItem throws ClassCastException.
 */
public class PurchaseDetailAdapter<T extends MultiItemEntity> extends XmCarBaseMultiItemAdapter {

    protected PurchaseDetailAdapter() {
        super(null);
    }

    @Override protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (T) item);
    }

    protected void bindItem(BaseViewHolder helper, T item) {
        //10: 专辑条目, 1: 书籍条目
        switch (helper.getItemViewType()) {
            // View type 10 expects a PurchaseDetailAlbumItem; the cover goes through
            // IotDataConverter.getCoverUrl and gets a corner radius from the size_4px dimension,
            // and a null title is shown as empty text.
            case 10:
                IOTAlbumPay albumDetail = ((PurchaseDetailAlbumItem) item).getItem();
                ((CarImageView) helper.getView(R.id.iv_album)).loadNetRes(
                        IotDataConverter.getCoverUrl(albumDetail.getCover()))
                        .radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px))
                        .build();
                ((TextView) helper.getView(R.id.album_title)).setText(albumDetail.getTitle() != null ? albumDetail
                        .getTitle()
                        : "");
                ((TextView) helper.getView(R.id.tv_play_count)).setText(StringUtil.formatCount(albumDetail.getPlayCount()));
                ((TextView) helper.getView(R.id.tv_episode_count)).setText(
                        String.format(Locale.getDefault(), "%d集", albumDetail.getIncludeTrackCount()));
                // Without this registration, a tap on the row would not reach the child click
                // listener.
                helper.addOnClickListener(R.id.root);

                ((TextView) helper.getView(R.id.tv_author_name)).setText(albumDetail.getAnnouncer().getNickname());

                //1: vip, 2: 已购, 3: 付费, 其他不显示标签
                switch (albumDetail.getType()) {
                    // Each tagged case sets visibility as well as background and text, because a
                    // recycled holder may come from a row whose tag was hidden.
                    case 1:
                        helper.setVisible(R.id.tv_status, true);
                        helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                                .setText(R.id.tv_status, R.string.str_tag_vip);
                        break;
                    case 2:
                        helper.setVisible(R.id.tv_status, true);
                        helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_paid)
                                .setText(R.id.tv_status, R.string.str_tag_paid);
                        break;
                    case 3:
                        helper.setVisible(R.id.tv_status, true);
                        helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_pay)
                                .setText(R.id.tv_status, R.string.str_tag_pay);
                        break;
                    // Any other type, for example 0, hides the tag, so a recycled holder does not
                    // keep a previous row's label.
                    default:
                        helper.setVisible(R.id.tv_status, false);
                        break;
                }


                break;

            // View type 1 expects a PurchaseDetailBookItem; its cover URL goes to the image view
            // as is, without IotDataConverter.
            case 1:
                IOTBusinessBook bookDetail = ((PurchaseDetailBookItem) item).getItem();
                ((CarImageView) helper.getView(R.id.iv_album)).loadNetRes(bookDetail.getBookCover())
                        .radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px))
                        .build();

                //书籍条目统一标志vip状态
                helper.setVisible(R.id.tv_status, true);
                // Visibility is forced on just above because a recycled holder may carry a tag
                // hidden by an album row.
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                        .setText(R.id.tv_status, R.string.str_tag_vip);

                ((TextView) helper.getView(R.id.album_title)).setText(bookDetail.getBookName());
                ((TextView) helper.getView(R.id.tv_author_name)).setText(String.format("%s",
                        bookDetail.getBookAuthor()));
                // Same root registration as albums; a view type other than 10 or 1 leaves the row
                // unbound.
                helper.addOnClickListener(R.id.root);
                break;
        }
    }
}
