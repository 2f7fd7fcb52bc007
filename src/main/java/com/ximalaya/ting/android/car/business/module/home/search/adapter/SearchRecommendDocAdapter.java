/*
 * Renders the mixed search-result page. Each MultiRecommendBean row is drawn with the layout
 * registered for its item type, and bindItem switches on that type. Types 1 to 5 fill one top card
 * from the row's first IOTSearchItem. The other bound types set a subtitle and pass the row's data
 * to a setup method, which builds a nested RecyclerView with its own adapter, layout manager and
 * click handler. Orientation, read through ScreenUtil, picks layouts in the constructor and
 * columns and spacing on each bind.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.base.util.StringUtil;
import com.ximalaya.ting.android.car.business.common.decoration.SpacingDecoration;
import com.ximalaya.ting.android.car.business.model.MultiRecommendBean;
import com.ximalaya.ting.android.car.carbusiness.playback.PlaybackHelper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.ItemConverter;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.carbusiness.util.LiveTrackHelper;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendDocAdapter extends XmCarBaseMultiItemAdapter {

    /**
     * Maps each item type to its row layout. Types 1 to 5 get a landscape or portrait variant
     * chosen once at construction. Types 6 and 7 share the category layout, 8 to 13 share the doc
     * layout, and 0 gets the empty layout.
     */
    public SearchRecommendDocAdapter(List data) {
        super(data);
        addItemType(1,
                ScreenUtil.isLandscape() ?
                        R.layout.item_recommend_top_album : R.layout.item_recommend_top_album_v);
        addItemType(2,
                ScreenUtil.isLandscape() ?
                        R.layout.item_recommend_top_track : R.layout.item_recommend_top_track_v);
        addItemType(3,
                ScreenUtil.isLandscape() ?
                        R.layout.item_recommend_top_announcer : R.layout.item_recommend_top_announcer_v);
        addItemType(4,
                ScreenUtil.isLandscape() ?
                        R.layout.item_recommend_top_radio : R.layout.item_recommend_top_radio_v);
        addItemType(5,
                ScreenUtil.isLandscape() ?
                        R.layout.item_recommend_top_live : R.layout.item_recommend_top_live_v);
        addItemType(7,
                R.layout.item_recommend_top_category_album);
        addItemType(6,
                R.layout.item_recommend_top_category_album);
        addItemType(9,
                R.layout.item_recommend_doc);
        addItemType(8, R.layout.item_recommend_doc);
        addItemType(10,
                R.layout.item_recommend_doc);
        addItemType(11,
                R.layout.item_recommend_doc);
        addItemType(12,
                R.layout.item_recommend_doc);
        addItemType(13,
                R.layout.item_recommend_doc);
        addItemType(0,
                R.layout.empty);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // Every row is cast to MultiRecommendBean, so the adapter's list may only hold those
        // beans.
        bindItem(baseViewHolder,(MultiRecommendBean) item);
    }

    protected void bindItem(final BaseViewHolder holder, MultiRecommendBean recommendItem) {

        List<IOTSearchItem> items = recommendItem.getItems();
        // The first item is null when the item list is empty, as for the type 0 empty view.
        IOTSearchItem iotSearchItem = items.isEmpty() ? null : items.get(0);

        // Cases 1 to 5 and 9 dereference iotSearchItem, so these types expect a non-empty item
        // list. Type 0 and any unlisted type fall to default and bind nothing.
        switch (recommendItem.getItemType()) {
            // Track card: shows the track title, formatted play count and cover, plus the album
            // title, or a fixed placeholder when the item has no album.
            case 2: {
                String album_name = "暂无";
                IOTAlbum iotAlbum = iotSearchItem.getAlbum();
                if (iotAlbum != null) {
                    album_name = iotAlbum.getTitle();
                }
                holder.setText(R.id.tv_name, iotSearchItem.getTitle())
                        .setText(R.id.tv_info, album_name)
                        .setText(R.id.tv_play_count, StringUtil.formatCount(iotSearchItem.getPlayCount()));
                ImageDisplay.displayImageUrlWithBackground(
                        mContext,
                        (ImageView) holder.getView(R.id.iv_cover),
                        IotDataConverter.getImageUrl(iotSearchItem.getImage()),
                        R.drawable.pic_place_holder_default,
                        ResourceUtil.getDimenPixelSize(R.dimen.size_4px), 0);
                // Maps the item's type to a status tag: 1 VIP, 2 try, 3 pay and 5 VIP-first. The
                // default branch hides the tag, because a recycled holder may still show the tag
                // left by an earlier row.
                int type = iotSearchItem.getType();
                switch (type) {
                    case 1://会员歌曲
                        holder.setVisible(R.id.tv_status, true)
                                .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                                .setText(R.id.tv_status, R.string.str_tag_vip);
                        break;
                    case 2:
                        holder.setVisible(R.id.tv_status, true)
                                .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_try)
                                .setText(R.id.tv_status, R.string.str_tag_try);
                        break;
                    case 3:
                        //付费歌曲
                        holder.setVisible(R.id.tv_status, true)
                                .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_pay)
                                .setText(R.id.tv_status, R.string.str_tag_pay);
                        break;
                    case 5:
                        //VIP会员优先
                        holder.setVisible(R.id.tv_status, true)
                                .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                                .setText(R.id.tv_status, R.string.str_tag_vip_first);
                        break;
                    default:
                        holder.setVisible(R.id.tv_status, false);
                        break;
                }
                break;
            }
            // Album card: shows the title, play count, track count with a suffix, and the
            // announcer's nickname. The nickname is empty text when there is no announcer.
            case 1: {
                IOTAnnouncer announcer = iotSearchItem.getAnnouncer();
                holder.setText(R.id.tv_name, iotSearchItem.getTitle())
                        .setText(R.id.tv_play_count, StringUtil.formatCount(iotSearchItem.getPlayCount()))
                        .setText(R.id.tv_track_count, iotSearchItem.getTrackCount() + "集")
                        .setVisible(R.id.tv_status, iotSearchItem.isPaid())
                        .setText(R.id.tv_info, announcer == null ? "" : announcer.getNickname());
                ImageDisplay.displayImageUrlWithBackground(
                        mContext,
                        (ImageView) holder.getView(R.id.iv_cover),
                        IotDataConverter.getCoverUrl(iotSearchItem.getCover()),
                        R.drawable.pic_place_holder_default,
                        ResourceUtil.getDimenPixelSize(R.dimen.size_4px), 0);
                // Every branch sets tv_status visibility, so the tag left after binding follows
                // getType(): 1 VIP, 2 paid album, 3 paid content, and any other value hidden.
                switch (iotSearchItem.getType()) {
                    case 1:
                        holder.setVisible(R.id.tv_status, true)
                                .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_vip)
                                .setText(R.id.tv_status, R.string.str_tag_vip);
                        break;
                    case 2:
                        //付费专辑
                        holder.setVisible(R.id.tv_status, true)
                                .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_paid)
                                .setText(R.id.tv_status, R.string.str_tag_paid);
                        break;
                    case 3:
                        //付费内容
                        holder.setVisible(R.id.tv_status, true)
                                .setBackgroundRes(R.id.tv_status, R.drawable.bg_tag_pay)
                                .setText(R.id.tv_status, R.string.str_tag_pay);
                        break;
                    default:
                        holder.setVisible(R.id.tv_status, false);
                        break;
                }
                break;
            }
            // Announcer card: the follower count fills the play-count slot, and an empty or null
            // description is replaced by a placeholder.
            case 3: {
                String personalDescribe = iotSearchItem.getPersonDescribe();
                if (TextUtils.isEmpty(personalDescribe)) {
                    personalDescribe = "暂无";
                }
                holder.setText(R.id.tv_name, iotSearchItem.getNickName())
                        .setText(R.id.tv_info, personalDescribe)
                        .setText(R.id.tv_play_count, StringUtil.formatCount(iotSearchItem.getFollowersCounts()));
                ImageDisplay.displayImageUrlWithBackground(
                        mContext,
                        (ImageView) holder.getView(R.id.iv_cover),
                        iotSearchItem.getSmallPic(),
                        R.drawable.pic_place_holder_default,
                        ResourceUtil.getDimenPixelSize(R.dimen.size_4px), 0);
                // Passing isPerson as true gives the nested album grid three columns in either
                // orientation and no spacing decoration.
                setupAlbums(holder, iotSearchItem, true);
                break;
            }
            // Radio card: an empty or null playing-program name shows a fixed no-schedule text
            // instead.
            case 4: {
                String programName = iotSearchItem.getPlayingProgramName();
                String cover_url_local = iotSearchItem.getLargeCoverUrl();
                holder.setText(R.id.tv_name, iotSearchItem.getName())
                        .setText(R.id.tv_info, TextUtils.isEmpty(programName) ? "暂无节目单" : programName)
                        .setText(R.id.tv_play_count, StringUtil.formatCount(iotSearchItem.getPlayCount()));
                // Uses the large cover URL and falls back to the small one only when the large one
                // is null or empty.
                ImageDisplay.displayImageUrlWithBackground(
                        mContext,
                        (ImageView) holder.getView(R.id.iv_cover),
                        TextUtils.isEmpty(cover_url_local) ?
                                iotSearchItem.getSmallCoverUrl() : cover_url_local,
                        R.drawable.pic_place_holder_default,
                        ResourceUtil.getDimenPixelSize(R.dimen.size_4px), 0);
                break;
            }
            // Live card: the cover URL is derived from the whole search item by IotDataConverter,
            // not from a single field.
            case 5: {
                holder.setText(R.id.tv_name, iotSearchItem.getName())
                        .setText(R.id.tv_info, iotSearchItem.getNickName())
                        .setText(R.id.tv_tag, iotSearchItem.getCategoryName())
                        .setText(R.id.tv_play_count, StringUtil.formatCount(iotSearchItem.getPlayCount()));
                ImageDisplay.displayImageUrlWithBackground(
                        mContext,
                        (ImageView) holder.getView(R.id.iv_cover),
                        IotDataConverter.getSearchCoverUrl(iotSearchItem),
                        R.drawable.pic_place_holder_default,
                        ResourceUtil.getDimenPixelSize(R.dimen.size_4px), 0);
                break;
            }
            // Types 6 to 13 show the bean's title as a subtitle and put all of its items into a
            // nested list. Type 9 is the exception and uses only the first item's album list.
            case 7: {
                holder.setText(R.id.tv_subtitle, recommendItem.getTitle());
                setupPlaylist(holder, items);
                break;
            }
            // These four types share the anchor grid, whose clicks open an anchor page.
            case 8:
            case 10:
            case 11:
            case 12: {
                holder.setText(R.id.tv_subtitle, recommendItem.getTitle());
                setupGrid(holder, items);
                break;
            }
            case 6: {
                holder.setText(R.id.tv_subtitle, recommendItem.getTitle());
                setupLiveList(holder, items);
                break;
            }
            case 9: {
                holder.setText(R.id.tv_subtitle, recommendItem.getTitle());
                // Unlike case 3, isPerson is false here, so in portrait the grid has two columns
                // with spacing.
                setupAlbums(holder, iotSearchItem, false);
                break;
            }
            case 13: {
                holder.setText(R.id.tv_subtitle, recommendItem.getTitle());
                setupDocList(holder, recommendItem.getItems());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the anchor grid with three columns in landscape and two in portrait. A new layout
     * manager and adapter are attached on every bind, replacing those of any row this holder
     * showed before.
     */
    private void setupGrid(BaseViewHolder baseViewHolder, List<IOTSearchItem> items) {
        RecyclerView rvList = baseViewHolder.getView(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(mContext,
                ScreenUtil.isLandscape() ? 3 : 2));
        // Decoration is added only once, so a recycled holder that binds again keeps one spacing
        // decoration.
        if (ScreenUtil.isPortrait() && rvList.getItemDecorationCount() == 0) {
            rvList.addItemDecoration(new SpacingDecoration(0, ResourceUtil.getDimenPixelSize(R.dimen.size_8px)));
        }
        AnchorRecommendAdapter adapter = new AnchorRecommendAdapter(items);
        rvList.setAdapter(adapter);
        // The position indexes the nested adapter's data, so the clicked item is read from that
        // adapter and not from the outer row list.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            IOTSearchItem item = (IOTSearchItem) adapter.getData().get(position);
            FragmentUtils.openAnchor(item.getUid(), item.getNickName());
        });
    }

    /**
     * In landscape, live rooms are laid out in a four-column grid with no decoration. In portrait
     * they use a vertical list with size_5px spacing, added only while the list has no decoration.
     */
    private void setupLiveList(BaseViewHolder baseViewHolder, List<IOTSearchItem> items) {
        RecyclerView rvList = baseViewHolder.getView(R.id.rv_list);
        if (ScreenUtil.isLandscape()) {
            rvList.setLayoutManager(new GridLayoutManager(mContext, 4));
        } else {
            if (rvList.getItemDecorationCount() == 0) {
                rvList.addItemDecoration(new SpacingDecoration(0, ResourceUtil.getDimenPixelSize(R.dimen.size_5px)));
            }
            rvList.setLayoutManager(new LinearLayoutManager(mContext));
        }
        SearchLiveRoomAdapter adapter = new SearchLiveRoomAdapter(items);
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            IOTSearchItem item = (IOTSearchItem) adapter.getData().get(position);
            // Playback of the live room starts before the live page opens. The page receives a
            // one-element list converted from the clicked item by ItemConverter.toLive.
            LiveTrackHelper.playLiveRoom(item.getName(), item.getNickName(), item.getRoomId(), item.getId(), item.getUid(), item.getCoverLarge());
            List<IOTLive> lives = new ArrayList<>();
            lives.add(ItemConverter.toLive(item));
            FragmentUtils.openLive(lives, 0, 1, -1, true);
        });
    }

    /**
     * Album list that scrolls horizontally in landscape and vertically in portrait. Portrait also
     * gets spacing, added only when the list has no decoration yet.
     */
    private void setupPlaylist(BaseViewHolder baseViewHolder, List<IOTSearchItem> items) {
        RecyclerView rvList = baseViewHolder.getView(R.id.rv_list);
        LinearLayoutManager manger = new LinearLayoutManager(mContext);
        manger.setOrientation(ScreenUtil.isLandscape() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(manger);
        if (ScreenUtil.isPortrait() && rvList.getItemDecorationCount() == 0) {
            rvList.addItemDecoration(new SpacingDecoration(0, ResourceUtil.getDimenPixelSize(R.dimen.size_5px)));
        }
        SearchItemAdapter adapter = new SearchItemAdapter(items);
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            IOTSearchItem item = (IOTSearchItem) adapter.getData().get(position);
            FragmentUtils.openAlbum(item.getId());
        });
    }

    /**
     * Column count is 3 when the screen is landscape or isPerson is true, and 2 otherwise. For
     * example, a portrait announcer card (type 3) gets 3 columns and no decoration, while a
     * portrait type 9 row gets 2 columns plus spacing.
     */
    private void setupAlbums(BaseViewHolder baseViewHolder, IOTSearchItem iotSearchItem, boolean isPerson) {
        RecyclerView rvList = baseViewHolder.getView(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(mContext, ScreenUtil.isLandscape() || isPerson ? 3 : 2));
        if (ScreenUtil.isPortrait() && !isPerson && rvList.getItemDecorationCount() == 0) {
            rvList.addItemDecoration(new SpacingDecoration(0, ResourceUtil.getDimenPixelSize(R.dimen.size_5px)));
        }
        // The grid shows the search item's album list, not the row's items, which is why clicks
        // cast entries to IOTAlbumFull. isPerson is also passed on to AlbumGridAdapter.
        AlbumGridAdapter adapter = new AlbumGridAdapter(iotSearchItem.getAlbums(), isPerson);
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            IOTAlbumFull item = (IOTAlbumFull) adapter.getData().get(position);
            FragmentUtils.openAlbum(item.getId());
        });
    }

    /**
     * Radio list with two columns in landscape and one in portrait. Portrait spacing is added only
     * once per RecyclerView.
     */
    private void setupDocList(BaseViewHolder baseViewHolder, List<IOTSearchItem> data) {
        RecyclerView rvList = baseViewHolder.getView(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(mContext, ScreenUtil.isLandscape() ? 2 : 1));
        if (ScreenUtil.isPortrait() && rvList.getItemDecorationCount() == 0) {
            rvList.addItemDecoration(new SpacingDecoration(0, ResourceUtil.getDimenPixelSize(R.dimen.size_5px)));
        }
        SearchRadioAdapter adapter = new SearchRadioAdapter(data);
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            IOTSearchItem item = (IOTSearchItem) adapter.getData().get(position);
            // Converts the clicked search item to a radio and starts it through PlaybackHelper
            // before opening the player page.
            PlaybackHelper.playRadio(mContext, IotDataConverter.searchItemToRadio(item));
            FragmentUtils.openPlayer();
        });
    }
}
