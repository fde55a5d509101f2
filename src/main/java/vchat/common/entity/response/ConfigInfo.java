package vchat.common.entity.response;

import java.util.List;

import vchat.common.entity.ChatTag;

/**
 * The app's configuration from the server.
 */
public class ConfigInfo {
    public LoginConfig login;
    public List<ChatTag> chatTags;
    public CommonConfig commonConfig;
    public H5 h5;

    public static class LoginConfig {
    }

    /**
     * The shortest and longest voice recording, in seconds.
     */
    public static class CommonConfig {
        public int audioMinSecond;
        public int audioMaxSecond;
    }

    /**
     * The app's pages on its server.
     */
    public static class H5 {
        public String become_vip;
    }

    /**
     * A video that the configuration offers.
     */
    public static class VideoItemBean {
    }
}
