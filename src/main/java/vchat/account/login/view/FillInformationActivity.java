/*
 * Collects a nickname and a cropped avatar as the first step of filling in a profile, then passes
 * the gathered Information on to SelectGenderActivity. An avatar flows from the pick dialog
 * through a permission request to the gallery picker or the camera, and then through a square
 * crop. The cropped file is shown and handed to the presenter for upload, and the presenter's
 * callbacks write the returned path and URL into the shared Information. The next button and the
 * submit path both require a cropped file and a non-blank nickname. A CloseLoginEvent finishes the
 * screen while it is registered on EventBus.
 */
package vchat.account.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.imageloader.FaceImageView;

import java.io.File;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.bean.Information;
import vchat.account.login.contract.PersonalFillContract;
import vchat.account.login.presenter.PersonalFillPresenter;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.event.CloseLoginEvent;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.photoprocess.crop.view.CropImageBuilder;
import vchat.common.picker.SingleImagePickerActivity;
import vchat.common.util.ImageLoaderUtil;
import vchat.common.util.SoftKeyboardStateHelper;
import vchat.common.widget.CommonToast;
import vchat.common.widget.dialog.ImagePickDialog;

@Route(path = "/personal/personal/fill")
public class FillInformationActivity extends ForegroundActivity<PersonalFillPresenter> implements PersonalFillContract.View {


    @BindView(R2.id.fill_toolbar)
    FaceToolbar toolbar;
    @BindView(R2.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R2.id.avatar)
    FaceImageView avatar;
    @BindView(R2.id.next)
    TextView next;
    @BindView(R2.id.iv_clear)
    AppCompatImageView iv_clear;
    @BindView(R2.id.iv_camera_mask)
    AppCompatImageView iv_camera_mask;
    @BindView(R2.id.et_nickname)
    EditText mEtNickname;
    @BindView(R2.id.edittext_layout)
    ConstraintLayout mEditTextLayout;

    /**
     * avatarPath and avatarUrl mirror the upload result copied into information. avatarFile is the
     * local cropped image, and it is what the next button checks, not the upload result.
     */
    private String avatarPath = "";
    private String avatarUrl = "";
    private File avatarFile;

    /**
     * Built in initData and filled step by step: nation at the start, localAvatarPath after the
     * crop, avatar path and URL from the upload callbacks, and nickname on submit.
     */
    private Information information;

    private SoftKeyboardStateHelper keyboardStateHelper;

