package vchat.common.greendao.user;

/**
 * What every kind of user shares.
 */
public class UserBase {
}
