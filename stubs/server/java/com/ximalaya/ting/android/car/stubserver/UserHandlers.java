// Stand-in for the per-user endpoints of the smart-device API: subscriptions and unread updates, play history, listening time and login days, bought albums, paid play info.
package com.ximalaya.ting.android.car.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ximalaya.ting.android.car.stubserver.StubServer.ApiError;
import com.ximalaya.ting.android.car.stubserver.StubServer.Req;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.ximalaya.ting.android.car.stubserver.StubServer.S;

/**
 * Answers each registered route from per-user state kept in the shared Catalog. Subscriptions map
 * an album id to two times: when it was subscribed, then when it was last reset. The unread count
 * of an album is the number of its tracks created after that reset time. An uploaded play record
 * replaces the stored record for its album or radio only if it ended no earlier than that record.
 * Each uploaded record also adds its length to the listening total of the day it ended, in the
 * catalog's zone.
 */
class UserHandlers {
    private final Catalog c;

    private UserHandlers(Catalog c) {
        this.c = c;
    }

    static void register(StubServer s) {
        UserHandlers h = new UserHandlers(s.catalog);
        s.route("GET", S + "/subscribe/get_albums_by_uid", h::subscribed);
        s.route("GET", S + "/subscribe/add", h::subscribe);
        s.route("POST", "/stub/subscribe/limit", r -> {
            s.catalog.data.addProperty("subscription_limit", Integer.parseInt(r.required("limit")));
            return ok();
        });
        s.route("GET", S + "/subscribe/cancel", h::unsubscribe);
        s.route("GET", S + "/subscribe/query", r -> new JsonPrimitive(s.catalog.user(r.user()).subscriptions.containsKey(r.longParam("id", 0))));
        s.route("GET", S + "/subscribe/get_unread_albums_by_uid", h::unread);
        s.route("POST", S + "/subscribe/reset", h::markRead);
        s.route("POST", S + "/play-history", h::uploadHistory);
        s.route("POST", S + "/play-history/delete", h::deleteHistory);
        s.route("GET", S + "/play-history/get-albums-by-uid", h::history);
        s.route("GET", S + "/play-history/user/album", h::albumRecord);
        s.route("GET", S + "/user/get-listentime-and-logindays", h::listenTime);
        s.route("GET", S + "/user/upload-logindate", h::loginDate);
        s.route("GET", S + "/pay/get_bought_albums_with_page", h::bought);
        s.route("GET", S + "/v2/tracks/{id}/play-info", h::playInfo);
    }

