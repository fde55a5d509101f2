// Stand-in for Facebook login's profile (a sign-in service, not rebuilt): the name and picture that
// the run gives.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;
    private final String name;
    private final Uri picture;

    public Profile(String name, Uri picture) {
        this.name = name;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public Uri getProfilePictureUri(int width, int height) {
        // Size ignored; Facebook puts width and height into the URI.
        return picture;
    }

    public String getName() {
        return name;
    }
}
