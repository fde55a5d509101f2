/*
 * Callback interface that receives a user id when a user joins or goes offline.
 */
package vchat.common.agora

interface VoiceEngineListener {

    fun onUserJoined(uid: Long)
    fun onUserOffline(uid: Long)
}
