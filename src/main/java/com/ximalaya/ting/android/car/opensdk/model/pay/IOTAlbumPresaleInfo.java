/*
 * Plain Gson response for an album's purchase information. It holds whether the album is paid or
 * limited to VIP members, the purchase prompt texts, a PriceInfo with regular, discounted and VIP
 * prices, and cover images in three sizes. Fields are public and named exactly as the JSON keys,
 * so no SerializedName annotations are needed.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class IOTAlbumPresaleInfo extends XimaIotDataResponse {
    public int    include_track_count;
    public int    id;
    public String buy_album_desc;
    public String buy_vip_desc;
    public boolean is_paid;
    public boolean is_vip_only;
    public boolean is_vip_free;
    public int     vip_first_status;
    public PriceInfo price_info;
    public Cover     cover;
    public String title;
    public static class PriceInfo {
        public String price_unit;
        public int    price_type;
        public double price;
        public double discounted_price;
        public double vip_price;
    }


    public static class Cover {
        public Info large;
        public Info middle;
        public Info small;

        public static class Info {
            public int    height;
            public String url;
            public int    width;
        }
    }
}
