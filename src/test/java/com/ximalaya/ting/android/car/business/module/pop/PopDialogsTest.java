/*
 * Checks the queue of dialogs the home screen shows on a new signed-out device, with the
 * HomeScreen rule starting the app and StubServerRule serving the activity. The test closes each
 * dialog in turn and waits for the next through shown, which polls ShadowDialog's latest dialog
 * for the expected class. Each dialog appears only after the one before it is closed, so the order
 * of the clicks drives the queue from the agreement through the VIP gift to the server's coupon
 * and then a top dialog.
 */
package com.ximalaya.ting.android.car.business.module.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.business.module.home.HomeScreen;
import com.ximalaya.ting.android.car.business.module.pop.dialog.CouponReceiveDialog;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle1;
import com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle3;
import com.ximalaya.ting.android.car.business.module.pop.dialog.TopDialogStyle2;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PopDialogsTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public HomeScreen home = new HomeScreen();

    @Test
    public void queuedDialogsShowOneAfterAnotherEndingWithTheServersActivity() throws Exception {
        home.start();
        // a new device signed out: the user agreement, the VIP gift, then the activity from the server
        Dialog agreement = shown(NormalDialogStyle1.class);
        agreement.findViewById(R.id.tv_confirm).performClick();
        // The agreement must close before the queue moves on to the VIP gift.
        assertFalse(agreement.isShowing());

        Dialog vipGift = shown(NormalDialogStyle3.class);
        assertEquals("赠送VIP福利", ((TextView) vipGift.findViewById(R.id.tv_title)).getText().toString());
        vipGift.findViewById(R.id.tv_cancel).performClick();
        // Cancelling still marks the gift as handled, so it is not offered again.
        assertFalse(VipManager.needShowSendVip());

        Dialog coupon = shown(CouponReceiveDialog.class);
        assertEquals("New driver gift", ((TextView) coupon.findViewById(R.id.title)).getText().toString());
        // The coupon's title comes from the get-customized-activities request the server logged.
        assertTrue(server.call("GET", "/stub/requests").contains("get-customized-activities"));
        coupon.findViewById(R.id.icon_close).performClick();
        assertFalse(coupon.isShowing());
        // the queue goes on with the next prompt
        shown(TopDialogStyle2.class);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Only the latest dialog is examined, and it must still be showing, so a dismissed dialog
        // of the right type does not count.
        StubServerRule.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
