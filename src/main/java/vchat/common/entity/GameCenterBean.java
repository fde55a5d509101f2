/*
 * The outer class has no fields. Its nested static GameInfo holds each game's icon and page
 * address, and it can be created without an outer instance.
 */
package vchat.common.entity;

/**
 * The game centre's games.
 */
public class GameCenterBean {
    /**
     * A game's icon and the address of its page.
     */
    public static class GameInfo {
        private String icon_url;
        private String h5_address;

        public String getIcon_url() {
            return icon_url;
        }

        public String getH5_address() {
            return h5_address;
        }
    }
}
