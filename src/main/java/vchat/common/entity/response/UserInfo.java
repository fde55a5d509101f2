package vchat.common.entity.response;

/**
 * The signed-in user as the server returns it; sex 0 means not yet chosen.
 */
public class UserInfo {
    public long userId;
    public String nickname;
    public int sex;
    public String token;
    public int nation;
    public String ryId;
    public int type;
    public int is_mcn;

    public int getSex() {
        return sex;
    }

    public boolean isMcnUser() {
        return is_mcn == 1;
    }
}
