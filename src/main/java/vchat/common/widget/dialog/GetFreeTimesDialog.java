/*
 * A tips dialog whose text carries the match cost from the given MatchConfig. Confirming calls the
 * listener's onGetFreeTimes, and the base class then dismisses the dialog.
 */
package vchat.common.widget.dialog;

import android.widget.TextView;

import vchat.common.R;
import vchat.common.entity.matchvideo.MatchConfig;

/**
 * Offers free quick video matches to a user who has none left and can't pay for one.
 */
public class GetFreeTimesDialog extends TipsFragmentDialog {
    private final MatchConfig config;
    private final Listener listener;

    public GetFreeTimesDialog(MatchConfig config, Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    protected void bind(TextView title, TextView content, TextView confirm) {
        title.setText(R.string.common_free_times_title);
        // The cost is read when the view is built, so the dialog shows the config's value at that
        // moment.
        content.setText(getString(R.string.common_free_times_content, config.getMatchCost()));
        confirm.setText(R.string.common_free_times_get);
    }

    @Override
    protected void onConfirm() {
        listener.onGetFreeTimes();
    }

    public interface Listener {
        void onGetFreeTimes();
    }
}
