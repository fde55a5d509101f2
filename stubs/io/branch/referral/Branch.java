// Stand-in for Branch's attribution SDK (a service, not rebuilt): a session answers at once with
// no referring parameters.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

public final class Branch {
    private Branch() {
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static final class InitSessionBuilder {
        private BranchReferralInitListener callback;

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            return this;
        }

        /**
         * Calls back at once with empty parameters, unlike Branch, which answers only after asking
         * its servers.
         */
        public void init() {
            if (callback != null) {
                callback.onInitFinished(new JSONObject(), null);
            }
        }

        public void reInit() {
            init();
        }
    }
}
