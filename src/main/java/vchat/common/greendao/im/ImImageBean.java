/*
 * Public mutable fields, so the upload code sets the url and the progress in place.
 */
package vchat.common.greendao.im;

/**
 * A picture or sticker: its address once uploaded, the local file until then and the upload's progress.
 */
public class ImImageBean {
    public String url;
    public String localPath;
    public int progressInt;
}
