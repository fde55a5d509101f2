/*
 * The click callback shared by the tip dialogs' buttons, typed by the dialog that reports it.
 */
package vchat.common.widget.dialog;

import android.view.View;

/**
 * A dialog button's click: returning true keeps the dialog open.
 */
public interface DialogBtnListener<T> {
    boolean onBtnClick(T dialog, View view);
}
