/*
 * Decodes the image at the intent's path on a pool thread and cuts out the centred region of the
 * requested width-to-height ratio. It writes that region as a quality-90 JPEG into the cache and
 * returns the file's path as the result. A failed decode or write shows a toast and finishes
 * without setting a result, which the caller sees as cancelled.
 */
package vchat.common.photoprocess.crop.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

import vchat.common.R;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.widget.CommonToast;

/**
 * Crops an image to the largest middle part of the asked aspect ratio and saves it as a JPEG file
 * in the app's cache, whose path it returns in "cropimage_savepath".
 */
public class CropImageActivity extends AppCompatActivity {
    static final String EXTRA_PATH = "path";
    static final String EXTRA_RATIO = "ratio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        // A missing ratio means a square crop.
        final float ratio = getIntent().getFloatExtra(EXTRA_RATIO, 1f);
        RxTools2Kt.exec(new IExec<String>() {
            @Override
            public String execute() throws Exception {
                Bitmap source = BitmapFactory.decodeFile(path);
                if (source == null) {
                    throw new IOException("not an image: " + path);
                }
                // Width is capped by height × ratio, then height by width ÷ ratio. For example,
                // 4000×3000 at ratio 16/9 gives width min(4000, 5333) = 4000 and height min(3000,
                // 2250) = 2250, at offset (0, 375).
                int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
                int height = Math.min(source.getHeight(), Math.round(width / ratio));
                Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                        (source.getHeight() - height) / 2, width, height);
                // Named by the current milliseconds, so crops made at different moments get
                // different files.
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return file.getPath();
            }

            @Override
            public void onSuccess(String file) {
                setResult(RESULT_OK, new Intent().putExtra("cropimage_savepath", file));
                finish();
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                CommonToast.showResource(R.string.common_crop_failed);
                finish();
            }
        });
    }
}
