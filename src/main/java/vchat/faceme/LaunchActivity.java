/*
 * Entry screen that handles the launch intent, starts configuration and ad setup, and then sends
 * the user to login, profile completion or home. initData reads the intent for analytics and any
 * pending scheme, updates daily markers in shared preferences, and starts ad SDK initialisation,
 * which later calls onAppLovinInitialized. The presenter drives the screen through the
 * LaunchContract.View callbacks: playOpenAnimation, onGetNativeAdView and onAdClosed.
 * onGetNativeAdView sets adShown, and onBackPressed reads it. Every navigation path calls finish,
 * so a closed ad or back press that arrives later sees isFinishing and does not navigate again.
 */
package vchat.faceme;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.facebook.appevents.AppEventsLogger;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.utils.LogUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import vchat.common.ad.AdManager;
import vchat.common.ad.openad.OpenAdManager;
import vchat.common.analytics.Analytics;
import vchat.common.analytics.IPage;
import vchat.common.aspectj.DebugLog;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.helper.config.ConfigServiceHandler;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.perferrer.GoogleReferrerManager;
import vchat.common.util.TimeUtil;
import vchat.faceme.application.LaunchTimeKeeper;
import vchat.faceme.contract.LaunchContract;
import vchat.faceme.presenter.LaunchPresenter;

