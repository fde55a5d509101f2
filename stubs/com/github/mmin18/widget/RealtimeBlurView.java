// Stand-in for RealtimeBlurView (com.github.mmin18.widget, not served): a frosted layer that hides
// what lies behind it.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints a flat colour; no real blur happens.
        canvas.drawColor(0xF2E8E8EE);
    }
}
