/*
 * The request is built in execute and goes to GetConfig; onSuccess stores the answer in
 * ConfigManager, in memory and preferences, and only then posts GotAdsEvent.
 */
package vchat.common.helper.config;

import android.content.Context;

import com.kevin.core.http.net.RestClient;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.event.GotAdsEvent;
import vchat.common.manager.ConfigManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/**
 * Loads the configuration from the server into ConfigManager and tells that the ad settings
 * arrived (GotAdsEvent); on failure the saved one stays.
 */
public final class ConfigServiceHandler {
    /**
     * Used only through its static method, never as an instance.
     */
    private ConfigServiceHandler() {
    }

    public static void loadConfig(Context context) {
        RxTools2Kt.exec(new IExec<ConfigInfo>() {
            @Override
            public ConfigInfo execute() throws Exception {
                return RestClient.builder().url("/xchat/common/commonApi/GetConfig").build(ConfigInfo.class).execute();
            }

            @Override
            public void onSuccess(ConfigInfo result) {
                // Saved before the post, so GotAdsEvent subscribers read the new values from
                // ConfigManager.
                ConfigManager.getInstance().saveConfig(result);
                EventBus.getDefault().post(new GotAdsEvent());
            }

            // Errors are dropped: no event is posted and ConfigManager keeps what it had.
            @Override
            public void onError(@NotNull LocaleException e) {
            }
        });
    }
}
