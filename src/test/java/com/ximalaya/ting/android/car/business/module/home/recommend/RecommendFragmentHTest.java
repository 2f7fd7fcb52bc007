package com.ximalaya.ting.android.car.business.module.home.recommend;

import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.home.recommend.adapter.RecommendAdapter;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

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
        StubServerRule.await(() -> cards.getChildCount() == 3);
        List<String> texts = HomeScreen.texts(cards);
        assertTrue(texts.toString(), texts.contains("Bedtime") && texts.contains("Great books"));
        // the big card shows the segment of the hour: the morning one before noon, the evening one after
        long segment = ((RecommendAdapter) cards.getAdapter()).getSegmentId(0);
        assertTrue(texts.contains(segment == 7011 ? "Morning" : "Evening"));

        cards.getChildAt(0).findViewById(R.id.iv_card_play_bg).performClick();
        // the player may first resume the list an earlier start left; the card's first album must follow
        long album = segment == 7011 ? 1006 : 1001;
        StubServerRule.await(() -> PlayerModule.getInstance().getCurrentPlayable() instanceof Track
                && ((Track) PlayerModule.getInstance().getCurrentPlayable()).getAlbum().getAlbumId() == album
                && PlayerModule.getInstance().isPlaying());
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/customized/cards/tracks")
                .contains("\"card_segment_id\":\"" + segment + "\""));
    }
}
