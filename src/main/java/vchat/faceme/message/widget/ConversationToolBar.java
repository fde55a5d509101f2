/*
 * Builds the title bar in code as one horizontal row: back, avatar, a name that takes the
 * remaining width, level text, a half-size tip image and two right-hand images. The bar itself
 * only wires the back click and sets the right images; callers fill in and show the rest through
 * the getters, since the avatar, tip image and first right image start hidden. TitleAvatar puts a
 * live badge over UserAvatarView, and LevelView formats a level number.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.core.utils.DensityUtil;

import vchat.common.greendao.user.User;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;
import vchat.faceme.message.R;

/**
 * The conversation's title bar: back, the contact's avatar, name, level and block mark, and two
 * action images on the right.
 */
public class ConversationToolBar extends LinearLayout {
    /**
     * Field initializers run after the LinearLayout constructor and before the body below, so
     * getContext() is already set when these views are created.
     */
    private final AppCompatImageView back = new AppCompatImageView(getContext());
    private final TitleAvatar leftTitleImage = new TitleAvatar(getContext());
    private final UserNameView leftTitle = new UserNameView(getContext(), null);
    private final LevelView myLevelView = new LevelView(getContext());
    private final AppCompatImageView leftTipImage = new AppCompatImageView(getContext());
    private final AppCompatImageView rightImage1 = new AppCompatImageView(getContext());
    private final AppCompatImageView rightImage2 = new AppCompatImageView(getContext());

    public ConversationToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Every icon is 36dp square, converted to pixels for the screen density, e.g. 108px at 3x;
        // the tip image gets half that side, 54px.
        int size = DensityUtil.dp2px(context, 36);
        back.setImageResource(R.drawable.common_ic_back);
        addView(back, size, size);
        addView(leftTitleImage, size, size);
        leftTitleImage.setVisibility(GONE);
        // Width 0 with weight 1 gives the name all the space the fixed-size views leave, which
        // pushes the level and images to the right end.
        addView(leftTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(myLevelView);
        addView(leftTipImage, size / 2, size / 2);
        leftTipImage.setVisibility(GONE);
        addView(rightImage1, size, size);
        rightImage1.setVisibility(GONE);
        // The second right image starts visible but empty until setRightImage2 gives it a picture.
        addView(rightImage2, size, size);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public UserNameView getLeftTitle() {
        return leftTitle;
    }

    public TitleAvatar getLeftTitleImage() {
        return leftTitleImage;
    }

    public LevelView getMyLevelView() {
        return myLevelView;
    }

    public AppCompatImageView getLeftTipImage() {
        return leftTipImage;
    }

    public AppCompatImageView getRightImage1() {
        return rightImage1;
    }

    public void setRightImage1(int res) {
        rightImage1.setImageResource(res);
    }

    public AppCompatImageView getRightImage2() {
        return rightImage2;
    }

    public void setRightImage2(int res) {
        rightImage2.setImageResource(res);
    }

    /** The contact's avatar with a mark while the contact is live. */
    public static class TitleAvatar extends UserAvatarView {
        private final TextView liveMark = new TextView(getContext());

        TitleAvatar(Context context) {
            super(context, null);
            liveMark.setText(R.string.live);
            liveMark.setTextSize(9);
            liveMark.setTextColor(0xFFFFFFFF);
            liveMark.setBackgroundColor(0xFFE53935);
            liveMark.setVisibility(GONE);
            // The badge sits at the bottom centre of the avatar as white 9sp text on red, hidden
            // until a live user is set.
            addView(liveMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }

        public void setOnlineUser(User user) {
            setUser(user);
            // The badge follows isLive on each call, so a user who is no longer live hides it;
            // user must not be null.
            liveMark.setVisibility(user.isLive() ? VISIBLE : GONE);
        }

        /**
         * Hides the badge and leaves the avatar as it is; the next setOnlineUser shows it again if
         * that user is live.
         */
        public void hideLiveStatus() {
            liveMark.setVisibility(GONE);
        }
    }

    public static class LevelView extends AppCompatTextView {
        LevelView(Context context) {
            super(context);
        }

        public void setMyLevel(int level) {
            // The number fills the placeholder of the level string, e.g. 5 becomes that string
            // with 5.
            setText(getContext().getString(R.string.level, level));
        }
    }
}
