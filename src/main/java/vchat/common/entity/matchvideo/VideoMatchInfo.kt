/*
 * Every property has an initializer, so a new instance starts with an empty partner, an empty
 * channel id, a null token and video, and zero counts. The @SerializedName keys map the push's
 * snake_case names onto these properties.
 */
package vchat.common.entity.matchvideo

import com.google.gson.annotations.SerializedName
import vchat.common.entity.VideoMatchUser

/**
 * A found match, as its push hands it: the partner, the voice channel and its token, the partner's
 * video with its play time, the scene (0 is a live date) and the coins given otherwise.
 */
class VideoMatchInfo {
    @SerializedName("user")
    var userBase = VideoMatchUser()
    @SerializedName("channel_id")
    var channelId = ""
    /**
     * Nullable, whereas channelId defaults to an empty string.
     */
    var token: String? = null
    @SerializedName("video_url")
    var videoUrl: String? = null
    @SerializedName("play_second")
    var playSecond = 0
    var scene = 0
    @SerializedName("give_coin")
    var giveCoin = 0
}
