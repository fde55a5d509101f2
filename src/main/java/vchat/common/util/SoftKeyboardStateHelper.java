/*
 * On every layout pass of the given view's tree, measures how much of the window's bottom lies
 * outside the visible frame. Registered listeners are told only when that turns the keyboard state
 * from closed to open or back. The helper hooks itself into the view tree on construction, so
 * listeners added afterwards hear only later changes.
 */
package vchat.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens, with its height, and when it closes, from
 * how much of the window it covers.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View rootView;
    /**
     * Starts false, so a first layout with the keyboard closed notifies no one.
     */
    private boolean opened;

    public SoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        // Example: a 2000-pixel window with its visible bottom at 1200 leaves 800 covered, more
        // than the 500 quarter, so listeners get 800 as the height.
        int covered = height - visible.bottom;
        // Less than a quarter of the window is the navigation bar, not a keyboard.
        boolean open = covered > height / 4;
        // Repeated layouts with the same state notify nothing.
        if (open == opened) {
            return;
        }
        opened = open;
        for (SoftKeyboardStateListener listener : listeners) {
            if (open) {
                listener.onSoftKeyboardOpened(covered);
            } else {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
