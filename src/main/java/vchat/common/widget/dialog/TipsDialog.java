/*
 * Fills the tips layout with its title hidden and the builder's content. The builder also sets the
 * confirm and cancel labels as string resources, which default to the common ok and cancel
 * strings. Cancel always closes; confirm closes unless its listener returns true. Content and
 * labels are read once, in the constructor. The listener is read from the builder at each click,
 * so one set after build still applies.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import vchat.common.R;

/**
 * A question with confirm and cancel buttons.
 */
public class TipsDialog extends AppCompatDialog {

    private TipsDialog(Context context, TipsDialogBuilder builder) {
        super(context);
        // This has to come before setContentView, because window features can't be requested after
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_tips);
        findViewById(R.id.common_dialog_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.common_dialog_content)).setText(builder.content);
        TextView confirm = findViewById(R.id.common_dialog_confirm);
        confirm.setText(builder.confirmText);
        confirm.setOnClickListener(v -> {
            // A null listener means confirm only closes.
            if (builder.confirmListener == null || !builder.confirmListener.onBtnClick(this, v)) {
                dismiss();
            }
        });
        TextView cancel = findViewById(R.id.common_dialog_cancel);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(v -> dismiss());
    }

    public static TipsDialogBuilder builder() {
        return new TipsDialogBuilder();
    }

    public static class TipsDialogBuilder {
        private String content;
        /**
         * Both labels must be valid string resource ids, because setText(int) looks them up when
         * the dialog is built.
         */
        private int confirmText = R.string.common_dialog_ok;
        private int cancelText = R.string.common_dialog_cancel;
        private DialogBtnListener<TipsDialog> confirmListener;

        public void setContent(String content) {
            this.content = content;
        }

        public void setConfirmText(int confirmText) {
            this.confirmText = confirmText;
        }

        public void setCancelText(int cancelText) {
            this.cancelText = cancelText;
        }

        public void setConfirmListener(DialogBtnListener<TipsDialog> listener) {
            confirmListener = listener;
        }

        public TipsDialog build(Context context) {
            return new TipsDialog(context, this);
        }
    }
}
