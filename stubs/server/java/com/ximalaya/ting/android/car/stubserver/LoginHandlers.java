// Stand-in for sign-in: OAuth QR login (PNG code, authorize poll, code exchange), token refresh, profile, SSO code exchange, and the passport's SMS login; the phone's part is the stub's own scan call.
package com.ximalaya.ting.android.car.stubserver;

import com.google.gson.JsonObject;
import com.ximalaya.ting.android.car.stubserver.StubServer.ApiError;
import com.ximalaya.ting.android.car.stubserver.StubServer.Reply;
import com.ximalaya.ting.android.car.stubserver.StubServer.Req;

import java.security.SecureRandom;

import static com.ximalaya.ting.android.car.stubserver.StubServer.S;

class LoginHandlers {
    private final Catalog c;
    private final SecureRandom random = new SecureRandom();

    private LoginHandlers(Catalog c) {
        this.c = c;
    }

    static void register(StubServer s) {
        LoginHandlers h = new LoginHandlers(s.catalog);
        s.route("GET", "/oauth2/qrcode/generate", h::qrcode);
        s.route("POST", "/oauth2/qrcode/authorize", h::authorize);
        s.route("POST", "/oauth2/v2/access_token", h::accessToken);
        s.route("*", "/oauth2/refresh_token", h::refresh);
        s.route("POST", "/oauth2/v2/sso_access_token", h::ssoAccessToken);
        s.route("GET", "/profile/user_info", h::profile);
        s.route("POST", S + "/ssocode-exchange", h::ssoExchange);
        s.route("*", "/mobile/sms/send", h::sendSms);
        s.route("*", "/mobile/sms/verify", h::verifySms);
        s.route("*", "/mobile/login/quick/v1", h::quickLogin);
        s.route("*", "/mobile/login/pwd/v1", r -> passport(1, "Password sign-in is not offered here; use SMS or the QR code"));
        s.route("GET", "/mobile/nonce/{ts}", r -> {
            JsonObject o = passport(0, "ok");
            o.addProperty("nonce", s.catalog.newKey(""));
            return o;
        });
        s.route("*", "/stub/qr/scan", h::scan);
        s.route("GET", "/stub/sms/last", h::lastSms);
        s.route("POST", "/stub/session/lapse", r -> {
            s.catalog.lapse(r.longParam("uid", 0));
            return true;
        });
    }

    /** A new QR code: the PNG encodes the scan URL, its id travels in the qrcode_id header. Unscanned until /stub/qr/scan. */
    private Object qrcode(Req r) throws Exception {
        r.required("client_id");
        String id = c.newKey("qr").substring(0, 18);
        c.qrcodes.put(id, 0L);
        byte[] png = Catalog.Media.qr(r.base + "/stub/qr/scan?qrcode_id=" + id);
        return new Reply(200, "image/png", png).header("qrcode_id", id);
    }

    /** The phone's part: the user (uid given, or a new one) scans and confirms the code. */
    private Object scan(Req r) {
        String id = r.required("qrcode_id");
        if (!c.qrcodes.containsKey(id)) {
            throw new ApiError(404, "Not Found", "No QR code " + id);
        }
        long uid = r.longParam("uid", 0);
        if (uid <= 0) {
            uid = c.newId();
        }
        if (r.str("nickname") != null) {
            c.user(uid).nickname = r.str("nickname");
        }
        c.user(uid);
        c.qrcodes.put(id, uid);
        JsonObject o = new JsonObject();
        o.addProperty("qrcode_id", id);
        o.addProperty("uid", uid);
        return o;
    }

    /** The poll: 302 with a one-time code once the QR code is scanned, 401 before. */
    private Object authorize(Req r) {
        String id = r.required("qrcode_id");
        Long uid = c.qrcodes.get(id);
        if (uid == null) {
            throw new ApiError(400, "invalid_qrcode", "Unknown or used QR code " + id);
        }
        if (uid == 0) {
            throw new ApiError(401, "qrcode_not_scanned", "QR code not scanned yet");
        }
        c.qrcodes.remove(id);
        String code = c.newKey("ac");
        c.authCodes.put(code, uid);
        return new Reply(302, "text/plain", new byte[0]).header("Location", r.base + "/stub/oauth/callback?code=" + code);
    }

