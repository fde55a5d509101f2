/*
 * Nests an empty class inside an interface that serves only as its namespace.
 */
package vchat.video.v2

interface FaceVideo2Contract {
    /**
     * A message shown over the video.
     */
    class MessageData
}
