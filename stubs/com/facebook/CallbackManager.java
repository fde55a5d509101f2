// Stand-in for Facebook login's callback manager (a sign-in service, not rebuilt): the stand-in
// login answers its callback itself.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Handles nothing, unlike Facebook's own manager.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
