/*
 * Chooses platform-dependent audio settings: which codec class to use and which sample rate to
 * open the sound card at.
 */
package mobi.normerio.lib.audio;

import android.os.Build;
import android.util.Log;

import mobi.normerio.lib.phone.PlatformUtils;

public class AudioUtils {
	
  private static final String TAG = "ZenviroAudio";

  public static BaseCodec getCodecForPlatform() {
    final boolean sdkGood = PlatformUtils.isAtLeastIceCreamSandwich();
    final String manufacturer = Build.MANUFACTURER;
    // Only a manufacturer name containing the excluded substring, compared in lower case, fails; a
    // null manufacturer passes.
    final boolean manufacturerGood = !(manufacturer != null && manufacturer.toLowerCase().contains("amazon"));
    // The JNI codec needs both Ice Cream Sandwich or later and a passing manufacturer; otherwise
    // the Java codec is used.
    final boolean use_new_codec = sdkGood && manufacturerGood;

    final BaseCodec codec;
    if (use_new_codec) {
      Log.v(TAG, "Using new JNI Codec....");
      codec = new ExpCodec();
    } else {
      Log.v(TAG, "Using classic Java Codec... ");
      codec = new STFDCodec();
    }
    return codec;
  }

  public static boolean isTabletSpeakerPhone() {
    return PlatformUtils.isTablet();
  }



  public static int getSndCardSampleRate() {
        
        int sampleRate;
        boolean isAtleastJellyBeanMR = PlatformUtils.isAtleastJellyBeanMR1();
        sampleRate = ModelToSample.getNativeSampleRate();
        // Only the two common native rates are kept; any other reported rate, such as 16000, falls
        // back to 8000.
        if(sampleRate == 48000 || sampleRate == 44100) {
          Log.v(TAG, "Setting sampling rate from list.." + sampleRate);
        } else {
          sampleRate = 8000;
        }
            
        // The device-specific overrides run last and win over the native rate; the 48000 check
        // comes second, so it wins if both match.
        if (PlatformUtils.isSamsungS3()) {
          sampleRate = 44100;
        }
        if (PlatformUtils.isNote2() || PlatformUtils.isDroidRazrM()) {
          sampleRate = 48000;
        }
        return sampleRate;
  }
}
