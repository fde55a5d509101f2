/*
 * Holds a single FaceImageView that fills the frame, created in code with the avatar placeholder
 * already set. setUser loads a user's avatar address into it, and the getter exposes the image
 * view for further setup.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.R;
import vchat.common.greendao.user.UserBase;

/**
 * A user's avatar, with the placeholder until it is loaded.
 */
public class UserAvatarView extends FrameLayout {
    private final FaceImageView mFaceImageView;

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFaceImageView = new FaceImageView(context);
        mFaceImageView.setPlaceholder(R.drawable.common_avatar_placeholder);
        addView(mFaceImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FaceImageView getmFaceImageView() {
        return mFaceImageView;
    }

    public void setUser(UserBase user) {
        // user must not be null, and its avatar string goes to loadUrl as it is.
        mFaceImageView.loadUrl(user.getAvatar());
    }
}
