/*
 * Holds one album price, a discounted amount and the text of its unit; it has only setters, so
 * values go in through them.
 */
package com.ximalaya.ting.android.opensdk.model.pay;

/**
 * One price of an album (price and unit), filled by IOTAlbumFull.asAlbum.
 */
public class AlbumPriceTypeDetail {
    private double discountedPrice;
    private String priceUnit;

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }
}
