// Stand-in backend's data and state: the catalog file (categories, albums with tracks, announcers, radios, lives, cities ...) and, per server, what users do with it (sign-in, subscriptions, history, follows, orders).
package com.ximalaya.ting.android.car.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ximalaya.ting.android.car.stubserver.StubServer.Req;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The catalog read from the classpath plus the in-memory state of one server. Callers hold its lock. */
class Catalog {
    static final Gson GSON = new Gson();
    static final String FILE = "stubserver-catalog.json";
    static final int TOKEN_SECONDS = 7200;

    final JsonObject data;
    final ZoneId zone;
    final Map<Long, JsonObject> albums = new LinkedHashMap<>();
    final Map<Long, List<JsonObject>> albumTracks = new HashMap<>();
    final Map<Long, JsonObject> tracks = new LinkedHashMap<>();
    final Map<Long, Long> trackAlbum = new HashMap<>();
    final Map<Long, JsonObject> announcers = new LinkedHashMap<>();
    final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    final Map<Long, JsonObject> radios = new LinkedHashMap<>();
    final Map<Long, JsonObject> lives = new LinkedHashMap<>();
    final Map<String, JsonObject> provinces = new LinkedHashMap<>();
    final List<JsonObject> cities = new ArrayList<>();

    final Map<String, Long> accessTokens = new HashMap<>();
    final Map<String, Long> refreshTokens = new HashMap<>();
    final Set<String> lapsedTokens = new HashSet<>();
    final Map<Long, User> users = new HashMap<>();
    final Map<String, Long> mobileUids = new HashMap<>();
    final Map<String, Long> qrcodes = new HashMap<>();
    final Map<String, Long> authCodes = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> smsKeys = new HashMap<>();
    final Map<String, Long> passportTokens = new HashMap<>();
    final Map<String, Long> nluTokens = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> deviceCities = new HashMap<>();
    final List<JsonObject> received = new ArrayList<>();
    final List<JsonObject> requests = new ArrayList<>();
    final long startedAt = System.currentTimeMillis();
    private long nextId = 500000;

    static class User {
        final long uid;
        String nickname;
        /** album id -> {subscribed at, read at} */
        final Map<Long, long[]> subscriptions = new LinkedHashMap<>();
        /** "a<album id>" or "r<radio id>" -> the last play record uploaded */
        final Map<String, JsonObject> history = new LinkedHashMap<>();
        final Set<Long> follows = new HashSet<>();
        final Set<Long> albumsBought = new HashSet<>();
        final Set<Long> tracksBought = new HashSet<>();
        final Set<Long> couponsUsed = new HashSet<>();
        final Set<LocalDate> loginDays = new TreeSet<>();
        final Map<LocalDate, Long> listenMillis = new HashMap<>();
        long vipUntil;

        User(long uid) {
            this.uid = uid;
            this.nickname = "Driver " + uid;
        }
    }

    static class Order {
        String no;
        long uid;
        int priceType;
        String payContent;
        String productId;
        long couponId;
        double amount;
        int status = 1;
        long createdAt;
        long updatedAt;
    }

