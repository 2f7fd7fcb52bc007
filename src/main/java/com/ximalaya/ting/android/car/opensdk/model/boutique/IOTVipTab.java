/*
 * Carries one tab as parsed by Gson: its id, name and type, its content, and a category id. The
 * content is a single album card, a list of cards and a list of full albums. Each field is read
 * from its snake_case key, and absent keys leave the card and lists null and the ints at 0, so a
 * null check is needed before iterating.
 */
package com.ximalaya.ting.android.car.opensdk.model.boutique;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

import java.util.List;

public class IOTVipTab {

    @SerializedName("tab_id")
    private int tabId;
    @SerializedName("tab_name")
    private String tabName;
    @SerializedName("tab_type")
    private int tabType;
    /**
     * A single card held apart from the cards list below; nothing in this class links the two.
     */
    @SerializedName("album_card")
    private IOTCardVO albumCard;
    @SerializedName("cards")
    private List<IOTCardVO> cards;
    @SerializedName("albums")
    private List<IOTAlbumFull> albums;
    @SerializedName("category_id")
    private int categoryId;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public IOTCardVO getAlbumCard() {
        return albumCard;
    }

    public void setAlbumCard(IOTCardVO albumCard) {
        this.albumCard = albumCard;
    }

    public List<IOTCardVO> getCards() {
        return cards;
    }

    public void setCards(List<IOTCardVO> cards) {
        this.cards = cards;
    }

    public List<IOTAlbumFull> getAlbums() {
        return albums;
    }

    public void setAlbums(List<IOTAlbumFull> albums) {
        this.albums = albums;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
