/*
 * The setter's body is empty, so any tab value it is given has no effect.
 */
package vchat.common.constant;

/**
 * The home tab on show is reported here; nothing reads it back.
 */
public final class NormalContent {
    public static void setCurrentTab(int tab) {
    }
}
