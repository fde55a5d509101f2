/*
 * Builds a tips-layout dialog from a builder of optional settings. Each int field left at 0, and a
 * null cancel text, keep the layout's own value; any non-zero value is applied. Both buttons go
 * through onButton, which closes the dialog unless the button's listener returns true. Texts,
 * sizes and colours are read once, in the constructor. The listeners are read from the builder at
 * each click, so the builder also serves for building more dialogs with the same look.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import vchat.common.R;

/**
 * A tip with a title, its text and the buttons stacked below it: confirm, and cancel unless its
 * text is empty.
 */
public class VerticalTipsDialog extends AppCompatDialog {

    private VerticalTipsDialog(Context context, TipsDialogBuilder builder) {
        super(context);
        // This must come before setContentView, because window features can't be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_tips);
        // The builder default is false, so a touch outside doesn't close the dialog unless this
        // was turned on.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        TextView title = findViewById(R.id.common_dialog_title);
        // 0 means unset for every resource, size and colour field here, so a title resource of 0
        // keeps the layout's title text.
        if (builder.titleRes != 0) {
            title.setText(builder.titleRes);
        }
        TextView content = findViewById(R.id.common_dialog_content);
        content.setText(builder.content);
        // The icon is shown only when one is set. Otherwise it keeps the visibility given in the
        // layout.
        if (builder.iconRes != 0) {
            ImageView icon = findViewById(R.id.common_dialog_icon);
            icon.setImageResource(builder.iconRes);
            icon.setVisibility(View.VISIBLE);
        }
        if (builder.titleSize != 0) {
            // Sizes go to setTextSize(float), which reads them as sp; for example, 16 means 16sp.
            title.setTextSize(builder.titleSize);
        }
        if (builder.contentSize != 0) {
            content.setTextSize(builder.contentSize);
        }
        // Colours are packed ARGB ints. Since 0 means unset, fully transparent black can't be
        // chosen.
        if (builder.contentColor != 0) {
            content.setTextColor(builder.contentColor);
        }
        TextView confirm = findViewById(R.id.common_dialog_confirm);
        // showConfirm defaults to false, so confirm stays hidden unless the builder turns it on.
        confirm.setVisibility(builder.showConfirm ? View.VISIBLE : View.GONE);
        if (builder.confirmTextRes != 0) {
            confirm.setText(builder.confirmTextRes);
        }
        if (builder.confirmBackground != 0) {
            // Backgrounds are drawable resource ids.
            confirm.setBackgroundResource(builder.confirmBackground);
        }
        if (builder.confirmTextColor != 0) {
            confirm.setTextColor(builder.confirmTextColor);
        }
        if (builder.confirmTextSize != 0) {
            confirm.setTextSize(builder.confirmTextSize);
        }
        TextView cancel = findViewById(R.id.common_dialog_cancel);
        if (builder.cancelBackground != 0) {
            cancel.setBackgroundResource(builder.cancelBackground);
        }
        // A null cancel text keeps the layout's label and visibility. An empty string hides the
        // button, and any other text, such as "Later", shows it.
        if (builder.cancelText != null) {
            cancel.setText(builder.cancelText);
            cancel.setVisibility(TextUtils.isEmpty(builder.cancelText) ? View.GONE : View.VISIBLE);
        }
        // Each listener is read from the builder when its button is clicked, so changing it on the
        // builder after build still reaches this dialog.
        confirm.setOnClickListener(v -> onButton(builder.confirmListener, v));
        cancel.setOnClickListener(v -> onButton(builder.cancelListener, v));
    }

    private void onButton(DialogBtnListener<VerticalTipsDialog> listener, View view) {
        // Both buttons share this rule: a null listener, or one that returns false, closes the
        // dialog.
        if (listener == null || !listener.onBtnClick(this, view)) {
            dismiss();
        }
    }

    public static TipsDialogBuilder builder() {
        return new TipsDialogBuilder();
    }

    public static class TipsDialogBuilder {
        /**
         * Every field starts at its Java default of 0, null or false, which the dialog treats as
         * unset or off.
         */
        private int titleRes;
        private String content;
        private boolean showConfirm;
        private int confirmTextRes;
        private int confirmBackground;
        private int confirmTextColor;
        private int confirmTextSize;
        private String cancelText;
        private boolean canceledOnTouchOutside;
        private DialogBtnListener<VerticalTipsDialog> confirmListener;
        private DialogBtnListener<VerticalTipsDialog> cancelListener;
        private int iconRes;
        private int cancelBackground;
        private int titleSize;
        private int contentSize;
        private int contentColor;

        public void setIcon(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setCancelBackground(int cancelBackground) {
            this.cancelBackground = cancelBackground;
        }

        public void setTitleSize(int titleSize) {
            this.titleSize = titleSize;
        }

        public void setContentSize(int contentSize) {
            this.contentSize = contentSize;
        }

        public void setContentColor(int contentColor) {
            this.contentColor = contentColor;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setShowConfirm(boolean showConfirm) {
            this.showConfirm = showConfirm;
        }

        public void setConfirmTextRes(int confirmTextRes) {
            this.confirmTextRes = confirmTextRes;
        }

        public void setConfirmBackground(int confirmBackground) {
            this.confirmBackground = confirmBackground;
        }

        public void setConfirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
        }

        public void setConfirmTextSize(int confirmTextSize) {
            this.confirmTextSize = confirmTextSize;
        }

        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
        }

        public void setOnConfirmListener(DialogBtnListener<VerticalTipsDialog> listener) {
            this.confirmListener = listener;
        }

        public void setOnCancelListener(DialogBtnListener<VerticalTipsDialog> listener) {
            this.cancelListener = listener;
        }

        /**
         * Each call makes a new dialog from the current settings. Every dialog keeps a reference
         * to this builder for its listeners.
         */
        public VerticalTipsDialog build(Context context) {
            return new VerticalTipsDialog(context, this);
        }
    }
}
