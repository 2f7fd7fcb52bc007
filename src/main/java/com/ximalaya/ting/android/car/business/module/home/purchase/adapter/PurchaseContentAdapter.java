/*
 * Feeds a multi-type list of purchased content: album and book rows with a cover, title and status
 * tag, plus a "more" row for each kind. Each item's getItemType selects both the row layout
 * registered in the constructor and the bind branch, so the two must use the same type codes.
 * Every handled type registers a click on its root view, which reaches the adapter's child-click
 * listener rather than a plain item click.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.business.model.PurchaseContentMultiEntity;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;

public class PurchaseContentAdapter extends XmCarBaseMultiItemAdapter<PurchaseContentMultiEntity,BaseViewHolder> {
    public PurchaseContentAdapter(List<PurchaseContentMultiEntity> data) {
        super(data);
        // 10: album, 30: book, 20: more albums, 40: more books
        addItemType(10, R.layout.item_purchase_album);
        addItemType(30, R.layout.item_purchase_book);
        addItemType(20, R.layout.item_purchase_album_more);
        addItemType(40, R.layout.item_purchase_book_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchaseContentMultiEntity item) {
        bindEntry(helper,item);
    }

    protected void bindEntry(BaseViewHolder helper, PurchaseContentMultiEntity item) {
        // Types other than the four registered ones bind nothing and get no click listener.
        switch (item.getItemType()){
            case 10:
                CarImageView image = helper.getView(R.id.image);
                TextView status = helper.getView(R.id.tv_status);
                TextView title = helper.getView(R.id.title);
                // Album covers pass through the image URL converter before loading, while book
                // covers are loaded as given. Both are rounded by the size_4px dimension.
                image.loadNetRes(IotDataConverter.convertImageUrl(item.getAlbumMap().getCover())).radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px)).build();
                title.setText(item.getAlbumMap().getTitle());
                // Types 1 to 3 show the tag with vip, paid or pay text and background, and 4 hides
                // it. Any other value changes nothing on the tag view.
                switch (item.getAlbumMap().getType()) {
                    case 1:
                        status.setVisibility(View.VISIBLE);
                        status.setText(R.string.str_tag_vip);
                        status.setBackgroundResource(R.drawable.bg_tag_vip);
                        break;
                    case 2:
                        status.setVisibility(View.VISIBLE);
                        status.setText(R.string.str_tag_paid);
                        status.setBackgroundResource(R.drawable.bg_tag_paid);
                        break;
                    case 3:
                        status.setVisibility(View.VISIBLE);
                        status.setText(R.string.str_tag_pay);
                        status.setBackgroundResource(R.drawable.bg_tag_pay);
                        break;
                    case 4:
                        status.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                helper.addOnClickListener(R.id.root);
                break;
            case 30:
                CarImageView image1 = helper.getView(R.id.image);
                TextView status1 = helper.getView(R.id.tv_status);
                TextView title1 = helper.getView(R.id.title);
                image1.loadNetRes(item.getBookMap().getBookCover()).radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px)).build();
                title1.setText(item.getBookMap().getBookName());
                // Book rows always show the tag with the vip background. Only the background is
                // set here; no tag text is set for books.
                status1.setVisibility(View.VISIBLE);
                status1.setBackgroundResource(R.drawable.bg_tag_vip);
                helper.addOnClickListener(R.id.root);
                break;
            case 20:
                // The "more" rows carry no data to bind, so only the root click is wired.
                helper.addOnClickListener(R.id.root);
                break;
            case 40:
                helper.addOnClickListener(R.id.root);
                break;
        }

    }
}
