/*
 * Adds sex, level, remark name, live state, two friendship flags and a block flag to UserBase. The
 * flags are kept as raw ints, and the boolean readers are true only for the value 1. A single
 * system user is built once when the class loads. fromUserBase lifts a bare profile into a User
 * whose extra fields start at 0 and whose remark starts as null.
 */
package vchat.common.greendao.user;

import android.text.TextUtils;

/**
 * A contact as the server describes it to the user: profile, friendship and live state.
 */
public class User extends UserBase {
    /** The id of the team's own account, whose conversation is a system one. */
    public static final long SYSTEM_UID = 10000;
    /**
     * A shared instance: every lookup of the system uid returns this same object, so any change
     * made to it shows up for all callers.
     */
    private static final User SYSTEM_USER = new User();

    static {
        SYSTEM_USER.setUserId(SYSTEM_UID);
        SYSTEM_USER.setRyId(String.valueOf(SYSTEM_UID));
        SYSTEM_USER.setNickname("Team");
    }

    private int sex;
    private int level;
    private String remark_name;
    private int live_status;
    private int friend;
    private int owner_friend;
    private int block;

    public static User getSystemUserByUid(long uid) {
        // Any other uid, including 0, gives null, so callers must check the result.
        return uid == SYSTEM_UID ? SYSTEM_USER : null;
    }

    public static User fromUserBase(UserBase base) {
        User user = new User();
        user.setUserId(base.getUserId());
        user.setRyId(base.getRyId());
        user.setNickname(base.getNickname());
        user.setAvatar(base.getAvatar());
        return user;
    }

    public int getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public String getShowRemarkName() {
        // TextUtils.isEmpty treats null and zero-length strings alike, so either one shows the
        // nickname instead.
        return TextUtils.isEmpty(remark_name) ? getNickname() : remark_name;
    }

    /** 1 while the contact is live, 2 while the live is paused, 0 otherwise. */
    public int getLiveStatus() {
        return live_status;
    }

    public void setLiveStatus(int liveStatus) {
        live_status = liveStatus;
    }

    public boolean isLive() {
        // Only 1 counts, so a paused live (2) does not count as live.
        return live_status == 1;
    }

    /** The contact accepted the user as a friend. */
    public boolean isFriend() {
        return friend == 1;
    }

    /** The user accepted the contact as a friend. */
    public boolean isOwnerFriend() {
        return owner_friend == 1;
    }

    public boolean isBlock() {
        return block == 1;
    }
}
