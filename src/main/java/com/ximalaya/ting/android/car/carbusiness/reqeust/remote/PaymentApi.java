/*
 * Static helpers for the payment and VIP features, built on the shared ApiClient. Each request
 * method fills a string map of parameters, picks an endpoint from ApiUrls, and supplies a parser
 * that turns the response JSON into a model, which ApiClient hands to the caller's ResultCallback.
 * Parsers differ by method: some use HttpResult.parse, some use Gson directly, and the sign-status
 * calls use JsonUtil. The URL builders do not send a request. They add common parameters through
 * CommonRequest.buildParams, sign the map with the app secret through SignUtil, write key=value
 * pairs followed by sig, and return null when ApiException is thrown. The class holds no state,
 * and the four methods at the end only delegate.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.carbusiness.reqeust.url.ApiUrls;
import com.ximalaya.ting.android.car.opensdk.model.IOTPostResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTSendVip;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfoV2;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTNoPasswordPaySignStatus;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContextWrapper;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidCalculateResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderDetailResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPaidOrderResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPlaceOrderAndMakePaymentResult;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTPrepareVipInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTTrackQuickBuyVo;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTSignStatus;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTVipProducts;
import com.ximalaya.ting.android.car.opensdk.request.ApiClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.HttpResult;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.util.SignUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关接口
 */
public class PaymentApi {

    /**
     * 获取vip商品
     */
    public static void getVipProducts(ResultCallback<IOTVipProducts> callback) {
        // The only query parameter is support_auto_renew. String.valueOf(true) sends it as the
        // text "true".
        HashMap<String, String> params = new HashMap<>();
        params.put("support_auto_renew", String.valueOf(true));
        ApiClient.getInstance().doGet(ApiUrls.getVipProductsUrl(), params, callback,
            new ApiClient.ResponseParser<IOTVipProducts>() {
                @Override
                public IOTVipProducts success(String json) throws Exception {
                    // The anonymous TypeToken subclass captures the full model type for
                    // HttpResult.parse. That call returns a general result, so the cast below is
                    // needed.
                    Type type = new TypeToken<IOTVipProducts>() {
                    }.getType();
                    return (IOTVipProducts) HttpResult.parse(type, json);
                }
            });
    }

    /**
     * 查询自动续费签约状态
     */
    public static void getSignStatus(ResultCallback<IOTSignStatus> callback) {
        // A null map sends no extra query parameters. The response is mapped by parseSignStatus
        // instead of HttpResult.parse.
        ApiClient.getInstance().doGet(ApiUrls.getVipAutoRenewSignStatusUrl(), null,
            callback, json -> PaymentApi.parseSignStatus(json));

    }

    /**
     * Maps the whole response body onto IOTSignStatus with JsonUtil. parseSignOrderStatus does the
     * same thing.
     */
    private static IOTSignStatus parseSignStatus(String json) throws Exception {
        return JsonUtil.fromJson(json, IOTSignStatus.class);
    }


