/*
 * The duration is in milliseconds, so 3500 means three and a half seconds.
 */
package vchat.common.greendao.im;

/**
 * A voice recording: its file and length in milliseconds.
 */
public class ImVoiceBean {
    public String path;
    public long duration;
}