    private Catalog(JsonObject data) {
        this.data = data;
        this.zone = ZoneId.of(data.get("timezone").getAsString());
        for (JsonElement e : data.getAsJsonArray("announcers")) {
            announcers.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            long id = a.get("id").getAsLong();
            albums.put(id, a);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement t : a.getAsJsonArray("tracks")) {
                list.add(t.getAsJsonObject());
                tracks.put(t.getAsJsonObject().get("id").getAsLong(), t.getAsJsonObject());
                trackAlbum.put(t.getAsJsonObject().get("id").getAsLong(), id);
            }
            albumTracks.put(id, list);
        }
        for (JsonElement e : data.getAsJsonArray("radios")) {
            radios.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("lives")) {
            lives.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("provinces")) {
            provinces.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("cities")) {
            cities.add(e.getAsJsonObject());
        }
    }

    static Catalog load() throws IOException {
        try (InputStream in = Catalog.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in == null) {
                throw new IOException(FILE + " is not on the classpath");
            }
            return new Catalog(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    // ---- users and sign-in ----

    User user(long uid) {
        return users.computeIfAbsent(uid, User::new);
    }

    long uidForToken(String token) {
        synchronized (this) {
            Long uid = token == null ? null : accessTokens.get(token);
            return uid == null ? 0 : uid;
        }
    }

    synchronized boolean isLapsed(String token) {
        return token != null && lapsedTokens.contains(token);
    }

    /** The user's sign-in lapses: the access tokens expire and the refresh tokens are no longer honoured. */
    synchronized void lapse(long uid) {
        accessTokens.entrySet().removeIf(e -> e.getValue() == uid && lapsedTokens.add(e.getKey()));
        refreshTokens.values().removeIf(v -> v == uid);
    }

    long uidForMobile(String mobile) {
        return mobileUids.computeIfAbsent(mobile, m -> newId());
    }

    synchronized long newId() {
        return ++nextId;
    }

    String newKey(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    /** Issues a fresh access and refresh token for the user: the LoginResponse / refresh answer shape. */
    JsonObject issueToken(long uid) {
        User u = user(uid);
        u.loginDays.add(LocalDate.now(zone));
        String access = newKey("at");
        String refresh = newKey("rt");
        accessTokens.put(access, uid);
        refreshTokens.put(refresh, uid);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", TOKEN_SECONDS);
        o.addProperty("uid", uid);
        o.addProperty("scope", "basic");
        return o;
    }

    boolean isVip(long uid) {
        return uid != 0 && user(uid).vipUntil > System.currentTimeMillis();
    }

    // ---- rights ----

    static int priceType(JsonObject album) {
        return album.has("price_type_id") ? album.get("price_type_id").getAsInt() : 0;
    }

    boolean albumAuthorized(JsonObject album, long uid) {
        if (priceType(album) == 0) {
            return true;
        }
        if (uid == 0) {
            return false;
        }
        return user(uid).albumsBought.contains(album.get("id").getAsLong()) || bool(album, "vip_free") && isVip(uid);
    }

    boolean trackFree(JsonObject track) {
        JsonObject album = albums.get(trackAlbum.get(track.get("id").getAsLong()));
        return priceType(album) == 0 || orderNum(track) <= intOf(album, "free_track_count", 0);
    }

    boolean trackPlayable(JsonObject track, long uid) {
        JsonObject album = albums.get(trackAlbum.get(track.get("id").getAsLong()));
        return trackFree(track) || albumAuthorized(album, uid)
                || uid != 0 && user(uid).tracksBought.contains(track.get("id").getAsLong());
    }

    int orderNum(JsonObject track) {
        return albumTracks.get(trackAlbum.get(track.get("id").getAsLong())).indexOf(track) + 1;
    }

    // ---- JSON in the shapes of the app's models ----

    static JsonObject cover(Req r, String kind, long id) {
        JsonObject image = new JsonObject();
        image.addProperty("url", imageUrl(r, kind, id));
        JsonObject c = new JsonObject();
        c.add("small", image);
        c.add("middle", image);
        c.add("large", image);
        return c;
    }

    static String imageUrl(Req r, String kind, long id) {
        return r.base + "/stub/image/" + kind + "/" + id + ".png";
    }

    /**
     * Every audio URL points back to this server's /stub/audio path, where Media.wav makes a tone,
     * whereas the real service serves recorded audio.
     */
    static String audioUrl(Req r, String kind, long id) {
        return r.base + "/stub/audio/" + kind + "/" + id + ".wav";
    }

    JsonObject announcerJson(long id, Req r) {
        JsonObject a = announcers.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nickname", a.get("nickname").getAsString());
        o.addProperty("small_pic", imageUrl(r, "announcer", id));
        o.addProperty("is_verified", bool(a, "verified"));
        o.addProperty("popularity", followers(id));
        o.addProperty("tags", a.get("tags").getAsString());
        return o;
    }

    int followers(long announcerId) {
        int n = 0;
        for (User u : users.values()) {
            n += u.follows.contains(announcerId) ? 1 : 0;
        }
        return n;
    }

    int subscribers(long albumId) {
        int n = 0;
        for (User u : users.values()) {
            n += u.subscriptions.containsKey(albumId) ? 1 : 0;
        }
        return n;
    }

    JsonObject latestTrack(long albumId) {
        return albumTracks.get(albumId).stream().max(Comparator.comparingLong(t -> t.get("created_at").getAsLong())).orElse(null);
    }

    /** IOTAlbum fields only (the album inside a track). */
    JsonObject albumBrief(JsonObject a, Req r) {
        long id = a.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("kind", "album");
        o.addProperty("title", a.get("title").getAsString());
        o.addProperty("intro", a.get("intro").getAsString());
        o.addProperty("short_intro", a.get("intro").getAsString());
        o.addProperty("category_id", a.get("category_id").getAsInt());
        o.addProperty("tags", a.get("tags").getAsString());
        JsonObject latest = latestTrack(id);
        o.addProperty("updated_at", latest.get("created_at").getAsLong());
        o.addProperty("created_at", a.get("created_at").getAsLong());
        o.addProperty("play_count", a.get("play_count").getAsLong());
        o.addProperty("favorite_count", a.get("favorite_count").getAsLong());
        o.addProperty("share_count", 0);
        o.addProperty("include_track_count", albumTracks.get(id).size());
        o.addProperty("is_finished", a.get("finished").getAsInt());
        o.addProperty("can_download", priceType(a) == 0);
        o.addProperty("subscribe_count", subscribers(id));
        o.addProperty("is_paid", priceType(a) != 0);
        o.addProperty("is_subscribe", r.uid != 0 && user(r.uid).subscriptions.containsKey(id));
        o.addProperty("tracks_natural_ordered", true);
        o.add("cover", cover(r, "album", id));
        o.addProperty("uid", a.get("announcer_id").getAsLong());
        o.addProperty("last_updated_track_id", latest.get("id").getAsLong());
        return o;
    }

    /** IOTAlbumFull / IOTAlbumPay. */
    JsonObject albumJson(JsonObject a, Req r) {
        long id = a.get("id").getAsLong();
        JsonObject o = albumBrief(a, r);
        JsonObject latest = latestTrack(id);
        JsonObject last = new JsonObject();
        last.addProperty("id", latest.get("id").getAsLong());
        last.addProperty("title", latest.get("title").getAsString());
        last.addProperty("duration", latest.get("duration").getAsInt());
        last.addProperty("created_at", latest.get("created_at").getAsLong());
        last.addProperty("updated_at", latest.get("created_at").getAsLong());
        o.add("last_update_track", last);
        o.add("announcer", announcerJson(a.get("announcer_id").getAsLong(), r));
        o.addProperty("is_vip_free", bool(a, "vip_free"));
        o.addProperty("is_vip_only", false);
        o.addProperty("price_type_id", priceType(a));
        JsonArray prices = new JsonArray();
        if (priceType(a) != 0) {
            JsonObject p = new JsonObject();
            p.addProperty("price_type_id", priceType(a));
            p.addProperty("price", money(a.get("price").getAsDouble()));
            p.addProperty("discounted_price", money(a.get("price").getAsDouble()));
            p.addProperty("price_unit", "CNY");
            prices.add(p);
        }
        o.add("price_infos", prices);
        o.addProperty("is_authorized", albumAuthorized(a, r.uid));
        o.addProperty("is_sample", !albumAuthorized(a, r.uid));
        o.addProperty("free_track_count", priceType(a) == 0 ? albumTracks.get(id).size() : intOf(a, "free_track_count", 0));
        o.addProperty("quality_score", Math.min(10.0, 6 + a.get("favorite_count").getAsLong() / 1000.0));
        o.addProperty("estimated_track_count", albumTracks.get(id).size());
        return o;
    }

    JsonObject playInfo(JsonObject t, Req r) {
        JsonObject res = new JsonObject();
        res.addProperty("url", audioUrl(r, "track", t.get("id").getAsLong()));
        res.addProperty("size", Media.wavSize(t.get("duration").getAsInt()));
        JsonObject o = new JsonObject();
        // All of these bitrate and format keys, the m4a and aac ones too, share one object with
        // the same WAV URL and size, while a real service gives each key its own encoding.
        for (String key : new String[]{"play_32", "play_64", "play_24_m4a", "play_64_m4a", "play_24_aac", "play_64_aac",
                "play_128_aac", "download_url"}) {
            o.add(key, res);
        }
        return o;
    }

    /** IOTTrackFull; the play URLs only for a track the user may play. */
    JsonObject trackJson(JsonObject t, Req r) {
        long id = t.get("id").getAsLong();
        JsonObject a = albums.get(trackAlbum.get(id));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("kind", "track");
        o.addProperty("title", t.get("title").getAsString());
        o.addProperty("intro", t.get("title").getAsString());
        o.addProperty("tags", a.get("tags").getAsString());
        JsonObject image = new JsonObject();
        image.addProperty("url", imageUrl(r, "album", a.get("id").getAsLong()));
        o.add("image", image);
        boolean playable = trackPlayable(t, r.uid);
        if (playable) {
            o.add("play_info", playInfo(t, r));
        }
        o.addProperty("created_at", t.get("created_at").getAsLong());
        o.addProperty("updated_at", t.get("created_at").getAsLong());
        o.addProperty("order_num", orderNum(t) - 1); // the client counts from 0
        o.addProperty("duration", t.get("duration").getAsInt());
        o.addProperty("play_count", a.get("play_count").getAsLong() / albumTracks.get(a.get("id").getAsLong()).size());
        o.addProperty("favorite_count", 0);
        o.addProperty("comment_count", 0);
        o.addProperty("source", 1);
        o.addProperty("can_download", playable);
        o.addProperty("uid", a.get("announcer_id").getAsLong());
        o.addProperty("album_id", a.get("id").getAsLong());
        o.add("announcer", announcerJson(a.get("announcer_id").getAsLong(), r));
        o.add("album", albumBrief(a, r));
        o.addProperty("is_paid", priceType(a) != 0);
        o.addProperty("is_free", trackFree(t));
        o.addProperty("is_authorized", playable);
        o.addProperty("is_vip_free", bool(a, "vip_free"));
        o.addProperty("is_vip_only", false);
        o.addProperty("vip_first_status", 0);
        JsonObject record = r.uid == 0 ? null : user(r.uid).history.get("a" + a.get("id").getAsLong());
        if (record != null && record.has("track_id") && record.get("track_id").getAsLong() == id) {
            o.addProperty("played_secs", record.get("played_secs").getAsDouble());
        }
        return o;
    }

    JsonObject trackById(long id) {
        JsonObject t = tracks.get(id);
        if (t == null) {
            throw new StubServer.ApiError(404, "Not Found", "No track " + id);
        }
        return t;
    }

    JsonObject albumById(long id) {
        JsonObject a = albums.get(id);
        if (a == null) {
            throw new StubServer.ApiError(404, "Not Found", "No album " + id);
        }
        return a;
    }

    JsonObject radioById(long id) {
        JsonObject rd = radios.get(id);
        if (rd == null) {
            throw new StubServer.ApiError(404, "Not Found", "No radio " + id);
        }
        return rd;
    }

    /** ISO day of week (1 = Monday) from "Sun".."Sat", 0..6 (0 = Sunday), or today when absent. */
    int weekday(String value) {
        if (value == null) {
            return ZonedDateTime.now(zone).getDayOfWeek().getValue();
        }
        if (value.matches("\\d")) {
            int d = Integer.parseInt(value);
            return d == 0 ? 7 : d;
        }
        String[] names = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
        for (int i = 0; i < names.length; i++) {
            if (value.toLowerCase(Locale.ROOT).startsWith(names[i])) {
                return i + 1;
            }
        }
        throw new StubServer.ApiError(400, "Bad Request", "Bad weekday " + value);
    }

    /** Indexes into the radio's schedule list of the entries aired on that day. */
    List<Integer> schedulesOn(JsonObject radio, int weekday) {
        List<Integer> out = new ArrayList<>();
        JsonArray list = radio.getAsJsonArray("schedules");
        for (int i = 0; i < list.size(); i++) {
            JsonObject s = list.get(i).getAsJsonObject();
            if (!s.has("weekdays") || s.getAsJsonArray("weekdays").contains(new com.google.gson.JsonPrimitive(weekday))) {
                out.add(i);
            }
        }
        return out;
    }

    /** The schedule index on air now. */
    int onAir(JsonObject radio) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        String hhmm = String.format(Locale.ROOT, "%02d:%02d", now.getHour(), now.getMinute());
        for (int i : schedulesOn(radio, now.getDayOfWeek().getValue())) {
            JsonObject s = radio.getAsJsonArray("schedules").get(i).getAsJsonObject();
            if (s.get("start").getAsString().compareTo(hhmm) <= 0 && hhmm.compareTo(s.get("end").getAsString()) < 0) {
                return i;
            }
        }
        return 0;
    }

    static long scheduleId(JsonObject radio, int index) {
        return radio.get("id").getAsLong() * 100 + index + 1;
    }

    JsonObject radioUrls(Req r, long radioId) {
        JsonObject o = new JsonObject();
        String url = audioUrl(r, "radio", radioId);
        for (String key : new String[]{"aac24", "aac64", "ts24", "ts64"}) {
            o.addProperty(key, url);
        }
        return o;
    }

    /** IOTRadio, with the program on air at the server's clock. */
    JsonObject radioJson(JsonObject rd, Req r) {
        long id = rd.get("id").getAsLong();
        int now = onAir(rd);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("kind", "radio");
        o.addProperty("name", rd.get("name").getAsString());
        o.addProperty("intro", rd.get("intro").getAsString());
        JsonObject province = provinces.get(rd.get("province_code").getAsString());
        o.addProperty("area", province == null ? "" : province.get("name").getAsString());
        o.addProperty("playing_program_id", scheduleId(rd, now));
        o.addProperty("playing_program_name", rd.getAsJsonArray("schedules").get(now).getAsJsonObject().get("program").getAsString());
        JsonArray rates = new JsonArray();
        rates.add(24);
        rates.add(64);
        o.add("support_bitrates", rates);
        o.addProperty("play_count", rd.get("play_count").getAsInt());
        o.addProperty("small_cover_url", imageUrl(r, "radio", id));
        o.addProperty("large_cover_url", imageUrl(r, "radio", id));
        o.addProperty("updated_at", System.currentTimeMillis());
        o.addProperty("fm", rd.get("fm").getAsString());
        o.add("play_url", radioUrls(r, id));
        return o;
    }

    /** IOTSchedule. */
    JsonObject scheduleJson(JsonObject rd, int index, Req r) {
        JsonObject s = rd.getAsJsonArray("schedules").get(index).getAsJsonObject();
        long sid = scheduleId(rd, index);
        JsonObject program = new JsonObject();
        program.addProperty("id", sid);
        program.addProperty("program_name", s.get("program").getAsString());
        program.addProperty("kind", "program");
        program.addProperty("updated_at", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", sid);
        o.addProperty("kind", "schedule");
        o.addProperty("radio_id", rd.get("id").getAsLong());
        o.addProperty("start_time", s.get("start").getAsString());
        o.addProperty("end_time", s.get("end").getAsString());
        o.addProperty("update_at", 0);
        o.add("related_program", program);
        o.add("back_play_info", radioUrls(r, rd.get("id").getAsLong()));
        return o;
    }

    String liveCategoryName(long id) {
        for (JsonElement e : data.getAsJsonArray("live_categories")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** IOTLive. */
    JsonObject liveJson(JsonObject l, Req r) {
        long id = l.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("room_id", l.get("room_id").getAsLong());
        o.addProperty("uid", l.get("uid").getAsLong());
        o.addProperty("nickname", announcers.get(l.get("uid").getAsLong()).get("nickname").getAsString());
        o.addProperty("name", l.get("name").getAsString());
        o.addProperty("category_id", l.get("category_id").getAsLong());
        o.addProperty("category_name", liveCategoryName(l.get("category_id").getAsLong()));
        String cover = imageUrl(r, "live", id);
        o.addProperty("cover_large", cover);
        o.addProperty("cover_middle", cover);
        o.addProperty("cover_small", cover);
        o.addProperty("online_count", l.get("online_count").getAsLong());
        o.addProperty("status", l.get("status").getAsInt());
        return o;
    }

    // ---- paging, search and sorting ----

    /** IOTPage: items, total, offset, limit, sort. */
    static JsonObject page(List<JsonObject> all, Req r, int defaultLimit) {
        int offset = Math.max(0, r.intParam("offset", 0));
        int limit = r.intParam("limit", defaultLimit);
        if (limit <= 0) {
            limit = defaultLimit;
        }
        return page(all, offset, limit, r.str("sort", ""));
    }

    static JsonObject page(List<JsonObject> all, int offset, int limit, String sort) {
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("total", all.size());
        o.addProperty("offset", offset);
        o.addProperty("limit", limit);
        o.addProperty("sort", sort);
        return o;
    }

    /** True when every word of the query is found in one of the texts, ignoring case. */
    static boolean matches(String query, String... texts) {
        if (query == null || query.trim().isEmpty()) {
            return false;
        }
        String all = String.join(" ", texts).toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!all.contains(word)) {
                return false;
            }
        }
        return true;
    }

    List<JsonObject> findAlbums(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : albums.values()) {
            if (filter.test(a)) {
                out.add(a);
            }
        }
        return out;
    }

    /** "recent"/"new"/"time" by the newest track; "asc"/"desc" by id; otherwise by play count. */
    void sortAlbums(List<JsonObject> list, String sort) {
        String s = sort == null ? "" : sort.toLowerCase(Locale.ROOT);
        Comparator<JsonObject> c;
        if (s.contains("recent") || s.contains("new") || s.contains("time") || s.contains("update")) {
            c = Comparator.comparingLong((JsonObject a) -> latestTrack(a.get("id").getAsLong()).get("created_at").getAsLong()).reversed();
        } else if (s.equals("asc")) {
            c = Comparator.comparingLong(a -> a.get("id").getAsLong());
        } else if (s.equals("desc")) {
            c = Comparator.comparingLong((JsonObject a) -> a.get("id").getAsLong()).reversed();
        } else {
            c = Comparator.comparingLong((JsonObject a) -> a.get("play_count").getAsLong()).reversed();
        }
        list.sort(c);
    }

    /** Tracks of an album in order_num order, reversed for sort=desc. */
    List<JsonObject> sortedTracks(long albumId, String sort) {
        List<JsonObject> list = new ArrayList<>(albumTracks.get(albumId));
        if ("desc".equalsIgnoreCase(sort)) {
            java.util.Collections.reverse(list);
        }
        return list;
    }

    static Set<Long> idSet(String csv) {
        Set<Long> out = new HashSet<>();
        if (csv != null) {
            for (String s : csv.split("[,;\\s]+")) {
                if (!s.isEmpty()) {
                    out.add(Long.parseLong(s.trim()));
                }
            }
        }
        return out;
    }

    // ---- places ----

    JsonObject nearestCity(double lat, double lng) {
        JsonObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (JsonObject c : cities) {
            double d = distanceKm(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (d < bestDist) {
                bestDist = d;
                best = c;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    JsonObject cityByCode(String code) {
        for (JsonObject c : cities) {
            if (c.get("code").getAsString().equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The city last located for the device, else the first city of the catalog. */
    JsonObject deviceCity(String deviceId) {
        String code = deviceId == null ? null : deviceCities.get(deviceId);
        JsonObject c = code == null ? null : cityByCode(code);
        return c != null ? c : cities.get(0);
    }

    /**
     * Whether a radio belongs to an area code: a 6-digit code (city code + "00", or province code + "0000") or a
     * shorter prefix. Areas nest both ways: a city's list holds its province's stations too. Network radios have none.
     */
    static boolean inArea(JsonObject radio, String areaCode) {
        String own = !radio.get("city_code").getAsString().isEmpty() ? radio.get("city_code").getAsString()
                : radio.get("province_code").getAsString();
        if (own.isEmpty()) {
            return false;
        }
        if (areaCode == null || areaCode.isEmpty()) {
            return true;
        }
        String code = areaCode;
        while (code.length() > 2 && code.endsWith("00")) {
            code = code.substring(0, code.length() - 2);
        }
        return own.startsWith(code) || code.startsWith(own);
    }

    // ---- misc ----

    void keep(String kind, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("path", r.path);
        o.addProperty("method", r.method);
        o.addProperty("time", System.currentTimeMillis());
        o.add("params", GSON.toJsonTree(r.params));
        o.addProperty("body", new String(r.body, StandardCharsets.UTF_8));
        received.add(o);
    }

    /** Remembers the last requests (method, path, parameters) for /stub/requests. */
    void logRequest(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("method", r.method);
        o.addProperty("path", r.path);
        o.add("params", GSON.toJsonTree(r.params));
        requests.add(o);
        if (requests.size() > 500) {
            requests.remove(0);
        }
    }

    static boolean bool(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    static int intOf(JsonObject o, String name, int def) {
        return o.has(name) ? o.get(name).getAsInt() : def;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Short generated media: WAV tones for tracks and radios, PNG covers, the QR code image. */
    static class Media {
        static final int RATE = 8000;

        static long wavSize(int seconds) {
            return 44L + (long) RATE * seconds;
        }

        /** 8 kHz 8-bit mono PCM: a tone whose pitch follows the seed, fading in and out each second. */
        static byte[] wav(long seed, int seconds) {
            int n = RATE * seconds;
            byte[] out = new byte[44 + n];
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
            b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
            b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
            double freq = 220 + (seed % 12) * 40;
            for (int i = 0; i < n; i++) {
                double envelope = Math.sin(Math.PI * (i % RATE) / RATE);
                out[44 + i] = (byte) (128 + 60 * envelope * Math.sin(2 * Math.PI * freq * i / RATE));
            }
            return out;
        }

        static byte[] png(BufferedImage image) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }

        /**
         * Covers are 96x96 two-tone checkerboards whose hue comes from the seed, not artwork from
         * a real catalog.
         */
        static byte[] cover(long seed) throws IOException {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((seed * 37 % 360) / 360f, 0.5f, 0.8f);
            for (int y = 0; y < 96; y++) {
                for (int x = 0; x < 96; x++) {
                    image.setRGB(x, y, (x / 24 + y / 24) % 2 == 0 ? color.getRGB() : color.darker().getRGB());
                }
            }
            return png(image);
        }

        static byte[] qr(String text) throws IOException {
            try {
                // Whole pixels per module (5), from the code's natural size with its quiet zone.
                BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                        java.util.Map.of(com.google.zxing.EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M));
                BufferedImage image = new BufferedImage(m.getWidth() * 5, m.getHeight() * 5, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        image.setRGB(x, y, m.get(x / 5, y / 5) ? 0x000000 : 0xFFFFFF);
                    }
                }
                return png(image);
            } catch (WriterException e) {
                throw new IOException(e);
            }
        }
    }
}
