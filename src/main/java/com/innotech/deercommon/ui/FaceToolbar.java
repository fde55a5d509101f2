/*
 * Replaces a Toolbar's own content with the common_face_toolbar layout and looks up its parts once
 * in the constructor, so the setters and getters always work on the same views. The menu still
 * comes from Toolbar itself, through setMenuRes.
 */
package com.innotech.deercommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import vchat.common.R;

/**
 * The app's title bar: a back image and a left title at the start, a centred title, a right
 * image and the menu at the end.
 */
public class FaceToolbar extends Toolbar {
    private final ImageView leftImage;
    private final TextView leftTitle;
    private final TextView title;
    private final ImageView rightImage1;

    public FaceToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true so that the layout's children become the toolbar's own children.
        LayoutInflater.from(context).inflate(R.layout.common_face_toolbar, this, true);
        // Zero insets let the inflated layout reach both edges instead of starting after Toolbar's
        // default inset.
        setContentInsetsAbsolute(0, 0);
        leftImage = findViewById(R.id.toolbar_left_image);
        leftTitle = findViewById(R.id.toolbar_left_title);
        title = findViewById(R.id.toolbar_title);
        rightImage1 = findViewById(R.id.toolbar_right_image1);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // The listener goes on the layout_left container, so a tap anywhere in the left area
        // counts, not just a tap on the image.
        findViewById(R.id.layout_left).setOnClickListener(listener);
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    public void setTitleRes(int res) {
        title.setText(res);
    }

    /**
     * Takes a colour resource id, not a colour value; the id is resolved against the toolbar's
     * context.
     */
    public void setTitleColor(int colorRes) {
        title.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setMenuRes(int menuRes) {
        // Cleared first so that calling this twice replaces the menu instead of adding its items
        // again.
        getMenu().clear();
        inflateMenu(menuRes);
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(int res) {
        leftImage.setImageResource(res);
    }

    public TextView getLeftTitle() {
        return leftTitle;
    }

    public ImageView getRightImage1() {
        return rightImage1;
    }

    public void setRightImage1(int res) {
        rightImage1.setImageResource(res);
        rightImage1.setVisibility(VISIBLE);
    }
}
