/*
 * Pairs a payment QR code bitmap with the number of the order it encodes; both are set once in the
 * constructor.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.model;

import android.graphics.Bitmap;

public class PayQrCode {

    private Bitmap qrBitmap;
    private String orderNo;

    public PayQrCode(Bitmap qrBitmap, String orderNo) {
        this.qrBitmap = qrBitmap;
        this.orderNo = orderNo;
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
