/*
 * Tests RoomPayListDialog against a local server. The dialog lists the pay channels for the
 * signed-in user's nation. On a pick it creates an order and opens that order's payment page. Each
 * dialog is shown on a plain FragmentActivity, and its list is read from the dialog's own view.
 */
package vchat.common.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import vchat.common.R;
import vchat.common.entity.ProductInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.common.widget.dialog.RoomPayListDialog;
import vchat.faceme.Host;

@RunWith(RobolectricTestRunner.class)
public class RoomPayListDialogTest {
    private BackendServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        server.putProduct(12);
        server.putPayChannel(3, 101, 2, "Bank");
        server.putPayChannel(3, 102, 5, "Wallet");
        // Two channels for nation 3 and one for nation 4. The arguments are nation, channel id,
        // pay type and name, as the order below shows.
        server.putPayChannel(4, 103, 2, "Elsewhere");
        UserInfo user = new UserInfo();
        user.userId = 7;
        // Nation 3 is what limits the channel list to Bank and Wallet.
        user.nation = 3;
        UserManager.getInstance().saveUser(user);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView open(RoomPayListDialog dialog) {
        dialog.showFragmentDialog(activity.getSupportFragmentManager());
        Host.settle(() -> dialog.getDialog() != null);
        return dialog.getDialog().findViewById(R.id.pay_channel_list);
    }

    private static RoomPayListDialog dialog(int productId) {
        // Only the product id is filled in; 65 is passed as the order's from value.
        return new RoomPayListDialog(new Gson().fromJson("{\"id\":" + productId + "}", ProductInfo.class), "65");
    }

    @Test
    public void listsTheCountrysChannelsAndAChosenOneOpensItsCodaOrder() {
        RoomPayListDialog dialog = dialog(12);
        RecyclerView list = open(dialog);
        // The nation 4 channel is left out, leaving Bank then Wallet in the order they were added.
        Host.settle(() -> list.getChildCount() == 2);
        assertEquals("Wallet", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        Host.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String order = server.order(page.getData().getQueryParameter("order_id")).toString();
        // The Wallet click yields pay_lan 3 from the user's nation, pay_type 5 and pay_channel
        // 102, still unpaid.
        assertEquals("{\"product_id\":\"12\",\"pay_lan\":\"3\",\"from\":\"65\",\"pay_type\":\"5\","
                + "\"pay_channel\":\"102\",\"paid\":false}", order);
        // Choosing a channel also closes the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aRefusedRequestIsShownAndAnOrderForAClosedDialogOpensNothing() {
        RecyclerView list = open(dialog(99));
        Host.settle(() -> ShadowToast.getLatestToast() != null);
        // Product 99 is unknown, so the server's refusal text is shown and no channels load.
        assertEquals("no such product", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());

        RoomPayListDialog dialog = dialog(12);
        RecyclerView channels = open(dialog);
        Host.settle(() -> channels.getChildCount() == 2);
        // Dismissed before the click, so the order is still created but its page must not open.
        dialog.dismissAllowingStateLoss();
        channels.getChildAt(0).performClick();
        Host.settle(() -> server.order("1") != null);
        // The condition never holds, so pending work from the order reply gets its chance to run
        // before the check that nothing opened.
        Host.settle(() -> false);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
