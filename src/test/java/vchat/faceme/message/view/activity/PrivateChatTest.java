/*
 * Tests the private conversation screen and the message presenter against the test backend and the
 * IM client. setUp seeds user 7 and contacts 20 to 29, deletes stored messages for the targets
 * used, signs in as 7 with its IM id and saves a config with audioMaxSecond 60. receive injects an
 * incoming text, open routes to a conversation and builds it, and stored reads the IM history.
 * Every opened controller is kept so tearDown can pause, stop and destroy it. The class subscribes
 * to EventBus around some steps to catch read events and subscriber exceptions.
 */
package vchat.faceme.message.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.utils.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConversationType;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.GetRewardEvent;
import vchat.common.event.ReadStatusEvent;
import vchat.common.audio.AudioRecorderUtilsTest.Mic;
import vchat.common.event.SendStickerPngEvent;
import vchat.common.event.UserChargeInfoChangeEvent;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation.DisplayConversationType;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.video.VideoMatchManager;
import vchat.common.widget.dialog.AddFriendDialog;
import vchat.faceme.Host;
import vchat.faceme.message.R;
import vchat.faceme.message.presenter.MessagePresenterImpl;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    /**
     * The IM client is static and shared, so messages persist between tests unless setUp deletes
     * them.
     */
    private static final RongIMClient IM = RongIMClient.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private BackendServer server;
    /**
     * Set by onRead and onFailure only while this object is registered on EventBus.
     */
    private ReadStatusEvent read;
    private SubscriberExceptionEvent failure;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        server.putUser(7, "Ann", 2);
        for (long id = 20; id < 30; id++) {
            server.putUser(id, "Bob" + id, 1);
        }
        // Earlier tests' messages would change counts and positions, so the private and system
        // histories are emptied first.
        RongyunUtily.getInstance().deletePrivateMessages("20,21,22,23,24,25,26");
        RongyunUtily.getInstance().deleteSystemMessages("26");
        UserInfo me = new UserInfo();
        me.userId = 7;
        me.ryId = "7";
        me.sex = 2;
        UserManager.getInstance().saveUser(me);
        ConfigManager.getInstance().saveConfig(GsonUtil.fromJson("{\"commonConfig\":{\"audioMaxSecond\":60}}", ConfigInfo.class));
    }

    @After
    public void tearDown() {
        screens.forEach(s -> s.pause().stop().destroy());
        server.stop();
    }

    @Subscribe
    public void onRead(ReadStatusEvent event) {
        read = event;
    }

    @Subscribe
    public void onFailure(SubscriberExceptionEvent event) {
        failure = event;
    }

    private static void receive(String from, ConversationType type, String text) {
        RongIMClient.Message m = new RongIMClient.Message();
        m.conversationType = type;
        m.targetId = from;
        m.senderUserId = from;
        m.objectName = ImMessageUtily.TEXT;
        // The text is wrapped in quotes as a JSON string literal.
        m.content = "\"" + text + "\"";
        IM.receive(m);
    }

    private PrivateConversationActivity open(String targetId) {
        ARouter.getInstance().build("/message/conversation/detail").withString("targetId", targetId).navigation();
        ActivityController<PrivateConversationActivity> c = Robolectric.buildActivity(PrivateConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        screens.add(c);
        PrivateConversationActivity a = c.get();
        // The screen either closes itself, as it does for the user's own id, or loads the
        // contact's charge info; either ends the wait.
        Host.settle(() -> a.isFinishing() || a.getChargeInfo() != null);
        return a;
    }

    private static List<Object> shown(PrivateConversationActivity a) {
        List<Object> contents = new ArrayList<>();
        a.messages.forEach(m -> contents.add(m.getContent()));
        return contents;
    }

    private static List<DisplayMessage> stored(String targetId) {
        List<DisplayMessage> list = new ArrayList<>();
        IM.getHistoryMessages(ConversationType.PRIVATE, targetId, Long.MAX_VALUE, 50)
                .forEach(m -> list.add(0, ImMessageUtily.toDisplayMessage(m)));
        return list;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(PrivateConversationActivity a, String text) {
        ((EditText) a.findViewById(R.id.panel_input)).setText(text);
        click(a.findViewById(R.id.panel_send));
    }

    private static void action(PrivateConversationActivity a, int id) {
        // The action buttons sit in the more panel, which must be opened first.
        click(a.findViewById(R.id.panel_more));
        click(a.findViewById(id));
    }

    @Test
    public void opensContactWithStoredMessagesAndSendsText() {
        receive("20", ConversationType.PRIVATE, "hi");
        receive("20", ConversationType.PRIVATE, "there");
        PrivateConversationActivity a = open("20");
        assertEquals("Bob20", a.leftTitle.getText().toString());
        assertEquals(List.of("hi", "there"), shown(a));
        // Opening the conversation shows both stored messages and clears their unread count.
        assertEquals(0, IM.getUnreadCount(ConversationType.PRIVATE, "20"));

        send(a, "hello");
        assertEquals(List.of("hi", "there", "hello"), shown(a));
        DisplayMessage sent = stored("20").get(2);
        assertEquals("hello", sent.getContent());
        assertTrue(sent.isSend());
        assertEquals(DisplayMessage.SENT, a.messages.get(2).getStatus());

        // A new message for the open contact is appended and stays read; one for another contact
        // is not shown and counts as unread.
        receive("20", ConversationType.PRIVATE, "news");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("news", a.messages.get(3).getContent());
        assertEquals(0, IM.getUnreadCount(ConversationType.PRIVATE, "20"));
        receive("21", ConversationType.PRIVATE, "elsewhere");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, a.messages.size());
        assertEquals(1, IM.getUnreadCount(ConversationType.PRIVATE, "21"));
    }

    @Test
    public void draftIsKeptAndOwnIdCloses() {
        PrivateConversationActivity a = open("22");
        ((EditText) a.findViewById(R.id.panel_input)).setText("half a thought");
        // Backing out keeps the draft, reopening contact 22 restores it, and opening one's own id
        // 7 closes the screen.
        a.onBackPressed();
        PrivateConversationActivity again = open("22");
        assertEquals("half a thought", ((EditText) again.findViewById(R.id.panel_input)).getText().toString());
        assertTrue(open("7").isFinishing());
    }

    @Test
    @Config(shadows = Mic.class)
    public void aVoiceBeingRecordedIsDroppedWhenTheScreenCloses() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        PrivateConversationActivity a = open("22");
        // The first press asks for the permissions, the second records.
        a.voiceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        a.voiceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Mic.path is where the shadowed recorder writes; the file is created by hand, and closing
        // the screen must delete it.
        File voice = new File(Mic.path);
        assertTrue(voice.createNewFile());
        // The controller is removed from screens so tearDown does not destroy it a second time.
        screens.remove(0).pause().stop().destroy();
        assertFalse(voice.exists());
    }

    @Test
    public void chargeAndVipChangesWaitForTheContact() {
        // Contact 31 is not seeded on the server, and no settle runs, so the events arrive before
        // any contact is loaded and must raise no subscriber exception.
        ARouter.getInstance().build("/message/conversation/detail").withString("targetId", "31").navigation();
        screens.add(Robolectric.buildActivity(PrivateConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup());
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new UserChargeInfoChangeEvent(31, null));
        EventBus.getDefault().post(new VipChangeEvent());
        EventBus.getDefault().post(new GetRewardEvent());
        EventBus.getDefault().unregister(this);
        assertNull(failure);
    }

    @Test
    public void stickerIsSentAndShown() {
        PrivateConversationActivity a = open("23");
        ImImageBean sticker = new ImImageBean();
        sticker.url = "http://127.0.0.1/sticker.png";
        EventBus.getDefault().post(new SendStickerPngEvent(sticker));
        DisplayMessage stored = stored("23").get(0);
        assertEquals(ImMessageUtily.STICKER, stored.getObjectName());
        assertEquals(sticker.url, ((ImImageBean) stored.getContent()).url);
        assertSame(sticker, a.messages.get(0).getContent());
    }

    @Test
    public void callNeedsDiamondsOrFriendshipAndWaitsBeforeTheNext() throws Exception {
        server.setCharges(24, 0, 0, 50);
        PrivateConversationActivity a = open("24");
        action(a, R.id.panel_video_call);
        // Without diamonds a video call shows the dialog fragment, and a voice call adds the
        // add-friend dialog as a second fragment.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("fragmentDialog"));
        action(a, R.id.panel_voice_call);
        Host.settle(() -> a.getSupportFragmentManager().getFragments().size() > 1);
        assertTrue(a.getSupportFragmentManager().getFragments().get(1) instanceof AddFriendDialog);

        server.giveDiamonds(7, 120);
        // GetRewardEvent makes the screen refresh its charge info; the wait is for the 120
        // diamonds to show there.
        EventBus.getDefault().post(new GetRewardEvent());
        Host.settle(() -> a.getChargeInfo().getDiamond() == 120);
        action(a, R.id.panel_video_call);
        Host.settle(() -> "/video/call".equals(Host.lastRoute()));
        // The video call takes 50 of the 120 diamonds, leaving 70.
        assertEquals(70, server.diamonds(7));
        // A second call straight after is not charged: after 300 ms and an idle the balance is
        // still 70.
        action(a, R.id.panel_video_call);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70, server.diamonds(7));
    }

    @Test
    public void giftIsRefusedWithoutDiamondsAndSentWithThem() {
        server.putGift(1, "Rose", 10, null);
        PrivateConversationActivity a = open("25");
        LinearLayout gifts = (LinearLayout) a.giftGuideView.getChildAt(1);
        Host.settle(() -> gifts.getChildCount() > 0);
        action(a, R.id.panel_gift);
        assertEquals(View.VISIBLE, a.giftGuideView.getVisibility());
        View rose = gifts.getChildAt(0);
        // With no diamonds the rose opens the dialog and no message is sent.
        click(rose);
        Host.settle(() -> a.getSupportFragmentManager().findFragmentByTag("fragmentDialog") != null);
        assertTrue(a.messages.isEmpty());

        // 10 diamonds pay exactly for the rose, leaving 0.
        server.giveDiamonds(7, 10);
        click(rose);
        Host.settle(() -> !a.messages.isEmpty());
        assertEquals("Rose", ((ImGiftBean) stored("25").get(0).getContent()).name);
        assertEquals(0, server.diamonds(7));
    }

    @Test
    public void chargedTextTakesFreeMessagesThenDiamondsAndStopsWhenTheyRunOut() {
        server.setCharges(27, 10, 0, 0);
        server.giveFreeMessages(7, 2);
        PrivateConversationActivity a = open("27");
        // The counter shows the remaining free messages, 2 then 1, and the layout is hidden once
        // none are left.
        assertEquals(app.getString(R.string.my_free_message) + " 2", a.freeMessageTitle.getText().toString());
        send(a, "one");
        Host.settle(() -> a.messages.size() == 1);
        assertEquals(app.getString(R.string.my_free_message) + " 1", a.freeMessageTitle.getText().toString());
        send(a, "two");
        Host.settle(() -> a.messages.size() == 2);
        assertEquals(View.GONE, a.freeMessageLayout.getVisibility());
        // With neither free messages nor diamonds the text is not sent and the dialog appears.
        send(a, "three");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("fragmentDialog"));

        // "four" costs 10 of the 15 diamonds, leaving 5 on the server and in the local charge
        // info; "three" was never sent, so 3 messages are stored.
        server.giveDiamonds(7, 15);
        EventBus.getDefault().post(new GetRewardEvent());
        Host.settle(() -> a.getChargeInfo().getDiamond() == 15);
        send(a, "four");
        Host.settle(() -> a.messages.size() == 3);
        assertEquals(5, server.diamonds(7));
        assertEquals(5, a.getChargeInfo().getDiamond());
        assertEquals(List.of("one", "two", "four"), shown(a));
        assertEquals(3, stored("27").size());
    }

    @Test
    public void addFriendHidesItsButtonAtOnce() {
        PrivateConversationActivity a = open("28");
        // The add-friend button appears once the contact loads, and a click hides it.
        Host.settle(() -> a.rightImage.getVisibility() == View.VISIBLE);
        click(a.rightImage);
        Host.settle(() -> a.rightImage.getVisibility() == View.GONE);
        assertEquals(View.GONE, a.rightImage.getVisibility());
    }

    @Test
    public void quittingMatchingFromTheChatStopsItAtTheServer() throws Exception {
        server.giveDiamonds(7, 10);
        // Matching is started on the server and flagged locally; the voice call asks to quit it,
        // and confirming stops it in both places.
        RestClient.builder().url("/xchat/video/videoMatchApi/StartMatch").params("user_id", 7).params("mode", 0)
                .build(Long.class).execute();
        VideoMatchManager.getInstance().setMatching(true);
        PrivateConversationActivity a = open("29");
        action(a, R.id.panel_voice_call);
        click(ShadowDialog.getLatestDialog().findViewById(vchat.common.R.id.common_dialog_confirm));
        Host.settle(() -> !server.isMatching(7) && !VideoMatchManager.getInstance().isMatching());
        assertFalse(server.isMatching(7));
        assertFalse(VideoMatchManager.getInstance().isMatching());
    }

    @Test
    public void conversationListMarksReadAndDeletesByType() {
        receive("26", ConversationType.PRIVATE, "a");
        receive("26", ConversationType.SYSTEM, "b");
        EventBus.getDefault().register(this);
        MessagePresenterImpl presenter = new MessagePresenterImpl(app, null);
        // Marking the private conversation read posts a ReadStatusEvent and clears only the
        // private unread count; the system one stays 1.
        presenter.markConversationRead(DisplayConversationType.PRIVATE, "26");
        EventBus.getDefault().unregister(this);
        assertEquals("26", read.targetId);
        assertEquals(0, IM.getUnreadCount(ConversationType.PRIVATE, "26"));
        assertEquals(1, IM.getUnreadCount(ConversationType.SYSTEM, "26"));

        // Deleting the private type for "26,27" empties 26's private history and leaves its system
        // message.
        presenter.deleteMessages(DisplayConversationType.PRIVATE, "26,27", 0);
        assertTrue(stored("26").isEmpty());
        assertEquals(1, IM.getHistoryMessages(ConversationType.SYSTEM, "26", Long.MAX_VALUE, 9).size());
    }
}
