/*
 * Answers device questions from android.os.Build: API level thresholds, whether the model name
 * contains any of several fixed model identifiers, and whether the screen counts as large. Each
 * check re-reads the build fields and logs at verbose level on every call. Only the tablet answer
 * is computed once, when the class is initialized, from the voice client's application context, so
 * that context must already be set before any member of this class is first used.
 */
package mobi.normerio.lib.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import java.util.Random;

/**
 * Utility methods commonly used in Android.
 */
public class PlatformUtils {
    private static final String TAG = "PlatformUtils";

    /**
     * Logged on every call, so callers that poll these checks in a loop fill the verbose log.
     */
    private static int getAndroidVersion() {
        final int apiLevel = android.os.Build.VERSION.SDK_INT;
        Log.v(TAG, "API Level is " + apiLevel);
        return apiLevel;
    }

    /**
     * Thresholds compare the runtime SDK_INT, so they reflect the device's platform, not the API
     * level the app was built against.
     */
    public static boolean isAtLeastLollipopMR1() {
        return getAndroidVersion() >= 22;
    }

    public static boolean isAtLeastApiLevel8() {
        return getAndroidVersion() >= 8;
    }

    public static boolean isAtLeastApiLevel9() {
        return getAndroidVersion() >= 9;
    }

    public static boolean isAtLeastApiLevel10() {
        return getAndroidVersion() >= 10;
    }

    public static boolean isAtLeastApiLevel18() {
        return getAndroidVersion() >= 18;
    }

    public static boolean isAtLeastApiLevel19() {
        return getAndroidVersion() >= 19;
    }

    public static boolean isAtLeastIceCreamSandwich() {
        return getAndroidVersion() >= 14;
    }

    public static boolean isAtleastHoneyComb() {
        return getAndroidVersion() >= 11;
    }

    public static boolean isAtleastJellyBean() {
        return getAndroidVersion() >= 16;
    }

    public static boolean isAtleastJellyBeanMR1() {
        return getAndroidVersion() >= 17;
    }

    /**
     * Unlike the other version checks this is an exact match, true for API level 4 only.
     */
    public static boolean isPlatformAndroid_1_6_Donut() {
        return getAndroidVersion() == 4;
    }

    public static boolean isGalaxyS() {
        boolean result = false;
        // Upper-casing makes the match case-insensitive, and contains accepts any model name that
        // includes an identifier, so names with extra text before or after an identifier also
        // match.
        String phoneModel	=	android.os.Build.MODEL.toUpperCase();
        Log.v(TAG, "Phone Model:" + phoneModel);
        if ((phoneModel.contains("GT-I9000"))
        		||	(phoneModel.contains("GT-I9010"))
        		||	(phoneModel.contains("SPH-D700"))
        		||	(phoneModel.contains("SGH-I897"))
        		||	(phoneModel.contains("SGH-T959"))
        		||	(phoneModel.contains("SCH-I500"))
        		||	(phoneModel.contains("SCH-I400"))
        		||	(phoneModel.contains("SC-02B"))
        		||	(phoneModel.contains("SCH-R910"))
        		||	(phoneModel.contains("SCH-I909"))
        		||	(phoneModel.contains("SHW-M110S"))
        		||	(phoneModel.contains("SHW-M130"))
        		||	(phoneModel.contains("SCH-I909"))
        		||	(phoneModel.contains("SCH-M190"))
        		||	(phoneModel.contains("SPH-D700")))
        {
        	result 	=	true;
        }
        // The result is only logged and returned; nothing is cached, so each call repeats the
        // substring scan.
        Log.v(TAG, "Is Phone Model Galaxy S? " + result);
		return result;
    }

