/*
 * FaceImageView calls both methods on the main thread and reports success in one step, as progress
 * 1 of 1.
 */
package com.kevin.core.imageloader;

/**
 * Hears how a FaceImageView's image load goes: progress reaches total when it is shown.
 */
public interface OnImageLoadedListener {
    void onProgress2(int progress, int total);

    void onLoadError(Throwable throwable);
}
