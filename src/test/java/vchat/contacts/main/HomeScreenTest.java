/*
 * Exercises the home screen reached through the router. setUp seeds users and one anchor on the
 * test backend and saves a non-paying user 7. open navigates to the home route, builds
 * HomeActivity from the recorded intent and returns the first fragment's view. Tests click views,
 * drain the main looper, and use Host.settle to wait for server-backed lists, dialogs and config.
 * tearDown destroys whichever home controller is still held before stopping the server.
 */
package vchat.contacts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import com.applovin.mediation.ads.MaxRewardedAd;
import vchat.common.ad.reward.RewardAdHandle;
import vchat.common.entity.AnchorResponse;
import vchat.common.entity.GameCenterBean;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.LureDialogEvent;
import vchat.common.helper.PermissionHelper;
import vchat.common.helper.config.ConfigServiceHandler;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.widget.dialog.PullNewDialog;
import vchat.common.widget.dialog.VipBonusDialog;
import vchat.contacts.R;
import vchat.contacts.main.filter.Filter;
import vchat.contacts.main.filter.FilterKt;
import vchat.contacts.match.NightClubActivity;
import vchat.contacts.widget.GameListView;
import vchat.faceme.HomeActivity;
import vchat.faceme.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Holds only the last built controller, so a test that opens home twice destroys the first one
     * itself before reopening.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        server.putUser(7, "Ann", 1);
        server.putUser(8, "Bob", 1);
        server.putUser(9, "Cat", 2);
        server.putAnchor(20, "Zoe", true);
        signIn(false);
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.destroy();
        }
        server.stop();
    }

    /**
     * Only userId and the charge flag are set; a charged user gets the recommend group instead of
     * the newbie group.
     */
    private static void signIn(boolean charged) {
        UserInfo user = new UserInfo();
        user.userId = 7;
        user.isChargeUser = charged;
        UserManager.getInstance().saveUser(user);
    }

    private View open() {
        // navigation only records the intent, so the activity is built from it next and keeps
        // whatever extras the router added.
        ARouter.getInstance().build("/app/home").navigation();
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The home content is the activity's first fragment, and callers find views inside its
        // view.
        return home.get().getSupportFragmentManager().getFragments().get(0).requireView();
    }

    private BaseQuickAdapter<?, ?> newbies() {
        // The newbie list is the first child fragment of the main fragment, and its whole view is
        // the RecyclerView.
        Fragment tab = home.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) tab.requireView()).getAdapter();
    }

    /**
     * Idling the main looper after the click runs posted work such as dialog shows and activity
     * starts before the caller checks.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsItsTabsTheNewbiesAndTheFilterMenuOnTheFirstTabOnly() {
        View screen = open();
        TabLayout tabs = screen.findViewById(R.id.rcmd_tabs);
        assertEquals("Newbie", tabs.getTabAt(0).getText().toString());
        assertEquals("Nearby", tabs.getTabAt(1).getText().toString());
        // The newbie list comes from the server, so settle waits until both entries arrive before
        // the first is read.
        Host.settle(() -> newbies().getItemCount() == 2);
        assertEquals("Cat", ((AnchorResponse) newbies().getItem(0)).getNickname());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.realy_group).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.gpRecommend).getVisibility());
        ((ViewPager) screen.findViewById(R.id.rcmd_pager)).setCurrentItem(1);
        // The filter menu belongs to the first tab only and is hidden once the pager moves to the
        // second.
        assertEquals(View.GONE, screen.findViewById(R.id.menu).getVisibility());
    }

    private RadioGroup filterDialog(View screen) {
        click(screen.findViewById(R.id.menu));
        // The dialog may appear only after main-thread work, so settle waits until the latest
        // dialog is showing before its gender group is returned.
        Host.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.filter_gender);
    }

    @Test
    public void aVipKeepsTheFilterAndTheNewbiesFollowIt() {
        server.giveVip(7, 86400);
        // Dee is a woman aged 45, above the max age 30 set below; filtering to women aged up to 30
        // therefore leaves only Cat.
        server.putUser(10, "Dee", 2);
        server.setAge(10, 45);
        // The saved filter belongs to user 99, not to 7, so it must not carry over and the dialog
        // opens on "all".
        FilterKt.saveFilter(new Filter(2, 20, 30, new java.util.HashSet<>()));
        FilterKt.saveFilterUserId(99);
        View screen = open();
        RadioGroup gender = filterDialog(screen);
        assertEquals(R.id.filter_all, gender.getCheckedRadioButtonId());
        // The VIP prompt inside the dialog is hidden for a VIP user.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.filter_vip).getVisibility());
        gender.check(R.id.filter_women);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filter_max_age)).setText("30");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.filter_confirm));
        // Confirming as a VIP keeps the choice, and women are saved as gender 2.
        assertEquals(2, FilterKt.getSavedFilter().getGender());
        Host.settle(() -> newbies().getItemCount() == 1);
        assertEquals("Cat", ((AnchorResponse) newbies().getItem(0)).getNickname());
    }

    @Test
    public void withoutVipTheFilterIsResetAndSubscribingOpensTheVipCentre() {
        View screen = open();
        filterDialog(screen).check(R.id.filter_women);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.filter_confirm));
        // Without VIP the choice is not kept: the saved gender stays 0 and a confirm dialog offers
        // the VIP centre.
        assertEquals(0, FilterKt.getSavedFilter().getGender());
        click(ShadowDialog.getLatestDialog().findViewById(vchat.common.R.id.common_dialog_confirm));
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").endsWith("/h5/vip_center?from=5"));
    }

    @Test
    public void withoutTheVideoMatchBannerTheOldGroupOpensTheNightClub() {
        // With the banner switched off the old group is shown, and the permissions granted before
        // the click let the night club start directly.
        server.setVideoMatchBanner(false);
        View screen = openConfigured(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.old_group).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES);
        click(screen.findViewById(R.id.night_club_old));
        assertEquals(NightClubActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickVideoDateStartsTheMatchPageOnlyWithItsPermissions() {
        View screen = open();
        click(screen.findViewById(R.id.main_tab_lang1));
        // Without permissions the click adds a request fragment as the second fragment, and the
        // test answers it with a denial.
        PermissionHelper.RequestFragment request = (PermissionHelper.RequestFragment) home.get()
                .getSupportFragmentManager().getFragments().get(1);
        request.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The only started activity is the platform permission request; the match page is not
        // opened after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES);
        click(screen.findViewById(R.id.main_tab_lang1));
        // Once permissions are granted the same click reaches the matching route.
        assertEquals("/video/match/matching", Host.lastRoute());
    }

    @Test
    public void aPayingUserCallsARecommendedAnchor() {
        signIn(true);
        View screen = open();
        RecyclerView anchors = screen.findViewById(R.id.rv_recommend);
        Host.settle(() -> anchors.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gpRecommend).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.realy_group).getVisibility());
        // Laying the list out creates its child views, which the click needs.
        anchors.layout(0, 0, 1080, 300);
        click(anchors.getChildAt(0));
        // The call reaches the server as user 7 calling anchor 20.
        Host.settle(() -> server.callee(7) != null);
        assertEquals(20L, (long) server.callee(7));
    }

    @Test
    public void aGameTileOpensItsPageOnlyWhenAllSevenGamesAreThere() {
        // Gson accepts this relaxed JSON; of the seven games only the first and the seventh have
        // an h5 address.
        List<GameCenterBean.GameInfo> games = new Gson().fromJson(
                "[{h5_address:'g0'},{},{},{},{},{},{h5_address:'http://games/spin'}]",
                new TypeToken<List<GameCenterBean.GameInfo>>() { }.getType());
        GameListView view = new GameListView(app);
        // With six games a tile click starts nothing; with all seven the spin tile opens the
        // seventh entry's address.
        view.setData(games.subList(0, 6));
        click(view.findViewById(R.id.lucky_draw));
        assertNull(shadowOf(app).getNextStartedActivity());
        view.setData(games);
        click(view.findViewById(R.id.luck_spin));
        assertEquals("http://games/spin", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    private View openConfigured(int type) {
        // Loads the config and waits for ad_enable, then sets the saved user's type; both must be
        // in place before open builds the screen.
        ConfigServiceHandler.loadConfig(app);
        Host.settle(() -> ConfigManager.getInstance().getConfig().ad_enable);
        UserManager.getInstance().getUser().type = type;
        return open();
    }

    private static int icon(ImageView view) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String next() {
        return shadowOf(app).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void theAdEntryOpensTheRankForType2ElseAnAdThenTheGoldPot() {
        ImageView ad = openConfigured(2).findViewById(R.id.ad_enter);
        // Type 2 shows the contribute icon and opens the rank page.
        assertEquals(R.mipmap.contribute_icon, icon(ad));
        click(ad);
        assertTrue(next().endsWith("/h5/rank?from=100"));
        // home is about to be replaced, so the first screen is destroyed here.
        home.destroy();
        ad = openConfigured(1).findViewById(R.id.ad_enter);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(R.mipmap.ad_gifts, icon(ad));
        click(ad);
        // While no ad is ready a click only toasts, and a failed show gives the same toast.
        assertEquals(app.getString(R.string.diamond_coming), ShadowToast.getTextOfLatestToast());
        MaxRewardedAd maxAd = MaxRewardedAd.getInstance("reward_video", home.get());
        maxAd.setReady(MaxRewardedAd.Show.FAILED);
        ShadowToast.reset();
        click(ad);
        assertEquals(app.getString(R.string.diamond_coming), ShadowToast.getTextOfLatestToast());
        // Ten watched ads switch the icon to the lucky draw, and the next click opens the gold
        // pot; each pass waits until the watched count equals n (1, 2, ..., 10) before clicking
        // again.
        for (int i = 1; i <= 10; i++) {
            // The lambda needs an effectively final copy of i.
            int n = i;
            maxAd.setReady(MaxRewardedAd.Show.WATCHED);
            click(ad);
            Host.settle(() -> RewardAdHandle.getInstance().getWatchedCount() == n);
        }
        assertEquals(R.mipmap.play_lucky_draw, icon(ad));
        click(ad);
        assertTrue(next().endsWith("/h5/gold_pot?from=100"));
    }

    @Test
    public void theAdEntryComesWithAConfigThatArrivesAfterTheScreen() {
        // Type 2 is set but no config is loaded, so the ad entry starts hidden; loading the config
        // later shows it without reopening the screen.
        UserManager.getInstance().getUser().type = 2;
        ImageView ad = open().findViewById(R.id.ad_enter);
        assertEquals(View.GONE, ad.getVisibility());
        ConfigServiceHandler.loadConfig(app);
        Host.settle(() -> ad.getVisibility() == View.VISIBLE);
        click(ad);
        assertTrue(next().endsWith("/h5/rank?from=100"));
    }

    @Test
    public void anInviteIsCommittedAndPayingSwapsTheLureForTheFreeCall() {
        server.putProduct(1);
        // An invite scheme pending before open makes home show the pull-new dialog and clear the
        // pending scheme.
        SchemeManager.getInstance().setPendingScheme(SchemeManager.getInstance().buildInviteScheme("link", "F8"));
        open();
        Host.settle(() -> ShadowDialog.getLatestDialog() instanceof PullNewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(SchemeManager.getInstance().getPendingScheme());
        Fragment main = home.get().getSupportFragmentManager().getFragments().get(0);
        // The lure event adds a child fragment tagged "lure" to the main fragment.
        EventBus.getDefault().post(new LureDialogEvent());
        Host.settle(() -> main.getChildFragmentManager().findFragmentByTag("lure") != null);
        // The server is given the VIP and free call before the event, so it already agrees when
        // the screen reacts; the screen then drops the lure, shows the bonus dialog and shows the
        // anchor row.
        server.giveVip(7, 86400);
        server.giveFreeCalls(7, 1);
        EventBus.getDefault().post(new VipChangeEvent(true, true, new VipManager.VipInfo(86400, 0, 0, 1, 0)));
        Host.settle(() -> ShadowDialog.getLatestDialog() instanceof VipBonusDialog);
        assertNull(main.getChildFragmentManager().findFragmentByTag("lure"));
        assertEquals(View.VISIBLE, main.requireView().findViewById(R.id.llAnchor).getVisibility());
    }

    @Test
    public void aTapOnTheLuckyGamesClearsTheirBadgeForTheDay() {
        ViewGroup lucky = openConfigured(1).findViewById(R.id.main_tab_lang2);
        // The lucky-games tab's first child is its icon and the second its badge; settle waits
        // until the icon is set.
        Host.settle(() -> icon((ImageView) lucky.getChildAt(0)) == R.drawable.ic_luck_games);
        assertEquals(View.VISIBLE, lucky.getChildAt(1).getVisibility());
        click(lucky);
        assertEquals(View.GONE, lucky.getChildAt(1).getVisibility());
        assertTrue(next().endsWith("/h5/lucky_games?from=109"));
        home.destroy();
        // Reopening in the same test keeps the tap remembered, so the badge stays hidden.
        ViewGroup again = openConfigured(1).findViewById(R.id.main_tab_lang2);
        Host.settle(() -> icon((ImageView) again.getChildAt(0)) == R.drawable.ic_luck_games);
        assertEquals(View.GONE, again.getChildAt(1).getVisibility());
    }
}
