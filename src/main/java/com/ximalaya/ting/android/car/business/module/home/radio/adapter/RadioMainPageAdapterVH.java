/*
 * Multi-type adapter for the radio main page: type 1 rows show a radio and type 2 rows a more
 * entry, each with a layout chosen by orientation at construction. Binding fills only type 1 rows.
 * It sets the title, cover and play count, and a title color that marks the radio PlayStateModule
 * reports as playing. In portrait it also shows the current program name. Type 2 rows keep their
 * inflated content.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.business.model.RadioCommonMulityItem;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;

import java.util.List;

public class RadioMainPageAdapterVH extends XmCarBaseMultiItemAdapter<RadioCommonMulityItem, BaseViewHolder> {
    public RadioMainPageAdapterVH(List<RadioCommonMulityItem> data) {
        super(data);
        boolean isLandscape = ScreenUtil.isLandscape();
        addItemType(1,
                isLandscape ? R.layout.item_new_radio_h : R.layout.item_main_page_radio_and_category_v);
        addItemType(2,
                isLandscape ? R.layout.item_main_page_more_h : R.layout.item_radio_page_more_v);
    }

    protected void bindItem(BaseViewHolder holder, RadioCommonMulityItem item) {
        // Any other item type, including 2, is left unbound.
        if (item.getItemType() == 1) {
            IOTRadio radio = item.getRadio();
            String coverUrl = IotDataConverter.getRadioCoverUrl(radio);
            holder.setText(R.id.tv_title, radio.getName());
            // Orientation is checked on every bind, not at construction, so this follows the
            // current orientation even if the layout was chosen under another.
            if (ScreenUtil.isPortrait()) {
                bindProgramName(holder, radio);
            }

            // Both branches set a color, so a recycled holder that was highlighted for a playing
            // radio does not keep that color for another row.
            if (PlayStateModule.getInstance().isPlaying(radio.getId())) {
                holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.color_ea5c4a));
            } else {
                holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.white));
            }
            ((CarImageView) holder.getView(R.id.iv_cover)).loadNetRes(coverUrl)
                    .radius((int) mContext.getResources().getDimension(R.dimen.size_4px))
                    .build();
            holder.setText(R.id.tv_play_count, StringUtil.formatCount(radio.getPlayCount()));
        }
    }



    private void bindProgramName(BaseViewHolder holder, IOTRadio radio) {
        // Null or empty names fall back to the placeholder. Unlike the list adapter, the name is
        // shown raw, without a format string.
        if (!TextUtils.isEmpty(radio.getPlayingProgramName())) {
            holder.setText(R.id.tv_live_program, radio.getPlayingProgramName());
        } else {
            holder.setText(R.id.tv_live_program, "暂无节目单");
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RadioCommonMulityItem item) {
        bindItem(baseViewHolder, item);
    }
}
