/*
 * Holds the descriptive fields of one advertisement: text, several URLs, labels and a duration. It
 * is a plain mutable bean that AdItem points to through its detail field. Each setter stores its
 * argument exactly as given, with no checks, so null and empty strings are kept unchanged.
 */
package com.ximalaya.ting.android.opensdk.player.advertis.model;

public class AdDetail {

    private String title;
    private String url;
    private String clickUrl;
    /**
     * No unit or range is enforced here; it stays 0 until setDuration is called.
     */
    private long duration;
    private String imageUrl;
    private String landingUrl;
    private String advertiser;
    private String sponsor;
    private String logo;
    private String trackingUrl;
    private String category;
    private String description;


    public void setTitle(String title) {
        this.title = title;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }


    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }


    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }


    public void setLogo(String logo) {
        this.logo = logo;
    }


    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }


    public void setCategory(String category) {
        this.category = category;
    }


    public void setDescription(String description) {
        this.description = description;
    }
}
