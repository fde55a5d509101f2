/*
 * Collects the permissions of each asked group that the app still lacks. If none are lacking it
 * answers at once; otherwise it adds a RequestFragment that asks the system for them. The fragment
 * keeps this helper and the joined group names, and its result calls back into onGranted or the
 * fail listener, so listeners must be set before request is called. A group name it does not know
 * is asked for as a single permission.
 */
package vchat.common.helper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permission groups through the system's request, made from a fragment it adds. When all
 * are granted the granted and success listeners hear the groups joined by commas; else the fail
 * listener hears them with the first denied permission and the number denied.
 */
public class PermissionHelper {
    private final FragmentActivity activity;
    private OnGrantedListener grantedListener;
    private PermissionSuccessListener successListener;
    private PermissionFailListener failListener;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setOnGrantedListener(OnGrantedListener listener) {
        grantedListener = listener;
    }

    public void setSuccessListener(PermissionSuccessListener listener) {
        successListener = listener;
    }

    public void setFailListener(PermissionFailListener listener) {
        failListener = listener;
    }

    public void requestPermissions(String... groups) {
        request(groups);
    }

    public void request(String... groups) {
        // Only ungranted permissions go into the request; a group asked twice adds its permissions
        // twice.
        List<String> missing = new ArrayList<>();
        for (String group : groups) {
            for (String permission : permissions(group)) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // Every listener hears this joined string, e.g. the camera and microphone groups give
        // "android.permission-group.CAMERA,android.permission-group.MICROPHONE".
        String action = TextUtils.join(",", groups);
        if (missing.isEmpty()) {
            onGranted(action);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        fragment.action = action;
        // commitNow attaches the fragment before the next line, since a fragment can ask for
        // permissions only once it is attached to its activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // The request code is never checked in the result, because each fragment serves exactly
        // one request.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    private static String[] permissions(String group) {
        switch (group) {
            case "android.permission-group.CAMERA":
                return new String[]{Manifest.permission.CAMERA};
            case "android.permission-group.MICROPHONE":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case "android.permission-group.STORAGE":
                // From Android 13 (TIRAMISU) the storage group maps to reading images only; before
                // that it maps to reading and writing external storage.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                // Any other string, including a single permission name, is taken as one
                // permission.
                return new String[]{group};
        }
    }

    private void onGranted(String action) {
        if (grantedListener != null) {
            grantedListener.onGranted(action);
        }
        if (successListener != null) {
            successListener.onSuccess(action);
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionHelper helper;
        String action;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself first; state loss is allowed because the result can
            // arrive after the activity has saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A fragment rebuilt by the system has lost its fields, so its result is dropped.
            if (helper == null) {
                return;
            }
            String denied = null;
            int count = 0;
            // Keeps the first denied permission and counts all denied ones, e.g. storage before
            // Android 13 with both denied gives READ_EXTERNAL_STORAGE and 2.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = denied == null ? permissions[i] : denied;
                    count++;
                }
            }
            if (count == 0) {
                helper.onGranted(action);
            } else if (helper.failListener != null) {
                helper.failListener.onFail(action, denied, count);
            }
        }
    }

    public interface OnGrantedListener {
        void onGranted(String granted);
    }

    public interface PermissionSuccessListener {
        void onSuccess(String action);
    }

    public interface PermissionFailListener {
        void onFail(String action, String permission, int count);
    }
}
