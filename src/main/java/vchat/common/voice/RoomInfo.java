package vchat.common.voice;

/**
 * A voice room the user is in.
 */
public class RoomInfo {
}
