/*
 * Holds one ConfigInfo in memory; init reads it from preferences, and saveConfig replaces it in
 * both places.
 */
package vchat.common.manager;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

import vchat.common.entity.response.ConfigInfo;

/**
 * The server's configuration, kept in preferences; empty until it has been loaded once.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final String KEY_CONFIG = "config_info";
    /**
     * Never null: it starts empty, and init falls back to an empty one.
     */
    private ConfigInfo config = new ConfigInfo();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the saved configuration; called once as the app starts.
     */
    public void init() {
        // With nothing saved the string is null and Gson returns null for it, so an empty
        // ConfigInfo is used instead.
        ConfigInfo saved = new Gson().fromJson(SPUtils.getInstance().getString(KEY_CONFIG, null), ConfigInfo.class);
        config = saved == null ? new ConfigInfo() : saved;
    }

    public ConfigInfo getConfig() {
        return config;
    }

    public void saveConfig(ConfigInfo configInfo) {
        config = configInfo;
        SPUtils.getInstance().put(KEY_CONFIG, new Gson().toJson(configInfo));
    }
}
