/*
 * Binds a vertical recommendation list whose LiveRecommendMulityItem elements are either live
 * entries (type 1) or a "more" entry (type 2), with layouts registered in the constructor. A live
 * row shows its author, audience count, title, an optional category label and the middle cover.
 * The title is highlighted when that live is the one now playing. The "more" row and any other
 * item type bind nothing, so a "more" row shows only its layout as inflated.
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

import java.util.List;

public class LiveRecommendAdapterV
        extends
        XmCarBaseMultiItemAdapter {

    public LiveRecommendAdapterV(List data) {
        super(data);
        // These keys must match the cases in bindItem, because each item's getItemType selects
        // both the layout and the binding branch.
        addItemType(1, R.layout.item_live_collect_vertical);
        addItemType(2, R.layout.item_main_page_more_v);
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
            // The highlight needs LivePlaybackState's getTotalDuration value to equal this live's
            // id while an FLV live plays; the else branch resets a recycled row to white.
            if (LivePlaybackState.getInstance().getTotalDuration() == live.getLiveId()
                    && PlaybackHelper.isFlvLivePlaying()) {
                helper.setTextColor(R.id.tv_item_live_title,
                        AppContext.getResources().getColor(R.color.color_ea5c4a));
            } else {
                helper.setTextColor(R.id.tv_item_live_title,
                        AppContext.getResources().getColor(R.color.white));
            }
            // Unlike the collect adapter's style 1, the author is set in every orientation.
            helper.setText(R.id.tv_item_live_collect_author, live.getNickName());
            // The play count gets the suffix meaning "people", e.g. 42 gives "42人".
            helper.setText(R.id.tv_vistors, live.getPlayCount() + "人");

            // The title is always set; the type is shown only when a category name exists and is
            // hidden otherwise.
            helper.setText(R.id.tv_item_live_title, live.getName());
            if (!StringUtil.isEmpty((CharSequence) live.getCategoryName())) {
                helper.setVisible(R.id.tv_item_live_type, true);
                helper.setText(R.id.tv_item_live_type, live.getCategoryName());
            } else {
                // Without this, a recycled row could keep showing the previous item's category.
                helper.setVisible(R.id.tv_item_live_type, false);
            }
            // Only the middle cover URL is passed, with no fallback to the large or small cover;
            // the placeholder is shown while it loads.
            ImageDisplay.displayImageUrlWithBackground(helper.itemView,
                    (ImageView) helper.getView(R.id.iv_item_live_collect),
                    live.getCoverMiddle(),
                    R.drawable.pic_place_holder_default,
                    ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                    ImageDisplay.ImageModes.mode0);
            break;
        case 2:
            // The "more" row needs no data, so its layout is shown as inflated.
            break;
        }
    }
}
