/*
 * Declares only the profile view's callbacks on top of ForegroundView: avatar upload success or
 * failure, the avatar's two paths as a Kotlin Pair, and load finished.
 */
package vchat.account.login.contract;

import kotlin.Pair;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.mvp.ForegroundView;

public interface PersonalFillContract {

    interface View extends ForegroundView {
        void onUploadImageSuccess(UploadImageResponse response);

        /** The uploaded avatar's path and address. */
        void onAvatarUrlsLoaded(Pair<String, String> uploadedUrls);

        void onUploadImageFailed();

        void onLoadFinished();
    }
}
