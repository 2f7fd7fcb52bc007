// Stand-in for the content endpoints of the smart-device API (albums, tracks, categories, boutique, cards, search, radios, lives, one-key listening, boot-page ad) and the location and city hosts.
package com.ximalaya.ting.android.car.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ximalaya.ting.android.car.stubserver.StubServer.ApiError;
import com.ximalaya.ting.android.car.stubserver.StubServer.Req;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ximalaya.ting.android.car.stubserver.StubServer.S;

/**
 * Answers the content and place endpoints from the shared Catalog. register binds one handler to
 * the server's catalog and maps each path to a method that does four things. It filters catalog
 * records, sorts them by play count, online count or the catalog's "hot" order, and converts them
 * through the catalog's Json helpers. Most lists are then paged by Catalog.page with 20 as the
 * default size. A missing album, announcer, card, segment or live throws ApiError 404. Only follow
 * and locate change shared state: follow edits the user's follows, and locate records the device's
 * city, which localRadios, deviceProvince and cityList then read through deviceCity.
 */
class ContentHandlers {
    private final Catalog c;

    private ContentHandlers(Catalog c) {
        this.c = c;
    }

    static void register(StubServer s) {
        ContentHandlers h = new ContentHandlers(s.catalog);
        s.route("GET", S + "/albums/{id}", h::album);
        s.route("GET", S + "/albums/{id}/tracks", h::albumTracks);
        s.route("GET", S + "/tracks/track-last", h::trackPage);
        s.route("GET", S + "/tracks/{id}", r -> s.catalog.trackJson(s.catalog.trackById(r.var("id")), r));
        s.route("GET", S + "/tracks", h::tracksByIds);
        s.route("GET", S + "/album-categories/{id}/v2/metadata-albums", h::metadataAlbums);
        s.route("GET", S + "/album-categories/{id}/metadata-albums", h::metadataAlbums);
        s.route("GET", S + "/customized/album-categories/{id}/metadata-albums", h::metadataAlbums);
        s.route("GET", S + "/customized/category-tabs", h::categoryTabs);
        s.route("GET", S + "/customized/category-tabs/customized-columns", h::columns);
        s.route("GET", S + "/customized/category-tabs/all-categories", h::allCategories);
        s.route("GET", S + "/customized/columns/tracks", h::columnTracks);
        s.route("GET", S + "/customized/recommend/guess-like", h::guessLike);
        s.route("GET", S + "/customized/top-page/tabs", r -> s.catalog.data.get("boutique_tabs"));
        s.route("GET", S + "/customized/top-page/tab-detail", h::tabDetail);
        s.route("GET", S + "/customized/get-cards", h::cards);
        s.route("GET", S + "/customized/cards/tracks", h::cardTracks);
        s.route("GET", S + "/customized/cards/albums", h::cardAlbums);
        s.route("GET", S + "/customized/boot-page", h::bootPage);
        s.route("GET", S + "/announcers/{id}/albums", h::announcerAlbums);
        s.route("GET", S + "/customized/search/albums", r -> Catalog.page(h.searchAlbums(r.str("q"), r), r, 20));
        s.route("GET", S + "/customized/search/tracks", r -> Catalog.page(h.searchTracks(r.str("q"), r), r, 20));
        s.route("GET", S + "/customized/search/users", r -> Catalog.page(h.searchUsers(r.str("q"), r), r, 20));
        s.route("GET", S + "/customized/search/radios", r -> Catalog.page(h.searchRadios(r.str("q"), r), r, 20));
        s.route("GET", S + "/customized/search/lives", r -> Catalog.page(h.searchLives(r.str("q"), r), r, 20));
        s.route("GET", S + "/customized/search/chosen", h::searchChosen);
        s.route("GET", S + "/customized/search/suggest-words", h::suggest);
        s.route("GET", S + "/radio-categories/{id}/radios", r -> h.radioPage(rd -> rd.get("category_id").getAsLong() == r.var("id"), r));
        s.route("GET", S + "/browse/area-radios", r -> h.radioPage(rd -> Catalog.inArea(rd, r.str("area_code")), r));
        s.route("GET", S + "/browse/network-radios", r -> h.radioPage(rd -> Catalog.bool(rd, "network"), r));
        s.route("GET", S + "/browse/local-radios", h::localRadios);
        s.route("GET", S + "/browse/area-fm-radio", h::fmRadio);
        s.route("GET", S + "/radios/{id}", r -> s.catalog.radioJson(s.catalog.radioById(r.var("id")), r));
        s.route("GET", S + "/radios", h::radiosByIds);
        s.route("GET", S + "/radios/{id}/schedules", h::schedules);
        s.route("GET", S + "/live/dynamic/content", h::liveDynamics);
        s.route("GET", S + "/live/homepage", h::liveHome);
        s.route("GET", S + "/live/play", h::livePlay);
        s.route("POST", S + "/live/fans/follow", h::follow);
        s.route("POST", S + "/live/fans/relation", h::relation);
        s.route("GET", S + "/live/records/{id}", h::liveRecord);
        s.route("GET", S + "/one_key_listen/channels", h::channels);
        s.route("GET", S + "/one_key_listen/{id}/tracks", h::channelTracks);
        s.route("GET", S + "/customized/location/city", h::deviceProvince);
        s.route("GET", "/location-web/location", h::locate);
        s.route("GET", "/mobile/discovery/v1/city/list", h::cityList);
    }

