package vchat.common.entity.response;

/**
 * The app's configuration from the server.
 */
public class ConfigInfo {
    public LoginConfig login;
    public H5 h5;

    public static class LoginConfig {
    }

    /**
     * Addresses of the app's web pages.
     */
    public static class H5 {
        public String policy;
        public String protocol;
    }
}
