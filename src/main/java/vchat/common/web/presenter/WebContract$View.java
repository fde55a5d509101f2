package vchat.common.web.presenter;

import vchat.common.mvp.ForegroundView;

public interface WebContract$View extends ForegroundView {

    void onSaveImageSuccess(String callbackId,String path);
    void onSaveImageFailed(String callbackId);
    void onUploadSuccess(String url,String filePath,int type);
    void onUploadFailed();

}