    public static boolean isNote2() {
        boolean result = false;
        String phoneModel	=	android.os.Build.MODEL.toUpperCase();
        Log.v(TAG, "Phone Model:" + phoneModel);
        if ((phoneModel.contains("GT-N7100"))
        		||	(phoneModel.contains("GT-N7102"))
        		||	(phoneModel.contains("GT-N7105"))
        		||	(phoneModel.contains("GT-N7108"))
        		||	(phoneModel.contains("SCH-I605"))
        		||	(phoneModel.contains("SCH-R950"))
        		||	(phoneModel.contains("SGH-I317"))
        		||	(phoneModel.contains("SGH-I317M"))
        		||	(phoneModel.contains("SGH-T889"))
        		||	(phoneModel.contains("SGH-T889V"))
        		||	(phoneModel.contains("SPH-L900"))
        		||	(phoneModel.contains("SCH-N719"))
        		||	(phoneModel.contains("SGH-N025"))
        		||	(phoneModel.contains("SHV-E250K"))
        		||	(phoneModel.contains("SHV-E250L"))
        		||	(phoneModel.contains("SHV-E250S")))
        		{
        	result 	=	true;
        		}
        Log.v(TAG, "Is Phone Model Note 2? " + result);
        return result;
    }

    public static boolean isDroidRazrM() {
        boolean result = false;
        String phoneModel	=	android.os.Build.MODEL.toUpperCase();
        Log.v(TAG, "Phone Model:" + phoneModel);
        if (phoneModel.contains("XT907")) {
        	result 	=	true;
        }
        Log.v(TAG, "DroidRazrM XT907 " + result);
        return result;
    }

    public static boolean isSamsungS3() {
        boolean result = false;
        String phoneModel	=	android.os.Build.MODEL.toUpperCase();
        Log.v(TAG, "Phone Model:" + phoneModel);
        if ((phoneModel.contains("GT-I9300"))
        		||	(phoneModel.contains("GT-I9305"))
        		||	(phoneModel.contains("SHV-E210"))
        		||	(phoneModel.contains("SGH-T999"))
        		||	(phoneModel.contains("SGH-I747"))
        		||	(phoneModel.contains("SGH-N064"))
        		||	(phoneModel.contains("SGH-N035"))
        		||	(phoneModel.contains("SCH-J021"))
        		||	(phoneModel.contains("SCH-R530"))
        		||	(phoneModel.contains("SCH-I535"))
        		||	(phoneModel.contains("SPH-L710"))
        		||	(phoneModel.contains("GT-I9308"))
        		||	(phoneModel.contains("SCH-I939")))
        {
        	result 	=	true;
        }
        Log.v(TAG, "Is Phone Model S3? " + result);
		return result;
    }

    /**
     * Returns true for device models whose audio input samples at 48 kHz.
     */
    public static boolean modelSamplesAt48K() {
        boolean result = false;
        String phoneModel	=	android.os.Build.MODEL.toUpperCase();
        Log.v(TAG, "Phone Model:" + phoneModel);
        if (phoneModel.contains("GT-S5282")) {
        	result 	=	true;
        }
        Log.v(TAG, "Model Samples at 48k " + result);
		return result;
    }

    /**
     * Utility method to generate random integer between min and max
     *
     * @param min
     *          minimum integer number
     * @param max
     *          maximum integer number
     * @return random number between min and max
     */
    public static int getRandomNumber(int min, int max) {
        // Both bounds are inclusive: for min 3 and max 5, nextInt(3) yields 0 to 2, giving 3 to 5.
        // When max equals min the result is always min; when max is below min, or max - min + 1
        // overflows int, the bound is not positive and nextInt throws IllegalArgumentException.
        Random r = new Random();
        return (r.nextInt((max - min) + 1) + min);
    }

    /**
     * Set during class initialization, so the screen size is read once and later configuration
     * changes are not seen; if the application context is still null at that point, initialization
     * fails and the class cannot be used.
     */
    private static final boolean isTablet = determineTablet();

    public static boolean isTablet() {
        return isTablet;
    }

    private static boolean determineTablet() {
        final Context APP_CONTEXT = VoiceManager.INSTANCE.appLevelContext;
        // Only the size bits of screenLayout are compared; a large or extra-large size class
        // counts as a tablet, while normal and small do not.
        boolean xlarge =
                ((APP_CONTEXT.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large =
                ((APP_CONTEXT.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
