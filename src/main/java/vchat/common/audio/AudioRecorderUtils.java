/*
 * Records mono AAC audio from the microphone into a file named by timestamp, and reports loudness
 * while recording runs. startRecording configures and starts a MediaRecorder. pollAmplitude then
 * reposts itself through the Handler every pollIntervalMs and passes decibel values to the
 * listener; the loop ends on the first tick after recorder becomes null. stopRecording or
 * discardRecording releases the recorder, and the shared filePath is either handed to
 * onRecordFinished or deleted, then cleared. A recording must be started before stop or discard
 * has anything to act on.
 */
package vchat.common.audio;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import com.blankj.utilcode.util.TimeUtils;
import com.kevin.core.utils.BuildTypeUtil;

import java.io.File;

import vchat.common.util.SavePathUtils;

public class AudioRecorderUtils {
    //文件路径
    private String filePath = "";

    private MediaRecorder recorder;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a thread that has one, and polling ticks run on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            pollAmplitude();
        }
    };
    /**
     * Divisor in the decibel calculation; at 1 the reported volume is 20 * log10 of the raw
     * amplitude.
     */
    private int amplitudeReference = 1;
    private int pollIntervalMs = 100;
    private OnAudioStatusUpdateListener listener;

    //录音开始时间
    private long startTime;
    //录音结束时间
    private long stopTime;

    /**
     * 文件存储
     *
     * @param filePath 保存路径
     */
    public AudioRecorderUtils(String filePath) {
        // Only makes sure the given directory tree exists, creating missing parents too.
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Debug builds use the dot-prefixed folder and other builds the plain one, both under external
     * storage and ending in "/record/".
     */
    public AudioRecorderUtils() {

        //默认保存路径为外部存储目录下的 /hellow/record/ 或 /.hellow/record/
        this(Environment.getExternalStorageDirectory() + (!BuildTypeUtil.isDebug() ? "/hellow" : "/.hellow") + "/record/");
    }

    //更新音量
    private void pollAmplitude() {
        if (recorder == null) {
            return;
        }

        double volume;
        // getMaxAmplitude returns the peak since its previous call, so each tick reports the
        // loudest sample of the last interval.
        double amplitude = recorder.getMaxAmplitude();
        double ratio = amplitude / amplitudeReference;
        // Amplitudes of 0 or 1 give no positive decibel value and are not reported, but polling
        // still continues. Example: amplitude 1000 gives ratio 1000 and 20 * 3 = 60 dB.
        if (ratio > 1) {
            volume = 20 * Math.log10(ratio);
            if (listener != null) {
                listener.onAmplitudeUpdate(volume, System.currentTimeMillis() - startTime);
            }
        }
        // Reposting makes a single call keep a loop going until the null check above ends it.
        handler.postDelayed(amplitudeRunnable, pollIntervalMs);
    }

    public void discardRecording() {
        // stop throws a RuntimeException when nothing valid was recorded, and a
        // NullPointerException when no recorder exists; the catch still resets and releases any
        // recorder so its resources are freed.
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        } catch (RuntimeException e) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
        //音频文件丢弃
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        // Clearing the path keeps a later discard or stop from acting on this deleted file.
        filePath = "";
    }

    /**
     * 语音输入进度监听
     *
     * @param listener
     */
    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            recorder.setAudioChannels(1);
            // MediaRecorder needs the audio source set before the output format, and the encoder
            // and its rates after the format; prepare must follow all of them.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置音频编码
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            // The name is the current time in milliseconds plus the ".acc" extension, so each
            // start gets a new path, held in filePath until stop or discard.
            filePath = SavePathUtils.getAudioPath(TimeUtils.getNowMills() + "", ".acc");
            recorder.setOutputFile(filePath);
            // 10 * 60 * 1000 = 600000 ms, a ten-minute cap.
            recorder.setMaxDuration(10 * 60 * 1000);
            //必须在prepare前面设置
            recorder.prepare();
            recorder.start();
            // startTime is taken only after start succeeds, so elapsed times leave out
            // preparation.
            startTime = System.currentTimeMillis();
            //更新音量
            handler.removeCallbacks(amplitudeRunnable);
            pollAmplitude();
        } catch (Exception e) {
            // A start that failed releases the recorder, so a later stop reports no recording.
            discardRecording();
        }
    }

    /**
     * 结束录制，通过监听回调录制的语音所存放的路径以及语音持续的时间，并返回该时长
     */
    public long stopRecording() {
        // With no recorder (never started, or start failed) nothing is reported and 0 is returned.
        if (recorder == null) {
            return 0;
        }

        stopTime = System.currentTimeMillis();
        try {
            recorder.stop();
            recorder.reset();
            recorder.release();

            recorder = null;
            // The duration passed is in milliseconds; starting at 1000 and stopping at 4500 gives
            // 3500.
            listener.onRecordFinished(filePath, stopTime - startTime);
            filePath = "";
        } catch (RuntimeException e) {
            // When stop fails, the file holds no recording: it is deleted and the listener is not
            // told. Errors during this cleanup are ignored.
            try {
                recorder.reset();
                recorder.release();
                recorder = null;
                //音频文件丢弃
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                filePath = "";
            } catch (Exception ex) {
                // 释放失败时忽略
            }
        }
        // The elapsed time is returned even when stop failed and the file was deleted.
        return stopTime - startTime;
    }


    /**
     * onAmplitudeUpdate receives decibels and the milliseconds since recording began;
     * onRecordFinished receives the file path and the duration in milliseconds.
     */
    public interface OnAudioStatusUpdateListener {

        /**
         * 录音完成
         *
         * @param filePath 返回录制的语音所存放的路径
         * @param second   返回在此期间语音持续的时间
         */
        void onRecordFinished(String filePath, long second);

        /**
         * 音量变化
         *
         * @param db 音量分贝
         */
        void onAmplitudeUpdate(double db, long volumeTime);
    }
}
