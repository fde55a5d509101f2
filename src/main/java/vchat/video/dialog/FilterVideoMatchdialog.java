/*
 * Fills three option labels and, on a tap, dismisses and hands that option's index to the
 * listener. OPTIONS and NAMES are parallel arrays: the view id and label at one index belong to
 * the same option, and that index is what onFilter receives.
 */
package vchat.video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.innotech.deercommon.basemvp.BasePresenter;

import vchat.common.mvp.BaseFragmentDialog;
import vchat.video.R;

/**
 * Whom to match with: index 0 is everyone (free while free matches are left), 1 girls and 2 boys,
 * each with its price.
 */
public class FilterVideoMatchdialog extends BaseFragmentDialog<BasePresenter> {
    private static final int[] OPTIONS = {R.id.video_filter_all, R.id.video_filter_female, R.id.video_filter_male};
    private static final int[] NAMES = {R.string.video_filter_all, R.string.video_filter_female, R.string.video_filter_male};
    private final boolean hasFreeTimes;
    private final int matchCost;
    private final int filterCost;
    private final OnFilterListener listener;

    public FilterVideoMatchdialog(boolean isVip, boolean hasFreeTimes, int matchCost, int filterCost,
                                  OnFilterListener listener) {
        this.hasFreeTimes = hasFreeTimes;
        this.matchCost = matchCost;
        this.filterCost = filterCost;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog_filter, container, false);
        for (int i = 0; i < OPTIONS.length; i++) {
            // A final copy of the loop index for the click lambda, since i itself changes.
            final int index = i;
            TextView option = view.findViewById(OPTIONS[i]);
            String name = getString(NAMES[i]);
            // Only option 0 can be free: with free times left it shows the free label, otherwise
            // its price is matchCost, while options 1 and 2 always show filterCost. E.g. matchCost
            // 10, filterCost 30, no free times: everyone 10, girls 30, boys 30.
            if (i == 0 && hasFreeTimes) {
                option.setText(getString(R.string.video_filter_free, name));
            } else {
                option.setText(getString(R.string.video_filter_price, name, i == 0 ? matchCost : filterCost));
            }
            option.setOnClickListener(v -> {
                // Dismissed before the callback, so the dialog closes whatever the listener goes
                // on to do.
                dismiss();
                listener.onFilter(index);
            });
        }
        return view;
    }

    public interface OnFilterListener {
        void onFilter(int index);
    }
}
