/*
 * Binds purchase tab titles. Text comes from the album map for item type 10 or the book map for
 * type 30, and the row at selectedPosition is drawn selected with its underline visible. The
 * background follows the normal or kid style from CarModeModule.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.model.PurchaseTitleMultiEntity;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class PurchaseTitleAdapter extends XmCarBaseAdapter {
    /**
     * Adapter position of the highlighted title; 0 by default, so the first row starts selected.
     */
    private int selectedPosition = 0;

    public PurchaseTitleAdapter() {
        super(R.layout.item_purchase_subtitle);
    }

    @Override protected void convert(BaseViewHolder helper, Object item) {
        bindTitle(helper, (PurchaseTitleMultiEntity) item);
    }

    /**
     * Only stores the index; rows are not redrawn until the caller notifies the adapter.
     */
    public PurchaseTitleAdapter setSelectedPosition(int position) {
        selectedPosition = position;
        return this;
    }

    protected void bindTitle(BaseViewHolder helper, PurchaseTitleMultiEntity item) {
        String text = "";
        boolean isSelected = false;
        //10: 专辑标题, 30: 书籍标题
        switch (item.getItemType()) {
            case 10:
                text = item.getAlbumMap().getName();
                isSelected = selectedPosition == helper.getAdapterPosition();
                break;
            case 30:
                text = item.getBookMap().getTitle();
                isSelected = selectedPosition == helper.getAdapterPosition();
                break;
            // Other item types get empty text and are never shown selected.
            default:
                break;
        }

        TextView titleTv = helper.getView(R.id.title);
        View titleLine = helper.getView(R.id.underline);
        titleTv.setText(text);
        titleTv.setBackgroundResource(CarModeModule.getInstance()
                .isNormalMode() ? R.drawable.selector_vip_subtitle : R.drawable.selector_vip_subtitle_kid);
        // Selection and underline are set on every bind, so a recycled row cannot keep an old
        // highlight.
        titleTv.setSelected(isSelected);
        titleLine.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Taps arrive as child clicks on the title view.
        helper.addOnClickListener(R.id.title);

    }

}
