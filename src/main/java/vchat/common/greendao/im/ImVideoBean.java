/*
 * Public url and int progress, updated in place during the upload.
 */
package vchat.common.greendao.im;

/**
 * A short video and its upload's progress.
 */
public class ImVideoBean {
    public String url;
    public int progressInt;
}