    /**
     * 构建自动续费签约页url
     */
    public static String buildProductPayUrl(String product_item_id, String price) {
        // Only product_item_id and price are set here. Common parameters are merged in later by
        // buildParams, before signing.
        Map<String, String> params = new HashMap<>();
        params.put("product_item_id", product_item_id);
        params.put("price", price);
        try {
            // The request URL is built from the endpoint before the query is added; this call can
            // throw ApiException, which leads to the null return.
            String requestUrl = CommonRequest.buildUrl(ApiUrls.getVipAutoRenewGotoSignUrl());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(requestUrl + "?");
            // The map returned by buildParams replaces params, so the entries that are signed are
            // the same ones written into the query below.
            params = CommonRequest.buildParams(params);
            // The value from getAppsecret is the key passed to generateSignature, although the
            // variable is called deviceId.
            String deviceId = CommonRequest.getInstance().getAppsecret();
            String sign = SignUtil.generateSignature(deviceId,
                params);
            // Each entry is written as key=value& in the map's iteration order, so the last & is
            // followed directly by sig. For example, entries price=30 and product_item_id=5 give
            // "...?price=30&product_item_id=5&sig=<sign>".
            for (Map.Entry<String,String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            stringBuilder.append("sig" + "=" + sign);
            // The sign variable is reused to hold the finished URL that is returned.
            sign = stringBuilder.toString();
            return sign;
        } catch (ApiException e) {
            e.printStackTrace();
        }
        // Null is returned only when ApiException is thrown; callers must check for null before loading the
        // URL.
        return null;
    }


    /**
     * 查询签约状态
     */
    public static void querySignStatus(String product_item_id,
                                       String channel_type_id, String sign_order_no, ResultCallback<IOTSignStatus> callback) {
        // All three values are sent as given. The GET goes to whatever URL
        // ApiUrls.getVipAutoRenewUnsignUrl returns, and the result is mapped by
        // parseSignOrderStatus.
        Map<String, String> params = new HashMap<>();
        params.put("product_item_id", product_item_id);
        params.put("channel_type_id", channel_type_id);
        params.put("sign_order_no", sign_order_no);
        ApiClient.getInstance().doGet(ApiUrls.getVipAutoRenewUnsignUrl(), params, callback,
            json -> PaymentApi.parseSignOrderStatus(json));
    }


    /**
     * Has the same body as parseSignStatus. It is kept separate so this query can change its
     * parsing on its own.
     */
    private static IOTSignStatus parseSignOrderStatus(String json) throws Exception {
        return JsonUtil.fromJson(json, IOTSignStatus.class);
    }



    /**
     * 获取底层免费vip
     */
    public static void postFreeVip(ResultCallback<IOTPostResponse> callback) {
        // POSTs free_vip_type "01" to the free-VIP URL. The whole response body is mapped by Gson
        // straight into IOTPostResponse, with no HttpResult step.
        Map<String, String> params = new HashMap<>();
        params.put("free_vip_type", "01");
        ApiClient.getInstance().doPost(ApiUrls.getFreeVipUrl(), params, callback,
            new ApiClient.ResponseParser<IOTPostResponse>() {
                @Override
                public IOTPostResponse success(String json) throws Exception {
                    Type type = new TypeToken<IOTPostResponse>() {
                    }.getType();
                    return new Gson().fromJson(json, type);
                }
            });
    }

    /**
     * 获取底层免费vip
     */
    public static void sendFreeVip(ResultCallback<IOTSendVip> callback) {
        // Sends the same free_vip_type "01" as postFreeVip, but to ApiUrls.getQueryFreeVipUrl, and
        // parses the reply into IOTSendVip.
        Map<String, String> params = new HashMap<>();
        params.put("free_vip_type", "01");
        ApiClient.getInstance().doPost(ApiUrls.getQueryFreeVipUrl(), params, callback,
            new ApiClient.ResponseParser<IOTSendVip>() {
                @Override
                public IOTSendVip success(String json) throws Exception {
                    Type type = new TypeToken<IOTSendVip>() {
                    }.getType();
                    return new Gson().fromJson(json, type);
                }
            });
    }




    /**
     * 获取已购专辑列表
     */
    public static void getPaidAlbumList(int page, ResultCallback<IOTPage<IOTAlbumPay>> callback) {
        // The page argument is sent unchanged as offset, and limit is fixed at 20. For example,
        // page 2 sends offset=2&limit=20.
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(page));
        params.put("limit", String.valueOf(20));

        ApiClient.getInstance().doGet(ApiUrls.getBoughtAlbumsUrl(), params, callback,
            new ApiClient.ResponseParser<IOTPage<IOTAlbumPay>>() {
                @Override
                public IOTPage<IOTAlbumPay> success(String json) throws Exception {
                    Type type = new TypeToken<IOTPage<IOTAlbumPay>>() {
                    }.getType();
                    return (IOTPage<IOTAlbumPay>) HttpResult.parse(type, json);
                }
            });
    }

    /**
     * 获取声音试听地址
     *
     * @param trackId 声音ID
     */
    public static void getPlayInfo(long trackId,
                                   ResultCallback<IOTPlayInfo> callback) {
        // The track id goes into the URL built by ApiUrls, so no parameter map is needed.
        ApiClient.getInstance().doGet(ApiUrls.getTrackPlayInfoUrl(trackId), null, callback,
            new ApiClient.ResponseParser<IOTPlayInfo>() {
                @Override
                public IOTPlayInfo success(String json) throws Exception {
                    Type type = new TypeToken<IOTPlayInfo>() {
                    }.getType();
                    return (IOTPlayInfo) HttpResult.parse(type, json);
                }
            });
    }

