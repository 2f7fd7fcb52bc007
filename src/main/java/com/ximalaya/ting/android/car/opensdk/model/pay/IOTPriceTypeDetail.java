package com.ximalaya.ting.android.car.opensdk.model.pay;

/**
 * One entry of an album's "price_type_detail" list; nothing reads its fields.
 */
public class IOTPriceTypeDetail {
}
