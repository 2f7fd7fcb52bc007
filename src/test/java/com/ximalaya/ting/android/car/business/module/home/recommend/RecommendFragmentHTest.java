/*
 * Tests the recommendation feed on the home screen under Robolectric. The HomeScreen rule starts
 * MainActivity, and StubServerRule serves six cards while logging every request. The tests read
 * the TwoWayView of cards, click a card's play background or the card itself, and wait with
 * StubServerRule.await until the player or a page shows the expected item. The first test works
 * out the expected first track by sending the app's own request to the server again, so the check
 * holds whatever the exclusion list contains. endOfFeed scrolls to the last card so that the view
 * holders at positions 3 to 5 exist.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.home.recommend.adapter.RecommendAdapter;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.widget.TwoWayView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RecommendFragmentHTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public HomeScreen home = new HomeScreen();

    @Test
    public void feedShowsTheServersCardsAndACardsPlayStartsItsFirstTrack() throws Exception {
        TwoWayView cards = home.start().findViewById(R.id.rv_cards);
        // The server sends 6 cards, and at least three must be laid out so their texts can be
        // read.
        StubServerRule.await(() -> cards.getAdapter().getItemCount() == 6 && cards.getChildCount() >= 3);
        List<String> texts = HomeScreen.texts(cards);
        assertTrue(texts.toString(), texts.contains("Bedtime") && texts.contains("Great books"));
        // the big card shows the segment of the hour: the morning one before noon, the evening one after
        long segment = ((RecommendAdapter) cards.getAdapter()).getSegmentId(0);
        assertTrue(texts.contains(segment == 7011 ? "Morning" : "Evening"));

        cards.getChildAt(0).findViewById(R.id.iv_card_play_bg).performClick();
        // the server leaves out the tracks already played (the app sends their ids): the first of its answer plays
        String[] sent = new String[1];
        // The wait ends once a logged card-tracks request names this segment.
        StubServerRule.await(() -> (sent[0] = requests(CARD_TRACKS)).contains("\"card_segment_id\":\"" + segment + "\""));
        // These are the ids the app excluded, or an empty string when the field is missing.
        Matcher excluded = Pattern.compile("\"exclude_track_ids\":\"([^\"]*)\"").matcher(sent[0]);
        // Sending the same query again returns the answer the app received; its first title is the
        // track that should play.
        Matcher title = Pattern.compile("\"title\":\"([^\"]+)\"").matcher(server.call("GET", CARD_TRACKS
                + "?card_id=701&card_segment_id=" + segment + "&exclude_track_ids=" + (excluded.find() ? excluded.group(1) : "")));
        assertTrue(title.find());
        String first = title.group(1);
        // the player may first resume the list an earlier start left; the card's first track must follow
        StubServerRule.await(() -> PlayerModule.getInstance().getCurrentPlayable() instanceof Track
                && first.equals(((Track) PlayerModule.getInstance().getCurrentPlayable()).getTrackTitle())
                && PlayerModule.getInstance().isPlaying());
        // The play bar sits outside the card list, so it is looked up from the root view.
        TextView playBar = cards.getRootView().findViewById(R.id.tv_play_title);
        StubServerRule.await(() -> first.equals(playBar.getText().toString()));
    }

    /**
     * This path is used both to filter the request log and to send the query again.
     */
    private static final String CARD_TRACKS = "/iot/openapi-smart-device-api/customized/cards/tracks";

    private String requests(String path) {
        try {
            return server.call("GET", "/stub/requests?path=" + path);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theGuessLikeCardPlaysItsAlbumAndTheLiveCardItsRoom() {
        TwoWayView cards = endOfFeed(home.start());
        // Positions 3 and 4 are the guess-like card and the live card; each is clicked on its play
        // background.
        cards.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_card_play_bg).performClick();
        // The test passes only when a track of album 1003 is playing.
        StubServerRule.await(() -> PlayerModule.getInstance().getCurrentPlayable() instanceof Track
                && ((Track) PlayerModule.getInstance().getCurrentPlayable()).getAlbum() != null
                && ((Track) PlayerModule.getInstance().getCurrentPlayable()).getAlbum().getAlbumId() == 1003
                && PlayerModule.getInstance().isPlaying());

        cards.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_card_play_bg).performClick();
        // The live card plays a Track whose kind is live_flv.
        StubServerRule.await(() -> PlayerModule.getInstance().getCurrentPlayable() instanceof Track
                && "live_flv".equals(PlayerModule.getInstance().getCurrentPlayable().getKind()));
        assertEquals("Piano by request", ((Track) PlayerModule.getInstance().getCurrentPlayable()).getTrackTitle());
    }

    @Test
    public void aCardWithASecondPageListsItsAlbumsAndOneOpens() {
        MainActivity activity = home.start();
        // Position 5, the last card, is clicked as a whole, which opens its second page.
        endOfFeed(activity).findViewHolderForAdapterPosition(5).itemView.performClick();
        View screen = activity.getWindow().getDecorView();
        // the card's three albums, the first row of two in sight
        List<String> albums = Arrays.asList("Silk Road Stories", "Piano for Night Driving");
        RecyclerView[] list = new RecyclerView[1];
        StubServerRule.await(() -> (list[0] = screen.findViewById(R.id.list_albums)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 3 && list[0].getChildCount() > 0);
        assertTrue(HomeScreen.texts(list[0]).toString(), HomeScreen.texts(list[0]).containsAll(albums));

        list[0].getChildAt(0).performClick();
        // The album page may be a top-level fragment or a child of an added fragment, so both
        // levels are checked.
        StubServerRule.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlbumFragmentH
                || f.isAdded() && f.getChildFragmentManager().getFragments().stream().anyMatch(AlbumFragmentH.class::isInstance)));
    }

    /** The feed loaded and swiped to its last cards. */
    private static TwoWayView endOfFeed(MainActivity activity) {
        TwoWayView cards = activity.findViewById(R.id.rv_cards);
        StubServerRule.await(() -> cards.getAdapter().getItemCount() == 6 && cards.getChildCount() > 0);
        // After the scroll to 5, both holders 3 and 5 must be bound, so callers can click any of
        // the last three cards.
        cards.scrollToPosition(5);
        StubServerRule.await(() -> cards.findViewHolderForAdapterPosition(5) != null
                && cards.findViewHolderForAdapterPosition(3) != null);
        return cards;
    }
}
