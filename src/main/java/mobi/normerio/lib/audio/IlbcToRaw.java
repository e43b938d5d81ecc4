/*
 * Decodes a file of 38-byte iLBC frames into raw little-endian 16-bit PCM at twice the sample
 * rate, returning 0 on success and -1 after printing any exception.
 */
package mobi.normerio.lib.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class IlbcToRaw {

	public static int convert(String ilbcfname, String rawfname){

        byte[] data = new byte[2];

        final int INITIAL_VALUE = 0;

		try{
            File wavefile = new File(rawfname);
            FileOutputStream rawOutputStream = new FileOutputStream(wavefile);
            FileInputStream ilbcFileInputStream = new FileInputStream(new File(ilbcfname));
            short[] sampledata = new short[160];
            short prevdata = INITIAL_VALUE;
            short interpolateValue;
            byte[] encData = new byte[38];
            // A read shorter than 38 bytes, including a trailing partial frame, ends the loop.
            while (ilbcFileInputStream.read(encData) == 38) {
                short outData;
                IlbcCodec.decodeFrame(encData, sampledata, 38);
                for(int k=0; k < 160; k++) {
                    outData = sampledata[k];
                    // Each decoded sample is preceded by its average with the previous one: with
                    // previous 100 and sample 200, 150 then 200 are written; the first average
                    // uses 0.
                    interpolateValue = (short) ((outData + prevdata)/2);
                    data[0] = (byte) (interpolateValue & 0xff);
                    data[1] = (byte) ((interpolateValue >> 8) & 0xff);
                    rawOutputStream.write(data);
                    prevdata = outData;

                    data[0] = (byte) (outData & 0xff);
                    data[1] = (byte) ((outData >> 8) & 0xff);
                    rawOutputStream.write(data);
                }
            }
            ilbcFileInputStream.close();
            rawOutputStream.close();
            return 0;
        } catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
