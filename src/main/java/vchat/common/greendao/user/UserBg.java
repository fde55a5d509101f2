package vchat.common.greendao.user;

/**
 * One of a user's background pictures.
 */
public class UserBg {
}
