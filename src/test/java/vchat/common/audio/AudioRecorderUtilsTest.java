/*
 * Tests AudioRecorderUtils through the Mic shadow of MediaRecorder. Mic records the output path,
 * can be made to fail, and reports a fixed amplitude. A listener appends every callback to one
 * list, so each test asserts both which callbacks ran and in what order. Mic.path and Mic.fails
 * are static and shared with other tests that install this shadow.
 */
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
    /** The microphone, hearing a steady 1000; while fails is set, starting and stopping throw. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        public static String path;
        static boolean fails;

        @Implementation
        protected void start() {
            // Recorded before the failure check, so even a start that throws exposes the file
            // path.
            path = getOutputPath();
            if (fails) {
                throw new IllegalStateException("no microphone");
            }
            super.start();
        }

        @Implementation
        protected void stop() {
            if (fails) {
                throw new IllegalStateException("no data");
            }
            super.stop();
        }

        @Implementation
        protected int getMaxAmplitude() {
            return 1000;
        }
    }

    private static AudioRecorderUtils recorder(List<Object> calls) {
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
        return recorder;
    }

    @Test
    public void stopHandsFileAndLengthDiscardDeletesIt() throws Exception {
        List<Object> calls = new ArrayList<>();
        AudioRecorderUtils recorder = recorder(calls);
        recorder.startRecording();
        // Lets 100 ms of main-looper time pass, so amplitude updates posted while recording can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long length = recorder.stopRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A second stop with nothing recording returns 0 and fires no callback.
        assertEquals(0, recorder.stopRecording());
        // Each 60.0 equals 20·log10 of the steady amplitude 1000. The finish callback carries the
        // path and the same length that stop returned.
        assertEquals(List.of(60.0, 60.0, Mic.path, length), calls);
        assertTrue(Mic.path.matches(Pattern.quote(SavePathUtils.getAudioPath("", "")) + "\\d+\\.acc"));

        calls.clear();
        recorder.startRecording();
        // The shadow writes nothing, so the file is made here to show that discarding deletes it.
        new File(Mic.path).createNewFile();
        recorder.discardRecording();
        assertFalse(new File(Mic.path).exists());
        assertEquals(List.of(60.0), calls);
    }

    @Test
    public void aFailedStartOrStopReportsNoRecording() throws Exception {
        List<Object> calls = new ArrayList<>();
        // Discarding before any start must not throw.
        new AudioRecorderUtils().discardRecording();
        AudioRecorderUtils recorder = recorder(calls);
        Mic.fails = true;
        try {
            recorder.startRecording();
            // A start that threw leaves nothing to stop, so stop returns 0.
            assertEquals(0, recorder.stopRecording());
            Mic.fails = false;
            recorder.startRecording();
            new File(Mic.path).createNewFile();
            Mic.fails = true;
            // This stop throws after a real start. The file made above is deleted and no finish is
            // reported.
            recorder.stopRecording();
        } finally {
            // Reset even on failure, since the static flag would otherwise break later recordings.
            Mic.fails = false;
        }
        assertFalse(new File(Mic.path).exists());
        // Only the successful start produced an amplitude update.
        assertEquals(List.of(60.0), calls);
    }
}
