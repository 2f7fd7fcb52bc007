/*
 * Tests the category tab of MainActivity against the StubServerRule's server: the tag bar, each
 * tag's page of top albums and its paged list, one-key listening, reloading after sign-in, and the
 * cache that exit clears. openCategoryTab() starts the app through AppScreen and waits until the
 * tag bar has settled. list() waits for a resumed page's RecyclerView to hold rows, and find()
 * looks up resumed fragments through nested managers. Checks on requests go through requests() and
 * count(), which read the server's JSON log of received calls under the API prefix. @After stops
 * the app and empties CategoryDataCache, so every test starts without cached pages, and so does
 * the second start in the exit test.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.page;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryDataCache;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The category tab from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CategoryFragmentHTest {
    /**
     * Prefix of every API path the app calls; requests() puts it in front of the shorter paths the
     * tests pass.
     */
    private static final String API = "/iot/openapi-smart-device-api";

    @Rule
    public StubServerRule server = new StubServerRule();

    private MainActivity activity;

    /**
     * Runs after every test, even a failed one, so a failure does not leave cached category pages
     * for the next test.
     */
    @After
    public void stop() {
        AppScreen.stop();
        // as MainActivity.onDestroy does: the next start loads the category pages afresh
        CategoryDataCache.getInstance().clearAll();
    }

    /** Starts the program and taps the category tab; its tag bar shows the server's tags. */
    private RecyclerView openCategoryTab() {
        // Used twice in the exit test; each call replaces activity with the new start.
        activity = AppScreen.start();
        activity.findViewById(R.id.tab_category).performClick();
        // The server returns five tags, so five laid-out children means the whole bar has
        // rendered.
        StubServerRule.await(() -> activity.findViewById(R.id.tab) != null
                && ((RecyclerView) activity.findViewById(R.id.tab)).getChildCount() == 5);
        // a person taps after the tag bar settled: its first selection comes 200 ms after the tags
        AppScreen.pause(500);
        return activity.findViewById(R.id.tab);
    }

    @Test
    public void categoryTabShowsTheServersTags() throws Exception {
        // Tags appear in the server's order, and the tag request had to ask for tab types 1, 2 and
        // 3.
        assertEquals("[Stories][History][Music][News][Kids]", texts(openCategoryTab()));
        assertTrue(requests("/customized/category-tabs").contains("\"tab_type_filter\":\"1,2,3\""));
    }

    @Test
    public void aTagShowsItsTopAlbumsAndMoreOpensTheirListWhichPagesToTheTotal() throws Exception {
        // Child 2 is the third tag, Music, whose albums sit under category 3 on the server.
        openCategoryTab().getChildAt(2).performClick();
        RecyclerView top = list(CategoryMainPageFragmentH.class, R.id.recyclerView_category);
        // Music holds 22 albums: the page shows the 10 most played and a "more" item
        assertEquals(11, top.getAdapter().getItemCount());
        assertTrue(texts(top.getChildAt(0)).contains("[Piano for Night Driving]"));
        // The "more" row at position 10 is laid out only after scrolling, and a view that is not
        // laid out cannot be clicked.
        top.scrollToPosition(10);
        StubServerRule.await(() -> top.getLayoutManager().findViewByPosition(10) != null);
        top.getLayoutManager().findViewByPosition(10).performClick();

        StubServerRule.await(() -> page(activity, CategoryHostFragmentH.class) != null);
        CategoryHostFragmentH host = page(activity, CategoryHostFragmentH.class);
        // The album list lives in the host's child fragment manager, so it is searched there
        // rather than in the activity's manager.
        RecyclerView albums = list(host.getChildFragmentManager(), CategoryHotOrLastFragmentH.class, R.id.list_albums);
        assertTrue(texts(host.getView()).startsWith("[精品][最热][最新]"));
        StubServerRule.await(() -> albums.getAdapter().getItemCount() == 21); // 20 albums and the load-more row
        albums.scrollToPosition(20);
        // Scrolling to the load-more row fetches the next page: 20 + 2 = 22 albums, and the
        // load-more row turns into an end row, giving 23.
        StubServerRule.await(() -> albums.getAdapter().getItemCount() == 23); // 22 albums and the end row
        albums.scrollToPosition(22);
        // Waits after reaching the end row to show that no further load starts; the count must
        // stay at 23.
        AppScreen.pause(1000);
        assertEquals(23, albums.getAdapter().getItemCount());
        String asked = requests("/album-categories/3/metadata-albums");
        // The log must hold the offsets 20 and 40 and no request with offset 60, so loading stops
        // once all 22 albums are held.
        assertTrue(asked, asked.contains("\"offset\":\"20\"") && asked.contains("\"offset\":\"40\""));
        assertFalse(asked.contains("\"offset\":\"60\""));

        // an album of the list opens its detail
        albums.scrollToPosition(21);
        // Position 21 is the 22nd album, whose detail page must show "Cello Etude 21".
        StubServerRule.await(() -> albums.getLayoutManager().findViewByPosition(21) != null);
        albums.getLayoutManager().findViewByPosition(21).performClick();
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class) != null
                && texts(page(activity, AlbumFragmentH.class).getView()).contains("[Cello Etude 21]"));
    }

    @Test
    public void signingInReloadsTheShownCategoryPage() throws Exception {
        openCategoryTab().getChildAt(2).performClick();
        // Waits for the Music page to load first, so the baseline count includes its first
        // request.
        list(CategoryMainPageFragmentH.class, R.id.recyclerView_category);
        int asked = count("/album-categories/3/metadata-albums");

        server.signInByQr("Lin");

        // Signing in must send exactly one more request for the shown category, no more.
        StubServerRule.await(() -> count("/album-categories/3/metadata-albums") == asked + 1);
        JsonArray all = JsonParser.parseString(requests("/album-categories/3/metadata-albums")).getAsJsonArray();
        // The last logged request is the reload after sign-in; it must carry a non-empty access
        // token.
        assertFalse(all.get(all.size() - 1).getAsJsonObject().getAsJsonObject("params").get("access_token").getAsString().isEmpty());
    }

    @Test
    public void oneKeyListeningPlaysACategoryATapPausesItAndTheNextLeavesOutWhatWasHeard() throws Exception {
        openCategoryTab();
        RecyclerView keys = list(CategoryOnekeyFragmentH.class, R.id.recyclerView_category_onekey);
        View bar = activity.findViewById(R.id.layout_play_bar);
        tap(keys, "Drive time");
        // The row shows its title and then the playing mark while its category plays.
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying() && texts(keys).contains("[Drive time][❚❚]"));
        Track heard = (Track) PlayerModule.getInstance().getCurrentPlayable();
        // Drive time plays a track from album 1005 or 1006.
        assertTrue(List.of(1005L, 1006L).contains(heard.getAlbum().getAlbumId()));
        StubServerRule.await(() -> texts(bar).contains("[" + heard.getTrackTitle() + "]"));
        // Plays for a second so the heard track is recorded in the play history before playback is
        // paused.
        AppScreen.pause(1000);

        tap(keys, "Drive time");
        // Tapping the same row again pauses it, and the row switches to the paused mark.
        StubServerRule.await(() -> !PlayerModule.getInstance().isPlaying() && texts(keys).contains("[Drive time][▶]"));

        // the play history kept the heard track, and a guest's next category leaves it out
        tap(keys, "Story hour");
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying() && texts(keys).contains("[Story hour][❚❚]"));
        Track next = (Track) PlayerModule.getInstance().getCurrentPlayable();
        assertTrue(List.of(1001L, 1002L, 1003L).contains(next.getAlbum().getAlbumId()));
        StubServerRule.await(() -> texts(bar).contains("[" + next.getTrackTitle() + "]"));
        JsonObject asked = null;
        // Keeps the last logged request for column 502, the one the Story hour tap sent after
        // Drive time had played.
        for (JsonElement e : JsonParser.parseString(requests("/customized/columns/tracks")).getAsJsonArray()) {
            JsonObject params = e.getAsJsonObject().getAsJsonObject("params");
            if ("502".equals(params.get("column_id").getAsString())) {
                asked = params;
            }
        }
        // exclude_track_ids is a comma-separated list; the heard track's data id must be one of
        // its entries.
        assertTrue(List.of(asked.get("exclude_track_ids").getAsString().split(",")).contains(String.valueOf(heard.getDataId())));
    }

    @Test
    public void exitClearsTheCacheAndTheLastStartedOneKeyCategoryComesFirstNextTime() throws Exception {
        openCategoryTab();
        RecyclerView keys = list(CategoryOnekeyFragmentH.class, R.id.recyclerView_category_onekey);
        // The title of the second row, read before tapping; after a restart it must come first.
        String second = ((TextView) keys.getChildAt(1).findViewById(R.id.title)).getText().toString();
        tap(keys, second);
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying());
        // Baseline count of category requests, taken before the exit.
        int asked = count("/customized/category-tabs/customized-columns");

        // Cleared so that back asks the exit question instead of closing a dialog an earlier start
        // left open.
        FragmentUtils.dialogFragment = null;
        activity.onBackPressed();
        StubServerRule.await(() -> exitDialog() != null);
        exitDialog().getWindow().getDecorView().findViewById(R.id.ok_btn).performClick();
        StubServerRule.await(activity::isFinishing);

        // A second start in the same test; the exit must have emptied the cache, so the categories
        // are fetched again.
        openCategoryTab();
        RecyclerView again = list(CategoryOnekeyFragmentH.class, R.id.recyclerView_category_onekey);
        // The key category started last before the exit is now the first row.
        assertEquals(second, ((TextView) again.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // the categories were asked for again: the exit emptied the cache
        assertEquals(asked + 1, count("/customized/category-tabs/customized-columns"));
    }

    @Test
    public void allItemsShowTheCategoryGroupsAndOneOpensItsAlbums() {
        // Child 4 is the fifth tag; its page lists the category groups.
        openCategoryTab().getChildAt(4).performClick();
        RecyclerView listen = list(CategoryAllItemFragmentH.class, R.id.driver_list);
        assertEquals("[Listen][Stories][History][Music][Daily][News][Family][Kids]",
                texts(find(activity.getSupportFragmentManager(), CategoryAllItemFragmentH.class).getView()));
        // The second row of the list opens a category host page, whose album list shows the two
        // history albums.
        listen.getChildAt(1).performClick();
        StubServerRule.await(() -> page(activity, CategoryHostFragmentH.class) != null);
        RecyclerView albums = list(page(activity, CategoryHostFragmentH.class).getChildFragmentManager(),
                CategoryHotOrLastFragmentH.class, R.id.list_albums);
        StubServerRule.await(() -> texts(albums).contains("[Three Kingdoms Told Plainly]") && texts(albums).contains("[Silk Road Stories]"));
    }

    /**
     * Matches the first row whose texts begin with the title in brackets, then clicks its
     * R.id.root. If no row matches, it fails and shows the rows' texts.
     */
    private void tap(RecyclerView keys, String title) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (texts(keys.getChildAt(i)).startsWith("[" + title + "]")) {
                keys.getChildAt(i).findViewById(R.id.root).performClick();
                return;
            }
        }
        throw new AssertionError(title + " not in " + texts(keys));
    }

    /**
     * Shorthand that searches the activity's own fragment manager.
     */
    private <T extends Fragment> RecyclerView list(Class<T> kind, int id) {
        return list(activity.getSupportFragmentManager(), kind, id);
    }

    /** The list of the shown page of the given kind, once it holds items. */
    private static <T extends Fragment> RecyclerView list(FragmentManager fm, Class<T> kind, int id) {
        // Both parts are polled: the page has to be found, and its list has to hold laid-out rows.
        // The lookup runs again after the wait because the page found while polling is not kept.
        StubServerRule.await(() -> find(fm, kind) != null
                && ((RecyclerView) find(fm, kind).getView().findViewById(id)).getChildCount() > 0);
        return find(fm, kind).getView().findViewById(id);
    }

    /**
     * Unlike MainActivityTest's find, only a resumed fragment with a view matches, so paused or
     * hidden pages of the same kind are skipped. Children are searched only for added fragments.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> kind) {
        for (Fragment f : fm.getFragments()) {
            if (kind.isInstance(f) && f.isResumed() && f.getView() != null) {
                return kind.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), kind) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The shown dialog with the exit question (the home pop dialogs may show too). */
    private Dialog exitDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.getWindow().getDecorView().findViewById(R.id.msg_tv);
            if (d.isShowing() && message != null
                    && activity.getString(R.string.exit_message).equals(message.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * The log is a JSON array with one element per received request; its size is the request
     * count.
     */
    private int count(String path) {
        return JsonParser.parseString(requests(path)).getAsJsonArray().size();
    }

    /** What the server received on paths under the API starting with the given one. */
    private String requests(String path) {
        try {
            return server.call("GET", "/stub/requests?path=" + API + path);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
