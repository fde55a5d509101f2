/*
 * Walks the app screen by screen in Robolectric with native graphics, starting from the launch
 * intent. Each pass builds the activity that the previous pass queued and waits until that
 * activity finishes or starts another. It then dumps the activity's visible texts and a PNG, and
 * prints the ARouter log lines logged since the previous pass. Across passes the code shares only
 * the application's started-activity queue and the count of router lines already printed.
 */
package vchat.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;
import vchat.faceme.Host;

/**
 * The app's start in its host: with the stand-in server running, it starts the launcher activity
 * from the launcher intent and follows each screen that the app opens, printing the screen's
 * visible texts and writing a PNG of it to target/screens. Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void start() throws Exception {
        BackendServer server = Host.startServer();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int routerReports = 0;
        // The walk stops when a screen queues no next activity, giving a null intent, or after 20
        // screens, so two screens that keep opening each other can't loop forever.
        for (int screen = 1; intent != null && screen <= 20; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Peeking leaves the queued intent in place, so the read at the end of the pass still
            // gets it.
            Host.settle(() -> activity.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + cls.getSimpleName());
            printTexts(root);
            File png = new File(dir, screen + "-" + cls.getSimpleName() + ".png");
            writePng(root, png);
            System.out.println("   picture: " + png);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ARouter").subList(routerReports, ShadowLog.getLogsForTag("ARouter").size())) {
                System.out.println("   router: " + item.msg);
            }
            routerReports = ShadowLog.getLogsForTag("ARouter").size();
            // This removes the intent from the queue, so each started activity is followed exactly
            // once.
            intent = shadowOf(app).getNextStartedActivity();
        }
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gets a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
