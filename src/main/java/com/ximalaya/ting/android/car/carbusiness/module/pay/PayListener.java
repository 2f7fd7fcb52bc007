/*
 * Callbacks fired when payment for an album, by id, or for VIP happens.
 */
package com.ximalaya.ting.android.car.carbusiness.module.pay;

public interface PayListener {
    void onPayAlbum(long albumId);

    void onPayVip();
}
