/*
 * Shows the login screen: a muted, looping intro video from the cache directory plays behind
 * buttons for Facebook, Google and phone sign-in, plus links to the privacy policy and agreement.
 * A social sign-in stores its result in facebookResult or googleAccount and fills the shared
 * Information object (nickname, nation, region). The presenter then performs thirdPartyLogin,
 * either at once or later from onRegionResult. The country list from the presenter maps the device
 * country code to nationId, which every login call sends. onLoginSuccess routes to profile
 * completion or home, and a CloseLoginEvent on the event bus finishes the screen.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.LogUtil;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.bean.Information;
import vchat.account.login.contract.LoginContract;
import vchat.account.login.presenter.LoginPresenter;
import vchat.common.ad.openad.OpenAdManager;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.CloseLoginEvent;
import vchat.common.fcm.FcmManager;
import vchat.common.helper.config.ConfigServiceHandler;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.CountryManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.report.BranchReport;
import vchat.common.util.StringUtil;
import vchat.common.web.WebUtil;
import vchat.common.widget.CommonToast;

@Route(path = "/account/login")
public class LoginActivity extends ForegroundActivity<LoginPresenter> implements LoginContract.View {
    /**
     * Id of the country whose key equals localeCode; it stays 0 until onCountryList finds a match,
     * so a login started before that sends 0.
     */
    private int nationId;
    private String localeCode;

    @BindView(R2.id.mMediaPlayer)
    QkmPlayerView mMediaPlayer;

    private CallbackManager callbackManager;
    /**
     * Kept so onRegionResult can log in with its token; both this and googleAccount are cleared on
     * every provider button tap.
     */
    private LoginResult facebookResult;
    private GoogleSignInAccount googleAccount;
    private GoogleSignInClient googleSignInClient;
    /**
     * Profile data gathered across callbacks (nickname, nation, region) and handed to
     * SelectGenderActivity when the account lacks a nickname or sex.
     */
    private Information information;

    /**
     * Sets up the player as a muted, looping, fill-parent background, with QkmInitPlayer last in
     * the chain; initData calls this before playIntroVideo, so the player is initialised before a
     * file is preloaded.
     */
    private void initVideoPlayer() {
        mMediaPlayer
                .QkmSetVerion(15)
                .QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(true)
                .QkmSetLogLevel(6)
                .QkmSetVolume(0f)
                .QkmInitPlayer();
        QkmPlayerView.QkmClearAllCacheFiles();
    }

    private void initFacebookLogin() {
        // The same callback manager must receive onActivityResult calls, otherwise the Facebook
        // SDK never delivers onSuccess, onCancel or onError.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.v("taylor", "facebook success:  ID== " + loginResult.getAccessToken().getToken());
                facebookResult = loginResult;
                Uri picUri = null;
                // With a current profile, the name and a 100 dp square picture URI are taken and
                // only the photo is uploaded; no login call is made in this branch, and
                // onRegionResult is the other place that logs in with facebookResult. Without a
                // profile, the token goes straight to thirdPartyLogin.
                if (Profile.getCurrentProfile() != null) {
                    picUri = Profile.getCurrentProfile().getProfilePictureUri(DensityUtil.dp2px(getBaseContext(), 100), DensityUtil.dp2px(getBaseContext(), 100));
                    information.nickname = Profile.getCurrentProfile().getName();
                    presenter.uploadPhoto(picUri.toString());
                    LogUtil.info("faceboo_url==", picUri.toString());

                } else {
                    fetchFacebookUserInfo(loginResult.getAccessToken());
                    // Provider code 2 is used for every Facebook login in this class, with the
                    // access token as the credential.
                    presenter.thirdPartyLogin(2, loginResult.getAccessToken().getToken(), nationId);
                }


            }

            @Override
            public void onCancel() {
                Log.v("taylor", "facebook cancel: ");
            }

            @Override
            public void onError(FacebookException e) {
                // Errors reach the user as a toast, while a cancel is only logged and leaves the
                // screen as it was.
                CommonToast.show(e.toString());
                Log.v("taylor", "facebook error: " + e.toString());
            }
        });
    }

    /**
     * GOOGLE登录相关
     */
    private void initGoogleLogin() {
        // Requests email on top of the default sign-in scopes; the resulting client is reused by
        // the Google button to build its sign-in intent.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            Log.v("taylor", "google: already login in");
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            Log.v("taylor", "facebook: already login in");
        }

        //强制登出facebook
        if (AccessToken.getCurrentAccessToken() != null) {
            // Any existing Facebook session is logged out, so the Facebook button starts a new
            // login instead of reusing a cached session.
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Sends an asynchronous Graph "me" request for the given token; the callback only reads the
     * response code when there is no error and ignores any exception.
     */
    private void fetchFacebookUserInfo(AccessToken accessToken) {
        final GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    if (response.getError() == null) {
                        response.getConnection().getResponseCode();
                    }
                } catch (Exception e) {
                }
            }
        });
        request.executeAsync();
    }

    /**
     * Only error and generic info events are logged; the other player events are left empty.
     */
    private void initPlayerListeners() {
        mMediaPlayer.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int i) {
                LogUtil.info("sam_player", "onError i:" + i);
            }
        });
        mMediaPlayer.setOnInfoListener(new IQkmPlayer.OnInfoListener() {

            @Override
            public void onRenderStart() {

            }

            @Override
            public void onSeekLoadComplete(int i) {

            }

            @Override
            public void onSeekStart(int i) {

            }

            @Override
            public void onBufferingStart(int i) {

            }

            @Override
            public void onBufferingUpdate(int i) {

            }

            @Override
            public void onBufferingEnd(int i) {

            }

            @Override
            public void onReplay(boolean b) {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onVideoSizeChanged(int i, int i1, int i2, int i3) {

            }

            @Override
            public void onCompletion(boolean b, int i) {

            }

            @Override
            public void onReportPlayData(QkmPlayData playData) {

            }

            @Override
            public void onInfo(int i) {
                LogUtil.info("sam_player", "onInfo i:" + i);
            }
        });
    }

    private void fetchConfig() {
        ConfigServiceHandler.loadConfig(this);
    }

    private void playIntroVideo() {
        mMediaPlayer.setKeepScreenOn(true);//保持屏幕常亮的设置
        initPlayerListeners();
        // execute builds the cache path and its result is passed to onSuccess; failures go to the
        // empty onError, so the screen simply stays without video.
        RxTools2Kt.exec(new IExec<String>() {
            @Override
            public String execute() throws Exception {
                File file = new File(getCacheDir(), "hiyoo_login.mp4");
                LogUtil.debug("path==", file.getAbsolutePath());
                return file.getAbsolutePath();
            }

            @Override
            public void onSuccess(String s) {
                // The activity may have finished before the path arrives, and an empty path also
                // skips playback.
                if (isFinishing()) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Preloads the cached file and starts it; onPause and onResume later pause and
                // restart this same player.
                mMediaPlayer.QkmPreload(s, 0L, 0L);
                mMediaPlayer.QkmStart();
            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        });
    }

    @Nullable
    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Device country code, compared with each country key in onCountryList.
        localeCode = StringUtil.getCountryCode(getApplicationContext());
        moreText = findViewById(R.id.tvMore);
        phoneLayout = findViewById(R.id.rlPhone);

        // Information must exist before onCountryList and the login callbacks write to it, so it
        // is created before loadCountries and the SDK setup.
        information = new Information();
        presenter.loadCountries();
        initGoogleLogin();
        initFacebookLogin();
        initVideoPlayer();
        playIntroVideo();
    }

    @Override
    protected int getStatusBarColor() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        return R.color.common_transparent;
    }

    @Override
    public void onCountryList(List<CountryManager.Country> list) {
        // There is no break: if several countries share the key, the last one wins; with no match,
        // nationId keeps its previous value.
        for (CountryManager.Country country : list) {
            if (TextUtils.equals(country.getKey(), localeCode)) {
                nationId = country.getId();
                information.nation = nationId;
            }
        }
    }

    @Override
    public void onRegionResult(String region) {
        // Stores the region, then logs in with whichever provider result is still set; the button
        // handlers clear both before a new sign-in, so only the latest provider is used. Example:
        // after a Google sign-in with a photo, googleAccount is set and facebookResult is null, so
        // only thirdPartyLogin(3, id, nationId) runs.
        information.region = region;
        if (facebookResult != null) {
            fetchFacebookUserInfo(facebookResult.getAccessToken());
            presenter.thirdPartyLogin(2, facebookResult.getAccessToken().getToken(), nationId);
        }
        if (googleAccount != null) {
            presenter.thirdPartyLogin(3, googleAccount.getId(), nationId);
        }
    }

    @Override
    public void onLoginError() {
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        if (userInfo != null) {
            UserManager.getInstance().saveUser(userInfo);
            UserManager.getInstance().saveUser(UserManager.getInstance().getUser());
            ConfigInfo.LoginConfig config = ConfigManager.getInstance().getConfig().login;
            // The profile counts as incomplete when the nickname is empty or sex is 0, but only
            // while the config has a login section. Example: nickname "" and sex 1 with
            // config.login present give isLack true; with config.login null it is false and the
            // user goes home.
            boolean isLack = (TextUtils.isEmpty(userInfo.nickname)
                    || (userInfo.sex == 0)) && config != null;
            if (isLack) {
                // A region means the social flow filled Information, so the gender screen receives
                // it, with the nation replaced by the stored user's nation when that is non-zero;
                // otherwise the generic profile-fill route opens.
                if (!TextUtils.isEmpty(information.region)) {
                    int nation = UserManager.getInstance().getUser().nation;
                    if (nation != 0) {
                        information.nation = nation;
                    }
                    startActivity(new Intent(this, SelectGenderActivity.class).putExtra("information", information));
                } else {

                    ARouter.getInstance()
                            .build("/personal/personal/fill").navigation();
                }

            } else {
                BranchReport.getInstance().reportLogin();
                ARouter.getInstance().build("/app/home").navigation();
            }
            // Push token upload, user binding and ad preload run in both branches, after
            // navigation has been requested.
            FcmManager.getInstance().uploadToken();
            FcmManager.getInstance().bindUser();
            OpenAdManager.getInstance().preload();
        }
    }

    /**
     * Lets other screens close this one by posting CloseLoginEvent, delivered on the main thread
     * because finish acts on the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseLoginEvent photoEvent) {
        finish();

    }

    @Override
    public void onDestroy() {
        // The player is destroyed before super.onDestroy, and the event bus registration made in
        // onCreate is removed here.
        if (mMediaPlayer != null) {
            mMediaPlayer.QkmDestroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R2.id.facebook, R2.id.google, R2.id.phone, R2.id.tv_privacy_policy, R2.id.tv_agreement, R2.id.tvMore})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.facebook) {
            // Both stored results are cleared before either sign-in starts, so onRegionResult
            // cannot log in with a stale account from the other provider.
            facebookResult = null;
            googleAccount = null;
            // Asks only for public_profile; the outcome arrives through the callback registered in
            // initFacebookLogin.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));

        } else if (id == R.id.google) {
            facebookResult = null;
            googleAccount = null;
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // Request code 1001 is the value onActivityResult checks to pass the result to
            // handleGoogleSignInResult.
            startActivityForResult(signInIntent, 1001);

        } else if (id == R.id.phone) {
            ARouter.getInstance()
                    .build("/account/login_mobile").navigation();

        } else if (id == R.id.tv_privacy_policy) {
            // With no h5 block or no policy URL, the config is reloaded instead of opening a page,
            // and the user has to tap again after it loads.
            if (ConfigManager.getInstance().getConfig().h5 == null || TextUtils.isEmpty(ConfigManager.getInstance().getConfig().h5.policy)) {
                fetchConfig();
            } else {
                WebUtil.open(this, getString(R.string.common_user_privacy_policy), ConfigManager.getInstance().getConfig().h5.policy);
            }
        } else if (id == R.id.tv_agreement) {
            if (ConfigManager.getInstance().getConfig().h5 == null || TextUtils.isEmpty(ConfigManager.getInstance().getConfig().h5.protocol)) {
                fetchConfig();
            } else {
                WebUtil.open(this, getString(R.string.common_user_agreement), ConfigManager.getInstance().getConfig().h5.protocol);
            }

        } else if (id == R.id.tvMore) {
            // Shows the phone login row in place of the "more" text; nothing here shows the text
            // again.
            moreText.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.QkmPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaPlayer != null) {
            mMediaPlayer.QkmStart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    /**
     * 得到谷歌帐号的头像,ID,用户昵称
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException for a failed or cancelled sign-in, which is only
            // logged, so googleAccount stays as it was before the throw.
            googleAccount = task.getResult(ApiException.class);
            information.nickname = googleAccount.getDisplayName();
            // With a photo URL, only the photo upload runs and login is left to onRegionResult;
            // without one, thirdPartyLogin with provider code 3 and the account id runs at once.
            if (googleAccount.getPhotoUrl() != null) {
                presenter.uploadPhoto(googleAccount.getPhotoUrl().toString());
            } else {
                presenter.thirdPartyLogin(3, googleAccount.getId(), nationId);
            }
            LogUtil.log("name==" + googleAccount.getDisplayName() + "-----" + googleAccount.getPhotoUrl());
            Log.v("taylor", "google login in success: ");
        } catch (ApiException e) {
            Log.v("taylor", "signInResult:failed code=" + e.getStatusCode() + "   message--" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The Google result is handled first, then every result also goes to the Facebook callback
        // manager, which acts only on requests it started.
        if (requestCode == 1001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Found by id in initData rather than bound; used only by the tvMore click.
     */
    TextView moreText;
    RelativeLayout phoneLayout;
}