    private JsonArray albumArray(List<JsonObject> albums, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : albums) {
            out.add(c.albumJson(a, r));
        }
        return out;
    }

    private List<JsonObject> albumList(List<JsonObject> albums, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : albums) {
            out.add(c.albumJson(a, r));
        }
        return out;
    }

    private List<JsonObject> trackList(List<JsonObject> tracks, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tracks) {
            out.add(c.trackJson(t, r));
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    // ---- albums and tracks ----

    private Object album(Req r) {
        return c.albumJson(c.albumById(r.var("id")), r);
    }

    private Object albumTracks(Req r) {
        long id = r.var("id");
        c.albumById(id);
        return Catalog.page(trackList(c.sortedTracks(id, r.str("sort")), r), r, 20);
    }

    /** The page of the album's tracks that holds the given track. */
    private Object trackPage(Req r) {
        long trackId = r.longParam("id", 0);
        long albumId = r.longParam("album_id", c.trackAlbum.getOrDefault(trackId, 0L));
        c.albumById(albumId);
        String sort = r.str("sort", "asc");
        List<JsonObject> sorted = c.sortedTracks(albumId, sort);
        int index = Math.max(0, sorted.indexOf(c.tracks.get(trackId)));
        int limit = r.intParam("limit", 20);
        return Catalog.page(trackList(sorted, r), index / limit * limit, limit, sort);
    }

    private Object tracksByIds(Req r) {
        JsonObject out = new JsonObject();
        for (long id : Catalog.idSet(r.required("ids"))) {
            if (c.tracks.containsKey(id)) {
                out.add(String.valueOf(id), c.trackJson(c.tracks.get(id), r));
            }
        }
        return out;
    }

    /** Albums of a category (0 = all) with the metadata attributes asked for, paid ones as asked, sorted and paged. */
    private Object metadataAlbums(Req r) {
        long category = r.var("id");
        Set<String> attributes = new LinkedHashSet<>();
        if (r.str("metadata_attributes") != null) {
            attributes.addAll(Arrays.asList(r.str("metadata_attributes").split("[,;]")));
        }
        boolean onlyPaid = "true".equals(r.str("only_paid"));
        boolean noPaid = "false".equals(r.str("contains_paid"));
        List<JsonObject> list = c.findAlbums(a -> {
            boolean paid = Catalog.priceType(a) != 0;
            List<String> own = new ArrayList<>();
            a.getAsJsonArray("attributes").forEach(e -> own.add(e.getAsString()));
            return (category == 0 || a.get("category_id").getAsLong() == category) && own.containsAll(attributes)
                    && (!onlyPaid || paid) && !(noPaid && paid);
        });
        c.sortAlbums(list, r.str("sort"));
        return Catalog.page(albumList(list, r), r, 20);
    }

    private Object announcerAlbums(Req r) {
        long uid = r.var("id");
        if (!c.announcers.containsKey(uid)) {
            throw new ApiError(404, "Not Found", "No announcer " + uid);
        }
        List<JsonObject> list = c.findAlbums(a -> a.get("announcer_id").getAsLong() == uid);
        c.sortAlbums(list, r.str("sort", "recent"));
        return Catalog.page(albumList(list, r), r, 20);
    }

    // ---- categories, columns, boutique, cards ----

    private Object categoryTabs(Req r) {
        Set<Long> types = Catalog.idSet(r.str("tab_type_filter"));
        JsonArray out = new JsonArray();
        for (JsonObject cat : c.categories.values()) {
            if (types.isEmpty() || types.contains(cat.get("tab_type").getAsLong())) {
                JsonObject o = new JsonObject();
                o.addProperty("show_title", cat.get("name").getAsString());
                o.addProperty("tab_type", cat.get("tab_type").getAsInt());
                o.addProperty("category_id", cat.get("id").getAsInt());
                out.add(o);
            }
        }
        return out;
    }

    private Object columns(Req r) {
        Set<Long> types = Catalog.idSet(r.str("content_type_fillter"));
        JsonArray out = new JsonArray();
        for (JsonElement e : c.data.getAsJsonArray("columns")) {
            JsonObject col = e.getAsJsonObject();
            if (types.isEmpty() || types.contains(col.get("content_type").getAsLong())) {
                JsonObject o = new JsonObject();
                o.addProperty("id", col.get("id").getAsInt());
                o.addProperty("title", col.get("title").getAsString());
                o.addProperty("cover", Catalog.imageUrl(r, "column", col.get("id").getAsLong()));
                out.add(o);
            }
        }
        return out;
    }

    private Map<String, List<JsonObject>> categoryGroups() {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject cat : c.categories.values()) {
            groups.computeIfAbsent(cat.get("group").getAsString(), k -> new ArrayList<>()).add(cat);
        }
        return groups;
    }

    private Object allCategories(Req r) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : categoryGroups().entrySet()) {
            JsonArray subs = new JsonArray();
            for (JsonObject cat : g.getValue()) {
                JsonObject o = new JsonObject();
                o.addProperty("category_id", cat.get("id").getAsInt());
                o.addProperty("show_title", cat.get("name").getAsString());
                subs.add(o);
            }
            JsonObject item = new JsonObject();
            item.addProperty("show_title", g.getKey());
            item.add("categories", subs);
            out.add(item);
        }
        return out;
    }

    /** Tracks of the given albums in album order, skipping excluded ids, at most limit of them. */
    private JsonArray tracksOf(JsonArray albumIds, Set<Long> exclude, int limit, Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement id : albumIds) {
            for (JsonObject t : c.albumTracks.getOrDefault(id.getAsLong(), List.of())) {
                if (out.size() < limit && !exclude.contains(t.get("id").getAsLong())) {
                    out.add(c.trackJson(t, r));
                }
            }
        }
        return out;
    }

    private JsonObject find(String list, String key, long id) {
        for (JsonElement e : c.data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, "Not Found", "No " + list + " entry " + id);
    }

    private Object columnTracks(Req r) {
        JsonObject col = find("columns", "id", r.longParam("column_id", 0));
        return tracksOf(col.getAsJsonArray("album_ids"), Catalog.idSet(r.str("exclude_track_ids")), r.intParam("limit", 50), r);
    }

    /** Albums the user has neither subscribed nor played, those of the categories they listen to first. */
    private Object guessLike(Req r) {
        Set<Long> known = new LinkedHashSet<>();
        Set<Long> liked = new LinkedHashSet<>();
        if (r.uid != 0) {
            Catalog.User u = c.user(r.uid);
            known.addAll(u.subscriptions.keySet());
            for (JsonObject rec : u.history.values()) {
                if (rec.has("album_id")) {
                    known.add(rec.get("album_id").getAsLong());
                }
            }
            for (long id : known) {
                if (c.albums.containsKey(id)) {
                    liked.add(c.albums.get(id).get("category_id").getAsLong());
                }
            }
        }
        List<JsonObject> list = c.findAlbums(a -> !known.contains(a.get("id").getAsLong()));
        c.sortAlbums(list, "hot");
        list.sort(Comparator.comparing(a -> !liked.contains(a.get("category_id").getAsLong())));
        JsonArray out = new JsonArray();
        for (JsonObject a : list.subList(0, Math.min(10, list.size()))) {
            boolean because = liked.contains(a.get("category_id").getAsLong());
            JsonObject o = new JsonObject();
            o.addProperty("content_type", 1);
            o.addProperty("rec_reason", because ? "More " + c.categories.get(a.get("category_id").getAsLong()).get("name").getAsString()
                    : "Popular now");
            o.addProperty("rec_src", because ? "category" : "hot");
            o.addProperty("rec_track", "");
            o.add("album", c.albumJson(a, r));
            o.add("track", c.trackJson(c.albumTracks.get(a.get("id").getAsLong()).get(0), r));
            out.add(o);
        }
        return out;
    }

    private Object tabDetail(Req r) {
        JsonObject tab = find("boutique_tabs", "tab_id", r.longParam("tab_id", 0));
        int type = r.intParam("tab_type", tab.get("tab_type").getAsInt());
        JsonObject detail = new JsonObject();
        if (type == 3) {
            JsonArray aggs = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> g : categoryGroups().entrySet()) {
                JsonArray subs = new JsonArray();
                for (JsonObject cat : g.getValue()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", cat.get("id").getAsLong());
                    o.addProperty("name", cat.get("name").getAsString());
                    subs.add(o);
                }
                JsonObject agg = new JsonObject();
                agg.addProperty("name", g.getKey());
                agg.add("sub_categories", subs);
                aggs.add(agg);
            }
            JsonObject all = new JsonObject();
            all.add("agg_categories", aggs);
            detail.add("all_category_tab", all);
            return detail;
        }
        long category = tab.get("category_id").getAsLong();
        List<JsonObject> albums = type == 1
                ? c.findAlbums(a -> Catalog.priceType(a) != 0 || Catalog.bool(a, "vip_free"))
                : c.findAlbums(a -> a.get("category_id").getAsLong() == category);
        c.sortAlbums(albums, "hot");
        JsonObject o = new JsonObject();
        o.addProperty("tab_id", tab.get("tab_id").getAsInt());
        o.addProperty("tab_name", tab.get("tab_name").getAsString());
        o.addProperty("tab_type", type);
        o.addProperty("category_id", category);
        o.add("albums", albumArray(albums, r));
        // the cards the catalog places on this tab (boutique_tab_cards)
        JsonArray cards = new JsonArray();
        for (JsonElement e : c.data.has("boutique_tab_cards") ? c.data.getAsJsonArray("boutique_tab_cards") : new JsonArray()) {
            if (e.getAsJsonObject().get("tab_id").getAsLong() == tab.get("tab_id").getAsLong()) {
                e.getAsJsonObject().getAsJsonArray("card_ids").forEach(id -> cards.add(cardJson(find("cards", "id", id.getAsLong()), r)));
            }
        }
        o.add("cards", cards);
        detail.add(type == 1 ? "vip_tab" : "category_tab", o);
        return detail;
    }

    private JsonObject cardJson(JsonObject card, Req r) {
        ZonedDateTime now = ZonedDateTime.now(c.zone);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "card_title", "card_sub_title", "card_type", "card_style", "is_one_key_play"}) {
            o.add(key, card.get(key));
        }
        o.addProperty("is_secondary_page", 0);
        o.addProperty("week", now.getDayOfWeek().toString().substring(0, 3));
        o.addProperty("day", now.toLocalDate().toString());
        JsonArray segments = new JsonArray();
        for (JsonElement e : card.getAsJsonArray("segments")) {
            JsonObject seg = e.getAsJsonObject();
            long first = seg.getAsJsonArray("album_ids").get(0).getAsLong();
            String image = Catalog.imageUrl(r, "album", first);
            JsonObject s = new JsonObject();
            s.add("id", seg.get("id"));
            s.add("card_id", card.get("id"));
            s.add("card_title", seg.get("card_title"));
            s.add("card_sub_title", seg.get("card_sub_title"));
            for (String key : new String[]{"large_cover", "middle_cover", "small_cover", "vertical_cover"}) {
                s.addProperty(key, image);
            }
            // the catalog gives seconds of the day; the client compares epoch ms with the server's clock
            long day = now.toLocalDate().atStartOfDay(c.zone).toInstant().toEpochMilli();
            s.addProperty("duration_begin", day + seg.get("duration_begin").getAsLong() * 1000);
            s.addProperty("duration_end", day + seg.get("duration_end").getAsLong() * 1000);
            s.addProperty("duration_type", 1);
            s.add("is_one_key_play", card.get("is_one_key_play"));
            // a segment may name its own link (an album, a live room, or a list of its albums)
            s.addProperty("is_secondary_page", seg.has("is_secondary_page") ? seg.get("is_secondary_page").getAsInt() : 0);
            s.addProperty("router_type", seg.has("router_type") ? seg.get("router_type").getAsInt() : 1);
            s.addProperty("router", seg.has("router") ? seg.get("router").getAsString() : "album/" + first);
            s.addProperty("output_content_type", 1);
            s.addProperty("play_source", "card");
            segments.add(s);
        }
        o.add("card_segment_list", segments);
        return o;
    }

    /** Cards grouped into modules by style, in catalog order. */
    private Object cards(Req r) {
        Map<String, JsonArray> modules = new LinkedHashMap<>();
        for (JsonElement e : c.data.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            modules.computeIfAbsent(card.get("style").getAsString(), k -> new JsonArray()).add(cardJson(card, r));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> m : modules.entrySet()) {
            JsonObject o = new JsonObject();
            // a module's style names its cards' styles in order, such as "1" or "2-2"
            List<String> styles = new ArrayList<>();
            m.getValue().forEach(card -> styles.add(card.getAsJsonObject().get("card_style").getAsString()));
            o.addProperty("style", String.join("-", styles));
            o.add("card_list", m.getValue());
            out.add(o);
        }
        return out;
    }

    private Object cardTracks(Req r) {
        JsonObject card = find("cards", "id", r.longParam("card_id", 0));
        long segmentId = r.longParam("card_segment_id", 0);
        for (JsonElement e : card.getAsJsonArray("segments")) {
            if (e.getAsJsonObject().get("id").getAsLong() == segmentId) {
                return tracksOf(e.getAsJsonObject().getAsJsonArray("album_ids"), Catalog.idSet(r.str("exclude_track_ids")),
                        r.intParam("limit", 20), r);
            }
        }
        throw new ApiError(404, "Not Found", "No segment " + segmentId + " in card " + card.get("id"));
    }

    /** The albums of a card's segment, paged. */
    private Object cardAlbums(Req r) {
        JsonObject card = find("cards", "id", r.longParam("card_id", 0));
        long segmentId = r.longParam("card_segment_id", 0);
        for (JsonElement e : card.getAsJsonArray("segments")) {
            if (e.getAsJsonObject().get("id").getAsLong() == segmentId) {
                List<JsonObject> albums = new ArrayList<>();
                e.getAsJsonObject().getAsJsonArray("album_ids").forEach(id -> albums.add(c.albumById(id.getAsLong())));
                return Catalog.page(albumList(albums, r), r, 20);
            }
        }
        throw new ApiError(404, "Not Found", "No segment " + segmentId + " in card " + card.get("id"));
    }

    /** The boot-page ad of the catalog: plain stand-in (images served here, the track it links to). */
    private Object bootPage(Req r) {
        JsonObject ad = c.data.getAsJsonObject("boot_ad");
        if (ad == null) {
            return new StubServer.Reply(200, "application/json;charset=UTF-8", new byte[0]);
        }
        JsonObject image = new JsonObject();
        image.addProperty("image_type", 1);
        image.addProperty("image_cover", Catalog.imageUrl(r, "ad", 1));
        JsonObject o = new JsonObject();
        o.add("show_time", ad.get("show_time"));
        for (String key : new String[]{"h_activity_cover", "v_activity_cover", "h_logo", "v_logo"}) {
            o.add(key, image);
        }
        o.add("router", ad.get("router"));
        o.add("track", c.trackJson(c.trackById(ad.get("track_id").getAsLong()), r));
        o.add("upd_time", ad.get("upd_time"));
        o.addProperty("image_type", 1);
        o.addProperty("image_cover", Catalog.imageUrl(r, "ad", 1));
        return o;
    }

    // ---- search ----

    private List<JsonObject> searchAlbums(String q, Req r) {
        List<JsonObject> list = c.findAlbums(a -> Catalog.matches(q, a.get("title").getAsString(), a.get("tags").getAsString(),
                c.announcers.get(a.get("announcer_id").getAsLong()).get("nickname").getAsString()));
        c.sortAlbums(list, "hot");
        return albumList(list, r);
    }

    private List<JsonObject> searchTracks(String q, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : c.tracks.values()) {
            if (Catalog.matches(q, t.get("title").getAsString())) {
                out.add(c.trackJson(t, r));
            }
        }
        return out;
    }

    private List<JsonObject> searchUsers(String q, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : c.announcers.values()) {
            if (Catalog.matches(q, a.get("nickname").getAsString(), a.get("tags").getAsString())) {
                JsonObject o = c.announcerJson(a.get("id").getAsLong(), r);
                o.addProperty("kind", "user");
                o.addProperty("person_describe", a.get("intro").getAsString());
                o.addProperty("followers_counts", c.followers(a.get("id").getAsLong()));
                // the announcer's most played albums, shown under the announcer in the combined search
                List<JsonObject> albums = c.findAlbums(al -> al.get("announcer_id").getAsLong() == a.get("id").getAsLong());
                c.sortAlbums(albums, "hot");
                o.add("albums", albumArray(albums.subList(0, Math.min(3, albums.size())), r));
                out.add(o);
            }
        }
        return out;
    }

    private List<JsonObject> searchRadios(String q, Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rd : c.radios.values()) {
            JsonObject province = c.provinces.get(rd.get("province_code").getAsString());
            if (Catalog.matches(q, rd.get("name").getAsString(), rd.get("fm").getAsString(), province == null ? "" : province.get("name").getAsString())) {
                list.add(rd);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject rd) -> rd.get("play_count").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        list.forEach(rd -> out.add(c.radioJson(rd, r)));
        return out;
    }

    private List<JsonObject> searchLives(String q, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : c.lives.values()) {
            if (Catalog.matches(q, l.get("name").getAsString(), c.announcers.get(l.get("uid").getAsLong()).get("nickname").getAsString())) {
                out.add(c.liveJson(l, r));
            }
        }
        out.sort(Comparator.comparingLong((JsonObject l) -> l.get("online_count").getAsLong()).reversed());
        return out;
    }

    private static JsonObject module(String type, String title, List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.add("items", array(items.subList(0, Math.min(6, items.size()))));
        return o;
    }

    /** The combined search: the best album on top, then one block per kind that has matches. */
    private Object searchChosen(Req r) {
        String q = r.required("q");
        List<JsonObject> albums = searchAlbums(q, r);
        JsonArray docs = new JsonArray();
        Object[][] kinds = {{"album", "Albums", albums}, {"track", "Tracks", searchTracks(q, r)}, {"user", "Announcers", searchUsers(q, r)},
                {"live", "Radios", searchRadios(q, r)}, {"liveRoom", "Live rooms", searchLives(q, r)}};
        for (Object[] k : kinds) {
            @SuppressWarnings("unchecked") List<JsonObject> items = (List<JsonObject>) k[2];
            if (!items.isEmpty()) {
                docs.add(module((String) k[0], (String) k[1], items));
            }
        }
        JsonArray modules = new JsonArray();
        if (!albums.isEmpty()) {
            JsonObject top = new JsonObject();
            top.addProperty("module_type", "top");
            JsonArray data = new JsonArray();
            data.add(module("album", "Best match", albums.subList(0, 1)));
            top.add("data", data);
            modules.add(top);
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("module_type", "docs");
        doc.add("data", docs);
        modules.add(doc);
        JsonObject o = new JsonObject();
        o.add("module_list", modules);
        return o;
    }

    private Object suggest(Req r) {
        String q = r.required("q");
        Set<String> words = new LinkedHashSet<>();
        for (JsonElement w : c.data.getAsJsonArray("search_words")) {
            if (Catalog.matches(q, w.getAsString())) {
                words.add(w.getAsString());
            }
        }
        for (JsonObject a : c.albums.values()) {
            if (Catalog.matches(q, a.get("title").getAsString())) {
                words.add(a.get("title").getAsString());
            }
        }
        for (JsonObject rd : c.radios.values()) {
            if (Catalog.matches(q, rd.get("name").getAsString())) {
                words.add(rd.get("name").getAsString());
            }
        }
        JsonArray keywords = new JsonArray();
        words.stream().limit(10).forEach(w -> {
            JsonObject k = new JsonObject();
            k.addProperty("keyword", w);
            keywords.add(k);
        });
        JsonObject o = new JsonObject();
        o.addProperty("keyword_total_count", words.size());
        o.add("keywords", keywords);
        return o;
    }

    // ---- radios ----

    private Object radioPage(java.util.function.Predicate<JsonObject> filter, Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rd : c.radios.values()) {
            if (filter.test(rd)) {
                list.add(rd);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject rd) -> rd.get("play_count").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        list.forEach(rd -> out.add(c.radioJson(rd, r)));
        return Catalog.page(out, r, 20);
    }

    /** Radios of the area asked for, or of the device's city when none is given. */
    private Object localRadios(Req r) {
        String area = r.str("area_code");
        if (area == null) {
            area = c.deviceCity(r.str("device_id")).get("code").getAsString() + "00";
        }
        String code = area;
        return radioPage(rd -> Catalog.inArea(rd, code), r);
    }

    private Object fmRadio(Req r) {
        double fm = Double.parseDouble(r.required("fm"));
        String area = r.str("area_code");
        JsonArray out = new JsonArray();
        for (JsonObject rd : c.radios.values()) {
            String own = rd.get("fm").getAsString();
            if (!own.isEmpty() && Math.abs(Double.parseDouble(own) - fm) < 0.05 && Catalog.inArea(rd, area)) {
                out.add(c.radioJson(rd, r));
            }
        }
        return out;
    }

    private Object radiosByIds(Req r) {
        JsonObject out = new JsonObject();
        for (long id : Catalog.idSet(r.required("ids"))) {
            if (c.radios.containsKey(id)) {
                out.add(String.valueOf(id), c.radioJson(c.radios.get(id), r));
            }
        }
        return out;
    }

    private Object schedules(Req r) {
        JsonObject rd = c.radioById(r.var("id"));
        JsonArray out = new JsonArray();
        for (int i : c.schedulesOn(rd, c.weekday(r.str("weekday")))) {
            out.add(c.scheduleJson(rd, i, r));
        }
        return out;
    }

    // ---- lives ----

    /** Rooms of the announcers the user follows, those on air first. */
    private Object liveDynamics(Req r) {
        Set<Long> follows = r.uid == 0 ? Set.of() : c.user(r.uid).follows;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : c.lives.values()) {
            if (follows.contains(l.get("uid").getAsLong())) {
                list.add(c.liveJson(l, r));
            }
        }
        list.sort(Comparator.comparing((JsonObject l) -> l.get("status").getAsInt() != 9));
        JsonObject o = new JsonObject();
        o.add("show_list", array(list));
        return o;
    }

    /** Live categories and one page (page_num from 1) of the rooms on air in a category (0 = all). */
    private Object liveHome(Req r) {
        long category = r.longParam("category_type", 0);
        int pageNum = Math.max(1, r.intParam("page_num", 1));
        int size = Math.max(1, r.intParam("page_size", 20));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : c.lives.values()) {
            if (l.get("status").getAsInt() == 9 && (category == 0 || l.get("category_id").getAsLong() == category)) {
                list.add(c.liveJson(l, r));
            }
        }
        list.sort(Comparator.comparingLong((JsonObject l) -> l.get("online_count").getAsLong()).reversed());
        int from = Math.min(list.size(), (pageNum - 1) * size);
        int to = Math.min(list.size(), from + size);
        JsonObject o = new JsonObject();
        o.add("category_vo_list", c.data.get("live_categories"));
        o.add("lives", array(list.subList(from, to)));
        o.addProperty("last_page", to >= list.size());
        return o;
    }

    private JsonObject liveByIdOrRoom(Req r) {
        long liveId = r.longParam("live_id", 0);
        long roomId = r.longParam("room_id", 0);
        for (JsonObject l : c.lives.values()) {
            if (l.get("id").getAsLong() == liveId || liveId == 0 && l.get("room_id").getAsLong() == roomId) {
                return l;
            }
        }
        throw new ApiError(404, "Not Found", "No live " + liveId + " in room " + roomId);
    }

    private Object livePlay(Req r) {
        JsonObject l = liveByIdOrRoom(r);
        if (l.get("status").getAsInt() != 9) {
            throw new ApiError(400, "Bad Request", "Live " + l.get("id") + " is not on air");
        }
        if (Catalog.bool(l, "paid") && r.uid == 0) {
            throw new ApiError(401, "Unauthorized", "Sign in to join this live");
        }
        JsonArray urls = new JsonArray();
        urls.add(Catalog.audioUrl(r, "live", l.get("id").getAsLong()));
        JsonObject o = new JsonObject();
        o.add("aac_urls", urls);
        o.add("flv_urls", urls);
        o.add("ts_urls", urls);
        return o;
    }

    private JsonObject relationJson(long toUid, boolean following) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("to_uid", toUid);
        o.addProperty("following", following);
        o.addProperty("followed", following);
        return o;
    }

    private Object follow(Req r) {
        long toUid = r.longParam("to_uid", 0);
        if (!c.announcers.containsKey(toUid)) {
            throw new ApiError(404, "Not Found", "No announcer " + toUid);
        }
        Set<Long> follows = c.user(r.user()).follows;
        if (Boolean.parseBoolean(r.str("is_follow", "true"))) {
            follows.add(toUid);
        } else {
            follows.remove(toUid);
        }
        return relationJson(toUid, follows.contains(toUid));
    }

    private Object relation(Req r) {
        long toUid = r.longParam("to_uid", 0);
        return relationJson(toUid, c.user(r.user()).follows.contains(toUid));
    }

    private Object liveRecord(Req r) {
        JsonObject l = c.lives.get(r.var("id"));
        if (l == null) {
            throw new ApiError(404, "Not Found", "No live " + r.var("id"));
        }
        return c.liveJson(l, r);
    }

    // ---- one-key listening ----

    private Object channels(Req r) {
        Set<String> wanted = new LinkedHashSet<>();
        if (r.str("channel_property") != null) {
            wanted.addAll(Arrays.asList(r.str("channel_property").split(",")));
        }
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : c.data.getAsJsonArray("channels")) {
            JsonObject ch = e.getAsJsonObject();
            if (wanted.isEmpty() || wanted.contains(ch.get("channel_property").getAsString())) {
                JsonObject o = ch.deepCopy();
                o.addProperty("cover_url", Catalog.imageUrl(r, "channel", ch.get("channel_id").getAsLong()));
                o.addProperty("order_num", String.valueOf(++order));
                out.add(o);
            }
        }
        // a bare list: the client parses the body as List<channel>
        return out;
    }

    /** The tracks of an album, or of the album a channel points at. */
    private Object channelTracks(Req r) {
        long id = r.var("id");
        if (!c.albums.containsKey(id)) {
            id = Long.parseLong(find("channels", "channel_id", id).get("relative_id").getAsString());
        }
        JsonArray ids = new JsonArray();
        ids.add(id);
        return tracksOf(ids, Set.of(), Integer.MAX_VALUE, r);
    }

    // ---- places ----

    private Object deviceProvince(Req r) {
        JsonObject city = c.deviceCity(r.str("device_id"));
        JsonObject o = new JsonObject();
        o.addProperty("province_code", city.get("province_code").getAsLong());
        o.addProperty("code", city.get("code").getAsInt());
        o.addProperty("name", city.get("name").getAsString());
        return o;
    }

    /** The catalog city nearest to the coordinates; remembered as the device's city. */
    private Object locate(Req r) {
        double lat = Double.parseDouble(r.required("latitude"));
        double lng = Double.parseDouble(r.required("longitude"));
        JsonObject city = c.nearestCity(lat, lng);
        if (r.str("device_id") != null) {
            c.deviceCities.put(r.str("device_id"), city.get("code").getAsString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("countryCode", 43);
        o.addProperty("provinceCode", city.get("province_code").getAsInt());
        o.addProperty("provinceName", c.provinces.get(city.get("province_code").getAsString()).get("name").getAsString());
        o.addProperty("cityId", city.get("code").getAsInt());
        o.addProperty("cityName", city.get("name").getAsString());
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lng);
        return o;
    }

    private static JsonObject cityJson(JsonObject city) {
        JsonObject o = new JsonObject();
        o.addProperty("name", city.get("name").getAsString());
        o.addProperty("pinyin", city.get("pinyin").getAsString());
        o.addProperty("code", "43_" + city.get("province_code").getAsString() + "_" + city.get("code").getAsString());
        return o;
    }

    private Object cityList(Req r) {
        JsonArray hot = new JsonArray();
        JsonArray all = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(c.cities);
        sorted.sort(Comparator.comparing(city -> city.get("pinyin").getAsString()));
        for (JsonObject city : sorted) {
            all.add(cityJson(city));
            if (Catalog.bool(city, "hot")) {
                hot.add(cityJson(city));
            }
        }
        String device = r.str("device_id");
        JsonObject location = new JsonObject();
        location.add("city", cityJson(c.deviceCity(device)));
        location.addProperty("locStatus", device != null && c.deviceCities.containsKey(device) ? 1 : 0);
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", "0");
        o.add("hot", hot);
        o.add("chinaCityList", all);
        o.addProperty("version", 1);
        o.add("location", location);
        return o;
    }
}