    private void setupKeyboardListener() {
        // Created only once, so calling this again does not add a second listener.
        if (keyboardStateHelper == null) {
            keyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
            keyboardStateHelper.addListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeight) {
                    // The isFinishing checks skip focus changes on a screen that is closing.
                    if (isFinishing()) {
                        return;
                    }
                    // When the keyboard opens, the nickname field gets focus and a visible cursor;
                    // when it closes, focus and cursor are removed so the field looks idle.
                    mEtNickname.requestFocus();
                    mEtNickname.setFocusableInTouchMode(true);
                    mEtNickname.setFocusable(true);
                    mEtNickname.setCursorVisible(true);
                }

                @Override
                public void onSoftKeyboardClosed() {
                    if (isFinishing()) {
                        return;
                    }
                    mEtNickname.clearFocus();
                    mEtNickname.setCursorVisible(false);
                }
            });
        }
    }

    private void updateNextButtonState() {
        // Because of the trim, a nickname of only spaces counts as empty: the clear icon hides and
        // next stays disabled.
        final boolean textEmpty = TextUtils.isEmpty(mEtNickname.getText().toString().trim());
        if(textEmpty) {
            iv_clear.setVisibility(View.GONE);
        } else {
            iv_clear.setVisibility(View.VISIBLE);
        }
        // hasAvatar is true only when a cropped file exists and the trimmed nickname is non-empty.
        boolean hasAvatar = avatarFile != null && !TextUtils.isEmpty(mEtNickname.getText().toString().trim());
        next.setEnabled(hasAvatar);
    }

    /**
     * Hides the soft keyboard using the token of the window's decor view. If the decor view does
     * not exist yet, nothing is done.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                INPUT_METHOD_SERVICE);
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_information;
    }

    @Override
    protected int getStatusBarColor() {
        // Besides returning the color, this makes the status bar transparent and pushes the
        // content down by the status bar height, so it is not drawn under the bar.
        StatusBarUtil.setTransparent(this);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        return R.color.common_transparent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The left toolbar image is made invisible rather than gone, so it keeps its space in the
        // toolbar.
        toolbar.getLeftImage().setVisibility(View.INVISIBLE);
        progressBar.setProgress(33);

        information = new Information();
        // A nation of 0 is treated as unset, leaving information.nation as the Information
        // constructor left it.
        final int nation= UserManager.getInstance().getUser().nation;
        if (nation!=0) {
            information.nation = nation;
        }

        mEtNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the clear icon and the next button follow the text as it
                // changes.
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key, so a hardware Enter submits just like the Done
                // action, once on key down. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitInformation();
                    }
                    return true;
                }
                return false;
            }
        });

        // Registered here and unregistered in onDestroy, so close can only run while the screen
        // exists.
        EventBus.getDefault().register(this);

        setupKeyboardListener();

        // Taps on the surrounding layout, not just on the field, focus the nickname and show the
        // keyboard.
        mEditTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtNickname.requestFocus();
                KeyboardUtils.showSoftInput(mEtNickname);
            }
        });
    }

    private void submitInformation() {
        // Same check as updateNextButtonState, repeated because the keyboard action can submit
        // while next is disabled.
        boolean hasAvatar = avatarFile != null && !TextUtils.isEmpty(mEtNickname.getText().toString().trim());
        if (hasAvatar) {
            // The nickname is saved trimmed, matching the check above.
            information.nickname = mEtNickname.getText().toString().trim();
            startActivity(new Intent(FillInformationActivity.this, SelectGenderActivity.class)
                    .putExtra("information",information));
        }
    }

    @OnClick({R2.id.avatar, R2.id.next,R2.id.iv_clear})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.avatar) {
            // The keyboard is hidden first so it does not cover the pick dialog.
            hideKeyboard(this);
            ImagePickDialog dialog = new ImagePickDialog(this);
            dialog.setOptions(true,true);
            dialog.showWithListener(new ImagePickDialog.ClickListener() {
                @Override
                public void onAlbumClick() {
                    PermissionHelper permissionHelper = new PermissionHelper(FillInformationActivity.this);
                    // The granted value is ignored; a grant simply opens the gallery picker with
                    // request code 200.
                    permissionHelper.setOnGrantedListener(granted->onStorageGranted(granted));
                    permissionHelper.request("android.permission-group.STORAGE");
                }

                private void onStorageGranted(String granted) {
                    pickImageFromGallery();
                }

                @Override
                public void onCameraClick() {
                    PermissionHelper permissionHelper = new PermissionHelper(FillInformationActivity.this);
                    permissionHelper.setOnGrantedListener(granted->onCameraGranted(granted));
                    // The camera path asks for both the camera and storage groups before opening
                    // the camera route with request code 300.
                    permissionHelper.request("android.permission-group.CAMERA","android.permission-group.STORAGE");
                }

                private void onCameraGranted(String granted) {
                    takePhoto();
                }
            });
        } else if (view.getId() == R.id.next) {
            submitInformation();
        } else if(view.getId() == R.id.iv_clear) {
            mEtNickname.setText("");
        }
    }

    private void pickImageFromGallery() {
        SingleImagePickerActivity.Companion.start(this, 200);
    }

    private void takePhoto() {
        ARouter.getInstance().build("/camera/camera").navigation(this,300);
    }

    @Override
    public void onUploadImageSuccess(UploadImageResponse response) {
        avatarPath = response.path;
        avatarUrl = response.url;
        information.avatarPath = avatarPath;
        information.avatarUrl = avatarUrl;
        updateNextButtonState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled picker, camera or crop, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Gallery (200) and camera (300) results both feed the same crop step, with request
            // code 400 and aspect ratio 1, so the avatar comes back square.
            if (requestCode == 200) {
                final String imagePath = SingleImagePickerActivity.Companion.getResultPath(data);
                final CropImageBuilder builder =  CropImageBuilder.with(this);
                builder.setImagePath(imagePath);
                builder.setRequestCode(400);
                builder.setAspectRatio(1f);
                builder.build().start();
            }else if(requestCode == 300){
                final CropImageBuilder builder =  CropImageBuilder.with(this);
                // The camera result carries its image path in the filePath extra rather than
                // through the picker helper.
                builder.setImagePath(data.getStringExtra("filePath"));
                builder.setRequestCode(400);
                builder.setAspectRatio(1f);
                builder.build().start();
            }else if(requestCode == 400) {
                final String filePath = data.getStringExtra("cropimage_savepath");
                information.localAvatarPath = filePath;
                avatarFile = new File(filePath);
                ImageLoaderUtil.getInstance().loadImage("file://" + filePath, avatar, null);
                // The next button is not recomputed here; it refreshes on the upload callbacks or
                // on the next nickname edit.
                iv_camera_mask.setVisibility(View.VISIBLE);
                // The upload only starts when the cropped file exists on disk.
                if (FileUtils.isFileExists(avatarFile)) {
                    presenter.uploadAvatar(avatarFile);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseLoginEvent event) {
        finish();
    }

    @Nullable
    @Override
    protected PersonalFillPresenter createPresenter() {
        return new PersonalFillPresenter();
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach this method. A press there hides the
        // keyboard, and the event still goes to the base handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onAvatarUrlsLoaded(Pair<String, String> uploadedUrls) {
        // The pair's first value is the path and its second is the URL, copied the same way as in
        // onUploadImageSuccess.
        avatarPath = uploadedUrls.getFirst();
        avatarUrl = uploadedUrls.getSecond();
        
        information.avatarPath = avatarPath;
        information.avatarUrl = avatarUrl;

        updateNextButtonState();
    }

    @Override
    public void onUploadImageFailed() {
        // A failed upload clears the path and URL in both the fields and information, but
        // avatarFile and the preview stay as they were.
        avatarPath = "";
        avatarUrl = "";
        information.avatarUrl = avatarUrl;
        information.avatarPath = avatarPath;

        CommonToast.show(getString(R.string.upload_avatar_failed));
    }
}
