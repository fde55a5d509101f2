/*
 * Fills the call-offer layout with the given image resource, the pull-new text, and hang up and
 * answer buttons. Answer only runs the given listener; nothing here dismisses the dialog after it.
 * getKeyShowFirst builds a per-user preference key from the current user's id.
 */
package vchat.common.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import vchat.common.R;
import vchat.common.manager.UserManager;

/**
 * An invited user's free call coming in: the anchor's picture, hang up and answer.
 */
public class PullNewDialog extends AppCompatDialog {

    /**
     * A null hangUp listener just closes the dialog.
     */
    public PullNewDialog(Activity activity, int imageRes, View.OnClickListener hangUp, View.OnClickListener answer) {
        super(activity);
        setContentView(R.layout.common_dialog_call_offer);
        ((ImageView) findViewById(R.id.common_offer_image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.common_offer_text)).setText(R.string.common_pull_new_text);
        TextView decline = findViewById(R.id.common_offer_decline);
        decline.setText(R.string.common_pull_new_hang_up);
        // A non-null hangUp listener replaces the default dismissal, so that listener has to close
        // the dialog itself.
        decline.setOnClickListener(hangUp != null ? hangUp : v -> dismiss());
        TextView accept = findViewById(R.id.common_offer_accept);
        accept.setText(R.string.common_pull_new_answer);
        accept.setOnClickListener(answer);
    }

    /**
     * The preference that is set once the dialog has opened by itself for this user.
     */
    public static String getKeyShowFirst() {
        // This needs a current user. For example, userId 42 gives "pull_new_show_first_42".
        return "pull_new_show_first_" + UserManager.getInstance().getUser().userId;
    }
}
