/*
 * Failure listener for the night-club permission request; onFail ignores every failure.
 */
package vchat.contacts.main

import vchat.common.helper.PermissionHelper

object NightClubPermissionFail : PermissionHelper.PermissionFailListener {
    override fun onFail(action: String?, permission: String?, count: Int) {

    }
}
