/*
 * Runs the account screens end to end under Robolectric against a local BackendServer: phone
 * sign-in through the country picker and code entry, recording a voice for a chat tag, binding an
 * invite code in settings, and uploading the app log from settings. Each screen is started by hand
 * from the intent the previous screen recorded. Results are fed back with receiveResult, so every
 * step mirrors one navigation hop. Before each test the server's country lists are set and
 * CountryManager's cache is cleared. The microphone is the Mic shadow from the audio recorder
 * tests.
 */
package vchat.account.login.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;
import vchat.account.R;
import vchat.common.audio.AudioRecorderUtilsTest.Mic;
import vchat.common.entity.ChatTag;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.*;
import vchat.common.widget.IdentifyingCodeView;
import vchat.faceme.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Mic.class)
public class AccountJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        server.putCountry(3, "Indonesia", "ID", "+62", "ID");
        server.putCountry(5, "Brazil", "BR", "+55", "BR");
        // Ids 3 then 5 make Indonesia the first registration country and Brazil the second, which
        // the row positions below rely on.
        server.setCountryIds("register_country", 3, 5);
        // CountryManager is one shared instance. Nulling its private cache makes it load the list
        // from this test's server instead of keeping a list from an earlier test.
        Field cache = CountryManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(CountryManager.Companion.getInstance(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Removes the intent from the queue, so each call returns the next screen opened after the
     * last one taken.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static android.view.View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        // Host.settle is given the condition that the holder for this position is bound, which the
        // next line then dereferences.
        Host.settle(() -> view.findViewHolderForAdapterPosition(position) != null);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void phoneSignInWithTheChosenCountry() {
        LoginMobileActivity mobile = start(LoginMobileActivity.class, null);
        TextView country = mobile.findViewById(R.id.tv_country);
        // The country label is filled asynchronously, so the click waits until it has text.
        Host.settle(() -> country.length() > 0);
        country.performClick();
        Intent select = next();
        CountrySelectActivity countries = start(CountrySelectActivity.class, select);
        // Row 0 is Indonesia, the first id in register_country, and it shows as selected until
        // another country is picked.
        assertTrue(row(countries, R.id.rv_countries, 0).isSelected());
        row(countries, R.id.rv_countries, 1).performClick();
        Intent chosen = shadowOf(countries).getResultIntent();
        // Row 1 is Brazil, so the picker returns code +55, flag BR, name Brazil and nation id 5 in
        // one result.
        assertEquals("+55 BR Brazil 5", chosen.getStringExtra("code") + " " + chosen.getStringExtra("flag")
                + " " + chosen.getStringExtra("name") + " " + chosen.getIntExtra("nation", 0));
        // The result is matched to its request by passing back the same intent the picker was
        // opened with.
        shadowOf(mobile).receiveResult(select, Activity.RESULT_OK, chosen);

        ((EditText) mobile.findViewById(R.id.et_mobile)).setText("812345");
        mobile.findViewById(R.id.btn_send).performClick();
        Host.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        LoginCodeActivity code = start(LoginCodeActivity.class, next());
        assertEquals("+55 812345", ((TextView) code.findViewById(R.id.sentMobile)).getText().toString());
        String sent = server.sentCode("55", "812345");
        IdentifyingCodeView icv = code.findViewById(R.id.icv);
        // Picks whichever of two codes differs from the one the server sent, so this entry is
        // always wrong.
        icv.setText(sent.equals("1111") ? "2222" : "1111");
        // A rejected code clears the input, which signals that the server has answered.
        Host.settle(() -> icv.getTextContent().isEmpty());
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());

        icv.setText(sent);
        // The correct code finishes both the code screen and the phone screen. The saved user
        // keeps the chosen nation 5, and the app routes to the profile form.
        Host.settle(code::isFinishing);
        assertTrue(mobile.isFinishing());
        assertEquals(5, UserManager.getInstance().getUser().nation);
        assertEquals("/personal/personal/fill", Host.lastRoute());
    }

    @Test
    public void chatTagVoiceIsRecordedUploadedAndPassedBack() throws Exception {
        // Two tags and a 60-second limit, so row 1 below is Food.
        ConfigManager.getInstance().saveConfig(GsonUtil.fromJson("{\"chatTags\":[{\"name\":\"Music\"},{\"name\":\"Food\"}],"
                + "\"commonConfig\":{\"audioMaxSecond\":60}}", ConfigInfo.class));
        ChattingTagActivity tags = start(ChattingTagActivity.class, null);
        row(tags, R.id.rv_chat_tags, 1).performClick();
        Intent record = next();
        // Granted before the recording screen starts, so it can record at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceRecordActivity voice = start(VoiceRecordActivity.class, record);
        Button button = voice.findViewById(R.id.btn_record);
        button.performClick();
        // The shadowed recorder writes nothing, so three bytes are placed at its output path. This
        // leaves a file for the second click to stop and upload.
        Files.write(new File(Mic.path).toPath(), new byte[]{1, 2, 3});
        button.performClick();
        Host.settle(voice::isFinishing);
        Intent result = shadowOf(voice).getResultIntent();
        assertEquals("Food", ((ChatTag) result.getSerializableExtra("chat_tag")).getName());
        assertTrue(result.getStringExtra("voice_url").endsWith(new File(Mic.path).getName()));

        // The tag screen finishes and forwards the very same result intent to its own caller.
        shadowOf(tags).receiveResult(record, Activity.RESULT_OK, result);
        assertTrue(tags.isFinishing());
        assertSame(result, shadowOf(tags).getResultIntent());
    }

    @Test
    public void settingsBindAnInviteCodeAndFinishOnLeavingTheRoom() {
        server.putInviteCode("AB12", "Ann");
        server.setInviteCallCharge(30);
        SettingActivity settings = start(SettingActivity.class, null);
        TextView invitee = settings.findViewById(R.id.tv_invitee);
        TextView charge = settings.findViewById(R.id.tv_invite_charge);
        // Both labels load from the server, so the checks wait until each has text.
        Host.settle(() -> invitee.length() > 0 && charge.length() > 0);
        assertEquals("Invite call charge: 30", charge.getText().toString());
        ((EditText) settings.findViewById(R.id.et_invite_code)).setText("AB12");
        settings.findViewById(R.id.btn_bind_invite).performClick();
        Host.settle(() -> invitee.getText().toString().contains("Ann"));
        assertEquals("Invited by Ann (AB12)", invitee.getText().toString());
        assertFalse(settings.findViewById(R.id.btn_bind_invite).isEnabled());

        settings.findViewById(R.id.btn_leave_room).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fiveQuickTapsUploadTheAppLog() throws Exception {
        SettingActivity settings = start(SettingActivity.class, null);
        LogUtil.info("settings", "a line of the app's log");
        // Four taps on the about label, one short of the five needed.
        for (int tap = 1; tap <= 4; tap++) {
            settings.findViewById(R.id.tv_about).performClick();
        }
        // A 300 ms real-time pause. The fifth tap after it still completes the sequence, so this
        // gap doesn't reset the count.
        Thread.sleep(300);
        Host.settle(() -> true);
        assertTrue(ShadowLog.getLogsForTag("jsmith").isEmpty());
        settings.findViewById(R.id.tv_about).performClick();
        Host.settle(() -> !ShadowLog.getLogsForTag("jsmith").isEmpty());
        // The logged message is a URL. Reading it returns the uploaded log, which holds the line
        // written above in logcat's level/tag format.
        String log = new String(new URL(ShadowLog.getLogsForTag("jsmith").get(0).msg).openStream().readAllBytes());
        assertTrue(log.contains(" I/settings: a line of the app's log\n"));
    }
}
