/*
 * A read-only room record. The creator is a bare UserBase, so only the host's id, IM id, name and
 * avatar are known.
 */
package vchat.common.entity;

import vchat.common.greendao.user.UserBase;

/**
 * A night club's room: its id, title and the host who created it.
 */
public class NightClubRoomInfo {
    private long room_id;
    private String title;
    private UserBase creator;

    public long getRoomId() {
        return room_id;
    }

    public String getTitle() {
        return title;
    }

    public UserBase getCreator() {
        return creator;
    }
}
