/*
 * Drives the purchase flows of the car app under Robolectric, starting from MainActivity, against
 * a StubServerRule server that logs every request and leaves orders unpaid until a test posts to
 * its pay endpoint. The start method launches the activity and signs in by QR. Each test then
 * clicks views and waits with StubServerRule.await, moving the main looper's clock with idle so
 * the app's delayed polls run. Helpers read the server's request log (orderNo, playInfoRequests)
 * to learn what the app sent, and they find pages through AppScreen or a recursive view search.
 * The stop method dismisses any open pay dialog before it resets GuidePurchaseUtil and the screen,
 * so no poll outlives its test.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import static com.ximalaya.ting.android.car.testsupport.AppScreen.page;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.pause;
import static com.ximalaya.ting.android.car.testsupport.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonParser;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.album.AlbumFragmentH;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.home.boutique.BoutiqueVipFragment;
import com.ximalaya.ting.android.car.business.module.home.mine.CouponFragment;
import com.ximalaya.ting.android.car.business.module.play.PlayTrackFragmentH;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.testsupport.AppScreen;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.car.tools.FragmentUtils;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Purchase, from MainActivity against the billing stand-in (unpaid until the test's own pay call). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PurchaseTest {
    /**
     * A new rule instance serves each test; the assertions read its request log and its order
     * state.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    private MainActivity activity;
    /**
     * This is taken from ModuleRegistry, so the VIP test reads the live sign-in state that a paid
     * poll refreshes.
     */
    private LoginService login;

    @Before
    public void start() throws Exception {
        activity = AppScreen.start();
        // Pop-ups are closed before the QR sign-in, so every test begins signed in on the home
        // screen.
        AppScreen.closePopUps();
        login = ModuleRegistry.get(LoginService.class);
        server.signInByQr("Lin");
    }

    @After
    public void stop() {
        // This is null when no pay dialog is resumed, and then there is nothing to close.
        PayDialogFragment dialog = fragment(PayDialogFragment.class);
        if (dialog != null) {
            dialog.dismiss(); // closed as a person would: its order and sign polls end with it
            // The dismissal is given time to run before the screen is torn down.
            pause(300);
        }
        // This reset runs only after the dialog is gone and before AppScreen.stop.
        GuidePurchaseUtil.reset();
        AppScreen.stop();
    }

    @Test
    public void aNewUserSeesNoBoughtAlbums() {
        FragmentUtils.showNewPaid();
        // The wait ends only once the page exists and its texts hold the label. texts puts each
        // shown text in brackets, so the match covers a whole label.
        StubServerRule.await(() -> page(activity, NewPaidFragment.class) != null
                && texts(page(activity, NewPaidFragment.class).getView()).contains("[暂无已购内容]"));
    }

    @Test
    public void theCouponsPageShowsValidAndExpiredCoupons() {
        FragmentUtils.startFragment(CouponFragment.newInstance());
        // the valid coupon (2 off), then the expired one (5 off) on the second tab
        StubServerRule.await(() -> page(activity, CouponFragment.class) != null
                && texts(page(activity, CouponFragment.class).getView()).contains("[2.00][CNY]"));
        // This is checked while the first tab shows: the expired coupon must not appear on it.
        assertFalse(texts(page(activity, CouponFragment.class).getView()).contains("[5.00]"));
        ((ViewPager2) page(activity, CouponFragment.class).getView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        StubServerRule.await(() -> texts(page(activity, CouponFragment.class).getView()).contains("[5.00][CNY]"));
    }

    @Test
    public void buyingVipShowsTheProductsAndAnOrderQrAndOnlyThePaidOrderMakesTheUserVip() throws Exception {
        activity.findViewById(R.id.tab_boutique).performClick();
        // The wait needs both the VIP page and a tv_btn inside it. find skips GONE branches, so a
        // hidden button does not count.
        StubServerRule.await(() -> vipPage() != null && find(vipPage(), R.id.tv_btn) != null);
        // the VIP head card: a signed-in user who is not VIP is offered VIP
        ((View) find(vipPage(), R.id.tv_btn).getParent()).performClick();
        StubServerRule.await(() -> fragment(PayVipSubFragment.class) != null
                && texts(fragment(PayVipSubFragment.class).getView()).contains("[VIP monthly renewal]"));
        View sub = fragment(PayVipSubFragment.class).getView();
        sub.findViewById(R.id.v_select_auto_renew).performClick(); // one-off products, paid by an order
        StubServerRule.await(() -> texts(sub).contains("[VIP 1 month][¥19.90]"));
        ImageView qr = sub.findViewById(R.id.iv_code);
        // A non-null drawable means the QR image has been set on iv_code.
        StubServerRule.await(() -> qr.getDrawable() != null);

        // the app polls the order every 3 s: it stays unpaid
        StubServerRule.await(() -> {
            // Each try moves the clock by 1 s so the app's delayed work runs, until an order
            // number shows up in the request log.
            idle(1000);
            return orderNo() != null;
        });
        // 3.5 s is longer than one 3 s poll period, so at least one poll of the unpaid order runs
        // before the checks.
        idle(3500);
        pause(500);
        // The order is still unpaid, so the user is not VIP and the QR code stays on screen.
        assertFalse(login.getLoginInfo().isVip());
        assertEquals(View.VISIBLE, qr.getVisibility());

        // the phone's part: the order is paid; the next poll sees it
        server.call("POST", "/stub/order/pay?order_no=" + orderNo());
        StubServerRule.await(() -> {
            idle(1000);
            return login.getLoginInfo().isVip(); // the paid poll refreshes the user
        });
        // The VIP page then shows the user's name and the expiry label.
        StubServerRule.await(() -> texts(vipPage()).contains("[Lin][31天后到期]"));
    }

    @Test
    public void payingForAnAlbumWithACouponShowsThePriceTheServerCalculated() throws Exception {
        // This is the same album that tapTrackOfPaidAlbum opens.
        FragmentUtils.showAlbum(1002);
        // The test waits until the album page exists and btn1_container is visible before it
        // clicks the button.
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class) != null
                && page(activity, AlbumFragmentH.class).getView().findViewById(R.id.btn1_container).getVisibility() == View.VISIBLE);
        page(activity, AlbumFragmentH.class).getView().findViewById(R.id.btn1_container).performClick();
        StubServerRule.await(() -> fragment(PayAlbumSubFragment.class) != null
                && texts(fragment(PayAlbumSubFragment.class).getView()).contains("17.90"));
        // the best coupon (2 off from 10) on 19.90, priced by the server
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-pay-api/pay/calculate_price")
                .contains("\"coupon_id\":\"8101\""));
        // The first argument is the failure message, so a failure prints the page's texts.
        assertTrue(texts(fragment(PayAlbumSubFragment.class).getView()), texts(fragment(PayAlbumSubFragment.class).getView()).contains("2.0元"));
    }

    @Test
    public void playingAPaidTrackAsANewUserBringsUpTheBuyPrompt() throws Exception {
        // Position 0 is the header, so position 2 is the second track.
        tapTrackOfPaidAlbum(2); // the second track, the last free one
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying());
        idle(61_000); // the free part ends: the player goes on to the third track, not bought
        StubServerRule.await(() -> fragment(PayDialogFragment.class) != null);
        // The log must hold a play-info request for track 100203, the track that was refused.
        assertTrue(server.call("GET", "/stub/requests?path=/iot/openapi-smart-device-api/v2/tracks/100203/play-info").contains("play-info"));
        StubServerRule.await(() -> texts(fragment(PayDialogFragment.class).getView()).contains("[直接购买专辑]"));
        // Playback stays stopped while the prompt is open.
        assertFalse(PlayerModule.getInstance().isPlaying());
    }

    @Test
    public void aTrackBoughtAfterItsPromptPlaysFromThePlayerPage() throws Exception {
        tapTrackOfPaidAlbum(3); // the third track, not bought
        StubServerRule.await(() -> fragment(PayDialogFragment.class) != null
                && texts(fragment(PayDialogFragment.class).getView()).contains("[直接购买专辑]"));
        // tab2 is the dialog tab that opens PayAlbumSubFragment, as the wait below confirms.
        fragment(PayDialogFragment.class).getView().findViewById(R.id.tab2).performClick();
        StubServerRule.await(() -> fragment(PayAlbumSubFragment.class) != null
                && texts(fragment(PayAlbumSubFragment.class).getView()).contains("17.90"));
        // Scan-to-pay creates the order whose number orderNo then finds in the log.
        fragment(PayAlbumSubFragment.class).getView().findViewById(R.id.tab_scan_pay).performClick();
        StubServerRule.await(() -> {
            idle(1000);
            return orderNo() != null;
        });
        // the prompt is closed, then the order's QR code is paid on the phone
        fragment(PayDialogFragment.class).dismiss();
        pause(300);
        server.call("POST", "/stub/order/pay?order_no=" + orderNo());
        // Paying does not restart playback on its own.
        assertFalse(PlayerModule.getInstance().isPlaying());
        assertEquals(1, playInfoRequests()); // the refusal, asked for once

        // Play on the player page asks for play-info again. The track is now bought, so the count
        // becomes 2 and track 100203 plays.
        page(activity, PlayTrackFragmentH.class).getView().findViewById(R.id.play).performClick();
        StubServerRule.await(() -> PlayerModule.getInstance().isPlaying()
                && PlayerModule.getInstance().getCurrentPlayable().getDataId() == 100203);
        assertEquals(2, playInfoRequests());
    }

    /** Opens the paid album and taps the list's row at position (the header comes first). */
    private void tapTrackOfPaidAlbum(int position) {
        FragmentUtils.showAlbum(1002);
        // More than one child means rows beyond the header are laid out.
        StubServerRule.await(() -> page(activity, AlbumFragmentH.class) != null
                && ((RecyclerView) page(activity, AlbumFragmentH.class).getView().findViewById(R.id.list_view)).getChildCount() > 1);
        RecyclerView list = page(activity, AlbumFragmentH.class).getView().findViewById(R.id.list_view);
        // The scroll comes first because findViewHolderForAdapterPosition returns null for a row
        // that is not laid out.
        list.scrollToPosition(position);
        StubServerRule.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int playInfoRequests() throws Exception {
        // The log endpoint answers with a JSON array holding one element per matching request, so
        // its size is the count.
        return JsonParser.parseString(server.call("GET",
                "/stub/requests?path=/iot/openapi-smart-device-api/v2/tracks/100203/play-info")).getAsJsonArray().size();
    }

    /** Moves the app's clock (its delayed tasks run). */
    private static void idle(long ms) {
        // Robolectric's paused main looper runs only tasks whose time has come; idleFor moves that
        // clock ahead by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The number of the order the app polls (the stand-in's log of requests). */
    private String orderNo() {
        try {
            // The log holds many requests. The loop keeps the last match, so the newest order
            // number wins, and the result is null when there is none.
            Matcher m = Pattern.compile("\"xima_order_no\":\"(SO\\d+)\"").matcher(server.call("GET", "/stub/requests"));
            String no = null;
            while (m.find()) {
                no = m.group(1);
            }
            return no;
        } catch (java.io.IOException e) {
            // An IO failure becomes an AssertionError, so callers inside await lambdas need not
            // declare IOException.
            throw new AssertionError(e);
        }
    }

    private View vipPage() {
        BoutiqueVipFragment f = fragment(BoutiqueVipFragment.class);
        // The result is null while the fragment is missing, so await conditions stay false instead
        // of throwing.
        return f == null ? null : f.getView();
    }

    private <T> T fragment(Class<T> kind) {
        // The result is null when no such fragment is found; the callers' null checks rely on
        // this.
        return AppScreen.resumed(activity.getSupportFragmentManager(), kind);
    }

    private static View find(View view, int id) {
        // The search is depth-first: the view itself, then its children in order. The first match
        // wins.
        if (view.getId() == id) {
            return view;
        }
        // GONE groups are not searched, so a view under one is never returned; INVISIBLE groups
        // still are.
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