    /**
     * 获取声音快速购买信息
     *
     * @param albumId    专辑ID
     * @param currentTrackId 声音ID
     */
    public static void getTrackQuickBuyInfo(long albumId, long currentTrackId,
                                            ResultCallback<IOTTrackQuickBuyVo> callback) {
        // Both ids are sent as decimal strings. The reply is mapped by Gson directly, not by
        // HttpResult.parse.
        Map<String, String> map = new HashMap<>();
        map.put("album_id", String.valueOf(albumId));
        map.put("current_track_id", String.valueOf(currentTrackId));
        ApiClient.getInstance().doGet(ApiUrls.getPrepareTrackOrderUrl(), map, callback,
            new ApiClient.ResponseParser<IOTTrackQuickBuyVo>() {
                @Override
                public IOTTrackQuickBuyVo success(String json) throws Exception {
                    Type type = new TypeToken<IOTTrackQuickBuyVo>() {
                    }.getType();
                    return new Gson().fromJson(json, type);
                }
            });
    }

    /**
     * 获取专辑预售信息
     *
     * @param albumId  专辑Id
     */
    public static void getAlbumPresaleInfo(ResultCallback<IOTAlbumPresaleInfo> callback, long albumId) {
        // The callback comes first in this signature, unlike the other methods. The album id is
        // put into the URL by ApiUrls.
        ApiClient.getInstance().doGet(ApiUrls.getPresaleAlbumUrl(albumId), null, callback,
            new ApiClient.ResponseParser<IOTAlbumPresaleInfo>() {
                @Override
                public IOTAlbumPresaleInfo success(String json) throws Exception {
                    Type type = new TypeToken<IOTAlbumPresaleInfo>() {
                    }.getType();
                    return (IOTAlbumPresaleInfo) HttpResult.parse(type, json);
                }
            });
    }

    /**
     * 获取专辑预售信息
     *
     * @param albumId  专辑Id
     */
    public static void getAlbumPresaleInfoV2(ResultCallback<IOTAlbumPresaleInfoV2> callback, long albumId) {
        // Matches getAlbumPresaleInfo except for the V2 URL and the V2 model type.
        ApiClient.getInstance().doGet(ApiUrls.getPresaleAlbumV2Url(albumId), null, callback,
                new ApiClient.ResponseParser<IOTAlbumPresaleInfoV2>() {
                    @Override
                    public IOTAlbumPresaleInfoV2 success(String json) throws Exception {
                        Type type = new TypeToken<IOTAlbumPresaleInfoV2>() {
                        }.getType();
                        return (IOTAlbumPresaleInfoV2) HttpResult.parse(type, json);
                    }
                });
    }


    /**
     * 创建订单上下文
     */
    public static void createOrderContext(int orderPayType, String orderId,
                                          IOTCouponInfo mCurrentCoupon, ResultCallback<IOTOrderContextWrapper> callback){
        // orderPayType becomes price_type and orderId becomes pay_content. The coupon fields are
        // added only when a coupon is given, and no VIP discount fields are sent here.
        Map<String,String> params = new HashMap<>();
        params.put("price_type", String.valueOf(orderPayType));
        params.put("pay_content", orderId);
        if (mCurrentCoupon != null) {
            params.put("promo_code", String.valueOf(mCurrentCoupon.getPromoCode()));
            params.put("coupon_id",String.valueOf(mCurrentCoupon.getCouponId()));
        }
        // The order context is POSTed, and the reply is mapped by Gson straight into
        // IOTOrderContextWrapper.
        ApiClient.getInstance().doPost(ApiUrls.getPrepareOrderInfoUrl(), params, callback,
                new ApiClient.ResponseParser<IOTOrderContextWrapper>() {
                    @Override
                    public IOTOrderContextWrapper success(String json) throws Exception {
                        Type type = new TypeToken<IOTOrderContextWrapper>() {
                        }.getType();
                        return new Gson().fromJson(json,type);
                    }
                });
    }

