/*
 * Static helpers for the launch screen: two log hooks and a background copy of a bundled asset
 * into the cache folder.
 */
package vchat.faceme;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Launch-screen work that is not the screen's own: ad SDK readiness and the sign-in video copy.
 */
final class LaunchHelper {
    private LaunchHelper() {
    }

    static void onAdSdkInitialized() {
        LogUtil.info("LaunchHelper", "ad sdk ready");
    }

    static void onBackPressed() {
        LogUtil.info("LaunchHelper", "back on launch");
    }

    /**
     * Copies the bundled video from the assets into the cache folder, where the sign-in screen
     * plays it from, unless it is there already.
     */
    static void preloadVideo(String name) {
        // The copy runs on its own thread, so the caller never waits on disk.
        new Thread(() -> {
            File file = new File(KlCore.getContext().getCacheDir(), name);
            // An existing file is taken as complete, which is why a failed copy deletes its
            // partial file.
            if (file.exists()) {
                return;
            }
            try (InputStream in = KlCore.getContext().getAssets().open(name);
                 OutputStream out = Files.newOutputStream(file.toPath())) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                LogUtil.info("LaunchHelper", "no video " + name + ": " + e);
                file.delete();
            }
        }).start();
    }
}
