/*
 * Binds a mixed list of boutique items: type 1 is a promotional card and type 2 is an album, with
 * landscape or portrait layouts chosen in the constructor. For each card, convert picks the
 * segment whose time window contains the current server time and draws it. It also records that
 * segment's id, title, router, router type and flags in maps keyed by the item's position after
 * headers. The public getters read those maps back, so they hold data only for positions bound at
 * least once. setPlayEnabled changes a shared flag and rebinds all rows, which decides whether
 * cards get play controls.
 */
package com.ximalaya.ting.android.car.business.module.home.boutique.adapter;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.business.model.BoutiqueMultiItem;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardSegent;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BoutiqueVipAdapter extends XmCarBaseMultiItemAdapter<BoutiqueMultiItem, BaseViewHolder> {

    /**
     * Active segment id per card position (layout position minus header count). Written in convert
     * and read by getSegentId and by the one-key play key.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Long> segentIds = new HashMap<>();

    /**
     * Title of the active segment per card position.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> cardTitles = new HashMap<>();

    /**
     * Router string of the active segment per position. parseAlbumId and parseLiveId read ids from
     * its query parameters.
     */
    private Map<Integer, String> routers = new HashMap<>();

    /**
     * Router type per position: 2 routes to an album, 3 to a live room, and any other value uses
     * the one-key recommend check.
     */
    private Map<Integer, Integer> routerTypes = new HashMap<>();

    /**
     * Filled by bindSegentFlags: true only when the segment's secondary-page field equals 1.
     */
    private Map<Integer, Boolean> secondaryPageFlags = new HashMap<>();

    /**
     * Filled by bindSegentFlags: true only when the segment's one-key-play field equals 1.
     */
    private Map<Integer, Boolean> oneKeyPlayFlags = new HashMap<>();

    /**
     * While false, cards of any style other than 1 get no click listener and no play icon update
     * in convert.
     */
    private boolean playEnabled = true;

    public BoutiqueVipAdapter(List<BoutiqueMultiItem> items) {
        super(items);
        // Type 1 takes a card layout and type 2 an album layout. Which pair is used is fixed by
        // orientation here.
        if (ScreenUtil.isLandscape()) {
            addItemType(1, R.layout.item_recommend_type_vertical);
            addItemType(2, R.layout.item_boutique_album);
        } else {
            addItemType(1, R.layout.item_boutique_card_horizontal);
            addItemType(2,R.layout.item_common_album_horizontal);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BoutiqueMultiItem item) {
        if (item.getItemType() == 1) {
            IOTCardVO cardVO = item.getCard();
            // Headers take the first layout positions, so subtracting them gives the key shared by
            // every map and getter. With one header, layout position 3 becomes key 2.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            if (ScreenUtil.isLandscape()) {
                // Landscape cards get a fixed width and fill the height. Portrait cards fill the
                // width and get a fixed height.
                helper.itemView.setLayoutParams(new ConstraintLayout.LayoutParams(
                        ResourceUtil.getDimenPixelSize(R.dimen.size_104px),
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                helper.itemView.setLayoutParams(new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResourceUtil.getDimenPixelSize(R.dimen.size_98px)));
            }
            // Every segment is checked, and only one whose window strictly contains the server
            // time is drawn. If several match, the last one wins on screen and in the maps. If
            // none match, the maps keep whatever an earlier bind stored for this position.
            for (IOTCardSegent segent : cardVO.getIOTCardSegents()) {
                long now = ApiClient.getInstance().getServerTime();

                // Both bounds are exclusive: with begin 100 and end 200, now 150 matches but now
                // 200 does not.
                if (segent.getDurationBegin() < now && segent.getDurationEnd() > now) {
                    //绑定上报数据
                    cardVO.setTraceIOTCardSegent(segent);

                    segentIds.put(position, segent.getId());
                    cardTitles.put(position, segent.getCardTitle());
                    routers.put(position, segent.getRouter());
                    routerTypes.put(position, segent.getRouterType());

                    // Flags are stored before the cover and title are drawn, so the icon
                    // visibility matches the segment chosen here.
                    bindSegentFlags(position, helper, segent);

                    bindCardCover(helper, segent);

                    TextView tvCardTitle = (TextView) helper.getView(R.id.tv_card_title);
                    // Subtitle handling applies only to card styles 1 and 2. Other styles leave
                    // the title and subtitle views as the layout or an earlier bind left them.
                    if (cardVO.getCardStyle() == 2 || cardVO.getCardStyle() == 1) {
                        if (StringUtil.isEmpty(segent.getCardSubTitle())) {
                            // Style 1 without a subtitle lets the title use two lines and removes
                            // the subtitle view.
                            if (cardVO.getCardStyle() == 1) {
                                tvCardTitle.setMaxLines(2);
                                helper.setGone(R.id.tv_card_subtitle, false);
                            } else {
                                // Style 2 without a subtitle keeps a one-line title and puts a
                                // placeholder line image behind the hidden subtitle frame.
                                tvCardTitle.setMaxLines(1);
                                helper.setBackgroundRes(R.id.fra_card_subtitle, R.drawable.home_img_card_line_long);
                                helper.setVisible(R.id.fra_card_subtitle, false);
                            }
                        } else {
                            // With a subtitle, the title is limited to one line and the subtitle
                            // is shown. A background resource of 0 clears any drawable a recycled
                            // view may still carry.
                            tvCardTitle.setMaxLines(1);
                            helper.setGone(R.id.tv_card_subtitle, true);
                            helper.setText(R.id.tv_card_subtitle, segent.getCardSubTitle());
                            helper.setBackgroundRes(R.id.tv_card_subtitle, 0);
                        }
                    }
                }
            }
            // Trace data is attached even when no segment matched, using whatever segment the card
            // already holds.
            AutoTraceHelper.bindTraceData(helper.itemView, "Boutique_Adapter_ItemView", cardVO);
            AutoTraceHelper.bindTraceData(helper.getView(R.id.iv_card_play_bg), "Boutique_Adapter_ItemView_Play", cardVO);
            // Style 1 cards always continue. Other styles stop here while play is disabled, so
            // their play icons keep the images from an earlier bind.
            if (!playEnabled && cardVO.getCardStyle() != 1) {
                return;
            }
            helper.addOnClickListener(R.id.iv_card_play_bg);
            // The one-key state key joins the card id and the segment id with a comma. For
            // example, card 7 with segment 42 gives "7,42".
            String key = cardVO.getId() + "," + segentIds.get(position);
            Integer routerType = getRouterType(position);
            boolean isPlaying;
            // The router type selects which playing check applies: album playback for type 2, live
            // playback for type 3, and the one-key recommend key otherwise.
            if (routerType == 2) {
                isPlaying = PlayStateModule.getInstance().isTrackAlbumPlaying(parseAlbumId(getRouter(position)));
            } else if (routerType == 3) {
                isPlaying = PlayStateModule.getInstance().isLivePlaying(parseLiveId(getRouter(position)));
            } else {
                isPlaying = PlayStateModule.getInstance().isRecommendOneKey(key);
            }
            // While playing, the button shows the pause icon and the background swaps; otherwise
            // it shows the play icon.
            helper.setImageResource(R.id.iv_card_play, isPlaying ? R.drawable.car_icon_homecard_pause : R.drawable.car_icon_homecard_play);
            helper.setImageResource(R.id.iv_card_play_bg, isPlaying ? R.drawable.recommend_play : R.drawable.recommend_pause);
        } else if (item.getItemType() == 2) {
            // Album rows: orientation decides which views exist, so each branch fills only the ids
            // of its own layout.
            IOTAlbumFull albumFull = item.getAlbum();
            AutoTraceHelper.bindTraceData(helper.itemView, "Boutique_Adapter_ItemView", albumFull);
            if (ScreenUtil.isLandscape()) {
                helper.setText(R.id.tv_title, albumFull.getTitle())
                        .setText(R.id.tv_play_count, StringUtil.formatCount(albumFull.getPlayCount()));
                CarImageView cover = (CarImageView) helper.getView(R.id.iv_cover);
                cover.loadNetRes(IotDataConverter.getCoverUrl(albumFull.getCover()))
                        .radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px)).build();
                // Album type 1 shows the VIP tag, 2 the paid tag and 3 the pay tag. Any other type
                // hides the tag, which also clears a tag left on a recycled row.
                switch (albumFull.getType()) {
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
                    default:
                        helper.setVisible(R.id.tv_status, false);
                        break;
                }
            } else {
                // The author name is set only when the inflated layout contains that view.
                if (helper.getView(R.id.tv_author_name) != null) {
                    // A missing announcer shows an empty name instead of dereferencing null.
                    helper.setText(R.id.tv_author_name, albumFull.getAnnouncer() != null ? albumFull.getAnnouncer().getNickname() : "");
                }
                CarImageView cover = (CarImageView) helper.getView(R.id.iv_album);
                cover.loadNetRes(IotDataConverter.getCoverUrl(albumFull.getCover())).radius(ResourceUtil.getDimenPixelSize(R.dimen.size_4px));
                if (ScreenUtil.isLandscape()) {
                    cover.roundTopLeft().roundBottomLeft();
                }
                cover.build();

                helper.setText(R.id.album_title, albumFull.getTitle() == null ? "" : albumFull.getTitle());
                // The episode count is formatted with the device's default locale.
                helper.setText(R.id.tv_episode_count, String.format(Locale.getDefault(), "%d集", albumFull.getIncludeTrackCount()));
                helper.setText(R.id.tv_play_count, StringUtil.formatCount(albumFull.getPlayCount()));
                // Same type-to-tag mapping as the landscape branch.
                switch (albumFull.getType()) {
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
                    default:
                        helper.setVisible(R.id.tv_status, false);
                        break;
                }
            }
        }
    }

    /**
     * Returns -1 unless EmptyUtil.isNotEmpty accepts the stored id, as with a position that was
     * never bound.
     */
    public long getSegentId(int position) {
        if (EmptyUtil.isNotEmpty(segentIds.get(position))) {
            return segentIds.get(position);
        }
        return -1;
    }

    /**
     * Returns an empty string when the position has no stored router.
     */
    public String getRouter(int position) {
        if (EmptyUtil.isNotEmpty(routers.get(position))) {
            return routers.get(position);
        }
        return "";
    }

    /**
     * Presence is judged by the stored router rather than by the type map. Without a router the
     * type defaults to 1, which convert treats as a one-key recommend card.
     */
    public Integer getRouterType(int position) {
        if (EmptyUtil.isNotEmpty(routers.get(position))) {
            return routerTypes.get(position);
        }
        return 1;
    }

    /**
     * Defaults to false for a position with no stored flag.
     */
    public boolean isSecondaryPage(int position) {
        if (EmptyUtil.isNotEmpty(secondaryPageFlags.get(position))) {
            return secondaryPageFlags.get(position);
        }
        return false;
    }

    /**
     * Defaults to false for a position with no stored flag.
     */
    public boolean isOneKeyPlay(int position) {
        if (EmptyUtil.isNotEmpty(oneKeyPlayFlags.get(position))) {
            return oneKeyPlayFlags.get(position);
        }
        return false;
    }

    /**
     * Stores isPlay as playEnabled and rebinds every row, so convert applies the play-control rule
     * again to all cards.
     */
    public void setPlayEnabled(int albumId, int trackId, boolean isPlay) {
        this.playEnabled = isPlay;
        notifyDataSetChanged();
    }

    /**
     * Landscape uses the segment's large cover and portrait its vertical cover, drawn with a 4px
     * radius over a placeholder background. An empty card title shows a line image instead of
     * text, and a non-empty title clears that background.
     */
    private void bindCardCover(BaseViewHolder helper, IOTCardSegent segent) {
        String coverUrl = segent.getVerticalCover();
        if (ScreenUtil.isLandscape()) {
            coverUrl = segent.getLargeCover();
        }
        ImageDisplay.displayImageUrlWithBackground(helper.itemView,
                ((ImageView) helper.getView(R.id.iv_card_cover)),
                coverUrl,
                R.drawable.shape_radius_4px_white_ten,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.DEFAULT);

        if (StringUtil.isEmpty(segent.getCardTitle())) {
            helper.setText(R.id.tv_card_title, "");
            helper.setBackgroundRes(R.id.tv_card_title, R.drawable.home_img_card_line);
        } else {
            helper.setText(R.id.tv_card_title, segent.getCardTitle());
            helper.setBackgroundRes(R.id.tv_card_title, 0);
        }
    }

    /**
     * Only a value of 1 counts as true for either field. Any other value stores false and hides
     * the matching icons, so the play button and its background appear only for one-key segments.
     */
    private void bindSegentFlags(int position, BaseViewHolder helper, IOTCardSegent segent) {
        if (segent.getIsSecondaryPage() == 1) {
            secondaryPageFlags.put(position, true);
            helper.setVisible(R.id.iv_secondary_page, true);
        } else {
            secondaryPageFlags.put(position, false);
            helper.setVisible(R.id.iv_secondary_page, false);
        }

        if (segent.getIsOneKeyPlay() == 1) {
            oneKeyPlayFlags.put(position, true);
            helper.setVisible(R.id.iv_card_play, true);
            helper.setVisible(R.id.iv_card_play_bg, true);
        } else {
            oneKeyPlayFlags.put(position, false);
            helper.setVisible(R.id.iv_card_play, false);
            helper.setVisible(R.id.iv_card_play_bg, false);
        }
    }

    /**
     * Reads the albumId query parameter of the router. It returns -1 for an empty router or a
     * missing parameter, and Long.valueOf throws NumberFormatException for a non-numeric value.
     * For example, a router ending in ?albumId=123 gives 123.
     */
    private long parseAlbumId(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Uri uri = Uri.parse(url);
        String albumId = uri.getQueryParameter("albumId");
        if (TextUtils.isEmpty(albumId)) {
            return -1;
        }

        return Long.valueOf(albumId);
    }

    /**
     * Same steps as parseAlbumId but for the liveId parameter. For example, ?liveId=55 gives 55,
     * and an absent parameter gives -1.
     */
    private long parseLiveId(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Uri uri = Uri.parse(url);
        String liveId = uri.getQueryParameter("liveId");
        if (TextUtils.isEmpty(liveId)) {
            return -1;
        }

        return Long.valueOf(liveId);
    }
}
