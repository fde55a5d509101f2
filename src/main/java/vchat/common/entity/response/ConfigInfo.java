package vchat.common.entity.response;

/**
 * The app's configuration from the server.
 */
public class ConfigInfo {
    public LoginConfig login;

    public static class LoginConfig {
    }

    /**
     * A video that the configuration offers.
     */
    public static class VideoItemBean {
    }
}
