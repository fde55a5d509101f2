/*
 * Builds the absolute paths of the app's picture and audio folders, creating each folder when its
 * path is asked for.
 */
package vchat.common.util;

import com.kevin.core.app.KlCore;

import java.io.File;

/**
 * The app's folders for saved pictures and recordings, in its external files folder.
 */
public final class SavePathUtils {
    /**
     * Worked out once, when the class first loads, so KlCore's context must be ready by then.
     */
    public static final String savePath = folder("images");

    private SavePathUtils() {
    }

    public static String getAudioPath(String name, String extension) {
        return folder("audio") + name + extension;
    }

    /**
     * The result ends in a separator so a file name can follow: getAudioPath("a", ".aac") gives
     * ".../audio/a.aac". mkdirs does nothing when the folder already exists.
     */
    private static String folder(String name) {
        File dir = new File(KlCore.getContext().getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
