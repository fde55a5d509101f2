// Stand-in for NewbieGuide's Builder: the guide's pages (the label and alwaysShow change nothing,
// since the stand-in shows a guide every time).
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity activity;
    final List<GuidePage> pages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /**
     * NewbieGuide itself remembers each label and, unless alwaysShow, shows that guide only once.
     */
    public Builder setLabel(String label) {
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Controller show() {
        Controller controller = new Controller(this);
        controller.showPage(0);
        return controller;
    }
}
