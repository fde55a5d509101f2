/*
 * Public fields only, so callers read path and url directly.
 */
package vchat.common.entity.response;

/**
 * An uploaded image: its path and address at the app's server.
 */
public class UploadImageResponse {
    public String path;
    public String url;
}
