package vchat.common.manager;

import android.net.Uri;

/**
 * Holds the route that the app was opened with until the home screen handles it.
 */
public final class SchemeManager {
    private static final SchemeManager INSTANCE = new SchemeManager();
    private String pendingScheme;

    public static SchemeManager getInstance() {
        return INSTANCE;
    }

    public void setPendingScheme(String scheme) {
        pendingScheme = scheme;
    }

    public String getPendingScheme() {
        return pendingScheme;
    }

    public String buildInviteScheme(String source, String inviteCode) {
        return new Uri.Builder().scheme("hellow").authority("invite")
                .appendQueryParameter("from", source)
                .appendQueryParameter("invite_code", inviteCode)
                .build().toString();
    }

    public void clear() {
        pendingScheme = null;
    }
}
