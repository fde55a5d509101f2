/*
 * Covers where the launch screen sends the user. launch builds LaunchActivity from a given intent
 * and settles until it finishes, and Host.lastRoute tells which screen it chose. The choice
 * depends on the saved user's nickname and sex and on the saved config's login section. Incoming
 * intents may also leave a pending scheme in SchemeManager, and each test starts from fresh
 * preferences and a fresh server.
 */
package vchat.faceme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LaunchActivity launch(Intent intent) {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // settle returns quietly on timeout, so a screen that never finishes is caught by the
        // route assertion that follows.
        Host.settle(activity::isFinishing);
        return activity;
    }

    private static Intent launcher() {
        // The MAIN/LAUNCHER intent matches a start from the launcher icon.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void signIn(String nickname, int sex) {
        UserInfo user = new UserInfo();
        user.userId = 7;
        user.nickname = nickname;
        user.sex = sex;
        UserManager.getInstance().saveUser(user);
    }

    @Test
    public void firstLaunchShowsTheAnimationLoadsTheConfigAndGoesToSignIn() {
        LaunchActivity activity = launch(launcher());

        assertTrue(activity.isFinishing());
        // With no saved user the launch goes to sign-in.
        assertEquals("/account/login", Host.lastRoute());
        assertTrue(((SVGAImageView) activity.findViewById(R.id.svga_view)).isAnimating());
        // The first launch stores today's time under "time" and sets task_unread_count to 1.
        assertTrue(TimeUtils.isToday(SPUtils.getInstance().getLong("time")));
        assertEquals(1, SPUtils.getInstance().getInt("task_unread_count"));
        // The config arrives from the server in the background, so the test waits for its login
        // section after the screen has finished.
        Host.settle(() -> ConfigManager.getInstance().getConfig().login != null);
        assertTrue(ConfigManager.getInstance().getConfig().login != null);
    }

    @Test
    public void aSignedInUserWithAProfileGoesHome() {
        // A nickname, a sex and a config with a login section together send the user home.
        server.putUser(7, "Ann", 2);
        signIn("Ann", 2);
        ConfigInfo config = new ConfigInfo();
        config.login = new ConfigInfo.LoginConfig();
        ConfigManager.getInstance().saveConfig(config);

        launch(launcher());

        assertEquals("/app/home", Host.lastRoute());
    }

    @Test
    public void aMissingNicknameSexOrLoginConfigGoesToTheProfile() {
        // Without the server the saved configuration stays as the test sets it.
        server.stop();
        ConfigInfo config = new ConfigInfo();
        config.login = new ConfigInfo.LoginConfig();
        ConfigManager.getInstance().saveConfig(config);
        // Each of the three launches lacks one thing, an empty nickname, sex 0 or no login
        // section, and each goes to the profile page.
        signIn("", 2);
        launch(launcher());
        assertEquals("/personal/personal/fill", Host.lastRoute());

        signIn("Ann", 0);
        launch(launcher());
        assertEquals("/personal/personal/fill", Host.lastRoute());

        ConfigManager.getInstance().saveConfig(new ConfigInfo());
        signIn("Ann", 2);
        launch(launcher());
        assertEquals("/personal/personal/fill", Host.lastRoute());
    }

    @Test
    public void aRouteExtraBecomesThePendingScheme() {
        // The route extra is kept as the pending scheme unchanged.
        launch(launcher().putExtra("hellow_route", "hellow://home?type=1"));

        assertEquals("hellow://home?type=1", SchemeManager.getInstance().getPendingScheme());
    }

    @Test
    public void aDeepLinkBecomesAnInviteSchemeOnlyWithBothFromAndInviteCode() {
        // A link with only from leaves no scheme; with both from and invite_code the scheme
        // carries both as query parameters.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hellow://invite?from=share")));
        assertNull(SchemeManager.getInstance().getPendingScheme());

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hellow://invite?from=share&invite_code=K42")));
        Uri scheme = Uri.parse(SchemeManager.getInstance().getPendingScheme());
        assertEquals("K42", scheme.getQueryParameter("invite_code"));
        assertEquals("share", scheme.getQueryParameter("from"));
    }
}
