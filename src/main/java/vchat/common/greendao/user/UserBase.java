/*
 * The four shared fields behind plain getters and setters with no checks, so any value, including
 * null, is stored as given. User, VideoMatchUser and several entity types extend this class.
 */
package vchat.common.greendao.user;

/**
 * What every kind of user shares: the id, the IM id, the name and the avatar's address.
 */
public class UserBase {
    /**
     * 0 until it is set, as the Java default for a long.
     */
    private long userId;
    private String ryId;
    private String nickname;
    private String avatar;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRyId() {
        return ryId;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
