/*
 * Makes a saved image file visible in the device gallery, taking a different path depending on the
 * Android version.
 */
package vchat.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Adds a saved image to the gallery: from Android 10 on as a copy in the shared Pictures
     * folder, which is what the gallery shows; before that the file itself is scanned.
     */
    public static void addToGallery(Context context, File file) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // No callback is passed, so the scan finishes later without notice.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // Every copy is labelled JPEG, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            // A null row from insert means nothing was created, so no bytes are written.
            throw new IOException("the gallery did not take " + file);
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // The whole file is read into memory and written in one call; the source file stays
            // where it was.
            out.write(FileIOUtils.readFile2BytesByStream(file));
        }
    }
}
