/*
 * Keeps the current room and a record-mode flag in one shared instance; the fields are volatile,
 * so reads from any thread see the latest writes.
 */
package vchat.common.voice.manager;

import vchat.common.voice.RoomInfo;

/**
 * The voice room the user is in, if any.
 */
public final class RoomManager {
    private static final RoomManager INSTANCE = new RoomManager();
    /**
     * Null means not in a room.
     */
    private volatile RoomInfo currentRoom;
    private volatile boolean recordMode;

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public boolean isInRoom() {
        return currentRoom != null;
    }

    /** While a voice message records, the room's voice is not the user's to play. */
    public void startRecordMode() {
        recordMode = true;
    }

    public void stopRecordMode() {
        recordMode = false;
    }

    public boolean isRecordMode() {
        return recordMode;
    }

    public RoomInfo getCurrentRoom() {
        return currentRoom;
    }

    public synchronized void leaveRoom(RoomInfo room) {
        // Compared by identity, so leaving a room that is no longer the current one leaves the
        // current room untouched; synchronized keeps the check and the clear together.
        if (currentRoom == room) {
            currentRoom = null;
        }
    }
}