    private Object accessToken(Req r) {
        if (!"authorization_code".equals(r.str("grant_type"))) {
            throw new ApiError(400, "unsupported_grant_type", "grant_type must be authorization_code");
        }
        Long uid = c.authCodes.remove(r.required("code"));
        if (uid == null) {
            throw new ApiError(400, "invalid_grant", "Unknown or used code");
        }
        return c.issueToken(uid);
    }

    /** Swaps a refresh token for a new pair; an unknown one answers error_no 212 (sign in again). */
    private Object refresh(Req r) {
        Long uid = c.refreshTokens.remove(r.str("refresh_token", ""));
        if (uid == null) {
            throw new ApiError(400, 212, "invalid_grant", "Refresh token invalid");
        }
        return c.issueToken(uid);
    }

    private Object profile(Req r) {
        Catalog.User u = c.user(r.user());
        JsonObject o = new JsonObject();
        o.addProperty("id", u.uid);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar_url", Catalog.imageUrl(r, "user", u.uid));
        o.addProperty("is_verified", false);
        o.addProperty("is_vip", c.isVip(u.uid));
        o.addProperty("vip_expired_at", u.vipUntil);
        return o;
    }

    /** The uid behind an SSO code "<anything>&<passport token>" or a bare passport token. */
    private long ssoUid(Req r) {
        String code = r.required("sso_code");
        Long uid = c.passportTokens.get(code.substring(code.indexOf('&') + 1));
        if (uid == null) {
            throw new ApiError(401, "invalid_sso_code", "Unknown SSO code");
        }
        return uid;
    }

    private Object ssoExchange(Req r) {
        return c.issueToken(ssoUid(r));
    }

    /** Answers with a redirect whose fragment carries the new token, as the SDK reads it. */
    private Object ssoAccessToken(Req r) {
        JsonObject t = c.issueToken(ssoUid(r));
        String location = r.str("redirect_uri", r.base + "/stub/oauth/callback") + "#access_token=" + t.get("access_token").getAsString()
                + "&expires_in=" + t.get("expires_in").getAsInt() + "&uid=" + t.get("uid").getAsLong();
        return new Reply(302, "text/plain", new byte[0]).header("Location", location);
    }

    private static JsonObject passport(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    /** Makes a 6-digit code for the mobile; it is told only through /stub/sms/last. */
    private Object sendSms(Req r) {
        String mobile = r.str("mobile");
        if (mobile == null || !mobile.matches("\\d{6,15}")) {
            return passport(1, "Bad mobile number");
        }
        c.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return passport(0, "ok");
    }

    private Object verifySms(Req r) {
        String mobile = r.str("mobile", "");
        String code = c.smsCodes.get(mobile);
        if (code == null || !code.equals(r.str("code"))) {
            return passport(2, "Wrong or expired code");
        }
        c.smsCodes.remove(mobile);
        String key = c.newKey("sk");
        c.smsKeys.put(key, mobile);
        JsonObject o = passport(0, "ok");
        o.addProperty("bizKey", key);
        return o;
    }

    private Object quickLogin(Req r) {
        String mobile = r.str("mobile", "");
        if (!mobile.equals(c.smsKeys.remove(r.str("smsKey", "")))) {
            return passport(3, "Verify the SMS code first");
        }
        boolean first = !c.mobileUids.containsKey(mobile);
        long uid = c.uidForMobile(mobile);
        c.user(uid);
        String token = c.newKey("pt");
        c.passportTokens.put(token, uid);
        JsonObject o = passport(0, "ok");
        o.addProperty("uid", uid);
        o.addProperty("token", token);
        o.addProperty("mobile", mobile);
        o.addProperty("isFirst", first);
        return o;
    }

    private Object lastSms(Req r) {
        String mobile = r.required("mobile");
        String code = c.smsCodes.get(mobile);
        if (code == null) {
            throw new ApiError(404, "Not Found", "No SMS code waiting for " + mobile);
        }
        JsonObject o = new JsonObject();
        o.addProperty("mobile", mobile);
        o.addProperty("code", code);
        return o;
    }
}
