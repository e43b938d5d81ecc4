/*
 * Reports whether the app, or the process calling into it, holds both the audio-recording and
 * internet permissions; both must be granted for true.
 */
package mobi.normerio.lib.phone;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsUtils {
	public static boolean checkArcVoicePermissions(Context context) {
		return checkPermission(context, "android.permission.RECORD_AUDIO")
				&& checkPermission(context, "android.permission.INTERNET");
	}

	private static boolean checkPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
