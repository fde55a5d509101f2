/*
 * Wraps a FaceToolbar, inflated from a layout into this frame, and gives the frame a top padding
 * equal to the status bar height so the toolbar sits just below the status bar.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;

import vchat.common.R;

/**
 * The contact screens' title bar: a FaceToolbar below the status bar.
 */
public class ContactTitleBar extends FrameLayout {
    private final FaceToolbar toolbar;

    public ContactTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_contact_title_bar, this);
        toolbar = findViewById(R.id.contact_toolbar);
        // The padding is set on the frame itself, so it moves the inflated child down by the
        // status bar height.
        setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
    }

    public FaceToolbar getToolbar() {
        return toolbar;
    }
}
