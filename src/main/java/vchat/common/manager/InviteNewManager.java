/*
 * Reads invite codes: the user's own code from UserManager, and the code to commit from
 * SchemeManager's pending route.
 */
package vchat.common.manager;

import android.net.Uri;

/**
 * The user's own invite code, and the code of the invite link that the app was opened with until
 * it is committed to the server.
 */
public final class InviteNewManager {
    public static String getInviteCode() {
        return UserManager.getInstance().getUser().invite_code;
    }

    public static String getCommitCode() {
        String scheme = SchemeManager.getInstance().getPendingScheme();
        Uri uri = scheme == null ? null : Uri.parse(scheme);
        return uri != null && "invite".equals(uri.getHost()) ? uri.getQueryParameter("invite_code") : null;
    }

    public static void clearCommitCode() {
        // Clears the pending route only when it is an invite, so other routes still wait for the
        // home screen.
        if (getCommitCode() != null) {
            SchemeManager.getInstance().clear();
        }
    }
}
