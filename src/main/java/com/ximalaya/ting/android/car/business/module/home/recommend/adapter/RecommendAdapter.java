/*
 * Binds home recommendation cards into a grid adapter that shows several item types. On each bind
 * it picks the card's segment whose server-time window contains the current time and draws that
 * segment's cover and title. It also caches the segment's id, router, router type and flags in
 * maps keyed by adapter position, so the getters can answer later for a clicked position. In
 * landscape the card style sets the grid column and row span, and four layouts are registered; in
 * portrait every card is one cell and all types share one layout. The play icon reflects playback
 * state, looked up by album id, live id or a card-segment key depending on the router type.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.adapter;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.business.model.RecommendMulityItem;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

/**
 * @description 推荐页面适配器
 */
public class RecommendAdapter extends XmCarBaseMultiItemAdapter {

    // 各位置当前轮播图的SegmentId
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Long> segmentIds = new HashMap<>();
    // 各位置当前轮播图的CardTitle
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> cardTitles = new HashMap<>();
    // 被选中的路由地址
    private Map<Integer, String> routers = new HashMap<>();
    // 路由地址类型
    private Map<Integer, Integer> routerTypes = new HashMap<>();
    // 是否有二级页面
    private Map<Integer, Boolean> secondaryPageFlags = new HashMap<>();
    // 是否为一键播放类型
    private Map<Integer, Boolean> oneKeyPlayFlags = new HashMap<>();
    // 是否展示全部轮播图
    private boolean showAllSegments = true;

    /**
     * This is the base adapter's per-item hook; it casts every item to RecommendMulityItem, so the
     * list must hold only that type.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        this.bindCard(baseViewHolder, (RecommendMulityItem) item);
    }

    /**
     * Layouts are registered only once, here, based on the orientation at construction time;
     * bindCard checks orientation again on every bind to set the spans.
     */
    public RecommendAdapter(List list) {
        super(list);
        if (ScreenUtil.isLandscape()) {
            addItemType(1, R.layout.item_recommend_type_big);
            addItemType(2, R.layout.item_recommend_type_horizontal);
            addItemType(3, R.layout.item_recommend_type_small);
            addItemType(4, R.layout.item_recommend_type_vertical);
        } else {
            addItemType(1, R.layout.item_recommend_type_other);
            addItemType(2, R.layout.item_recommend_type_other);
            addItemType(3, R.layout.item_recommend_type_other);
            addItemType(4, R.layout.item_recommend_type_other);
        }
    }

    public void setData(List data) {
        // A null list is replaced with an empty one so later size and index calls do not fail; no
        // notify call is made, so the caller must refresh the view.
        this.mData = data == null ? new ArrayList() : data;
    }

    /**
     * Returns -1 when no segment is cached for the position, for example before it was bound or
     * when none of its segments was active.
     */
    public long getSegmentId(int position) {
        if (EmptyUtil.isNotEmpty(segmentIds.get(position))) {
            return segmentIds.get(position);
        }
        return -1L;
    }

    /**
     * Returns the router string cached for the position, not the cardTitles entry, or an empty
     * string when none is cached; bindCard parses album and live ids from this value.
     */
    public String getCardTitle(int position) {
        if (EmptyUtil.isNotEmpty(routers.get(position))) {
            return routers.get(position);
        }
        return "";
    }

    /**
     * Falls back to 1 when no router is cached, and bindCard sends type 1 down the one-key
     * play-state path.
     */
    public Integer getRouterType(int position) {
        if (EmptyUtil.isNotEmpty(routers.get(position))) {
            return routerTypes.get(position);
        }
        return 1;
    }

    /**
     * Reads the flag stored by bindSegmentFlags and returns false for a position that has never
     * been bound.
     */
    public boolean isSecondaryPage(int position) {
        if (EmptyUtil.isNotEmpty(secondaryPageFlags.get(position))) {
            return secondaryPageFlags.get(position);
        }
        return false;
    }

