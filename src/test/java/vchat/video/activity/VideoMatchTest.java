/*
 * Tests the quick video match flow against the server from Host.startServer. The tests cover the
 * matching page's price and free-match offer, starting and stopping a match at the server, the
 * VIP-gated match history, and the date screen opened by a match event. Each test routes to a
 * screen and then builds it with started(), which takes the intent from the application's
 * started-activity queue and records the controller so that tearDown destroys it. setUp signs in
 * user 7, adds partner 9, and clears the singleton match manager's matching flag so that one test
 * can't leak it into the next.
 */
package vchat.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import vchat.common.entity.matchvideo.VideoMatchInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.MatchVideoEvent;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.video.VideoMatchManager;
import vchat.faceme.Host;
import vchat.video.R;

@RunWith(RobolectricTestRunner.class)
public class VideoMatchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by started(), in build order; the stop test relies on index 0 being
     * the matching page.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        server.putUser(7, "Ann", 2);
        server.putUser(9, "Bea", 2);
        UserInfo user = new UserInfo();
        user.userId = 7;
        UserManager.getInstance().saveUser(user);
        VideoMatchManager.getInstance().setMatching(false);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Screens that a test already destroyed itself, as the date test does, are skipped.
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        server.stop();
    }

    private <A extends Activity> ActivityController<A> started(Class<A> cls) {
        // This consumes the next queued intent, so calls must follow the navigations that queued
        // them, in the same order; setup takes the activity through create, start and resume.
        ActivityController<A> screen = Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup();
        screens.add(screen);
        return screen;
    }

    private VideoMatchingActivity matchPage() {
        ARouter.getInstance().build("/video/match/matching").navigation();
        VideoMatchingActivity page = started(VideoMatchingActivity.class).get();
        // The page loads its terms from the server, so either text becoming non-empty means the
        // first answer has arrived.
        Host.settle(() -> page.matchPrice.length() + page.matchTips.length() > 0);
        return page;
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs what the click posted, such as showing a dialog, before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialog(int button) {
        // This uses the most recently shown dialog, so call it right after the click that opens
        // one.
        click(ShadowDialog.getLatestDialog().findViewById(button));
    }

    private String nextUrl() {
        // The recharge and VIP links queue a web page whose address is in the url extra; reading
        // it consumes that intent.
        return shadowOf(app).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void tooFewDiamondsOfferRechargeAndFreeMatches() {
        VideoMatchingActivity page = matchPage();
        // User 7 has no diamonds and the server's match_cost is 10, so the first match click opens
        // the recharge confirm instead of starting a match.
        assertEquals("10", page.matchPrice.getText().toString());
        click(page.videoMatch);
        clickDialog(R.id.common_dialog_confirm);
        assertTrue(nextUrl().endsWith("/h5/recharge?from=22"));
        assertFalse(server.isMatching(7));

        // The free-times offer that opened with the page: taking it makes the next match free.
        page.getSupportFragmentManager().findFragmentByTag("fragmentDialog").getView()
                .findViewById(R.id.common_dialog_confirm).performClick();
        // Taking the offer adds free_times (2) to the user's free matches, and the tips line then
        // shows that count.
        Host.settle(() -> page.matchTips.getVisibility() == View.VISIBLE);
        assertEquals("Free matches today: 2", page.matchTips.getText().toString());
        // A free match costs no diamonds, so with 0 diamonds the server now starts it.
        click(page.videoMatch);
        Host.settle(() -> server.isMatching(7));
        assertTrue(server.isMatching(7));
    }

    @Test
    public void enoughDiamondsStartAtTheServerAndStopAsks() {
        // This is exactly the match cost, so starting the match spends all 10 diamonds.
        server.giveDiamonds(7, 10);
        VideoMatchingActivity page = matchPage();
        click(page.videoMatch);
        Host.settle(() -> page.videoMatching.getVisibility() == View.VISIBLE);
        assertTrue(server.isMatching(7));
        assertEquals(View.GONE, page.videoMatch.getVisibility());
        // The tip is one of the server's two matching_tips, either of which may be shown.
        assertTrue(page.matchingTip.getText().toString().startsWith("Smile")
                || page.matchingTip.getText().toString().startsWith("Good light"));
        // After going to the background and back while matching, no RtcEngine preview may be left
        // running.
        screens.get(0).pause().stop().restart().start().resume();
        assertFalse(RtcEngine.isPreviewing());

        // While a match runs, this button asks to stop; confirming finishes the page and ends the
        // match at the server. In the history test, with no match running, the same button opens
        // the history.
        click(page.titleBar.getToolbar().getRightImage1());
        clickDialog(R.id.common_dialog_confirm);
        Host.settle(page::isFinishing);
        assertTrue(page.isFinishing());
        assertFalse(server.isMatching(7));
    }

    @Test
    public void historyIsBlurredWithoutVipAndOpensContactsWithIt() {
        // The match lasted 65 seconds, which shows as 1:05 (60 + 5).
        server.addMatch(7, 9, 65);
        VideoMatchingActivity page = matchPage();
        click(page.titleBar.getToolbar().getRightImage1());
        VideoHistoryActivity history = started(VideoHistoryActivity.class).get();
        Host.settle(() -> history.blurView.getVisibility() == View.VISIBLE);
        // Laying out the list at phone size makes the RecyclerView bind its first row, which
        // getChildAt needs.
        history.recyclerView.layout(0, 0, 1080, 1920);
        View row = history.recyclerView.getChildAt(0);
        assertEquals("Bea", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("1:05", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals(View.VISIBLE, history.vipVisible.getVisibility());
        click(row);
        click(row.findViewById(R.id.to_chat));
        // Without VIP, tapping the row or its chat button routes nowhere.
        assertNull(Host.lastRoute());
        click(history.vipVisible);
        assertTrue(nextUrl().endsWith("/h5/vip_center?from=59"));

        // This gives 30 days of VIP; refreshVipInfo makes the app fetch the VIP info again, and
        // that removes the blur.
        server.giveVip(7, 30 * 86400);
        VipManager.getInstance().refreshVipInfo();
        Host.settle(() -> history.blurView.getVisibility() == View.GONE);
        assertEquals(View.GONE, history.vipVisible.getVisibility());
        click(row);
        assertEquals("/contacts/detail", Host.lastRoute());
        click(row.findViewById(R.id.to_chat));
        assertEquals("/message/conversation/detail", Host.lastRoute());
    }

    private ActivityController<VideoDateActivity> matchFound(String info) {
        // Gson reads the unquoted keys and single-quoted strings leniently; posting the event must
        // route to the date screen before this method returns.
        EventBus.getDefault().post(new MatchVideoEvent(new Gson().fromJson(info, VideoMatchInfo.class)));
        assertEquals("/video/date", Host.lastRoute());
        return started(VideoDateActivity.class);
    }

    @Test
    public void aFoundMatchClosesThePageAndTheDateShowsThePartnerAndVoice() {
        server.giveDiamonds(7, 10);
        VideoMatchingActivity page = matchPage();
        click(page.videoMatch);
        Host.settle(() -> VideoMatchManager.getInstance().isMatching());
        // With a channel and a token the date is live, so it waits in channel d1 for the partner.
        ActivityController<VideoDateActivity> date = matchFound("{user:{userId:9},channel_id:'d1',token:'t'}");
        assertTrue(page.isFinishing());
        assertFalse(VideoMatchManager.getInstance().isMatching());
        TextView voice = date.get().findViewById(R.id.video_date_voice);
        TextView name = date.get().findViewById(R.id.video_date_name);
        Host.settle(() -> voice.length() > 0);
        assertEquals("Waiting for your partner to join…", voice.getText().toString());

        // A second engine joins channel d1 as user 9; the date screen then loads the partner's
        // name and switches the voice line to Talking.
        RtcEngine partner = RtcEngine.create(app, "", new IRtcEngineEventHandler() {
        });
        partner.joinChannel(null, "d1", null, 9);
        Host.settle(() -> name.length() > 0);
        assertEquals("Bea", name.getText().toString());
        assertEquals("Talking", voice.getText().toString());

        // When the partner leaves, the date ends: the screen finishes, and after destroy the voice
        // status is cleared.
        partner.leaveChannel();
        Host.settle(date.get()::isFinishing);
        date.destroy();
        assertNull(VideoMatchManager.getInstance().getVoiceStatus());
    }

    @Test
    public void aMatchWithoutLiveDateGivesCoinsInstead() {
        // Scene 1 with give_coin 5 and no token gives the coin reward instead of a live date, so
        // the voice line stays hidden and no voice status is set.
        VideoDateActivity date = matchFound("{user:{userId:9},channel_id:'d2',scene:1,give_coin:5}").get();
        TextView coin = date.findViewById(R.id.video_date_coin);
        Host.settle(() -> coin.length() > 0);
        assertEquals("You got 5 coins", coin.getText().toString());
        assertEquals(View.GONE, date.findViewById(R.id.video_date_voice).getVisibility());
        assertNull(VideoMatchManager.getInstance().getVoiceStatus());
    }
}
