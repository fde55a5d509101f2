/*
 * A single-line text view that shows the name from getShowRemarkName in the given colour.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import vchat.common.greendao.user.User;

/**
 * A user's name on one line.
 */
public class UserNameView extends AppCompatTextView {
    public UserNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public void setUserName(User user, int color) {
        setText(user.getShowRemarkName());
        // color is a packed colour value, not a resource id, because it goes straight to
        // setTextColor.
        setTextColor(color);
    }
}
