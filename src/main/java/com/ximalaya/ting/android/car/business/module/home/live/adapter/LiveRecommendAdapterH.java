/*
 * Binds a horizontal recommendation list whose LiveRecommendMulityItem elements are either live
 * entries (type 1) or a "more" entry (type 2), each with its own layout registered in the
 * constructor. A live row shows its audience count, its title, a category label when one exists
 * and the middle cover. Its title is highlighted when that live is the one now playing. The "more"
 * row only gets trace data attached, and other item types bind nothing.
 */
package com.ximalaya.ting.android.car.business.module.home.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.LiveRecommendMulityItem;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.List;

public class LiveRecommendAdapterH
        extends
        XmCarBaseMultiItemAdapter {

    public LiveRecommendAdapterH(List data) {
        super(data);
        // These integer keys are the same values bindItem switches on, so a change to one must be
        // matched in the other.
        addItemType(1, R.layout.item_new_live_h);
        addItemType(2, R.layout.item_main_page_more_h);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (LiveRecommendMulityItem) o);
    }

    protected void bindItem(BaseViewHolder helper, LiveRecommendMulityItem item) {
        if (item == null) {
            return;
        }

        switch (item.getItemType()) {
        case 1:
            IOTLive live = item.getIOTLive();
            // The accent color is used only when LivePlaybackState's getTotalDuration value equals
            // this live's id and an FLV live is playing; the white branch resets recycled rows.
            if (LivePlaybackState.getInstance().getTotalDuration() == live.getLiveId()
                    && PlaybackHelper.isFlvLivePlaying()) {
                helper.setTextColor(R.id.tv_item_live_title,
                        AppContext.getResources().getColor(R.color.color_ea5c4a));
            } else {
                helper.setTextColor(R.id.tv_item_live_title,
                        AppContext.getResources().getColor(R.color.white));
            }
            // e.g. a play count of 3500 shows as "3500人".
            helper.setText(R.id.tv_vistors, live.getPlayCount() + "人");

            // The type label is only shown when a category name exists; the title is always set.
            helper.setText(R.id.tv_item_live_title, live.getName());
            if (!StringUtil.isEmpty((CharSequence) live.getCategoryName())) {
                helper.setVisible(R.id.tv_item_live_type, true);
                helper.setText(R.id.tv_item_live_type, live.getCategoryName());
            } else {
                // Hiding is needed because a recycled row may still show the previous item's
                // label.
                helper.setVisible(R.id.tv_item_live_type, false);
            }
            // Only the middle cover is used, with no fallback to other sizes, and the item view is
            // passed as the host view.
            ImageDisplay.displayImageUrlWithBackground(helper.itemView,
                    (ImageView) helper.getView(R.id.iv_item_live_collect),
                    live.getCoverMiddle(),
                    R.drawable.pic_place_holder_default,
                    ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                    ImageDisplay.ImageModes.mode0);
            break;
        case 2:
            // Nothing is displayed here; the row only gets a trace id and the label meaning
            // "more".
            AutoTraceHelper.bindTraceData(helper.itemView, "Live_Recommend_Adapter_More", "更多");
            break;
        }
    }
}
