/*
 * Java side of a native echo canceller. The native methods open it with a sampling rate, configure
 * routing and comfort noise, process outgoing frames, take incoming far-end frames and close it.
 * The constants are the values passed into those calls. setSpeakerMode maps a boolean onto two of
 * the routing modes and always turns comfort noise off.
 */
package mobi.normerio.lib.audio;

import android.util.Log;

public class EchoCancel {

  private static final String TAG = "EchoCancel";

  public final static int NS_ON = 1;
  public final static int NS_OFF = 0;
  public final static int AGC_ON = 1;
  public final static int AGC_OFF = 0;

  public void init() {}

  public native int open(int sampling_rate, int ec_mode, int periods);
  public native int setMobileConfig(short routing_mode, short cng_mode);

  public native int echoCancelOutgoingAudio(
    short[] near_end, short[] near_end_out, short blockspercall, int nsLevel);

  public native int setIncomingAudio(short[] far_end);

  public native void close();

  /**
   * Routing modes passed as routing_mode to setMobileConfig; setSpeakerMode uses only the loud
   * speakerphone and earpiece values.
   */
  public final static short kAecmQuietEarpieceOrHeadset = 0;
  public final static short kAecmEarpiece = 1;
  public final static short kAecmLoudEarpiece = 2;
  public final static short kAecmSpeakerphone = 3;
  public final static short kAecmLoudSpeakerphone = 4;

  /**
   * 160 samples, all zero because Java zero-fills new arrays.
   */
  private static final short[] nullFrame = new short[160];

  public final static short aecmCngOff = 0;
  public final static short aecmCngOn = 1;

  public static final int EC_MOBILE_VERSION = 0;
  public static final int EC_PC_VERSION = 1;
  public static final int VadError = -1;
  public static final int VoiceAbsent = 0;
  public static final int VoicePresent = 1;

  /**
   * Switches the echo canceller between loudspeaker and earpiece/headset routing.
   */
  public void setSpeakerMode(boolean speaker) {
    // True selects loud speakerphone (4); false selects earpiece (1), which is also used for
    // headsets.
    if(speaker) {
      Log.v(TAG, "Echocancel in Loudspeaker Mode");
      setMobileConfig(kAecmLoudSpeakerphone, aecmCngOff);
    }
    else{
      Log.v(TAG, "Echocancel in earpeice or headphone mode.");
      setMobileConfig(kAecmEarpiece, aecmCngOff);
    }
  }
}