    /** IOTPostResponse of a success. */
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("errCode", 0);
        o.addProperty("errmsg", "");
        o.addProperty("message", "ok");
        return o;
    }

    private int newTracks(long albumId, long since) {
        int n = 0;
        for (JsonObject t : c.albumTracks.get(albumId)) {
            n += t.get("created_at").getAsLong() > since ? 1 : 0;
        }
        return n;
    }

    /**
     * IOTAlbumSubscribed, latest subscription first; timeline is the subscription time. The client sends no limit and
     * shows what one call gives, so a call without one gets them all (at most the subscription limit).
     */
    private Object subscribed(Req r) {
        List<Map.Entry<Long, long[]>> subs = new ArrayList<>(c.user(r.user()).subscriptions.entrySet());
        subs.sort(Comparator.comparingLong((Map.Entry<Long, long[]> e) -> e.getValue()[0]).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<Long, long[]> e : subs) {
            JsonObject o = c.albumJson(c.albums.get(e.getKey()), r);
            o.addProperty("timeline", e.getValue()[0]);
            o.addProperty("updated_tracks_count", newTracks(e.getKey(), e.getValue()[1]));
            items.add(o);
        }
        return Catalog.page(items, r, c.data.get("subscription_limit").getAsInt());
    }

    private Object subscribe(Req r) {
        long id = r.longParam("id", 0);
        c.albumById(id);
        Map<Long, long[]> subs = c.user(r.user()).subscriptions;
        if (!subs.containsKey(id)) {
            if (subs.size() >= c.data.get("subscription_limit").getAsInt()) {
                throw new ApiError(400, "01010100001", "Subscription limit reached");
            }
            long now = System.currentTimeMillis();
            subs.put(id, new long[]{now, now});
        }
        return ok();
    }

    private Object unsubscribe(Req r) {
        c.user(r.user()).subscriptions.remove(r.longParam("id", 0));
        return ok();
    }

    /** IOTAlbumUpdateInfo: subscribed albums with tracks newer than the last reset. */
    private Object unread(Req r) {
        JsonArray ids = new JsonArray();
        for (Map.Entry<Long, long[]> e : c.user(r.user()).subscriptions.entrySet()) {
            if (newTracks(e.getKey(), e.getValue()[1]) > 0) {
                ids.add(e.getKey());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("unread_album_count", ids.size());
        o.add("unread_album_ids", ids);
        return o;
    }

    private Object markRead(Req r) {
        long[] sub = c.user(r.user()).subscriptions.get(r.longParam("id", 0));
        if (sub == null) {
            throw new ApiError(400, "Bad Request", "Album " + r.str("id") + " is not subscribed");
        }
        sub[1] = System.currentTimeMillis();
        return ok();
    }

    private static long num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0;
    }

    private static String key(JsonObject record) {
        return num(record, "album_id") > 0 ? "a" + num(record, "album_id") : "r" + num(record, "radio_id");
    }

    private JsonArray records(Req r) {
        JsonElement e = JsonParser.parseString(r.required("play_records"));
        if (!e.isJsonArray()) {
            throw new ApiError(400, "Bad Request", "play_records is not a JSON array");
        }
        return e.getAsJsonArray();
    }

    /** Keeps the latest record per album or radio and adds its listening time to the day it ended. */
    private Object uploadHistory(Req r) {
        Catalog.User u = c.user(r.user());
        for (JsonElement e : records(r)) {
            JsonObject rec = e.getAsJsonObject();
            boolean known = num(rec, "album_id") > 0 ? c.albums.containsKey(num(rec, "album_id")) : c.radios.containsKey(num(rec, "radio_id"));
            if (!known) {
                continue;
            }
            JsonObject old = u.history.get(key(rec));
            if (old == null || num(old, "ended_at") <= num(rec, "ended_at")) {
                u.history.remove(key(rec));
                u.history.put(key(rec), rec);
            }
            long millis = Math.max(0, num(rec, "ended_at") - num(rec, "started_at"));
            LocalDate day = Instant.ofEpochMilli(num(rec, "ended_at") > 0 ? num(rec, "ended_at") : System.currentTimeMillis()).atZone(c.zone).toLocalDate();
            u.listenMillis.merge(day, millis, Long::sum);
        }
        return ok();
    }

    private Object deleteHistory(Req r) {
        Catalog.User u = c.user(r.user());
        for (JsonElement e : records(r)) {
            u.history.remove(key(e.getAsJsonObject()));
        }
        return ok();
    }

    /** IOTHistoryPlayRecordFull, the most recent first. */
    private Object history(Req r) {
        List<JsonObject> recs = new ArrayList<>(c.user(r.user()).history.values());
        recs.sort(Comparator.comparingLong((JsonObject o) -> num(o, "ended_at")).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject rec : recs) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", r.uid);
            o.addProperty("played_secs", num(rec, "played_secs"));
            o.addProperty("started_at", num(rec, "started_at"));
            o.addProperty("ended_at", num(rec, "ended_at"));
            if (num(rec, "album_id") > 0) {
                o.addProperty("content_type", 1);
                o.add("album", c.albumJson(c.albums.get(num(rec, "album_id")), r));
                JsonObject t = c.tracks.get(num(rec, "track_id"));
                if (t != null) {
                    o.add("track", c.trackJson(t, r));
                }
            } else {
                JsonObject rd = c.radios.get(num(rec, "radio_id"));
                o.addProperty("content_type", 2);
                o.add("radio", c.radioJson(rd, r));
                int index = (int) (num(rec, "schedule_id") - Catalog.scheduleId(rd, 0));
                if (index >= 0 && index < rd.getAsJsonArray("schedules").size()) {
                    o.add("program", c.scheduleJson(rd, index, r).get("related_program"));
                }
            }
            items.add(o);
        }
        return Catalog.page(items, r, 20);
    }

    /** IOTSinglePlayRecord: where the user stopped in an album. */
    private Object albumRecord(Req r) {
        long albumId = r.longParam("album_id", 0);
        JsonObject rec = c.user(r.user()).history.get("a" + albumId);
        JsonObject o = new JsonObject();
        o.addProperty("exist", rec != null);
        o.addProperty("albumId", albumId);
        if (rec != null) {
            JsonObject t = c.tracks.get(num(rec, "track_id"));
            JsonObject tr = new JsonObject();
            tr.addProperty("track_id", num(rec, "track_id"));
            tr.addProperty("played_secs", num(rec, "played_secs"));
            tr.addProperty("duration", num(rec, "played_secs"));
            tr.addProperty("started_at", num(rec, "started_at"));
            tr.addProperty("ended_at", num(rec, "ended_at"));
            tr.addProperty("play_type", 0);
            tr.addProperty("track_duration", t == null ? 0 : t.get("duration").getAsInt());
            o.add("track_play_record", tr);
        }
        return o;
    }

    /** IOTUserListenLoginTime: listening time in milliseconds and login days, all time, this month and today. */
    private Object listenTime(Req r) {
        Catalog.User u = c.user(r.user());
        LocalDate today = LocalDate.now(c.zone);
        long all = 0, month = 0;
        for (Map.Entry<LocalDate, Long> e : u.listenMillis.entrySet()) {
            all += e.getValue();
            month += e.getKey().withDayOfMonth(1).equals(today.withDayOfMonth(1)) ? e.getValue() : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("all_listen_time", all);
        o.addProperty("month_listen_time", month);
        o.addProperty("today_listen_time", u.listenMillis.getOrDefault(today, 0L));
        o.addProperty("all_login_days", u.loginDays.size());
        o.addProperty("month_login_days", u.loginDays.stream().filter(d -> d.withDayOfMonth(1).equals(today.withDayOfMonth(1))).count());
        o.addProperty("today_login_days", u.loginDays.contains(today) ? 1 : 0);
        return o;
    }

    /** Records today as a login day; answers the day as a JSON string. */
    private Object loginDate(Req r) {
        LocalDate today = LocalDate.now(c.zone);
        c.user(r.user()).loginDays.add(today);
        return new JsonPrimitive(today.toString());
    }

    private Object bought(Req r) {
        Catalog.User u = c.user(r.user());
        List<JsonObject> list = c.findAlbums(a -> u.albumsBought.contains(a.get("id").getAsLong()));
        List<JsonObject> items = new ArrayList<>();
        list.forEach(a -> items.add(c.albumJson(a, r)));
        return Catalog.page(items, r, 20);
    }

    /**
     * The play URLs of a track, only when it is free or the user has the right to it; else the error code of paid
     * content not bought (01010000003; the app also reads 001/004 VIP only or VIP first, 002 trial, none held here).
     */
    private Object playInfo(Req r) {
        JsonObject t = c.trackById(r.var("id"));
        if (!c.trackPlayable(t, r.uid)) {
            throw new ApiError(403, "01010000003", "Track " + r.var("id") + " is not paid for");
        }
        return c.playInfo(t, r);
    }
}
