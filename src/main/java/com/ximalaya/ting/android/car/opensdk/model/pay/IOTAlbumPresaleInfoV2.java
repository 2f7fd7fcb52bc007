/*
 * Second form of the album purchase response: prices sit directly on the object along with the
 * struck-through price texts. PaymentInfo carries the coupon, promo code, channel and VIP discount
 * data. Public fields match the JSON keys by name for Gson.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.math.BigDecimal;

public class IOTAlbumPresaleInfoV2 extends XimaIotDataResponse {

    public int              id;
    public int              price_type;
    public double           price;
    public double           discount_price;
    public String           buy_album_desc;
    public String           buy_vip_desc;
    public String           buy_album_delete_price_desc;
    public String           buy_vip_delete_price_desc;
    public boolean          is_vip_free;
    public int              vip_first_status;
    public boolean          is_paid;
    public boolean          is_vip_only;
    public PaymentInfo payment_info;

    public static class PaymentInfo {
        /**
         * BigDecimal keeps the discount rate exact, where a double could round it.
         */
        public BigDecimal vip_discount_rate;
        public long          coupon_id;
        public boolean       use_vip_discount;
        public long          promo_code;
        public int           channel_type_id;
    }
}
