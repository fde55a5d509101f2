/*
 * Plain public fields mirror the server's configuration, with small nested holders for login,
 * banners, common limits and web pages. Nothing here validates the values. Until filled, the
 * booleans are false and the object fields are null.
 */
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
    public List<HeaderBannerSetting> headerBannerSetting;
    public boolean show_video_match_banner;
    public boolean ad_enable;
    public H5 h5;

    /**
     * A home-screen banner: key 1 is the quick video date, 3 the lucky games; whether it shows a
     * badge.
     */
    public static class HeaderBannerSetting {
        /**
         * The int is not limited to the keys the class comment names.
         */
        public int key;
        public boolean isBadge_show;
    }


    /**
     * Declares no fields, so it keeps none of the login settings.
     */
    public static class LoginConfig {
    }

    /**
     * The shortest and longest voice recording, in seconds.
     */
    public static class CommonConfig {
        /**
         * Both in seconds; for example, 1 and 60 allow recordings from one second to one minute.
         */
        public int audioMinSecond;
        public int audioMaxSecond;
    }

    /**
     * A video that the configuration offers.
     */
    public static class VideoItemBean {
    }

    /**
     * Addresses of the app's web pages.
     */
    public static class H5 {
        public String policy;
        public String protocol;
        public String rankUrl;
        public String become_vip;
    }
}
