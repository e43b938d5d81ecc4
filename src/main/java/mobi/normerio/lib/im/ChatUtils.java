/*
 * Builds attachment file paths in the save directory given by AsyncMessageManager, naming each
 * file by the current time in milliseconds, and extracts the extension from a file name. Both
 * public path builders go through the private base-path helper and return null when that directory
 * is unavailable.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.client.AsyncMessageManager;

public class ChatUtils {
	private static final String TAG = "ChatUtils";
	
	/*
	 * Use this method to get a non-conflicting file name for stored files.
	 * This is currently timestamp based.
	 */

	public static String getNextGenericFileName() {
		
		String ret = getNextFileNameWithoutExtension();
		if (ret == null) return null;
		// TIKL_GENERIC_FILE_EXT already holds its leading dot, whereas getNextFileNameWithExt adds
		// the dot itself.
		ret += TIKL_GENERIC_FILE_EXT;
		
		return ret;
	}
	
	public static String getNextFileNameWithExt(String ext)	{
		
		
		String ret = getNextFileNameWithoutExtension();
		
		if(ret==null) return null;
		ret += "." + ext;
		return ret;
	}
	
	private static String getNextFileNameWithoutExtension() {
		
		String dir = AsyncMessageManager.getAttachmentSavePath();
		
		if (dir != null) {
			
			return dir + "/" + System.currentTimeMillis();
		} else {
			Log.v(TAG,"Cannot create file..something is wrong..");
		}
		
		return null;
	}
	
	public static String getFileNameExtension (String fileName) {
		
		if(fileName == null)		{
			throw new IllegalArgumentException("file name == null");
		}
		
		int posOfDotSign = fileName.lastIndexOf('.');
		// A dot at index 0 (".tmf") or as the last character ("a.") yields an empty string;
		// "clip.m4a" has its dot at index 4 and returns "m4a".
		if (posOfDotSign <= 0 || posOfDotSign >= (fileName.length() - 1)) {
			return "";
		}
		
		return fileName.substring(posOfDotSign + 1);
		
	}
	
	private static final String TIKL_GENERIC_FILE_EXT = ".tmf";
	
}