    public boolean isOneKeyPlay(int position) {
        if (EmptyUtil.isNotEmpty(oneKeyPlayFlags.get(position))) {
            return oneKeyPlayFlags.get(position);
        }
        return false;
    }


    /**
     * Only the flag is stored, and every item is then rebound; when it is false, landscape cards
     * of style other than 1 skip segment binding and play-state handling.
     */
    public void setShowAllSegments(int segmentFrom, int segmentSize, boolean showAllSegments) {
        this.showAllSegments = showAllSegments;
        notifyDataSetChanged();
    }


    protected void bindCard(BaseViewHolder baseViewHolder, RecommendMulityItem model) {
        if (model == null) {
            return;
        }
        View itemView = baseViewHolder.itemView;
        IOTCardVO iotCardVO = model.getIOTCardVO();
        // Card style drives both the grid span and the style-specific title and subtitle handling
        // below.
        int cardStyle = iotCardVO.getCardStyle();
        // The cast assumes the RecyclerView uses SpannableGridLayoutManager; any other layout
        // manager makes this line throw.
        SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // The adapter position is the key for every cache map, so a lookup by position returns
        // whatever was bound there most recently.
        int position = baseViewHolder.getAdapterPosition();
        int colSpan = 1;
        int rowSpan = 1;
        if (ScreenUtil.isLandscape()) {
            // For example, style 1 spans 2×2, style 2 spans 2×1 and style 4 spans one column and
            // two rows; an unknown style keeps the 1×1 defaults.
            if (cardStyle == 1) {
                // 大卡
                colSpan = 2;
                rowSpan = 2;
            } else if (cardStyle == 2) {
                // 横板
                colSpan = 2;
                rowSpan = 1;
            } else if (cardStyle == 3) {
                // 小卡
                colSpan = 1;
                rowSpan = 1;
            } else if (cardStyle == 4) {
                // 竖版
                colSpan = 1;
                rowSpan = 2;
            }
            lp.colSpan = colSpan;
            lp.rowSpan = rowSpan;
            itemView.setLayoutParams(lp);
            // When showAllSegments is false, cards other than style 1 keep their spans, but
            // neither their views nor the position maps are updated in this bind.
            if (showAllSegments || iotCardVO.getCardStyle() == 1) {
                if (iotCardVO.getCardStyle() == 1) {
                    // Day and week are shown or hidden together, and only the day value decides
                    // which.
                    if (StringUtil.isNotEmpty(iotCardVO.getDay())) {
                        baseViewHolder.setVisible(R.id.tv_up_week, true);
                        baseViewHolder.setVisible(R.id.tv_bottom_week, true);
                        baseViewHolder.setText(R.id.tv_up_week, iotCardVO.getDay());
                        baseViewHolder.setText(R.id.tv_bottom_week, iotCardVO.getWeek());
                    } else {
                        baseViewHolder.setVisible(R.id.tv_up_week, false);
                        baseViewHolder.setVisible(R.id.tv_bottom_week, false);
                    }

                }
                // The title is reset to the placeholder line before the loop, so a card with no
                // active segment still shows the placeholder.
                baseViewHolder.setText(R.id.tv_card_title, "");
                baseViewHolder.setBackgroundRes(R.id.tv_card_title, R.drawable.home_img_card_line);
                for (IOTCardSegent iotCardSegent : iotCardVO.getIOTCardSegents()) {
                    // 获取当前时间
                    long currentTimeMillis = ApiClient.getInstance().getServerTime();
                    // Both bounds are strict, so a segment that begins exactly now is skipped; if
                    // several segments are active, each is bound in turn and the last one wins in
                    // the maps and views.
                    if (iotCardSegent.getDurationBegin() < currentTimeMillis
                            && iotCardSegent.getDurationEnd() > currentTimeMillis) {
                        iotCardVO.setTraceIOTCardSegent(iotCardSegent);
                        // 缓存Position和SegmentId关系
                        segmentIds.put(position, iotCardSegent.getId());
                        cardTitles.put(position, iotCardSegent.getCardTitle());
                        // 缓存Router
                        routers.put(position, iotCardSegent.getRouter());
                        // 缓存RouterType
                        routerTypes.put(position, iotCardSegent.getRouterType());
                        // 缓存flag
                        bindSegmentFlags(position, baseViewHolder, iotCardSegent);
                        // 绑定数据
                        bindSegment(baseViewHolder, iotCardSegent);
                        TextView tv_card_title = baseViewHolder.getView(R.id.tv_card_title);
                        // Styles 1 and 2 fit the title to the subtitle: style 1 without a subtitle
                        // gets two title lines and hides the subtitle, style 2 without one keeps
                        // one line and hides the subtitle frame, and either style with a subtitle
                        // gets one line and shows it.
                        if (iotCardVO.getCardStyle() == 2 ||
                                iotCardVO.getCardStyle() == 1) {
                            if (StringUtil.isEmpty(iotCardSegent.getCardSubTitle())) {
                                if (iotCardVO.getCardStyle() == 1) {
                                    tv_card_title.setMaxLines(2);
                                    baseViewHolder.setGone(R.id.tv_card_subtitle, false);
                                } else {
                                    tv_card_title.setMaxLines(1);
                                    baseViewHolder.setBackgroundRes(R.id.fra_card_subtitle, R.drawable.home_img_card_line_long);
                                    baseViewHolder.setVisible(R.id.fra_card_subtitle, false);
                                }
                            } else {
                                tv_card_title.setMaxLines(1);
                                baseViewHolder.setGone(R.id.tv_card_subtitle, true);
                                baseViewHolder.setText(R.id.tv_card_subtitle, iotCardSegent.getCardSubTitle());
                                baseViewHolder.setBackgroundRes(R.id.tv_card_subtitle, 0);
                            }
                        }
                    }
                }
            }
        } else {
            // Portrait ignores showAllSegments and the subtitle rules and binds every card as a
            // single cell.
            rowSpan = 1;
            colSpan = 1;
            lp.rowSpan = rowSpan;
            lp.colSpan = colSpan;
            itemView.setLayoutParams(lp);
            for (IOTCardSegent iotCardSegent : iotCardVO.getIOTCardSegents()) {
                // 获取当前时间
                long currentTimeMillis = ApiClient.getInstance().getServerTime();
                if (iotCardSegent.getDurationBegin() < currentTimeMillis
                        && iotCardSegent.getDurationEnd() > currentTimeMillis) {
                    iotCardVO.setTraceIOTCardSegent(iotCardSegent);
                    // 缓存Position和SegmentId关系
                    segmentIds.put(position, iotCardSegent.getId());
                    cardTitles.put(position, iotCardSegent.getCardTitle());
                    // 缓存Router
                    routers.put(position, iotCardSegent.getRouter());
                    // 缓存RouterType
                    routerTypes.put(position, iotCardSegent.getRouterType());
                    // 缓存flag
                    bindSegmentFlags(position, baseViewHolder, iotCardSegent);
                    // 绑定数据
                    bindSegment(baseViewHolder, iotCardSegent);
                }
            }
        }
        AutoTraceHelper.bindTraceData(baseViewHolder.itemView, "Recommend_Adapter_ItemView", iotCardVO);
        AutoTraceHelper.bindTraceData(baseViewHolder.getView(R.id.iv_card_play_bg), "Recommend_Adapter_ItemView_Play", iotCardVO);
        // The play click listener and icon update follow the same condition as segment binding, so
        // cards that were skipped get neither.
        if (showAllSegments || iotCardVO.getCardStyle() == 1) {
            baseViewHolder.addOnClickListener(R.id.iv_card_play_bg);
            // For card id 12 and cached segment 34 the key is "12,34"; with no cached segment it
            // becomes "12,null".
            String cardSegmentKey = iotCardVO.getId() + "," + segmentIds.get(position);
            int routerType = getRouterType(position);
            boolean isPlaying;
            // Router type 2 checks album playback and type 3 checks live playback, both using ids
            // parsed from the cached router; any other type checks the one-key card-segment key.
            if (routerType == 2) {
                isPlaying = PlayStateModule.getInstance().isTrackAlbumPlaying(parseAlbumId(getCardTitle(position)));
            } else if (routerType == 3) {
                isPlaying = PlayStateModule.getInstance().isLivePlaying(parseLiveId(getCardTitle(position)));
            } else {
                isPlaying = PlayStateModule.getInstance().isRecommendOneKey(cardSegmentKey);
            }
            // While the content is playing the icon shows pause, so tapping it reads as stopping.
            baseViewHolder.setImageResource(R.id.iv_card_play, isPlaying ? R.drawable.car_icon_homecard_pause : R.drawable.car_icon_homecard_play);
            baseViewHolder.setImageResource(R.id.iv_card_play_bg, isPlaying ? R.drawable.recommend_play : R.drawable.recommend_pause);
        }
    }

