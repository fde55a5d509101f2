/*
 * Collects an image path, a request code and an aspect ratio; start then launches
 * CropImageActivity for a result, passing the path and ratio as extras. build returns the same
 * builder, so it only ends a chain.
 */
package vchat.common.photoprocess.crop.view;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts CropImageActivity for an image; the activity's result holds the cropped file's path in
 * "cropimage_savepath".
 */
public class CropImageBuilder {
    private final Activity activity;
    private String imagePath;
    /**
     * Left unset, the request code is 0.
     */
    private int requestCode;
    /**
     * Defaults to 1, a square crop, when setAspectRatio is not called.
     */
    private float aspectRatio = 1f;

    private CropImageBuilder(Activity activity) {
        this.activity = activity;
    }

    public static CropImageBuilder with(Activity activity) {
        return new CropImageBuilder(activity);
    }

    public CropImageBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public CropImageBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Width over height. */
    public CropImageBuilder setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public CropImageBuilder build() {
        return this;
    }

    public void start() {
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                .putExtra(CropImageActivity.EXTRA_PATH, imagePath)
                .putExtra(CropImageActivity.EXTRA_RATIO, aspectRatio), requestCode);
    }
}
