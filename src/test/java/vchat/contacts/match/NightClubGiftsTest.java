/*
 * Checks that gifts sent in the night club are paid in diamonds. setUp seeds a viewer 7, a host 8
 * and a gift priced 10, starts a live room for 8 with a direct REST call, and signs in as 7. The
 * test waits for the gift panel to fill, sends the gift first with too few diamonds and then with
 * enough, and checks the toast, the server balance and the panel's diamond line.
 */
package vchat.contacts.match;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.kevin.core.http.net.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import vchat.common.entity.NightClubRoomInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.contacts.R;
import vchat.faceme.Host;

@RunWith(RobolectricTestRunner.class)
public class NightClubGiftsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        server.putUser(7, "Ann", 1);
        server.putUser(8, "Bob", 2);
        server.putGift(3, "Rose", 10, null);
        // The room is started before the activity exists, so a live room is already there when the
        // screen opens.
        RestClient.builder().url("/xchat/live/liveApi/StartLive").params("user_id", 8)
                .build(NightClubRoomInfo.class).execute();
        UserInfo user = new UserInfo();
        user.userId = 7;
        UserManager.getInstance().saveUser(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void giftToTheHostIsPaidInDiamondsOrRefused() {
        NightClubActivity activity = Robolectric.setupActivity(NightClubActivity.class);
        ViewGroup container = activity.findViewById(R.id.gift_panel_container);
        // The panel's second child holds the gift buttons and its third child is the diamond and
        // VIP line; settle waits until the first gift button exists.
        Host.settle(() -> container.getChildCount() > 0
                && ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(1)).getChildCount() > 0);
        ViewGroup panel = (ViewGroup) container.getChildAt(0);
        TextView gift = (TextView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0);
        TextView vip = (TextView) panel.getChildAt(2);
        assertEquals("Rose · 10", gift.getText().toString());

        // 5 diamonds are below the price of 10, so the gift is refused and the balance stays 5.
        server.giveDiamonds(7, 5);
        gift.performClick();
        Host.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Not enough diamonds", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.diamonds(7));

        // giveDiamonds adds to the balance: 5 + 20 = 25, and the gift of 10 leaves 15.
        server.giveDiamonds(7, 20);
        gift.performClick();
        Host.settle(() -> vip.getText().toString().startsWith("Diamonds: 15"));
        assertEquals(15, server.diamonds(7));
        assertEquals("Diamonds: 15 · no VIP", vip.getText().toString());
    }
}
