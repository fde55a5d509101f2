/*
 * Keeps one route string in memory until clear, and reads its host to tell the home screen what to
 * do; buildInviteScheme makes the invite routes that InviteNewManager reads back.
 */
package vchat.common.manager;

import android.content.Intent;
import android.net.Uri;

/**
 * Holds the route that the app was opened with until the home screen handles it.
 */
public final class SchemeManager {
    private static final SchemeManager INSTANCE = new SchemeManager();
    /**
     * Not saved, so it is lost when the process ends.
     */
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

    /**
     * Whether the app was opened with a route for the home screen.
     */
    public boolean hasScheme() {
        // An invite route has type -1, so it is never reported here.
        return pendingScheme != null && getType() >= 0;
    }

    /**
     * 0: the nearby tab (hellow://nearby), 1: the lure offer (hellow://lure), else -1.
     */
    public int getType() {
        String host = pendingScheme == null ? null : Uri.parse(pendingScheme).getHost();
        // Compares the host only; a null route or any other host gives -1.
        return "nearby".equals(host) ? 0 : "lure".equals(host) ? 1 : -1;
    }

    /** The address the screen was opened with, if any. */
    public Uri getSchemeUri(Intent intent) {
        return intent.getData();
    }

    public String getParam(Uri uri, String key) {
        return uri.getQueryParameter(key);
    }

    public void clear() {
        pendingScheme = null;
    }
}
