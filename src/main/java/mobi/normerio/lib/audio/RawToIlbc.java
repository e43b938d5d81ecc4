/*
 * Loads a hold-music PCM clip into memory. It can mix that clip into sample frames, or encode it
 * frame by frame to iLBC into a file on external storage. loadFile must run before mixEffect,
 * because mixEffect reads drumRoll.
 */
package mobi.normerio.lib.audio;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RawToIlbc {

    public static final String TAG = "SpecialEffects";
    /**
     * Byte offset into drumRoll; it persists across mixEffect calls, so the clip continues from
     * where the last frame stopped.
     */
    int drumIndex = 0;
    /**
     * Two-byte scratch buffer used to turn a byte pair into one short.
     */
    ByteBuffer sampleBuffer = ByteBuffer.allocate(2);
    byte[] drumRoll;

    public RawToIlbc() {

    }

    public void loadFile() {
        try {
            InputStream pleaseHold = TiklSounds.getInstance().getPleaseHoldResource();
            // The whole resource is read in a single call, into an array sized by available().
            int checkSize = pleaseHold.available();
            drumRoll = new byte[checkSize];
            pleaseHold.read(drumRoll);
            pleaseHold.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the clip as little-endian 16-bit samples, two bytes for each output sample, and adds
     * each one to the matching input sample. The sum is cast to short, so overflow wraps around
     * instead of clipping. The offset returns to zero at the end of the clip, so the clip loops.
     */
    public void mixEffect(short[] samples) {
        sampleBuffer.order(ByteOrder.LITTLE_ENDIAN);
        for (int m = 0; m < samples.length; m++) {
            if (drumIndex >= drumRoll.length) {
                drumIndex = 0;
            }
            sampleBuffer.put(drumRoll[drumIndex]);
            sampleBuffer.put(drumRoll[drumIndex + 1]);

            short ee = sampleBuffer.getShort(0);
            samples[m] = (short) (samples[m] + ee);
            drumIndex = drumIndex + 2;
            // Clearing resets the position so that the next pair is again read at index 0.
            sampleBuffer.clear();
        }
    }

    public void codeIt() {
        byte encoded[] = new byte[38];
        loadFile();
        if (drumRoll == null) {
            return;
        }
        // A frame is 160 samples of two bytes each, so 320 bytes; a trailing partial frame is
        // dropped. For example, 1000 bytes gives 3 frames.
        int framesInFile = drumRoll.length / 320;
        try {
            String filePath = Environment.getExternalStorageDirectory().toString();
            File rawFile = new File(filePath + "/PleaseHold.raw");
            FileOutputStream rawStream = new FileOutputStream(rawFile);

            new IlbcCodec();
            for (int m = 0; m < framesInFile; m++) {
                Log.v(TAG, "Coding frame: " + m);
                // A fresh, all-zero frame makes the mix yield exactly the clip's own samples.
                short[] samples = new short[160];
                mixEffect(samples); // add music
                IlbcCodec.encodeFrame(samples, 0, encoded, 160);
                // The whole 38-byte encoded buffer is written for each frame.
                rawStream.write(encoded);
            }
            rawStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
