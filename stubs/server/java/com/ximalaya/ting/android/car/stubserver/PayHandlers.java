// Stand-in for billing (pay API and vehicle pay pages): VIP products, sign status, presale, order context, coupons, orders; everything answers unpaid until the stub's own pay call marks an order paid.
package com.ximalaya.ting.android.car.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ximalaya.ting.android.car.stubserver.StubServer.ApiError;
import com.ximalaya.ting.android.car.stubserver.StubServer.Reply;
import com.ximalaya.ting.android.car.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.ximalaya.ting.android.car.stubserver.StubServer.P;

class PayHandlers {
    private static final long DAY = 24L * 3600 * 1000;
    private final Catalog c;

    private PayHandlers(Catalog c) {
        this.c = c;
    }

    static void register(StubServer s) {
        PayHandlers h = new PayHandlers(s.catalog);
        s.route("GET", P + "/pay/vip/get_vip_products", h::vipProducts);
        s.route("GET", P + "/pay/vip/auto/renew/find_sign_status", r -> h.signStatus(r));
        s.route("GET", P + "/pay/vip/auto/renew/unsign", r -> h.signStatus(r));
        s.route("GET", P + "/pay/vip/auto/renew/goto_sign", r -> html("Auto renewal", "Signing an auto-renewal is not offered by this stand-in."));
        s.route("GET", P + "/pay/withhold/goto_sign", r -> html("Password-free payment", "Signing password-free payment is not offered by this stand-in."));
        s.route("GET", P + "/pay/withhold/find_sign_status", r -> h.signStatus(r));
        s.route("POST", P + "/pay/vip/get_free_vip", r -> {
            throw new ApiError(400, "no_free_vip", "No free VIP is offered");
        });
        s.route("POST", P + "/pay/vip/query_free_vip", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("has_got", false);
            return o;
        });
        s.route("GET", P + "/pay/get_prepare_track_order", h::quickBuy);
        s.route("GET", P + "/pay/presale/albums/{id}", h::presale);
        s.route("GET", P + "/pay/v2/presale/albums/{id}", h::presaleV2);
        s.route("POST", P + "/pay/get_prepareorder_info", h::orderContext);
        s.route("GET", P + "/pay/calculate_price", h::calculate);
        s.route("POST", P + "/pay/place_order_and_make_payment", h::placeAndPay);
        s.route("POST", P + "/pay/place_order", r -> h.orderResult(h.placeContentOrder(r)));
        s.route("POST", P + "/pay/vip/place_vip_order", h::placeVipOrder);
        s.route("GET", P + "/pay/get_order_detail", r -> h.detail(h.order(r.required("xima_order_no"), r.user())));
        s.route("GET", P + "/pay/get_user_valid_coupons", r -> Catalog.page(h.coupons(r, true), r, 20));
        s.route("GET", P + "/pay/get_user_invalid_coupons", r -> Catalog.page(h.coupons(r, false), r, 20));
        s.route("GET", P + "/get-customized-activities", h::activities);
        s.route("GET", P + "/alloc-customized-activity", h::allocActivity);
        s.route("GET", P + "/get-customized-activity-by-id", r -> h.activityJson(h.activity(r), r));
        s.route("GET", "/iot/vehicle-app/pay/goto_make_payment.html", h::paymentPage);
        s.route("GET", "/iot/vehicle-app/pay/success.html", h::successPage);
        s.route("*", "/stub/order/pay", h::pay);
    }

    static Reply html(String title, String text) {
        String page = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Object vipProducts(Req r) {
        boolean renew = Boolean.parseBoolean(r.str("support_auto_renew", "false"));
        JsonArray auto = new JsonArray();
        JsonArray plain = new JsonArray();
        int sort = 0;
        for (JsonElement e : c.data.getAsJsonArray("vip_products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("product_item_id", p.get("product_item_id"));
            o.add("product_name", p.get("product_name"));
            o.add("duration_days", p.get("duration_days"));
            o.addProperty("is_auto_renew", p.get("auto_renew").getAsBoolean() ? "y" : "n"); // the sign status's y/n
            o.add("product_price", p.get("price"));
            o.add("product_discounted_price", p.get("discounted_price"));
            o.add("show_price", p.get("discounted_price"));
            o.addProperty("is_free", "false");
            o.addProperty("sort_num", ++sort);
            o.addProperty("activity_desc", "");
            o.addProperty("guide_desc", "");
            if (p.get("auto_renew").getAsBoolean()) {
                if (renew) {
                    auto.add(o);
                }
            } else {
                plain.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("auto_renew_product_list", auto);
        o.add("no_auto_renew_product_list", plain);
        return o;
    }

    /** No signing exists here: every sign status answers "n". */
    private Object signStatus(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("is_signed", "n");
        o.addProperty("device_id", r.str("device_id", ""));
        return o;
    }

    private Object quickBuy(Req r) {
        long uid = r.user();
        JsonObject album = c.albumById(r.longParam("album_id", 0));
        if (Catalog.priceType(album) != 1) {
            throw new ApiError(400, "Bad Request", "Album " + album.get("id") + " is not sold by track");
        }
        List<Long> ids = new ArrayList<>();
        boolean from = false;
        long current = r.longParam("current_track_id", 0);
        for (JsonObject t : c.albumTracks.get(album.get("id").getAsLong())) {
            from |= t.get("id").getAsLong() == current || current == 0;
            if (from && !c.trackPlayable(t, uid)) {
                ids.add(t.get("id").getAsLong());
            }
        }
        double price = album.get("price").getAsDouble();
        JsonArray items = new JsonArray();
        for (int n : new java.util.TreeSet<>(List.of(1, 5, ids.size()))) {
            if (n == 0 || n > ids.size()) {
                continue;
            }
            JsonArray trackIds = new JsonArray();
            ids.subList(0, n).forEach(trackIds::add);
            JsonObject o = new JsonObject();
            o.addProperty("description", n == ids.size() ? "All " + n + " remaining tracks" : n == 1 ? "Next track" : "Next " + n + " tracks");
            o.addProperty("total_amount", n * price);
            o.addProperty("total_amount_str", Catalog.money(n * price));
            o.addProperty("quick_buy_track_ids_description", n + " tracks from " + c.tracks.get(ids.get(0)).get("title").getAsString());
            o.add("track_ids", trackIds);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("balance_amount", 0);
        o.addProperty("balance_amount_str", "0.00");
        o.add("quick_track_buy_item_vos", items);
        return o;
    }

    private Object presale(Req r) {
        JsonObject a = c.albumById(r.var("id"));
        double price = Catalog.priceType(a) == 0 ? 0 : a.get("price").getAsDouble();
        JsonObject info = new JsonObject();
        info.addProperty("price_unit", "CNY");
        info.addProperty("price_type", Catalog.priceType(a));
        info.addProperty("price", price);
        info.addProperty("discounted_price", price);
        info.addProperty("vip_price", price);
        JsonObject image = new JsonObject();
        image.addProperty("url", Catalog.imageUrl(r, "album", a.get("id").getAsLong()));
        image.addProperty("width", 96);
        image.addProperty("height", 96);
        JsonObject cover = new JsonObject();
        cover.add("large", image);
        cover.add("middle", image);
        cover.add("small", image);
        JsonObject o = presaleBase(a, r);
        o.addProperty("include_track_count", c.albumTracks.get(a.get("id").getAsLong()).size());
        o.addProperty("title", a.get("title").getAsString());
        o.add("price_info", info);
        o.add("cover", cover);
        return o;
    }

    private JsonObject presaleBase(JsonObject a, Req r) {
        boolean paid = Catalog.priceType(a) != 0;
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsLong());
        o.addProperty("is_paid", paid);
        o.addProperty("is_vip_only", false);
        o.addProperty("is_vip_free", Catalog.bool(a, "vip_free"));
        o.addProperty("vip_first_status", 0);
        o.addProperty("buy_album_desc", paid && !c.albumAuthorized(a, r.uid) ? "Buy for " + Catalog.money(a.get("price").getAsDouble())
                + (Catalog.priceType(a) == 1 ? " per track" : "") : "");
        o.addProperty("buy_vip_desc", Catalog.bool(a, "vip_free") ? "Free with VIP" : "");
        return o;
    }

    private Object presaleV2(Req r) {
        JsonObject a = c.albumById(r.var("id"));
        double price = Catalog.priceType(a) == 0 ? 0 : a.get("price").getAsDouble();
        JsonObject o = presaleBase(a, r);
        o.addProperty("price_type", Catalog.priceType(a));
        o.addProperty("price", price);
        o.addProperty("discount_price", price);
        o.addProperty("buy_album_delete_price_desc", "");
        o.addProperty("buy_vip_delete_price_desc", "");
        JsonObject payment = new JsonObject();
        payment.addProperty("vip_discount_rate", 1);
        payment.addProperty("use_vip_discount", false);
        payment.addProperty("channel_type_id", 0);
        o.add("payment_info", payment);
        return o;
    }

    /** The order lines of a price type and content: track ids for per-track (type 1), a VIP product (type 5), else an album id. */
    private List<JsonObject> orderItems(int priceType, String content, long uid, Req r) {
        List<JsonObject> items = new ArrayList<>();
        if (priceType == 5) {
            JsonObject p = vipProduct(content.trim());
            JsonObject o = new JsonObject();
            o.addProperty("item_id", p.get("product_item_id").getAsLong());
            o.addProperty("unit_price", p.get("discounted_price").getAsString());
            o.addProperty("quantity", 1);
            o.add("name", p.get("product_name"));
            items.add(o);
        } else if (priceType == 1) {
            for (long id : Catalog.idSet(content)) {
                JsonObject t = c.trackById(id);
                JsonObject a = c.albums.get(c.trackAlbum.get(id));
                if (Catalog.priceType(a) != 1 || c.trackPlayable(t, uid)) {
                    throw new ApiError(400, "Bad Request", "Track " + id + " is not for sale to this user");
                }
                items.add(item(id, a, t.get("title").getAsString(), r));
            }
        } else {
            JsonObject a = c.albumById(Long.parseLong(content.trim()));
            if (Catalog.priceType(a) == 0 || c.albumAuthorized(a, uid)) {
                throw new ApiError(400, "Bad Request", "Album " + a.get("id") + " is not for sale to this user");
            }
            items.add(item(a.get("id").getAsLong(), a, a.get("title").getAsString(), r));
        }
        if (items.isEmpty()) {
            throw new ApiError(400, "Bad Request", "Nothing to buy");
        }
        return items;
    }

    private static JsonObject item(long id, JsonObject album, String name, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("item_id", id);
        o.addProperty("spu_id", album.get("id").getAsLong());
        o.addProperty("cover_url", Catalog.imageUrl(r, "album", album.get("id").getAsLong()));
        o.addProperty("unit_price", Catalog.money(album.get("price").getAsDouble()));
        o.addProperty("quantity", 1);
        o.addProperty("name", name);
        return o;
    }

    private static double total(List<JsonObject> items) {
        double sum = 0;
        for (JsonObject i : items) {
            sum += Double.parseDouble(i.get("unit_price").getAsString());
        }
        return sum;
    }

    private JsonObject coupon(long id) {
        for (JsonElement e : c.data.getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("coupon_id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean couponValid(JsonObject coupon, long uid) {
        return coupon.get("days_valid").getAsInt() > 0 && (uid == 0 || !c.user(uid).couponsUsed.contains(coupon.get("coupon_id").getAsLong()));
    }

    /** The amount after a coupon that is valid for the user and whose minimum the total reaches. */
    private double afterCoupon(double total, long couponId, long uid) {
        JsonObject coupon = coupon(couponId);
        if (coupon == null || !couponValid(coupon, uid) || total < coupon.get("min_limit").getAsDouble()) {
            return total;
        }
        return Math.max(0, total - coupon.get("coupon_value").getAsDouble());
    }

    private JsonObject couponJson(JsonObject cp, long uid, double total) {
        boolean valid = couponValid(cp, uid);
        long end = c.startedAt + cp.get("days_valid").getAsLong() * DAY;
        JsonObject o = new JsonObject();
        o.add("coupon_id", cp.get("coupon_id"));
        o.add("promo_code", cp.get("promo_code"));
        o.addProperty("discount_type", "amount");
        o.add("coupon_value", cp.get("coupon_value"));
        o.addProperty("coupon_value_str", Catalog.money(cp.get("coupon_value").getAsDouble()));
        o.addProperty("coupon_rate", 0);
        o.add("name", cp.get("name"));
        o.add("show_title", cp.get("name"));
        o.addProperty("min_limit_value_str", Catalog.money(cp.get("min_limit").getAsDouble()));
        o.addProperty("usable", valid && total >= cp.get("min_limit").getAsDouble());
        o.addProperty("show_unit", "CNY");
        o.addProperty("show_value_str", Catalog.money(cp.get("coupon_value").getAsDouble()));
        o.addProperty("coupon_type", "album");
        o.addProperty("limit_type", false);
        o.addProperty("vip_coupon", false);
        o.addProperty("start_time", Math.min(c.startedAt, end) - DAY);
        o.addProperty("end_time", end);
        o.addProperty("optimal", false);
        return o;
    }

    private List<JsonObject> coupons(Req r, boolean valid) {
        long uid = r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.data.getAsJsonArray("coupons")) {
            if (couponValid(e.getAsJsonObject(), uid) == valid) {
                out.add(couponJson(e.getAsJsonObject(), uid, Double.MAX_VALUE));
            }
        }
        return out;
    }

    /** IOTOrderContextWrapper: the lines, their total, the usable coupons (the best one marked) and the amount to pay. */
    private Object orderContext(Req r) {
        long uid = r.user();
        List<JsonObject> items = orderItems(r.intParam("price_type", 2), r.required("pay_content"), uid, r);
        double total = total(items);
        JsonArray promo = new JsonArray();
        JsonObject best = null;
        for (JsonElement e : c.data.getAsJsonArray("coupons")) {
            JsonObject cp = couponJson(e.getAsJsonObject(), uid, total);
            // the catalog's coupons are album coupons: none for a VIP product (type 5)
            if (cp.get("usable").getAsBoolean() && r.intParam("price_type", 2) != 5) {
                promo.add(cp);
                if (best == null || cp.get("coupon_value").getAsDouble() > best.get("coupon_value").getAsDouble()) {
                    best = cp;
                }
            }
        }
        if (best != null) {
            best.addProperty("optimal", true);
        }
        JsonObject couponInfo = new JsonObject();
        couponInfo.add("promo_codes", promo);
        couponInfo.addProperty("support_coupon", true);
        JsonObject vip = new JsonObject();
        vip.addProperty("vip_user", c.isVip(uid));
        vip.addProperty("support_vip", false);
        vip.addProperty("vip_discount_rate_str", "1.0");
        vip.addProperty("vip_discount_rate", 1);
        JsonArray lines = new JsonArray();
        items.forEach(lines::add);
        JsonObject ctx = new JsonObject();
        ctx.add("order_items", lines);
        ctx.add("coupon_info", couponInfo);
        ctx.addProperty("total_amount", total);
        ctx.addProperty("total_amount_str", Catalog.money(total));
        ctx.addProperty("pay_amount_str", Catalog.money(afterCoupon(total, r.longParam("coupon_id", 0), uid)));
        ctx.addProperty("xi_balance_amount_str", "0.00");
        ctx.add("vip_info", vip);
        JsonObject o = new JsonObject();
        o.addProperty("buy_tips", "Scan the payment code with your phone to pay");
        o.add("order_context", ctx);
        return o;
    }

    private Object calculate(Req r) {
        double total = Double.parseDouble(r.required("total_amount"));
        JsonObject o = new JsonObject();
        o.addProperty("total_amount", total);
        o.addProperty("total_amount_str", Catalog.money(total));
        o.addProperty("pay_amount_str", Catalog.money(afterCoupon(total, r.longParam("coupon_id", 0), r.uid)));
        return o;
    }

    private Catalog.Order newOrder(long uid, int priceType, String content, double amount, long couponId) {
        Catalog.Order o = new Catalog.Order();
        o.no = "SO" + c.newId();
        o.uid = uid;
        o.priceType = priceType;
        o.payContent = content;
        o.amount = amount;
        o.couponId = couponId;
        o.createdAt = o.updatedAt = System.currentTimeMillis();
        c.orders.put(o.no, o);
        return o;
    }

    private Catalog.Order placeContentOrder(Req r) {
        long uid = r.user();
        int priceType = r.intParam("price_type", 2);
        String content = r.required("pay_content");
        long couponId = r.longParam("coupon_id", 0);
        double amount = afterCoupon(total(orderItems(priceType, content, uid, r)), couponId, uid);
        return newOrder(uid, priceType, content, amount, couponId);
    }

    private Object placeAndPay(Req r) {
        Catalog.Order order = placeContentOrder(r);
        JsonObject o = new JsonObject();
        o.addProperty("amount", Catalog.money(order.amount));
        o.addProperty("unifiedOrderNo", order.no);
        return o;
    }

    private Object placeVipOrder(Req r) {
        long uid = r.user();
        JsonObject p = vipProduct(r.required("product_item_id"));
        Catalog.Order order = newOrder(uid, 0, p.get("product_item_id").getAsString(), p.get("discounted_price").getAsDouble(), 0);
        order.productId = p.get("product_item_id").getAsString();
        return orderResult(order);
    }

    private JsonObject vipProduct(String productId) {
        for (JsonElement e : c.data.getAsJsonArray("vip_products")) {
            if (e.getAsJsonObject().get("product_item_id").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(400, "Bad Request", "No VIP product " + productId);
    }

    private Object orderResult(Catalog.Order order) {
        JsonObject o = new JsonObject();
        o.addProperty("xima_order_no", order.no);
        o.addProperty("xima_order_status", order.status);
        o.addProperty("xima_order_created_at", order.createdAt);
        o.addProperty("xima_order_updated_at", order.updatedAt);
        return o;
    }

    private Catalog.Order order(String no, long uid) {
        Catalog.Order order = c.orders.get(no);
        if (order == null || uid != 0 && order.uid != uid) {
            throw new ApiError(404, "Not Found", "No order " + no);
        }
        return order;
    }

    /** IOTPaidOrderDetailResult: status 1 unpaid, 2 paid. */
    private JsonObject detail(Catalog.Order order) {
        JsonObject o = new JsonObject();
        o.addProperty("xima_order_no", order.no);
        o.addProperty("xima_order_status", order.status);
        o.addProperty("xima_order_created_at", order.createdAt);
        o.addProperty("xima_order_updated_at", order.updatedAt);
        o.addProperty("uid", order.uid);
        o.addProperty("third_uid", "");
        o.addProperty("order_amount", order.amount);
        o.addProperty("client_os_type", 2);
        o.addProperty("pay_content", order.payContent);
        o.addProperty("pay_channel", 0);
        o.addProperty("coupon_id", order.couponId == 0 ? "" : String.valueOf(order.couponId));
        return o;
    }

    /** The test's (or person's) payment: marks the order paid and grants what it bought. Nothing else does. */
    private Object pay(Req r) {
        Catalog.Order order = order(r.required("order_no"), 0);
        if (order.status != 2) {
            Catalog.User u = c.user(order.uid);
            if (order.productId != null) {
                for (JsonElement e : c.data.getAsJsonArray("vip_products")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("product_item_id").getAsString().equals(order.productId)) {
                        u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + p.get("duration_days").getAsLong() * DAY;
                    }
                }
            } else if (order.priceType == 1) {
                u.tracksBought.addAll(Catalog.idSet(order.payContent));
            } else {
                u.albumsBought.add(Long.parseLong(order.payContent.trim()));
            }
            if (order.couponId != 0) {
                u.couponsUsed.add(order.couponId);
            }
            order.status = 2;
            order.updatedAt = System.currentTimeMillis();
        }
        return detail(order);
    }

    private JsonObject activity(Req r) {
        long id = r.longParam("activity_id", 0);
        for (JsonElement e : c.data.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, "Not Found", "No activity " + id);
    }

    private JsonObject activityJson(JsonObject a, Req r) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "activity_name", "title", "copywriting"}) {
            o.add(key, a.get(key));
        }
        o.addProperty("activity_position", 1);
        o.addProperty("activity_style", 1);
        o.addProperty("pic_path", Catalog.imageUrl(r, "activity", a.get("id").getAsLong()));
        o.addProperty("logo_path", Catalog.imageUrl(r, "activity", a.get("id").getAsLong()));
        o.addProperty("router", "");
        o.addProperty("push_rate", 0);
        JsonArray coupons = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("coupon_ids")) {
            JsonObject cp = coupon(id.getAsLong());
            if (cp != null) {
                coupons.add(couponJson(cp, r.uid, Double.MAX_VALUE));
            }
        }
        o.add("coupons", coupons);
        return o;
    }

    /** Activities whose coupons the user can still use. */
    private Object activities(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.data.getAsJsonArray("activities")) {
            JsonObject a = activityJson(e.getAsJsonObject(), r);
            boolean any = false;
            for (JsonElement cp : a.getAsJsonArray("coupons")) {
                any |= couponValid(coupon(cp.getAsJsonObject().get("coupon_id").getAsLong()), r.uid);
            }
            if (any) {
                out.add(a);
            }
        }
        return out;
    }

    /** Takes part in an activity: answers the ids of the coupons it holds, as a JSON string. */
    private Object allocActivity(Req r) {
        r.user();
        JsonObject a = activity(r);
        List<String> ids = new ArrayList<>();
        a.getAsJsonArray("coupon_ids").forEach(e -> ids.add(e.getAsString()));
        return new JsonPrimitive(String.join(",", ids));
    }

    private Object paymentPage(Req r) {
        Catalog.Order order = order(r.required("xima_order_no"), 0);
        return html("Order " + order.no, "Amount " + Catalog.money(order.amount) + " CNY. Status: "
                + (order.status == 2 ? "paid" : "unpaid") + ". This stand-in takes no payment.");
    }

    private Object successPage(Req r) {
        return html("Payment", "Orders are marked paid only by the stand-in's own pay call.");
    }
}
