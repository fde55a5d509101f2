/*
 * Uploads a chosen avatar file in the background and gives the profile form either the uploaded
 * address and its path or a failure. onLoadFinished follows both outcomes, so the form's loading
 * state always ends while the view is attached.
 */
package vchat.account.login.presenter;

import android.net.Uri;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.PersonalFillContract;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.manager.UploadManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;

public class PersonalFillPresenter extends ForegroundPresenter<PersonalFillContract.View> {

    public void uploadAvatar(final File file) {
        exec(new Exec<UploadImageResponse>() {
            @Override
            protected UploadImageResponse doInBackground() throws Exception {
                UploadImageResponse response = new UploadImageResponse();
                response.url = UploadManager.instance.uploadFile(file);
                // path keeps only the path part of the returned address, without its scheme, host
                // or query.
                response.path = Uri.parse(response.url).getPath();
                return response;
            }

            @Override
            protected void onSuccess(UploadImageResponse response) {
                if (isViewAttached()) {
                    view.onUploadImageSuccess(response);
                    view.onLoadFinished();
                }
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                if (isViewAttached()) {
                    view.onUploadImageFailed();
                    view.onLoadFinished();
                }
            }
        });
    }
}
