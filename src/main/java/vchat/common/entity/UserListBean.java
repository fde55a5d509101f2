/*
 * A server list of MatchUser entries, returned as held. Each entry adds a VIP code and a duration
 * to the shared user fields.
 */
package vchat.common.entity;

import java.util.List;

import vchat.common.greendao.user.UserBase;

/**
 * A list of users from the server, such as the partners of past video matches.
 */
public class UserListBean {
    private List<MatchUser> list;

    public List<MatchUser> getList() {
        return list;
    }

    /**
     * A past match's partner: vip is nonzero for a VIP, duration is the match's length in seconds.
     */
    public static class MatchUser extends UserBase {
        private int vip;
        private long duration;

        /**
         * Returns the raw int rather than a boolean.
         */
        public int getVip() {
            return vip;
        }

        /**
         * In seconds, so 90 means a minute and a half.
         */
        public long getDuration() {
            return duration;
        }
    }
}
