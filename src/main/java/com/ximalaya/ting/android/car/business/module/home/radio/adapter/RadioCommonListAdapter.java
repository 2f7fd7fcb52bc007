/*
 * Shows IOTRadio entries as list rows with a cover, name, formatted play count and current
 * program. The row layout is picked from screen orientation once, in the constructor. bindRadio
 * checks orientation again on every bind to choose how the cover corners are rounded, and convert
 * simply delegates to bindRadio.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class RadioCommonListAdapter extends XmCarBaseAdapter<IOTRadio, BaseViewHolder> {
    @SuppressLint("ResourceType")
    public RadioCommonListAdapter(List<IOTRadio> data) {
        // Orientation is read only here, so the chosen layout stays for the adapter's lifetime.
        super(ScreenUtil.isLandscape() ? R.layout.item_common_radio_h : R.layout.item_common_radio_v,
                data);
    }

    protected void bindRadio(BaseViewHolder holder, IOTRadio item) {
        String coverUrl = IotDataConverter.getRadioCoverUrl(item);
        // Landscape covers round only their left corners; both branches use the same 4px dimension
        // as the radius.
        if (ScreenUtil.isLandscape()) {
            ((CarImageView) holder.getView(R.id.iv_cover)).loadNetRes(coverUrl)
                    .roundLeft()
                    .radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px))
                    .build();
        } else {
            ((CarImageView) holder.getView(R.id.iv_cover)).loadNetRes(coverUrl)
                    .radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px))
                    .build();
        }
        holder.setText(R.id.tv_title, item.getName());
        holder.setText(R.id.tv_play_count, StringUtil.formatCount(item.getPlayCount()));
        // TextUtils.isEmpty is true for null as well as empty, so a radio with no program name
        // gets the fixed placeholder instead of a formatted blank.
        if (!TextUtils.isEmpty(item.getPlayingProgramName())) {
            holder.setText(R.id.tv_live_program, AppContext.getContext().getString(R.string.live_program_format, item.getPlayingProgramName()));
        } else {
            holder.setText(R.id.tv_live_program, "暂无节目单");
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IOTRadio item) {
        bindRadio(baseViewHolder, item);
    }
}
