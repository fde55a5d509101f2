/*
 * A vertical LinearLayoutManager with stackFromEnd, so a list shorter than the screen hugs the
 * bottom edge instead of the top.
 */
package vchat.faceme.message.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The message list's layout: newest at the bottom, the list kept at its end as it fills.
 */
public class ConverstionLayoutManager extends LinearLayoutManager {
    public ConverstionLayoutManager(Context context) {
        super(context);
        setStackFromEnd(true);
    }
}
