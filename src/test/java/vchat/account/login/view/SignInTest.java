/*
 * Drives sign-in under Robolectric against a local BackendServer: Google sign-in and the route it
 * picks, the privacy link that depends on a loaded config, and the profile form that picks, crops
 * and uploads an avatar before saving nickname and sex. Each test starts from a fresh
 * LoginActivity over a config whose login section is empty. The run helper takes the place of the
 * system's navigation: it builds whatever screen was started last, lets the test drive it and
 * delivers its result back.
 */
package vchat.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Consumer;

import backend.BackendServer;
import vchat.account.R;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.faceme.Host;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        ConfigInfo config = new ConfigInfo();
        config.login = new ConfigInfo.LoginConfig();
        // The config has a login section but no h5 pages, which the privacy test's first click
        // depends on.
        ConfigManager.getInstance().saveConfig(config);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs the re-enabling that ButterKnife posts after a click, which all views share.
        Host.settle(() -> true);
        server.stop();
        // GoogleSignIn.account is static, so it is cleared to keep one test's account out of the
        // next.
        GoogleSignIn.account = null;
    }

    private void signInWithGoogle() {
        login.findViewById(R.id.google).performClick();
        // Answers the sign-in screen with RESULT_OK and an empty intent. The account comes from
        // GoogleSignIn.account instead.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        Host.settle(() -> Host.lastRoute() != null);
    }

    /** Opens the screen that from started last, drives it and hands its result back to from. */
    private static void run(Activity from, Consumer<Activity> drive) throws Exception {
        // Takes the intent off the queue, so a later run call reaches the screen opened after this
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity to = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        drive.accept(to);
        Host.settle(to::isFinishing);
        // The original intent identifies the request, and the result code and data are copied from
        // the finished screen.
        shadowOf(from).receiveResult(intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void googleSignInSavesTheUserAndAsksForTheProfileUntilItHasNicknameAndSex() {
        GoogleSignIn.account = new GoogleSignInAccount("g-1", "Ann", null);
        signInWithGoogle();
        long userId = UserManager.getInstance().getUser().userId;
        // The server holds no profile for this user yet, so there is no nickname or sex and the
        // profile form is chosen.
        assertEquals("/personal/personal/fill", Host.lastRoute());
        // Discards the form's intent, so the next sign-in reads the Google screen's intent
        // instead.
        shadowOf(login).getNextStartedActivity();

        // A nickname and sex 2 complete the profile, so the same account now goes straight home
        // with the same user id.
        server.putUser(userId, "Ann", 2);
        signInWithGoogle();
        assertEquals("/app/home", Host.lastRoute());
        assertEquals(userId, UserManager.getInstance().getUser().userId);
    }

    @Test
    public void privacyLinkOpensTheConfigsPageOrReloadsAConfigWithoutIt() {
        server.setH5("http://127.0.0.1/policy", "http://127.0.0.1/protocol");
        login.findViewById(R.id.tv_privacy_policy).performClick();
        // Without h5 pages the click opens nothing and reloads the config, which the next line
        // waits for.
        assertNull(shadowOf(login).peekNextStartedActivity());
        Host.settle(() -> ConfigManager.getInstance().getConfig().h5 != null);

        login.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("http://127.0.0.1/policy", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Native graphics give Bitmap real pixels, so the crop's size can be read back from the
     * uploaded image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageIsCroppedSquareUploadedAndSavedWithNicknameAndSex() throws Exception {
        server.putUser(7, "", 0);
        UserInfo user = new UserInfo();
        user.userId = 7;
        UserManager.getInstance().saveUser(user);
        FillInformationActivity fill = Robolectric.buildActivity(FillInformationActivity.class).setup().get();
        TextView next = fill.findViewById(R.id.next);
        EditText nickname = fill.findViewById(R.id.et_nickname);
        nickname.setText("Ann");
        // A nickname alone doesn't enable Next; an avatar is needed too.
        assertFalse(next.isEnabled());

        fill.findViewById(R.id.avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Dropped, so the next started intent is the one the picker screen sends.
        shadowOf(fill).getNextStartedActivity(); // the system's permission screen
        ShadowActivity.PermissionsRequest request = shadowOf(fill).getLastRequestedPermission();
        // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is granted.
        fill.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        File photo = new File(fill.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The image is 40 by 20, so a square crop has to cut it to 20 by 20.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker screen opens a chooser of its own. Answering that chooser with the photo's
        // file Uri lets the picker finish with it.
        run(fill, picker -> shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))));
        // The crop screen needs no input and finishes by itself.
        run(fill, crop -> { });
        Host.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(next.isEnabled());
        // A nickname of only a space counts as empty and disables Next again.
        nickname.setText(" ");
        assertFalse(next.isEnabled());

        nickname.setText("Ann");
        next.performClick();
        Activity gender = Robolectric.buildActivity(SelectGenderActivity.class,
                shadowOf(fill).getNextStartedActivity()).setup().get();
        gender.findViewById(R.id.gender_female).performClick();
        Host.settle(gender::isFinishing);
        UserInfo saved = UserManager.getInstance().getUser();
        assertEquals("Ann", saved.nickname);
        assertEquals(2, saved.sex);
        try (InputStream in = new URL(saved.avatar).openStream()) {
            Bitmap avatar = BitmapFactory.decodeStream(in);
            // The stored avatar is the 40 by 20 photo cut to a square of the shorter side, 20.
            assertEquals(20, avatar.getWidth());
            assertEquals(20, avatar.getHeight());
        }
        assertTrue(fill.isFinishing());
        assertEquals("/app/home", Host.lastRoute());
    }
}
