// Stand-in for the NLU host (text query turned into player intents from the catalog), the log, trace and play-record collectors with the trace config of the catalog, the time host, and the media (audio, covers) the other answers point at.
package com.ximalaya.ting.android.car.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.stubserver.StubServer.ApiError;
import com.ximalaya.ting.android.car.stubserver.StubServer.Reply;
import com.ximalaya.ting.android.car.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ServiceHandlers {
    private static final String[] PLAY_WORDS = {"i want to listen to", "i want to hear", "listen to", "play", "我想听", "播放", "来一首", "听"};
    private final Catalog c;

    private ServiceHandlers(Catalog c) {
        this.c = c;
    }

    static void register(StubServer s) {
        ServiceHandlers h = new ServiceHandlers(s.catalog);
        s.route("*", "/account/sn-login", h::snLogin);
        s.route("*", "/account/third-login", h::thirdLogin);
        s.route("*", "/text/query", h::textQuery);
        s.route("POST", "/collector/xl/v2", h::keepLog);
        s.route("POST", "/collector/xy-xld/v1", h::keepLog);
        s.route("POST", "/trace/collector/v1", r -> h.keep("trace", r));
        s.route("POST", "/trace/debug/track", r -> h.keep("trace", r));
        s.route("POST", "/trace/config/versions", r -> {
            s.catalog.keep("trace", r);
            // the catalog's trace config, as the one native bundle the app asks about
            JsonObject config = s.catalog.data.getAsJsonObject("trace_config");
            JsonObject v = new JsonObject();
            v.addProperty("type", 1);
            v.addProperty("bundle", "mainApp");
            v.addProperty("versionValue", config.get("version").getAsString());
            v.addProperty("bundleVersion", config.get("version").getAsString());
            v.addProperty("cid", 1);
            JsonArray data = new JsonArray();
            data.add(v);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });
        s.route("GET", "/trace/config/file", r -> s.catalog.data.getAsJsonObject("trace_config"));
        s.route("POST", "/openapi-collector-app/play_records", r -> {
            s.catalog.keep("play_records", r);
            return UserHandlers.ok();
        });
        s.route("GET", "/config/ts/v1/currTime", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("ret", 0);
            o.addProperty("data", System.currentTimeMillis());
            return o;
        });
        s.route("GET", "/stub/audio/{kind}/{file}", h::audio);
        s.route("GET", "/stub/image/{kind}/{file}", r -> new Reply(200, "image/png",
                Catalog.Media.cover((r.vars.get("kind") + r.vars.get("file")).hashCode() & 0xffff)));
        s.route("GET", "/stub/received", h::received);
        s.route("GET", "/stub/requests", r -> {
            JsonArray out = new JsonArray();
            s.catalog.requests.stream().filter(o -> o.get("path").getAsString().startsWith(r.str("path", "/"))).forEach(out::add);
            return out;
        });
        s.route("POST", "/stub/album/publish", h::publish);
    }

    /**
     * A request field sent as a parameter or as a header (the NLU client sends its fields as headers), or inside the
     * "params" JSON field, where the client puts its common fields such as osAccessToken and sn.
     */
    private static String field(Req r, String name) {
        String v = r.str(name) != null ? r.str(name) : r.headers.get(name.toLowerCase(Locale.ROOT));
        if (v != null && r.str(name) == null) {
            // the server reads header bytes one char each; the client writes them as UTF-8
            v = new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        String params = r.str("params") != null ? r.str("params") : r.headers.get("params");
        if (v == null && params != null && params.trim().startsWith("{")) {
            JsonObject o = JsonParser.parseString(params).getAsJsonObject();
            v = o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
        }
        return v;
    }

    private Object keep(String kind, Req r) {
        c.keep(kind, r);
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        return o;
    }

    /** Keeps the uploaded log files and names them in "msg" (comma separated): the files the uploader may delete. */
    private Object keepLog(Req r) {
        JsonObject o = (JsonObject) keep("log", r);
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("filename=\"([^\"]+)\"").matcher(new String(r.body, StandardCharsets.UTF_8));
        while (m.find()) {
            names.add(m.group(1));
        }
        o.addProperty("msg", String.join(",", names));
        return o;
    }

    private Object received(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject o : c.received) {
            if ((r.str("kind") == null || r.str("kind").equals(o.get("kind").getAsString()))
                    && (r.str("path") == null || o.get("path").getAsString().startsWith(r.str("path")))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Adds a track to an album now, so that subscribers see an unread update. */
    private Object publish(Req r) {
        JsonObject album = c.albumById(r.longParam("album_id", 0));
        long id = c.newId();
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("title", r.str("title", album.get("title").getAsString() + " " + id));
        t.addProperty("duration", r.intParam("duration", 20));
        t.addProperty("created_at", System.currentTimeMillis());
        album.getAsJsonArray("tracks").add(t);
        c.albumTracks.get(album.get("id").getAsLong()).add(t);
        c.tracks.put(id, t);
        c.trackAlbum.put(id, album.get("id").getAsLong());
        return c.trackJson(t, r);
    }

    /** The tone of a track (its duration), a radio or a live room (a minute), with byte ranges for players that seek. */
    private Object audio(Req r) {
        String file = r.vars.get("file");
        long id = Long.parseLong(file.replace(".wav", ""));
        int seconds;
        switch (r.vars.get("kind")) {
            case "track":
                seconds = c.trackById(id).get("duration").getAsInt();
                break;
            case "radio":
                c.radioById(id);
                seconds = 60;
                break;
            case "live":
                if (!c.lives.containsKey(id)) {
                    throw new ApiError(404, "Not Found", "No live " + id);
                }
                seconds = 60;
                break;
            default:
                throw new ApiError(404, "Not Found", "No audio " + r.path);
        }
        byte[] wav = Catalog.Media.wav(id, seconds);
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(r.headers.getOrDefault("range", ""));
        if (m.matches()) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? wav.length - 1 : Math.min(wav.length - 1, Integer.parseInt(m.group(2)));
            if (from >= wav.length || from > to) {
                return new Reply(416, "audio/wav", new byte[0]).header("Content-Range", "bytes */" + wav.length);
            }
            return new Reply(206, "audio/wav", Arrays.copyOfRange(wav, from, to + 1))
                    .header("Content-Range", "bytes " + from + "-" + to + "/" + wav.length).header("Accept-Ranges", "bytes");
        }
        return new Reply(200, "audio/wav", wav).header("Accept-Ranges", "bytes");
    }

    // ---- NLU ----

    private static JsonObject tokenResult(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("osAccessToken", token);
        data.addProperty("osRefreshToken", token + "r");
        data.addProperty("uid", 0);
        data.addProperty("osExpiresIn", Catalog.TOKEN_SECONDS);
        JsonObject response = new JsonObject();
        response.add("data", data);
        JsonObject o = new JsonObject();
        o.add("response", response);
        return o;
    }

    /** A device token: queries made with it act for nobody. */
    private Object snLogin(Req r) {
        String token = c.newKey("os");
        c.nluTokens.put(token, 0L);
        return tokenResult(token);
    }

    /** A token for the signed-in user named by the app's own access token. */
    private Object thirdLogin(Req r) {
        Long uid = c.accessTokens.get(field(r, "thirdAccessToken"));
        if (uid == null) {
            throw new ApiError(401, "Unauthorized", "thirdAccessToken is not valid");
        }
        String token = c.newKey("os");
        c.nluTokens.put(token, uid);
        JsonObject o = tokenResult(token);
        o.getAsJsonObject("response").getAsJsonObject("data").addProperty("uid", uid);
        return o;
    }

    private Object textQuery(Req r) {
        Long uid = c.nluTokens.get(field(r, "osAccessToken"));
        if (uid == null) {
            throw new ApiError(500, "5004", "NLU token missing or expired, sign in again");
        }
        String text = field(r, "text");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(400, "Bad Request", "Missing text");
        }
        return understand(text.trim().toLowerCase(Locale.ROOT), uid, r);
    }

    private static boolean has(String text, String... words) {
        for (String w : words) {
            if (text.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /** The sentence with the leading play words and the given extra words removed. */
    private static String keyword(String text, String... extra) {
        String k = text;
        for (String w : PLAY_WORDS) {
            k = k.replace(w, " ");
        }
        for (String w : extra) {
            k = k.replace(w, " ");
        }
        return k.replaceAll("[[\\p{Punct}，。！？]&&[^.]]|\\.(?!\\d)", " ").trim().replaceAll("\\s+", " ");
    }

    /** Turns a sentence into one of the intents the client handles, the play ones resolved against the catalog. */
    private JsonObject understand(String text, long uid, Req r) {
        if (has(text, "next", "下一")) {
            return intent("next", "101", null, "Next");
        }
        if (has(text, "previous", "上一")) {
            return intent("previous", "101", null, "Previous");
        }
        if (has(text, "pause", "stop", "暂停", "停止")) {
            return intent("pause", "101", null, "Paused");
        }
        if (has(text, "resume", "continue", "继续")) {
            return intent("resume", "101", null, "Resuming");
        }
        if (has(text, "fast forward", "forward", "快进")) {
            return intent("fast_forward", "101", null, "Forward");
        }
        if (has(text, "rewind", "fast backward", "快退", "后退")) {
            return intent("fast_backward", "101", null, "Back");
        }
        if (has(text, "unsubscribe", "取消订阅")) {
            JsonObject album = bestAlbum(keyword(text, "unsubscribe", "取消订阅"));
            if (album != null && uid != 0) {
                c.user(uid).subscriptions.remove(album.get("id").getAsLong());
            }
            return intent("delete_subscription", "101", null, album == null ? "Nothing to unsubscribe" : "Unsubscribed " + title(album));
        }
        if (has(text, "subscribe", "订阅", "收藏")) {
            JsonObject album = bestAlbum(keyword(text, "subscribe", "订阅", "收藏"));
            if (album != null && uid != 0) {
                c.user(uid).subscriptions.putIfAbsent(album.get("id").getAsLong(), new long[]{System.currentTimeMillis(), System.currentTimeMillis()});
            }
            return intent("subscribe", "101", null, album == null ? "No such album" : "Subscribed " + title(album));
        }
        if (has(text, "radio", "fm", "电台", "广播") || text.matches(".*\\d+\\.\\d.*")) {
            JsonObject radio = bestRadio(keyword(text, "radio", "fm", "电台", "广播"));
            if (radio == null) {
                return intent("play_radio", "101", null, "No such radio");
            }
            return intent("play_radio", "101", play(radio.get("id").getAsLong(), Catalog.scheduleId(radio, c.onAir(radio)), radio.get("name").getAsString()),
                    "Playing " + radio.get("name").getAsString());
        }
        String k = keyword(text);
        if (k.isEmpty()) {
            return intent("resume", "101", null, "Resuming");
        }
        JsonObject track = bestTrack(k, uid);
        if (track == null) {
            JsonObject o = intent("", "101", null, "Nothing found for " + k);
            o.getAsJsonArray("nlu").get(0).getAsJsonObject().addProperty("domain", "other");
            return o;
        }
        String state = c.trackPlayable(track, uid) ? "101" : uid == 0 ? "203" : "204";
        long albumId = c.trackAlbum.get(track.get("id").getAsLong());
        return intent("play", state, play(albumId, track.get("id").getAsLong(), title(track)), "Playing " + title(track));
    }

    private static String title(JsonObject o) {
        return o.get("title").getAsString();
    }

    private JsonObject bestAlbum(String k) {
        List<JsonObject> list = c.findAlbums(a -> Catalog.matches(k, title(a), a.get("tags").getAsString()));
        c.sortAlbums(list, "hot");
        return list.isEmpty() ? null : list.get(0);
    }

    /** A track whose title matches, else where the user stopped in (or the first track of) the best matching album. */
    private JsonObject bestTrack(String k, long uid) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : c.tracks.values()) {
            if (Catalog.matches(k, title(t))) {
                hits.add(t);
            }
        }
        if (!hits.isEmpty()) {
            // The whole phrase in the title first, then the more played album.
            hits.sort(Comparator.comparing((JsonObject t) -> !title(t).toLowerCase(Locale.ROOT).contains(k))
                    .thenComparing(t -> -c.albums.get(c.trackAlbum.get(t.get("id").getAsLong())).get("play_count").getAsLong()));
            return hits.get(0);
        }
        JsonObject album = bestAlbum(k);
        if (album == null) {
            return null;
        }
        JsonObject last = uid == 0 ? null : c.user(uid).history.get("a" + album.get("id").getAsLong());
        if (last != null && last.has("track_id") && c.tracks.containsKey(last.get("track_id").getAsLong())) {
            return c.tracks.get(last.get("track_id").getAsLong());
        }
        return c.albumTracks.get(album.get("id").getAsLong()).get(0);
    }

    private JsonObject bestRadio(String k) {
        Matcher fm = Pattern.compile("(\\d+(\\.\\d)?)").matcher(k);
        JsonObject best = null;
        for (JsonObject rd : c.radios.values()) {
            String own = rd.get("fm").getAsString();
            boolean byFm = fm.find(0) && !own.isEmpty() && Math.abs(Double.parseDouble(own) - Double.parseDouble(fm.group(1))) < 0.05;
            if ((byFm || !k.isEmpty() && Catalog.matches(k, rd.get("name").getAsString()))
                    && (best == null || rd.get("play_count").getAsLong() > best.get("play_count").getAsLong())) {
                best = rd;
            }
        }
        return best;
    }

    private static JsonObject play(long albumId, long id, String title) {
        JsonObject meta = new JsonObject();
        meta.addProperty("albumId", String.valueOf(albumId));
        meta.addProperty("id", String.valueOf(id));
        meta.addProperty("title", title);
        JsonObject item = new JsonObject();
        item.add("metaData", meta);
        JsonObject d = new JsonObject();
        d.addProperty("type", "AudioPlay.Play");
        d.add("audioItem", item);
        return d;
    }

    /** NLUResponseResult<NLUSearchBean>: the intent, the sound state, the play directive if any, the speech text. */
    private static JsonObject intent(String intent, String soundState, JsonObject directive, String speech) {
        JsonObject nlu = new JsonObject();
        nlu.addProperty("domain", "xima");
        nlu.addProperty("intent", intent);
        JsonArray nlus = new JsonArray();
        nlus.add(nlu);
        JsonObject data = new JsonObject();
        data.addProperty("resSoundState", soundState);
        JsonArray directives = new JsonArray();
        if (directive != null) {
            directives.add(directive);
        }
        JsonObject out = new JsonObject();
        out.addProperty("text", speech);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.add("directives", directives);
        response.add("outputSpeech", out);
        JsonObject o = new JsonObject();
        o.add("nlu", nlus);
        o.add("response", response);
        return o;
    }
}
