/*
 * Uploads a recorded voice file in the background and reports the returned string to the view,
 * together with the original path.
 */
package vchat.account.login.presenter;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.VoiceRecordContract;
import vchat.common.manager.UploadManager;
import vchat.common.mvp.ExecPresenter;

public class VoiceRecorPresenter extends VoiceRecordContract.Presenter {

    public void uploadRecording(@NotNull final String filePath) {
        exec(new ExecPresenter.Exec<String>() {
            @Override
            protected String doInBackground() throws Exception {
                // Runs in doInBackground, so the file is read and uploaded off the caller's path.
                return UploadManager.instance.uploadFile(new File(filePath));
            }


            @Override
            protected void onSuccess(String convertStr) {
                // The upload can finish after the view has gone, so the result is dropped unless a
                // view is still attached.
                if (isViewAttached()) {
                    view.onVoiceUploaded(filePath,convertStr);
                }
            }
        });
    }
}
