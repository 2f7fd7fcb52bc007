/*
 * Binds one-key category cards (cover, title, play/pause icon and background), choosing the layout
 * by orientation at construction. While binding, each card asks PlayStateModule whether it is the
 * current one-key category. The matching card is highlighted, and its adapter position is recorded
 * in selectedPosition.
 */
package com.ximalaya.ting.android.car.business.module.home.category.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class CategoryOneKeyAdapter extends XmCarBaseAdapter {
    /**
     * Stays -1 until a card matching the current one-key category is bound. It is updated only
     * from bindOneKey, so it reflects the last matching card that was bound.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindOneKey(baseViewHolder, (IotCategoryOneKey) item);
    }

    public CategoryOneKeyAdapter(List list) {
        super(ScreenUtil.isLandscape() ? R.layout.item_category_onekey_h : R.layout.item_category_onekey_v, list);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    protected void bindOneKey(BaseViewHolder baseViewHolder, IotCategoryOneKey iotCategoryOneKey) {
        baseViewHolder.setText(R.id.title, iotCategoryOneKey.getTitle());
        // Shows the placeholder drawable until the cover URL loads, with corners rounded to
        // size_4px.
        baseViewHolder.<CarImageView>getView(R.id.cover).loadNetRes(iotCategoryOneKey.getCover()).placeHolder(R.drawable.shape_radius_4px_white_ten).radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px)).build();
        // This one state check drives three things: the pause or play icon, the highlighted or dim
        // background, and the recorded selected position.
        boolean isCategoryOneKey = PlayStateModule.getInstance().isCategoryOneKey(iotCategoryOneKey.getId());
        if (isCategoryOneKey) {
            selectedPosition = baseViewHolder.getAdapterPosition();
        }
        baseViewHolder.setText(R.id.icon_play, isCategoryOneKey ? R.string.car_icon_track_pause : R.string.car_icon_track_play);
        baseViewHolder.setBackgroundRes(R.id.background, isCategoryOneKey ? R.drawable.shape_radius_4px_ea5c4a : R.drawable.shape_radius_4px_black_sixty);
        // Registers the root as a child-click view so the adapter's item-child click listener
        // fires for taps on the card.
        baseViewHolder.addOnClickListener(R.id.root);
    }
}
