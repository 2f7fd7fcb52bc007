/*
 * Binds live-stream rows in one of two layouts, chosen by an integer style fixed at construction.
 * convert hands each IOTLive to bindLive. For style 2, bindLive writes the author, a combined type
 * line, the audience count and a tag. For style 1, it highlights the title of the live now playing
 * and shows an ended state for lives whose status is not 9. getCoverUrl supplies the cover image
 * for both styles, and a style other than 1 or 2 leaves the row unbound.
 */
package com.ximalaya.ting.android.car.business.module.home.live.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.carbusiness.module.play.LivePlaybackState;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

/**
 * 一个adapter兼容两种样式的直播
 */
public class LiveCollectAdapter
        extends
        XmCarBaseAdapter<IOTLive, BaseViewHolder> {

    /**
     * Read on every bind and never changed after construction; the two-argument constructor
     * defaults it to 2.
     */
    private int style;

    public LiveCollectAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        style = 2;
    }

    /**
     * type is stored without a check, so a value other than 1 or 2 makes bindLive set nothing.
     */
    public LiveCollectAdapter(int layoutResId, List<IOTLive> data, int type) {
        super(layoutResId, data);
        style = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTLive o) {
        bindLive(helper, (IOTLive) o);
    }

    protected void bindLive(BaseViewHolder helper, IOTLive item) {
        if (item == null) {
            return;
        }
        if (style == 2) {
            helper.setText(R.id.tv_item_live_collect_author,
                    TextUtils.isEmpty(item.getNickName()) ? "" : item.getNickName());
            // Category and name are joined with a middle dot, e.g. category "Music" and name
            // "Night" give "Music · Night".
            helper.setText(R.id.tv_item_live_type, item.getCategoryName() + " · " + item.getName());
            // The play count gets the suffix meaning "people", e.g. 120 becomes "120人".
            helper.setText(R.id.tv_vistors, item.getPlayCount() + "人");
            helper.setText(R.id.tv_live_tag, item.getCategoryName());
            ImageDisplay.displayImageUrlWithBackground(getRecyclerView(),
                    (ImageView) helper.getView(R.id.iv_item_live_collect),
                    getCoverUrl(item), R.drawable.pic_place_holder_default,
                    ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                    ImageDisplay.ImageModes.mode7);
        } else if (style == 1) {
            // The title is highlighted only when LivePlaybackState's getTotalDuration value equals
            // this live's id and an FLV live is playing. Both branches set a color because rows
            // are recycled, and without the white branch a reused row would keep the highlight.
            if (LivePlaybackState.getInstance().getTotalDuration() == item.getLiveId()
                    && PlaybackHelper.isFlvLivePlaying()) {
                helper.setTextColor(R.id.tv_item_live_title,
                        AppContext.getResources().getColor(R.color.color_ea5c4a));
            } else {
                helper.setTextColor(R.id.tv_item_live_title,
                        AppContext.getResources().getColor(R.color.white));
            }
            // Only status 9 shows the live's name and audience; any other status shows "0" viewers
            // and a title meaning "the live has ended".
            if (item.getStatus() == 9) {
                helper.setText(R.id.tv_vistors, item.getPlayCount() + "人");
                helper.setText(R.id.tv_item_live_title, item.getName());
            } else {
                helper.setText(R.id.tv_vistors, "0");
                helper.setText(R.id.tv_item_live_title, "直播已结束");
            }
            // In landscape the author is not set, so the view keeps the layout default or a
            // recycled row's old text.
            if (ScreenUtil.isPortrait()) {
                helper.setText(R.id.tv_item_live_collect_author, item.getNickName());
            }
            helper.setText(R.id.tv_item_live_type, item.getCategoryName());
            ImageDisplay.displayImageUrlWithBackground(getRecyclerView(),
                    (ImageView) helper.getView(R.id.iv_item_live_collect),
                    getCoverUrl(item),
                    R.drawable.pic_place_holder_default,
                    ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                    ImageDisplay.ImageModes.mode0);
        }
    }

    /**
     * Returns the first non-empty URL in the order middle, large, small, e.g. an empty middle
     * cover with a non-empty large one gives the large URL; a null item or no cover gives "".
     */
    private String getCoverUrl(IOTLive item) {
        if (item == null) {
            return "";
        }
        if (!TextUtils.isEmpty(item.getCoverMiddle())) {
            return item.getCoverMiddle();
        }
        if (!TextUtils.isEmpty(item.getCoverLarge())) {
            return item.getCoverLarge();
        }
        if (!TextUtils.isEmpty(item.getCoverSmall())) {
            return item.getCoverSmall();
        }
        return "";
    }
}
