/*
 * Builds its two children in code: an icon that fills the frame and a red badge pinned to the top
 * end corner. The badge shows only when badges are on and the number is positive.
 */
package vchat.common.widget.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A home-screen banner: its icon, and a badge with a number when the banner shows badges.
 */
public class MainTabLangView extends FrameLayout {
    private final ImageView icon;
    private final TextView badge;
    /**
     * Only setNumber reads this, so changing it has no effect until the next number is set.
     */
    private boolean showNum = true;

    public MainTabLangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new TextView(context);
        badge.setBackgroundColor(Color.RED);
        badge.setTextColor(Color.WHITE);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setIcon(int res) {
        icon.setImageResource(res);
    }

    public void setIsShowNum(boolean show) {
        showNum = show;
    }

    public void setNumber(int number) {
        badge.setText(String.valueOf(number));
        // Zero or a negative number hides the badge. setNumber(0) hides it, and setNumber(3) shows
        // "3" unless badges are off.
        badge.setVisibility(showNum && number > 0 ? VISIBLE : GONE);
    }
}
