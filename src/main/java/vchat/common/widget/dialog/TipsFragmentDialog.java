/*
 * The template for the fragment tip dialogs. onCreateView inflates the tips layout and lets the
 * subclass fill the title, content and confirm label through bind. It then wires confirm to run
 * onConfirm and dismiss, and cancel to dismiss only. Subclasses supply just bind and onConfirm.
 */
package vchat.common.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.innotech.deercommon.basemvp.BasePresenter;

import vchat.common.R;
import vchat.common.mvp.BaseFragmentDialog;

/**
 * A dialog of a title, its text, a confirm button that acts and closes, and cancel.
 */
public abstract class TipsFragmentDialog extends BaseFragmentDialog<BasePresenter> {

    protected abstract void bind(TextView title, TextView content, TextView confirm);

    protected abstract void onConfirm();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_dialog_tips, container, false);
        TextView confirm = view.findViewById(R.id.common_dialog_confirm);
        bind(view.findViewById(R.id.common_dialog_title), view.findViewById(R.id.common_dialog_content), confirm);
        confirm.setOnClickListener(v -> {
            // onConfirm runs while the dialog is still shown. dismiss follows even when onConfirm
            // only starts work that finishes later.
            onConfirm();
            dismiss();
        });
        view.findViewById(R.id.common_dialog_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
