/*
 * Adds match-only values to the shared profile. fromUserBase copies the id, nickname and avatar
 * onto a new instance, leaving ryId unset and identity, nation and videoChargeNum at 0. Because of
 * @JvmStatic, Java calls it directly on the class.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName
import vchat.common.greendao.user.UserBase

/**
 * A video match's partner: the profile plus the values that only the match carries.
 */
class VideoMatchUser : UserBase() {
    var identity = 0
    var nation = 0
    @SerializedName("video_charge_num")
    var videoChargeNum = 0

    companion object {
        @JvmStatic
        fun fromUserBase(base: UserBase) = VideoMatchUser().also {
            it.userId = base.userId
            it.nickname = base.nickname
            it.avatar = base.avatar
        }
    }
}
