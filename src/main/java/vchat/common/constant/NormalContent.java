package vchat.common.constant;

/**
 * State shared by the app's screens: the home tab on show.
 */
public final class NormalContent {
    private static int currentTab;

    public static void setCurrentTab(int tab) {
        currentTab = tab;
    }
}
