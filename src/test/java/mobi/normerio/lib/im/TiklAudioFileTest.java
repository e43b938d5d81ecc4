package mobi.normerio.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.normerio.lib.audio.TiklCodec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TiklAudioFileTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private final ArcAudioRecorderHandler handler = new ArcAudioRecorderHandler() {
        public void onAudioRecordingStartSuccess(String f) { events.add("recording"); }
        public void onAudioRecordingFailed(String f, ArcError e) { events.add("recordFailed " + e); }
        public void onAudioPlaybackFinished(String f, boolean eof) { events.add("finished " + eof); }
        public void onAudioPlaybackFailed(String f, ArcError e) { events.add("playFailed " + e); }
    };

    @Test
    public void toneIsRecordedToFramesAndPlayedToTheEnd() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] a, int off, int n, boolean blocking) {
                for (int i = 0; i < n; i++) a[off + i] = (short) (i % 2 == 0 ? 8000 : -8000);
                return n;
            }
        });
        File tmf = new File(dir.getRoot(), "clip.tmf");
        File pcm = new File(dir.getRoot(), "clip.pcm");
        TiklAudioFileRecorder recorder = new TiklAudioFileRecorder(tmf.getPath(), pcm.getPath(), handler);
        recorder.startRecording();
        Thread.sleep(400);
        assertEquals(8000 / 32768.0, recorder.getRealTimeVolume(), 0.01);
        recorder.stopRecording();
        Thread.sleep(100);
        assertEquals(0.0, TiklCodec.getLastFramePower(), 0.0);
        assertTrue(tmf.length() >= 38 * 20 && tmf.length() % 38 == 0);
        assertEquals(tmf.length() / 38 * 640, pcm.length());

        AudioPlayer.play(tmf.getPath(), handler);
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains("finished true") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("recording", "finished true"), events);
    }
}