    /**
     * 下单兼支付，渠道8
     */
    public static void placeOrderAndPay(int orderPayType, String orderId,
            IOTCouponInfo mCurrentCoupon, IOTPrepareVipInfo vipInfo, ResultCallback<IOTPlaceOrderAndMakePaymentResult> callback){
        // Delegates with the payment channel fixed at 8.
        placeOrderAndPayWithChannel(orderPayType, orderId, mCurrentCoupon, vipInfo, 8, callback);
    }

    /**
     * 下单兼支付，渠道69
     */
    public static void placeOrderAndPayChannel69(int orderPayType, String orderId,
            IOTCouponInfo mCurrentCoupon, IOTPrepareVipInfo vipInfo, ResultCallback<IOTPlaceOrderAndMakePaymentResult> callback){
        // Delegates with the payment channel fixed at 69.
        placeOrderAndPayWithChannel(orderPayType, orderId, mCurrentCoupon, vipInfo, 69, callback);
    }

    /**
     * 下单兼支付，指定渠道
     */
    public static void placeOrderAndPayWithChannel(int orderPayType, String orderId,
            IOTCouponInfo mCurrentCoupon, IOTPrepareVipInfo vipInfo, int channel, ResultCallback<IOTPlaceOrderAndMakePaymentResult> callback){
        // Builds the same price_type, pay_content and coupon fields as createOrderContext. It then
        // adds VIP discount fields and the channel id before POSTing.
        Map<String,String> params = new HashMap<>();
        params.put("price_type", String.valueOf(orderPayType));
        params.put("pay_content", orderId);
        if (mCurrentCoupon != null) {
            params.put("promo_code", String.valueOf(mCurrentCoupon.getPromoCode()));
            params.put("coupon_id",String.valueOf(mCurrentCoupon.getCouponId()));
        }
        // The VIP fields are sent only when vipInfo is present. Both values are converted with
        // String.valueOf.
        if (vipInfo != null) {
            params.put("use_vip_discount",String.valueOf(vipInfo.isUseVip()));
            params.put("vip_discount_rate",String.valueOf(vipInfo.getVipDiscountRate()));
        }
        // Concatenating with "" turns the int into its decimal text. For example, channel 69 sends
        // channel_type_id=69.
        params.put("channel_type_id", channel + "");
        ApiClient.getInstance().doPost(ApiUrls.getPlaceOrderAndPaymentUrl(), params, callback,
                new ApiClient.ResponseParser<IOTPlaceOrderAndMakePaymentResult>() {
                    @Override
                    public IOTPlaceOrderAndMakePaymentResult success(String json) throws Exception {
                        Type type = new TypeToken<IOTPlaceOrderAndMakePaymentResult>() {
                        }.getType();
                        return new Gson().fromJson(json,type);
                    }
                });
    }


    /**
     * 创建VIP订单
     */
    public static void createPaidOrder(String product_item_id, String price, ResultCallback<IOTPaidOrderResult> callback) {
        // Price and product id are sent exactly as the caller gives them. Note that the parameter
        // order here is product id first, then price.
        Map<String, String> map = new HashMap<>();
        map.put("price", price);
        map.put("product_item_id", product_item_id);
        ApiClient.getInstance().doPost(ApiUrls.getPlaceVipOrderUrl(), map, callback,
                new ApiClient.ResponseParser<IOTPaidOrderResult>() {
                    @Override
                    public IOTPaidOrderResult success(String json) throws Exception {
                        Type type = new TypeToken<IOTPaidOrderResult>() {
                        }.getType();
                        return new Gson().fromJson(json,type);
                    }
                });

    }

    /**
     * 创建订单
     */
    public static void placeOrder(int orderPayType, String orderId, String price,
            IOTCouponInfo coupon, ResultCallback<IOTPaidOrderResult> callback) {
        // Same fields as createOrderContext plus price. There are no VIP fields, and the POST goes
        // to the general place-order URL.
        Map<String, String> map = new HashMap<>();
        map.put("price_type", String.valueOf(orderPayType));
        map.put("pay_content", orderId);
        map.put("price", price);
        if (coupon != null) {
            map.put("promo_code", String.valueOf(coupon.getPromoCode()));
            map.put("coupon_id", String.valueOf(coupon.getCouponId()));
        }
        ApiClient.getInstance().doPost(ApiUrls.getPlaceOrderUrl(), map, callback,
                new ApiClient.ResponseParser<IOTPaidOrderResult>() {
                    @Override
                    public IOTPaidOrderResult success(String json) throws Exception {
                        Type type = new TypeToken<IOTPaidOrderResult>() {
                        }.getType();
                        return new Gson().fromJson(json,type);
                    }
                });
    }



