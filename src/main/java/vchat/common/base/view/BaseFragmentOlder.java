package vchat.common.base.view;

import androidx.fragment.app.Fragment;

/**
 * The older base of the app's fragments.
 */
public abstract class BaseFragmentOlder extends Fragment {
}
