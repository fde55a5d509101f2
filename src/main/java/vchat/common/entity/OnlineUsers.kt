/*
 * Gson-mapped online user that extends UserBase with profile, status and background fields.
 * equals, hashCode and toString are written by hand because background_img is an array, and
 * data-class defaults would compare and print it by reference.
 */
package vchat.common.entity

import com.google.gson.annotations.SerializedName
import vchat.common.greendao.user.UserBase
import vchat.common.greendao.user.UserBg

/**
 * Strings are nullable so that a JSON null fits, even though their Kotlin defaults are empty
 * strings.
 */
data class OnlineUsers(
    @SerializedName("country_code") val countryCode: String? = "",
    @SerializedName("birthday") val birthday: String? = "",
    @SerializedName("live_status") val liveStatus: Int,
    @SerializedName("is_online") val isOnline: Int,
    @SerializedName("nation") val nation: Int,
    @SerializedName("region") val region: Int,
    @SerializedName("identity") val identity: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("background") val background_img: Array<UserBg>?,
    @SerializedName("profile") val profile: String? = "",
    @SerializedName("profile_order") val profileOrder: String? = "",
    @SerializedName("recommend_video") val recommendVideo: String? = "") : UserBase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals an OnlineUsers.
        if (javaClass != other?.javaClass) return false
        // UserBase's own equality must also hold before the fields here are compared.
        if (!super.equals(other)) return false

        other as OnlineUsers

        if (countryCode != other.countryCode) return false
        if (birthday != other.birthday) return false
        if (liveStatus != other.liveStatus) return false
        if (isOnline != other.isOnline) return false
        if (nation != other.nation) return false
        if (region != other.region) return false
        if (identity != other.identity) return false
        if (type != other.type) return false
        // Arrays are equal element by element; both null counts as equal, and only one null counts
        // as unequal.
        if (background_img != null) {
            if (other.background_img == null) return false
            if (!background_img.contentEquals(other.background_img)) return false
        } else if (other.background_img != null) return false
        if (profile != other.profile) return false
        if (profileOrder != other.profileOrder) return false
        if (recommendVideo != other.recommendVideo) return false

        return true
    }

    override fun hashCode(): Int {
        // Starting from the UserBase hash and using contentHashCode for the array keeps hashCode
        // consistent with equals; each null field adds 0.
        var result = super.hashCode()
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (birthday?.hashCode() ?: 0)
        result = 31 * result + liveStatus
        result = 31 * result + isOnline
        result = 31 * result + nation
        result = 31 * result + region
        result = 31 * result + identity
        result = 31 * result + type
        result = 31 * result + (background_img?.contentHashCode() ?: 0)
        result = 31 * result + (profile?.hashCode() ?: 0)
        result = 31 * result + (profileOrder?.hashCode() ?: 0)
        result = 31 * result + (recommendVideo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints the background elements rather than the array identity; UserBase
        // fields are not printed.
        return "OnlineUsers(countryCode=$countryCode, birthday=$birthday, liveStatus=$liveStatus, isOnline=$isOnline, nation=$nation, region=$region, identity=$identity, type=$type, background_img=${background_img?.contentToString()}, profile=$profile, profileOrder=$profileOrder, recommendVideo=$recommendVideo)"
    }
}
