package vchat.common.agora

/**
 * Posted by VoiceTimeManager: 1 when it starts refreshing the room's times, 0 when the server
 * closes the room.
 */
class VoiceTimeEvent(val state: Int)
