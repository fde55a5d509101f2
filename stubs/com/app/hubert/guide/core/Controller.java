// Stand-in for NewbieGuide's Controller: shows the pages one at a time over the activity's content
// (every time: it keeps no record of guides shown); a tap on a page goes to the next one, and
// remove ends it.
package com.app.hubert.guide.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private final ViewGroup parent;
    private View current;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
        parent = builder.activity.findViewById(android.R.id.content);
    }

    void showPage(int position) {
        remove();
        if (position >= builder.pages.size()) {
            return;
        }
        index = position;
        GuidePage page = builder.pages.get(position);
        FrameLayout layout = new FrameLayout(builder.activity);
        layout.setBackgroundColor(page.getBackgroundColor());
        View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), layout, true);
        // Any tap advances; NewbieGuide lets setEverywhereCancelable turn this off, which this
        // stub lacks.
        layout.setOnClickListener(v -> showPage(index + 1));
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = layout;
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        }
    }

    public void remove() {
        if (current != null) {
            parent.removeView(current);
            current = null;
        }
    }
}
