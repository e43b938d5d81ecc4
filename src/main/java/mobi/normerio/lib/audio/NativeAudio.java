package mobi.normerio.lib.audio;

import android.util.Log;

/**
 * Java side of the native audio engine. Every native method runs in the "talkraytwo" library,
 * which the static block loads when the class is first used.
 */
public class NativeAudio {


	private final static String TAG = "NativeAudio";

	// Noise suppression on/off.
	public static final int NS_OFF = 0;
	public static final int NS_ON = 1;	 
	// Echo canceller versions.
	public static final int EC_PC_VERSION = 1;
	public static final int EC_MOBILE_VERSION = 0;
	// Automatic gain control on/off.
	public static final int AGC_OFF = 0;
	public static final int AGC_ON = 1;	

	// VAD/Signal detection return values
	public static final int VoicePresent = 1;
	public static final int VoiceAbsent = 0;
	public static final int VadError = -1;	

	// 1 turns comfort noise generation on, 0 turns it off
	public static final short aecmCngOn = 1, aecmCngOff = 0;

	/*
     Echo canceller routing modes:

     NUM   DEVICE      ROUTING
     0   Normal      earpiece, fallbacks to headset and
     bluetooth without mic
     1   Earpiece    earpiece
     2   LoudEarp.   If "headset", send to headset,
     otherwise send to "earpiece" at max
     gain.
     3   Speakerph   "speakerphone"
     4   LoudSpkr.   "speakerphone" at max gain

	 */
	public static final short kAecmQuietEarpieceOrHeadset = 0;
	public static final short kAecmEarpiece = 1;
	public static final short kAecmLoudEarpiece = 2;
	public static final short kAecmSpeakerphone = 3;
	public static final short kAecmLoudSpeakerphone = 4;

	/**
	 * Routes the echo canceller for loudspeaker or earpiece output. Comfort noise is off and
	 * echopath is 0 in both cases.
	 */
	public void setSpeakerMode(boolean loudSpeaker) {
		if (loudSpeaker) {
			Log.v(TAG, "Echocancel in Loudspeaker Mode");
			this.setMobileConfig(kAecmLoudSpeakerphone, aecmCngOff, 0);
		} else {
			Log.v(TAG, "Echocancel in earpeice or headphone mode.");
			this.setMobileConfig(kAecmEarpiece, aecmCngOff, 0);
		}
	}

	// The C routines that run the audio subsystem
	public native int open( int mode, int sampleRateHz, int samplesPerChannel, int CallQuality);
	public native int write(short[] audio, int gain);	
	public native int read(short[] audio, int gain); 
	public native int close(int CallQuality);
	public native int getEchoStatus(int ab);
	public native int getEchoMetric(int ab);
	public native int setMobileConfig(short speakerMode,short cng, int echopath);	
	/**
	 * 160 samples is one 20 ms frame at 8 kHz.
	 */
	private static final short[] nullFrame = new short[160];

	/**
	 * frameMode values for the writeIlbcFrameWithSeq and writeOpusFrameWithSeq methods.
	 */
	public static final short OPUS_FRAME = 1;
	public static final short ILBC_FRAME = 0;	
	
	/*
	 *	Set the latency offset in MS.
	 */
	public native int setLatencyOffset(short latency);
	
	/*
	 *	Set the target bitrate of the Opus encoder.
	 */
	public native int setOpusBitrate(int bitrate);

	/*
	 * 	Format of frames
	 *  0 = iLBC
	 *  1 = OPUS
	 */	
	public native int readIlbcFrame(byte[] iLBCData);
	public native int readOpusFrame(byte[] opusData);

	// Write codec data back to audio for playback
	public native int writeIlbcFrameWithSeq(byte[] Data, short frameMode, int currentSeq);
	public native int writeOpusFrameWithSeq(byte[] Data, short frameMode, int currentSeq);

	static {
		// Runs once when the class loads. If the library is missing, this throws
		// UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("talkraytwo");
		Log.v(TAG, "Finished Loading Nativ Libtwo Library");		
	}   	
}
