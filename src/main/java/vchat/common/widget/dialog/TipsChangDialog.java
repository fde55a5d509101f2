/*
 * Shows the tips layout with its title hidden and the builder's content. Cancel always closes.
 * Confirm closes unless the builder's listener returns true. The content is read once, in the
 * constructor. The listener is read from the builder at each click, so setting one after build
 * still takes effect.
 */
package vchat.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import vchat.common.R;

/**
 * A question with cancel and confirm buttons.
 */
public class TipsChangDialog extends AppCompatDialog {

    private TipsChangDialog(Context context, TipsDialogBuilder builder) {
        super(context);
        // The no-title feature is requested before setContentView, because the platform rejects
        // window features once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_tips);
        findViewById(R.id.common_dialog_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.common_dialog_content)).setText(builder.content);
        findViewById(R.id.common_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.common_dialog_confirm).setOnClickListener(v -> {
            // With no listener, confirm just closes.
            if (builder.confirmListener == null || !builder.confirmListener.onBtnClick(this, v)) {
                dismiss();
            }
        });
    }

    public static TipsDialogBuilder builder() {
        return new TipsDialogBuilder();
    }

    public static class TipsDialogBuilder {
        private String content;
        private DialogBtnListener<TipsChangDialog> confirmListener;

        public void setContent(String content) {
            this.content = content;
        }

        public void setOnConfirmListener(DialogBtnListener<TipsChangDialog> listener) {
            this.confirmListener = listener;
        }

        public TipsChangDialog build(Context context) {
            return new TipsChangDialog(context, this);
        }
    }
}
