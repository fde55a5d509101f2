/*
 * Runs image saving and file uploading off the main thread through ExecPresenter and reports the
 * results to the view. Each result carries the caller's identifiers, either callbackId or the path
 * and type, so the view can match it to its request.
 */
package vchat.common.web.presenter;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import vchat.common.manager.DownloadHelper;
import vchat.common.manager.UploadManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.util.ImageUtil;
import vchat.common.util.SavePathUtils;

public class WebPresenter extends WebContract.Presenter {

    public void saveImage(final String imageUrl, final String callbackId) {
        exec(new ExecPresenter.Exec<String>(false) {
            @Override
            protected String doInBackground() throws Exception {
                // The name is the save directory plus the current time in milliseconds and .jpg.
                String name = SavePathUtils.savePath + System.currentTimeMillis() + ".jpg";
                File f = new File(name);
                new DownloadHelper().download(imageUrl, f);
                LogUtil.log("WebPresenter", "下载成功" + f);
                // The downloaded file is added to the gallery before its absolute path is returned
                // to onSuccess.
                ImageUtil.addToGallery(KlCore.getContext(), f);
                return f.getAbsolutePath();
            }

            @Override
            protected void onSuccess(String s) {
                // Results are dropped if the view has detached while the download ran.
                if (isViewAttached()) {
                    view.onSaveImageSuccess(callbackId, s);
                }
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                super.onError(e);
                if (isViewAttached()) {
                    view.onSaveImageFailed(callbackId);
                }
            }
        });
    }


    public void uploadFile(final String filePath,final int type) {
        exec(new ExecPresenter.Exec<String>() {
            @Override
            protected String doInBackground() throws Exception {
                return UploadManager.instance.uploadFile(new File(filePath));
            }

            @Override
            protected void onSuccess(String s) {
                // The upload result string is passed back with the original path and type.
                if (view != null) {
                    view.onUploadSuccess(s,filePath,type);
                }
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                super.onError(e);
                if(view!=null){
                    view.onUploadFailed();
                }
            }
        });
    }


}
