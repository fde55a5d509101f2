package vchat.faceme.contract;

import android.view.View;

import vchat.common.mvp.ForegroundView;

public interface LaunchContract$View extends ForegroundView {
    void onAdClosed();

    void playOpenAnimation();

    void onGetNativeAdView(View view);
}
