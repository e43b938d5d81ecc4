/*
 * Bridges to a native iLBC library: the static initializer loads it and opens the codec at mode
 * 20, and libLoaded gates encodeFrame and decodeFrame so both do nothing if loading or opening
 * failed. Both are synchronized on the class, so their native calls never overlap.
 */
package mobi.normerio.lib.audio;

import android.util.Log;

public class IlbcCodec {

	private static volatile boolean libLoaded;

	private static final String TAG = "IlbcCodec";
	private static final int DEFAULT_COMPRESSION=20;

	static 
	{
	    loadMe();
	}

    private static void loadMe(){
		try {
			libLoaded = false;
			System.loadLibrary("talkraytwo");
			Log.v(TAG,"Finished Loading Codec Library");
			open(DEFAULT_COMPRESSION);
			Log.v(TAG,"Opened ILBC Codec at default compression..");
			libLoaded = true;
        } catch(Exception | UnsatisfiedLinkError e) {
            libLoaded = false;
        }
	}
	
	public static synchronized void decodeFrame(byte frame[], short msg[], int mode){
		if (libLoaded) {
			decode(frame, msg, mode);
		}
	}
	
	public static synchronized void encodeFrame(short[] speech, int len, byte[] encData, int mode)
	{
		if (libLoaded) {
			encode(speech, len, encData, mode);
		}
	}
	
	private static native int open(int mode);
	private static native int encode(short[] speech, int len, byte[] encData, int myMode);
	private static native int decode(byte[] encoded, short[] decoded, int mode);

}
