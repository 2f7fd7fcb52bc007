/*
 * Plain mutable holder for the display and playback details of one track. Each field has a getter
 * and setter pair with no checks, and fields stay null, false or 0 until they are set.
 */
package com.ximalaya.ting.android.car.carbusiness.service;

public class TrackInfo {

    private String title;
    private String artist;
    /**
     * Defaults to false until setLive is called.
     */
    private boolean live;
    /**
     * No range is enforced; negative values are stored as given.
     */
    private int index;
    private String url;
    private String subtitle;
    /**
     * Defaults to 0; nothing ties it to any list length.
     */
    private int count;
    private String description;
    private String album;
    private String cover;
    private String category;
    private String source;
    private String token;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The token can be stored here, but this class has no getter for it, so only code inside the
     * class could read it back.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