    /**
     * 绑定轮播图节目数据
     */
    private void bindSegment(BaseViewHolder baseViewHolder, IOTCardSegent model) {
        String verticalCover = model.getVerticalCover();
        // Landscape uses the large cover and portrait uses the vertical one.
        String coverUrl = ScreenUtil.isLandscape() ? model.getLargeCover() : verticalCover;
        // 节目图片
        ImageDisplay.displayImageUrlWithBackground(baseViewHolder.itemView, (ImageView) baseViewHolder.getView(R.id.iv_card_cover),
                coverUrl, R.drawable.shape_radius_4px_white_ten,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.DEFAULT);
        // An empty title falls back to the placeholder line background, while a non-empty title
        // clears the background with resource 0.
        if (StringUtil.isEmpty(model.getCardTitle())) {
            baseViewHolder.setText(R.id.tv_card_title, "");
            baseViewHolder.setBackgroundRes(R.id.tv_card_title, R.drawable.home_img_card_line);
        } else {
            baseViewHolder.setText(R.id.tv_card_title, model.getCardTitle());
            baseViewHolder.setBackgroundRes(R.id.tv_card_title, 0);
        }
    }

    /**
     * 轮播图辅助标识
     */
    private void bindSegmentFlags(int position, BaseViewHolder baseViewHolder, IOTCardSegent model) {
        // Only the value 1 counts as true; any other value stores false and hides the matching
        // views.
        if (model.getIsSecondaryPage() == 1) {
            secondaryPageFlags.put(position, true);
            baseViewHolder.setVisible(R.id.iv_secondary_page, true);
        } else {
            secondaryPageFlags.put(position, false);
            baseViewHolder.setVisible(R.id.iv_secondary_page, false);
        }
        if (model.getIsOneKeyPlay() == 1) {
            oneKeyPlayFlags.put(position, true);
            baseViewHolder.setVisible(R.id.iv_card_play, true);
            baseViewHolder.setVisible(R.id.iv_card_play_bg, true);
        } else {
            oneKeyPlayFlags.put(position, false);
            baseViewHolder.setVisible(R.id.iv_card_play, false);
            baseViewHolder.setVisible(R.id.iv_card_play_bg, false);
        }
    }

    /**
     * 解析专辑id
     */
    private long parseAlbumId(String router) {
        // A router whose query holds albumId=123 yields 123, and a missing or empty parameter
        // yields -1; a non-numeric value makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(router)) {
            Uri uri = Uri.parse(router);
            String albumId = uri.getQueryParameter("albumId");
            if (!TextUtils.isEmpty(albumId)) {
                return Long.valueOf(albumId);
            }
        }
        return -1L;
    }

    /**
     * 解析liveId
     */
    private long parseLiveId(String router) {
        // Same parsing as parseAlbumId, but it reads the liveId query parameter and returns -1
        // when it is absent.
        if (!TextUtils.isEmpty(router)) {
            Uri uri = Uri.parse(router);
            String liveId = uri.getQueryParameter("liveId");
            if (!TextUtils.isEmpty(liveId)) {
                return Long.valueOf(liveId);
            }
        }
        return -1L;
    }

}
