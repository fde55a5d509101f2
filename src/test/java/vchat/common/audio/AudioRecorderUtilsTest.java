package vchat.common.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowMediaRecorder;

import vchat.common.util.SavePathUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecorderUtilsTest.Mic.class)
public class AudioRecorderUtilsTest {
    /** The microphone, hearing a steady 1000. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        public static String path;

        @Implementation
        protected void start() {
            path = getOutputPath();
            super.start();
        }

        @Implementation
        protected int getMaxAmplitude() {
            return 1000;
        }
    }

    @Test
    public void stopHandsFileAndLengthDiscardDeletesIt() throws Exception {
        List<Object> calls = new ArrayList<>();
        AudioRecorderUtils recorder = new AudioRecorderUtils();
        recorder.setOnAudioStatusUpdateListener(new AudioRecorderUtils.OnAudioStatusUpdateListener() {
            public void onRecordFinished(String filePath, long second) {
                calls.add(filePath);
                calls.add(second);
            }

            public void onAmplitudeUpdate(double db, long volumeTime) {
                calls.add(db);
            }
        });
        recorder.startRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long length = recorder.stopRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, recorder.stopRecording());
        assertEquals(List.of(60.0, 60.0, Mic.path, length), calls);
        assertTrue(Mic.path.matches(Pattern.quote(SavePathUtils.getAudioPath("", "")) + "\\d+\\.acc"));

        calls.clear();
        recorder.startRecording();
        new File(Mic.path).createNewFile();
        recorder.discardRecording();
        assertFalse(new File(Mic.path).exists());
        assertEquals(List.of(60.0), calls);
    }
}
