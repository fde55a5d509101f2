/*
 * Initializes app-wide services once per process, before any screen runs.
 */
package vchat.faceme.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.kevin.core.app.KlCore;

import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.faceme.R;

/**
 * Sets up what the screens read from the first one on: the core library with the server's
 * address, the router, and the saved user and configuration.
 */
public class FaceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Started first, so the measured launch time covers all the setup below.
        LaunchTimeKeeper.getInstance().start();
        Utils.init(this);
        // The API host comes from a string resource.
        KlCore.init(this, getString(R.string.api_host));
        ARouter.init(this);
        UserManager.getInstance().init();
        ConfigManager.getInstance().init();
    }
}
