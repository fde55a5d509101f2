package vchat.common.voice.manager;

import vchat.common.voice.RoomInfo;

/**
 * The voice room the user is in, if any.
 */
public final class RoomManager {
    private static final RoomManager INSTANCE = new RoomManager();
    private volatile RoomInfo currentRoom;

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public boolean isInRoom() {
        return currentRoom != null;
    }

    public RoomInfo getCurrentRoom() {
        return currentRoom;
    }

    public synchronized void leaveRoom(RoomInfo room) {
        if (currentRoom == room) {
            currentRoom = null;
        }
    }
}