    /**
     * 构建订单支付url
     */
    public static String buildOrderPayUrl(String xima_order_no, IOTCouponInfo coupon, IOTPrepareVipInfo vipInfo) {
        // The order number is always sent. Coupon and VIP fields follow the same null rules as
        // placeOrderAndPayWithChannel.
        Map<String, String> params = new HashMap<>();
        params.put("xima_order_no",xima_order_no);
        if (coupon != null) {
            params.put("promo_code",String.valueOf(coupon.getPromoCode()));
            params.put("coupon_id",String.valueOf(coupon.getCouponId()));
        }

        if (vipInfo != null) {
            params.put("use_vip_discount",String.valueOf(vipInfo.isUseVip()));
            params.put("vip_discount_rate",String.valueOf(vipInfo.getVipDiscountRate()));
        }

        // returnUrl is placed in the map before signing, so it is covered by sig together with the
        // other entries.
        String returnUrl = ApiUrls.getSuccessPageUrl();
        params.put("returnUrl", returnUrl);
        try {
            String requestUrl = ApiUrls.getGotoMakePaymentUrl().replace("http","https");
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(requestUrl);
            stringBuilder.append("?");
            // boostPHPSignature returns the query without a leading "?", which is why one is
            // appended just above.
            stringBuilder.append(boostPHPSignature(params));
            return stringBuilder.toString();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取免密支付签约页URL
     *
     * @return 获取签约页URL
     */
    public static String buildPaymentPageUrl() {
        // The map starts empty, so the query holds only the common parameters from buildParams
        // plus sig. The code writes out the same steps as boostPHPSignature inline.
        HashMap<String, String> map = new HashMap<>();
        try {
            String requestUrl = ApiUrls.getWithholdGotoSignUrl().replace("http","https");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(requestUrl);
            stringBuilder.append("?");
            Map<String, String> params = CommonRequest.buildParams(map);
            String sign = SignUtil.generateSignature(CommonRequest.getInstance().getAppsecret(), params);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(entry.getValue());
                stringBuilder.append("&");
            }
            String signStr = "sig=";
            stringBuilder.append(signStr);
            stringBuilder.append(sign);
            return stringBuilder.toString();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建订单支付url（不带vip折扣）
     */
    public static String buildOrderDetailUrl(String xima_order_no, IOTCouponInfo coupon) {
        // Uses the same payment endpoint as buildOrderPayUrl, but sends only the order number and
        // optional coupon fields. There is no VIP discount and no returnUrl.
        Map<String, String> params = new HashMap<>();
        params.put("xima_order_no",String.valueOf(xima_order_no));

        if (coupon != null) {
            params.put("promo_code", String.valueOf(coupon.getPromoCode()));
            params.put("coupon_id", String.valueOf(coupon.getCouponId()));
        }

        try {
            String requestUrl = ApiUrls.getGotoMakePaymentUrl().replace("http","https");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(requestUrl);
            stringBuilder.append("?");
            stringBuilder.append(boostPHPSignature(params));
            return stringBuilder.toString();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queries the no-password sign status with sign_channel_id fixed at "1". The reply goes
     * through HttpResult.parse.
     */
    public static void getNoPasswordSignStatus(ResultCallback<IOTNoPasswordPaySignStatus> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sign_channel_id","1");
        ApiClient.getInstance().doGet(ApiUrls.getWithholdSignStatusUrl(), params, callback,
                new ApiClient.ResponseParser<IOTNoPasswordPaySignStatus>() {

                    @Override
                    public IOTNoPasswordPaySignStatus success(String json) throws Exception {
                        return parse(json);
                    }

                    // This helper belongs to the anonymous parser and is called only from its
                    // success method.
                    public IOTNoPasswordPaySignStatus parse(String json) throws Exception {
                        Type type = new TypeToken<IOTNoPasswordPaySignStatus>() {}.getType();
                        return (IOTNoPasswordPaySignStatus) HttpResult.parse(type, json);
                    }
                });
    }

    /**
     * 添加公共参数并签名，拼成查询串（不含前导"?"）
     */
    private static String boostPHPSignature(Map<String, String> text) throws ApiException {
        // Common parameters are merged first, so the signature covers them along with the caller's
        // entries. Any ApiException from buildParams or getAppsecret goes to the calling builder,
        // which then returns null.
        text = CommonRequest.buildParams(text);
        String deviceId = CommonRequest.getInstance().getAppsecret();
        String sign = SignUtil.generateSignature(deviceId, text);
        String stringBuilder = "";
        // Writes key=value& for each entry and finishes with sig=<sign>. An empty map plus common
        // parameters still produces a valid query that ends in sig.
        for (Map.Entry<String, String> entry : text.entrySet()) {
            stringBuilder += entry.getKey() + "=" + entry.getValue() + "&";
        }
        stringBuilder += "sig=" + sign;
        return stringBuilder;
    }

    /**
     * 计算优惠券和vip折扣后的价格
     */
    public static void calculatePaidAmount(float totalAmount, Long couponId,
            IOTPrepareVipInfo vipInfo, ResultCallback<IOTPaidCalculateResult> callback) {
        // String.valueOf on a float gives its decimal text, so 9.9f is sent as "9.9" and 10f as
        // "10.0". support_coupon is always "true", and coupon_id is added only when couponId is
        // not null.
        Map<String, String> map = new HashMap<>();
        map.put("total_amount", String.valueOf(totalAmount));
        map.put("support_coupon", "true");
        if (couponId != null) {
            map.put("coupon_id", String.valueOf(couponId));
        }
        // This endpoint names the VIP flag support_vip, while the order endpoints use
        // use_vip_discount.
        if (vipInfo != null) {
            map.put("support_vip", String.valueOf(vipInfo.isUseVip()));
            map.put("vip_discount_rate", String.valueOf(vipInfo.getVipDiscountRate()));
        }
        ApiClient.getInstance().doGet(ApiUrls.getCalculatePriceUrl(), map,
                callback, new ApiClient.ResponseParser<IOTPaidCalculateResult>() {

                    @Override
                    public IOTPaidCalculateResult success(String json) throws Exception {
                        Type type = new TypeToken<IOTPaidCalculateResult>() {
                        }.getType();
                        return new Gson().fromJson(json, type);
                    }
                });
    }

    /**
     * 订单详情
     */
    public static void getPaidOrderDetail(String xima_order_no, ResultCallback<IOTPaidOrderDetailResult> callback) {
        // Sends only the order number. The reply is turned into IOTPaidOrderDetailResult by the
        // parse helper on the anonymous parser.
        Map<String, String> params = new HashMap<>();
        params.put("xima_order_no",xima_order_no);
        ApiClient.getInstance().doGet(ApiUrls.getOrderDetailUrl(), params, callback,
                new ApiClient.ResponseParser<IOTPaidOrderDetailResult>() {

                    @Override
                    public IOTPaidOrderDetailResult success(String json) throws Exception {
                        return parse(json);
                    }

                    public IOTPaidOrderDetailResult parse(String json) throws Exception {
                        Type type = new TypeToken<IOTPaidOrderDetailResult>() {
                        }.getType();
                        return (IOTPaidOrderDetailResult) HttpResult.parse(type, json);
                    }
                });
    }

    /**
     * Same call as getVipProducts, under another name.
     */
    public static void getVipProduct(ResultCallback<IOTVipProducts> callback) {
        getVipProducts(callback);
    }

    /**
     * Passes the arguments to createPaidOrder in swapped order: product id first, then price.
     */
    public static void createXimaOrder(String price, String productItemId, ResultCallback<IOTPaidOrderResult> callback) {
        createPaidOrder(productItemId, price, callback);
    }

    /**
     * Same call as placeOrder, with the arguments in the same order.
     */
    public static void createPaidOrderWithPrice(int orderPayType, String orderId, String price,
                                                IOTCouponInfo coupon, ResultCallback<IOTPaidOrderResult> callback) {
        placeOrder(orderPayType, orderId, price, coupon, callback);
    }

    /**
     * Same call as getPaidOrderDetail, under another name.
     */
    public static void getOrderDetail(String ximaOrderNo, ResultCallback<IOTPaidOrderDetailResult> callback) {
        getPaidOrderDetail(ximaOrderNo, callback);
    }
}
