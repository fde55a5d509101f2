/*
 * Reuses the newbie list and its filter, but asks a different server path for the users.
 */
package vchat.contacts.main

/**
 * The users of the user's country.
 */
class NearbyFragment : NewbieFragment() {
    override val path = "/xchat/user/userApi/GetNearbyList"
}
