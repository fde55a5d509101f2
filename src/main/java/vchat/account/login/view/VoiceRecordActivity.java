/*
 * Voice-intro recorder for the ChatTag passed in the intent. The record button toggles recording,
 * a main-thread Handler stops it at the configured maximum, and the recorder's finish callback
 * either deletes a too-short file or passes it to the presenter for upload. After onVoiceUploaded
 * the tag is returned as the screen's result with the local path and the uploaded address.
 * onDestroy cancels the timer and discards a recording that is still running.
 */
package vchat.account.login.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.innotech.deercommon.ui.FaceToolbar;

import java.io.File;

import vchat.account.R;
import vchat.account.login.contract.VoiceRecordContract;
import vchat.account.login.presenter.VoiceRecorPresenter;
import vchat.common.audio.AudioRecorderUtils;
import vchat.common.entity.ChatTag;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.CommonToast;

/**
 * Records a voice introduction for a chat tag, from the configured shortest to longest length,
 * uploads it and hands back the tag with the recording's path and address.
 */
public class VoiceRecordActivity extends ForegroundActivity<VoiceRecorPresenter>
        implements VoiceRecordContract.View, AudioRecorderUtils.OnAudioStatusUpdateListener {
    private final AudioRecorderUtils recorder = new AudioRecorderUtils();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so stopRecording can remove exactly the callback that
     * startRecording posted.
     */
    private final Runnable stopAtMax = this::stopRecording;
    private ChatTag chatTag;
    private Button recordButton;
    private TextView timeView;
    /**
     * True between start and stop; it decides what the button does and whether onDestroy discards
     * a recording.
     */
    private boolean recording;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_record;
    }

    @Override
    protected VoiceRecorPresenter createPresenter() {
        return new VoiceRecorPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The tag is read once here, and the same object is returned in the result.
        chatTag = (ChatTag) getIntent().getSerializableExtra("chat_tag");
        FaceToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleText(chatTag.getName());
        toolbar.setOnBackClickListener(v -> finish());
        timeView = findViewById(R.id.tv_record_time);
        recordButton = findViewById(R.id.btn_record);
        recordButton.setOnClickListener(v -> {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        });
        recorder.setOnAudioStatusUpdateListener(this);
    }

    private static ConfigInfo.CommonConfig config() {
        return ConfigManager.getInstance().getConfig().commonConfig;
    }

    private void startRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the request is shown and nothing starts on this tap.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        recording = true;
        recordButton.setSelected(true);
        recordButton.setText(R.string.account_voice_stop);
        recorder.startRecording();
        // With audioMaxSecond 60, the stop runs after 60000 ms unless a manual stop removes it
        // first.
        handler.postDelayed(stopAtMax, config().audioMaxSecond * 1000L);
    }

    private void stopRecording() {
        // The timer is removed first, so after a manual stop no second stop fires when the limit
        // passes.
        handler.removeCallbacks(stopAtMax);
        recording = false;
        recordButton.setSelected(false);
        recordButton.setText(R.string.account_voice_start);
        recorder.stopRecording();
    }

    @Override
    public void onRecordFinished(String filePath, long second) {
        // second is compared in milliseconds: with audioMinSecond 3, a value of 2500 is under
        // 3000, so the file is deleted and nothing is uploaded.
        if (second < config().audioMinSecond * 1000L) {
            new File(filePath).delete();
            CommonToast.showResource(R.string.account_voice_too_short);
            return;
        }
        presenter.uploadRecording(filePath);
    }

    @Override
    public void onAmplitudeUpdate(double db, long volumeTime) {
        // volumeTime is shown in whole seconds, so 4500 shows as 4.
        timeView.setText(getString(R.string.account_voice_time, volumeTime / 1000));
    }

    @Override
    public void onVoiceUploaded(String filePath, String url) {
        setResult(RESULT_OK, new Intent().putExtra("chat_tag", chatTag)
                .putExtra("voice_path", filePath).putExtra("voice_url", url));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(stopAtMax);
        // Only a recording that is still running is discarded, because a stopped one has already
        // been handed on.
        if (recording) {
            recorder.discardRecording();
        }
        super.onDestroy();
    }
}