@Route(path = "/app/launch")
@IPage(ignoreAuto = true)
@DebugLog
public class LaunchActivity extends ForegroundActivity<LaunchPresenter> implements LaunchContract.View {
    /**
     * Bound in initData. playOpenAnimation's completion callback uses both, so they must be bound
     * before it runs.
     */
    ConstraintLayout rootView;
    SVGAImageView svgaView;
    /**
     * Once true, a back press moves on to the next page instead of performing the default back
     * action.
     */
    boolean adShown = false; //是否已显示原生广告
    private Branch.BranchReferralInitListener branchInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
        }
    };

    /**
     * Two independent passes. Extras are turned into an analytics event. A data URI carrying both
     * from and invite_code becomes an invite scheme.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    Iterator<String> it = keys.iterator();
                    // Only String extras are copied as they are. Long extras are kept only for
                    // google.sent_time, which is formatted as a date string under sent_time. Other
                    // types are dropped. Example: extras {a:"x", google.sent_time:<millis>, n:3}
                    // give {a:"x", sent_time:<date text>}.
                    Map params = new HashMap();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object object = bundle.get(key);
                        if (object instanceof String) {
                            params.put(key, object);
                            // The route string stays in params and is also stored as the pending
                            // scheme for later navigation.
                            if (key.equals("hellow_route")) {
                                SchemeManager.getInstance().setPendingScheme((String) object);
                            }

                        } else if (object instanceof Long) {
                            if (key.equals("google.sent_time")) {
                                params.put("sent_time", TimeUtils.date2String(TimeUtils.millis2Date((Long) object)));
                            }
                        }
                    }
                    LogUtil.debug("mira_launch", "map:" + params.toString());
                    Analytics.getInstance().trackEventWithParams("505", params);
                }

            } catch (Exception e) {
                // A failure while reading extras is only printed, so the launch carries on with
                // the URI pass.
                e.printStackTrace();
            }

        }
        // The URI pass runs only when the intent has both an action and a scheme. Because it runs
        // after the extras loop, its setPendingScheme call comes after any set from the route
        // extra.
        if (intent != null && intent.getAction() != null && intent.getScheme() != null) {
            Uri uri = intent.getData();

            if (uri != null) {
                String source = uri.getQueryParameter("from");
                String inviteCode = uri.getQueryParameter("invite_code");
                LogUtil.info("mira_invitenew", "invite_code:" + inviteCode + " from:" + source);
                if (!TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(source)) {
                    String inviteScheme = SchemeManager.getInstance().buildInviteScheme(source, inviteCode);
                    SchemeManager.getInstance().setPendingScheme(inviteScheme);
                }
            }
        }
    }

    /**
     * A failed navigation is reported instead of thrown, and the activity finishes either way.
     */
    private void goToLogin() {
        try {
            ARouter.getInstance().build("/account/login").navigation();
        } catch (Exception e) {
            Analytics.getInstance().reportException(e);
        }
        finish();
    }

    /**
     * Only reached from toNextPage after isLoggedIn is true, so this code relies on getUser
     * returning a user here. The user is saved back and a refresh is requested before the profile
     * check reads it again.
     */
    private void routeToNextPage() {
        UserInfo userInfo = UserManager.getInstance().getUser();
        UserManager.getInstance().saveUser(userInfo);
        refreshUser();

        ConfigInfo.LoginConfig configData = ConfigManager.getInstance().getConfig().login;
        UserInfo pUserInfo = UserManager.getInstance().getUser();
        // Any one gap sends the user to profile completion. Example: nickname "A" with sex 0 goes
        // to the fill page, and so does a missing login config even with a full profile.
        if (configData == null || TextUtils.isEmpty(pUserInfo.nickname) || pUserInfo.sex == 0) {
            //个人资料缺失时跳转到补充用户资料页面
            goToFillInfo();
        } else {
            goToHome();//主页
        }
        // Finishes after either route, which keeps this screen off the back stack.
        finish();
    }

    private void goToHome() {
        ARouter.getInstance().build("/app/home").navigation();
    }

    private void goToFillInfo() {
        ARouter.getInstance().build("/personal/personal/fill").navigation();

    }

    /**
     * Runs as the AppLovin initialisation callback, so the ad managers are set up only once the
     * SDK reports it is ready. LaunchHelper is told afterwards.
     */
    private void onAppLovinInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        LogUtil.verbose("mira_launch", "launch applovin sdk initialized");
        AdManager.getInstance().init(this);
        OpenAdManager.getInstance().init(this);
        LaunchHelper.onAdSdkInitialized();
    }

    private void initConfig() {
        ConfigServiceHandler.loadConfig(this);
    }

    private void refreshUser() {
        UserManager.getInstance().refreshUserInfo();
    }

    private void toNextPage() {
        LogUtil.debug("mira_openad", "toNextPage");
        // The referrer manager learns the login state on both paths. When logged in this happens
        // after routing, and otherwise before the login page opens.
        if (UserManager.getInstance().isLoggedIn()) {
            routeToNextPage();
            GoogleReferrerManager.getInstance().onLoggedIn();
        } else {
            GoogleReferrerManager.getInstance().onNotLoggedIn();
            goToLogin();
        }
    }

    @Override
    protected int getStatusBarColor() {
        // Beyond returning the colour, this makes the status bar transparent and adjusts the
        // content view's top margin for the status bar height.
        StatusBarUtil.setTransparent(this);
        BarUtils.subtractMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_transparent;
    }

    @Nullable
    @Override
    protected LaunchPresenter createPresenter() {
        return new LaunchPresenter();
    }

    @Override
    public void onAdClosed() {
        // Skips navigation once a route has already called finish, for example after a back press
        // while the ad was showing.
        if (!isFinishing()) {
            toNextPage();
        }
    }

    @Override
    public void playOpenAnimation() {
        // Posted to the UI thread so parsing starts there and the completion touches views from
        // it, whichever thread the presenter calls from.
        runOnUiThread(() -> {
            LogUtil.log("tomas_playAnimation");
            SVGAParser parser = SVGAParser.Companion.shareParser();

            parser.decodeFromAssets("open_screen_animation.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    // The white background is applied only when decoding succeeds. On error the
                    // screen is left unchanged.
                    rootView.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.common_shape_white_fill));
                    svgaView.setVideoItem(svgaVideoEntity);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                }
            });

        });
    }

    @Override
    public void onBackPressed() {
        LaunchHelper.onBackPressed();
        // With an ad on screen, back acts as a skip to the next page instead of closing the launch
        // screen.
        if (adShown) {
            toNextPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        LaunchTimeKeeper.getInstance().stop();
        // Clears whatever pending scheme is still held when this screen goes away.
        SchemeManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onGetNativeAdView(View view) {
        // The cast assumes the window's decor view is a FrameLayout. adShown is set even when the
        // ad view could not be added.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        if (decorView != null) {
            // The ad fills the window on an opaque white background, so it fully covers it.
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(Color.WHITE);
            decorView.addView(view);
        }
        adShown = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls see it before the Branch session is
        // re-initialised.
        setIntent(intent);
        Branch.InitSessionBuilder builder = Branch.sessionBuilder(this);
        builder.withCallback(branchInitListener);
        builder.reInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Branch.InitSessionBuilder builder = Branch.sessionBuilder(this);
        builder.withCallback(branchInitListener);
        // The session is started with the launch intent's data URI when there is one.
        builder.withData(getIntent() != null ? getIntent().getData() : null);
        builder.init();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Handled first so a pending scheme is already stored before any navigation decision.
        handleIntent(getIntent());
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("start");


        // Refreshes the stored timestamp the first time the screen runs on a new day, so this
        // block runs at most once per day.
        if (!TimeUtils.isToday(SPUtils.getInstance().getLong("time"))) {
            resetDailyTime();
            SPUtils.getInstance().put("time", System.currentTimeMillis());
        }
        if (TimeUtil.isEnterTimeExpired()) {
            // When the enter time has expired, it is reset to now and one unread task is flagged.
            SPUtils.getInstance().put("enter_time", TimeUtil.getCurrentTime());
            SPUtils.getInstance().put("task_unread_count", 1);
        }
        rootView = findViewById(R.id.root_view);
        svgaView = findViewById(R.id.svga_view);
        initConfig();
        // The order here is ad pre-init, video preload, then the mediation provider set before
        // initializeSdk. Its callback leads to onAppLovinInitialized.
        AdManager.getInstance().preInit();
        LaunchHelper.preloadVideo("hiyoo_login.mp4");
        LogUtil.verbose("mira_launch", "launch applovin sdk start init");
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, config -> onAppLovinInitialized(config));

    }

    private void resetDailyTime() {
    }

    @Override
    protected boolean isFullScreen() {
        // The launch screen draws behind the system bars, which goes with the transparent status
        // bar set up in getStatusBarColor.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

}
