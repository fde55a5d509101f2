/*
 * A Serializable holder with public mutable fields and no checks, so it can be carried in an
 * Intent. Fields not yet collected stay null, and nation stays 0.
 */
package vchat.account.login.bean;

import java.io.Serializable;

/**
 * The new user's profile as the sign-in and profile steps collect it, handed on to
 * SelectGenderActivity.
 */
public class Information implements Serializable {
    public String nickname;
    /** The user's country id; 0 when unknown. */
    public int nation;
    /** The address at the app's server of the photo that the sign-in service gave. */
    public String region;
    /** The uploaded avatar's path and address at the app's server. */
    public String avatarPath;
    public String avatarUrl;
    public String localAvatarPath;
}
