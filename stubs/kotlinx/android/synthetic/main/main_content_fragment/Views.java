// Stand-in for the view lookup of the retired kotlin-android-extensions plugin: a view of the
// fragment's layout by id, or null while the fragment has no view.
package kotlinx.android.synthetic.main.main_content_fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

final class Views {
    /**
     * Each call searches the view tree anew, whereas the plugin cached the views it found.
     */
    static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.findViewById(id);
    }
}
