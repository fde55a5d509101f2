/*
 * Builds a list dialog whose entries follow the album and camera flags, both on by default. Each
 * label is paired with its listener call in a parallel list, so a tap runs the action at the same
 * position.
 */
package vchat.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vchat.common.R;

/**
 * Asks where a picture comes from: the album, the camera, or both as the options allow.
 */
public class ImagePickDialog {
    private final Context context;
    private boolean album = true;
    private boolean camera = true;

    public ImagePickDialog(Context context) {
        this.context = context;
    }

    public void setOptions(boolean album, boolean camera) {
        this.album = album;
        this.camera = camera;
    }

    public void showWithListener(final ClickListener listener) {
        final List<Runnable> actions = new ArrayList<>();
        List<String> items = new ArrayList<>();
        if (album) {
            items.add(context.getString(R.string.common_pick_album));
            // Labels and actions are added in the same order so that which picks the matching
            // action. For example, with only the camera on, index 0 is the camera. With both flags
            // off, the list is empty.
            actions.add(listener::onAlbumClick);
        }
        if (camera) {
            items.add(context.getString(R.string.common_pick_camera));
            actions.add(listener::onCameraClick);
        }
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    public interface ClickListener {
        void onAlbumClick();

        void onCameraClick();
    }
}
