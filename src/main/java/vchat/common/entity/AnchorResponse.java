/*
 * Adds an online flag to the shared user fields, and a nested anchor of this same type.
 */
package vchat.common.entity;

import vchat.common.greendao.user.UserBase;

/**
 * An anchor's details from the server: is_online 1 when online; mcn_info the anchor offered for a
 * free call.
 */
public class AnchorResponse extends UserBase {
    public int is_online;
    public AnchorResponse mcn_info;
}
