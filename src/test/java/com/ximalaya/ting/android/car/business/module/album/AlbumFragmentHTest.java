/*
 * Drives the album detail page and the announcer's albums page in MainActivity under Robolectric
 * at a landscape 960x540 dp size, with StubServerRule answering the app's requests. Each test
 * opens an album through FragmentUtils, waits with StubServerRule.await for the page and its first
 * tracks, then taps views in the list header. It checks the shown texts, the track adapter and the
 * requests the server recorded under /stub/requests. Tracks are added to album 1001 by posting to
 * /stub/album/publish, and stop() sets the album's order back to ascending so a reversed order
 * does not carry into the next test.
 */
package com.ximalaya.ting.android.car.business.module.album;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.page;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.pause;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.adapter.NewTrackAdapter;
import com.ximalaya.ting.android.car.business.module.album.repository.AlbumRepository;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.util.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Album detail and the author's albums, from MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AlbumFragmentHTest {
    /**
     * Path of album 1001's track request, used to look up the requests the server recorded for it.
     */
    private static final String TRACKS = "/iot/openapi-smart-device-api/albums/1001/tracks";
    @Rule
    public StubServerRule server = new StubServerRule();
    private MainActivity activity;

    @Before
    public void start() {
        activity = AppScreen.start();
    }

    @After
    public void stop() {
        new AlbumRepository().setAscending(1001, true);
        AppScreen.stop();
    }

    private AlbumFragmentH open(long albumId) {
        FragmentUtils.showAlbum(albumId);
        // Returns only once the first tracks are in the adapter, so callers can read the header
        // and the adapter right away.
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class) != null && tracks().getData().size() > 0);
        return page(activity, AlbumFragmentH.class);
    }

    private NewTrackAdapter tracks() {
        return page(activity, AlbumFragmentH.class).trackAdapter;
    }

    /** Taps a view of the album's header (the header scrolls with the list). */
    private void tapHeader(int id) {
        // The header is a row of the list, so it exists only while position 0 is laid out;
        // scrolling there and pausing 200 ms gives layout time before findViewById.
        RecyclerView list = page(activity, AlbumFragmentH.class).getView().findViewById(R.id.list_view);
        list.scrollToPosition(0);
        pause(200);
        list.findViewById(id).performClick();
    }

    @Test
    public void anAlbumShowsItsTracksAndTheNextPageOnScroll() throws Exception {
        // The album starts with 4 tracks (the reverse test finds track 04 last), so 17 more make
        // 21: one full page of 20 and 1 on the next page.
        for (int i = 0; i < 17; i++) {
            server.call("POST", "/stub/album/publish?album_id=1001");
        }
        AlbumFragmentH album = open(1001);
        RecyclerView list = album.getView().findViewById(R.id.list_view);
        String head = texts(list);
        assertTrue(head, head.contains("[The Long Road Home]") && head.contains("[Lin Reads]") && head.contains("[共21集]"));
        assertTrue(head, head.contains("[The Long Road Home 01 Leaving][1]"));
        // Only the first page of 20 is loaded before the list is scrolled.
        assertEquals(20, tracks().getData().size());

        // Scrolling to the last row loads the next page; the recorded request must carry offset
        // 20, the number of tracks already shown.
        list.scrollToPosition(tracks().getItemCount() - 1);
        StubServerRule.await(() -> tracks().getData().size() == 21);
        assertTrue(server.call("GET", "/stub/requests?path=" + TRACKS).contains("\"offset\":\"20\""));
    }

    @Test
    public void reversingTheOrderShowsTheLastTrackFirst() throws Exception {
        open(1001);
        tapHeader(R.id.ll_order);
        // With 4 tracks, descending order puts track 04 first, and the recorded request must carry
        // sort desc.
        StubServerRule.await(() -> tracks().getData().get(0).getTitle().equals("The Long Road Home 04 Arrival"));
        assertTrue(server.call("GET", "/stub/requests?path=" + TRACKS).contains("\"sort\":\"desc\""));
        // The pause lets the list rebind so the view texts match the adapter.
        pause(200);
        assertTrue(texts(page(activity, AlbumFragmentH.class).getView()).contains("[The Long Road Home 04 Arrival][4]"));
    }

    @Test
    public void quickSelectionJumpsToTheChosenPage() throws Exception {
        for (int i = 0; i < 17; i++) {
            server.call("POST", "/stub/album/publish?album_id=1001");
        }
        AlbumFragmentH album = open(1001);
        tapHeader(R.id.ll_select);
        pause(500);
        Fragment picker = album.getChildFragmentManager().getFragments().get(0);
        assertTrue(picker instanceof QuickSelectionFragmentH);
        RecyclerView sections = picker.getView().findViewById(R.id.quick_selection_recycler_view);
        // 21 tracks in pages of 20 give two sections, 1~20 and 21~21.
        assertEquals("[1~20][21~21]", texts(sections));
        // Picking the second section loads just that page, whose single track has order number 20,
        // shown as 21 because order numbers count from 0.
        sections.getChildAt(1).performClick();
        StubServerRule.await(() -> tracks().getData().size() == 1);
        assertEquals(21, tracks().getData().get(0).getOrderNum() + 1);
    }

    @Test
    public void subscribingAsksForLoginThenPutsTheAlbumInTheSubscriptions() throws Exception {
        open(1001);
        tapHeader(R.id.ll_subscribe);
        // the login dialog waits behind the home pop-ups until they are closed
        StubServerRule.await(() -> {
            AppScreen.closePopUps();
            return page(activity, LoginDialog.class) != null;
        });

        // the phone scans the QR code the login dialog shows
        StubServerRule.await(() -> scan(DataStore.getInstance(activity).getString("QR_CODE_ID")));
        // Polls until LoginService reports a login, which follows the accepted scan.
        StubServerRule.await(() -> ModuleRegistry.get(LoginService.class).isLogin());
        pause(500);

        // The second tap, now signed in, subscribes; the recorded subscribe request must name
        // album 1001.
        tapHeader(R.id.ll_subscribe);
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class).getPresenter().isSubscribed());
        String received = server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/subscribe/add");
        assertTrue(received, received.contains("\"id\":\"1001\""));
    }

    /** The phone's part: scans the QR code once the dialog has fetched it. */
    private boolean scan(String qr) {
        try {
            // Returns false until the dialog has stored a QR code id, so await keeps polling; a
            // reply containing uid means the scan went through.
            return qr != null && server.call("POST", "/stub/qr/scan?qrcode_id=" + qr + "&nickname=Lin&uid=71501")
                    .contains("\"uid\"");
        } catch (java.io.IOException e) {
            // An IOException from the server call becomes a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPaidAlbumShowsItsPriceAndBuyEntry() {
        // Album 1002 is paid on the server, and its buy button turns visible once the album's
        // details have loaded.
        AlbumFragmentH album = open(1002);
        StubServerRule.await(() -> album.getView().findViewById(R.id.btn1_container).getVisibility() == View.VISIBLE);
        assertEquals("[Buy for 19.90]", texts(album.getView().findViewById(R.id.btn1_container)));
        assertTrue(texts(album.getView()).contains("[付费]"));
    }

    @Test
    public void theAnnouncerOpensTheAnnouncersAlbumsPaged() {
        open(1301); // Cello Hall has 21 albums
        tapHeader(R.id.announcer_name);
        // The first page holds 20 of the 21 albums; scrolling to the end must load the 21st.
        StubServerRule.await(() -> page(activity, AuthorAlbumFragmentH.class) != null
                && page(activity, AuthorAlbumFragmentH.class).albumAdapter.getData().size() == 20);
        assertTrue(texts(page(activity, AuthorAlbumFragmentH.class).getView()).contains("[Cello Etude"));
        RecyclerView list = page(activity, AuthorAlbumFragmentH.class).getView().findViewById(R.id.listview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StubServerRule.await(() -> page(activity, AuthorAlbumFragmentH.class).albumAdapter.getData().size() == 21);
    }
}
