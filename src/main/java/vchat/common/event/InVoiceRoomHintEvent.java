package vchat.common.event;

/**
 * A call was asked for while the user is in a voice room or a video match.
 */
public class InVoiceRoomHintEvent {
}
