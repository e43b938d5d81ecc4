/*
 * Downloads one media file from a URL to a local path on whatever thread runs it, making up to
 * five attempts with a one-second pause after each failed one. The outcome is reported exactly
 * once to AsyncMessageManager, through the video, audio or image callback chosen by the media type
 * given to the constructor. A missing-file error from the transfer ends the download at once,
 * while other exceptions are kept and the latest is passed with the download-failure report.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;
import java.io.FileNotFoundException;

import mobi.normerio.lib.aws.ProgressTransfer;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.phone.TimeUtils;

public class DirectMediaReceiver implements Runnable {

	private String sourceUrl;
	private String destPath;
	private int mediaType;
	private static final String TAG = "DirectMediaReceiver";
	
	public DirectMediaReceiver(String sourceUrl, String destPath, int mediaType) {		
		this.sourceUrl = sourceUrl;
		this.destPath = destPath;
		this.mediaType = mediaType;
	}		
	
	@Override
	public void run() {
				
		if (sourceUrl == null || sourceUrl.isEmpty()) {
			notifyFailure(ArcError.INVALID_URL, null);
			return;
		}
		
		try {
			// Creating the File only tests that destPath can form one; a null destPath throws here
			// and is reported as INVALID_FILE.
			File localFile = new File(destPath);
		} catch(Exception f) {
			notifyFailure(ArcError.INVALID_FILE, f);
			return;
		}		
		
		final int MAX_RETRIES = 5;
		boolean downloaded = false;
		Exception e = null;		
		try {
		    for (int ndx = 0; ndx < MAX_RETRIES; ++ndx) {
		    	
		    	try {
					// A true result ends the loop; a false result or any exception other than
					// FileNotFoundException counts as a failed attempt. In that case e keeps the
					// most recent exception, which stays null if every failure only returned
					// false.
					downloaded = ProgressTransfer.downloadObject(sourceUrl, destPath);
			    } catch (FileNotFoundException fe) {
			    	notifyFailure(ArcError.INVALID_FILE, fe);
			    	return;
		    	} catch(Exception e1) {
					downloaded = false;
					e = e1;
				}
				if (downloaded) {										
					File localFile = new File(destPath);
					// Now handle rx file metrics
					ControlRxTx.getInstance().eventFileDownloaded();
					break;
				} else {					
					int delay = 1;
					if (ndx >= MAX_RETRIES) {
						delay = 30;
					}					
					TimeUtils.realTimeSleep(delay * 1000);
				}
			}
	
			if (downloaded == false) {				
				Log.e(TAG, "Could not download message");								
				notifyFailure(ArcError.DOWNLOAD_FAILURE, e);				
				return;
			} else {
				Log.v(TAG, "Finished downloading media...downloaded="+ downloaded);				
			}
		} catch (Exception e1)  {
			Log.e(TAG, "Could not download message ", e1);
			notifyFailure(ArcError.DOWNLOAD_FAILURE, e1);			
			return;
		}
		notifySuccess();
	}

	private void notifyFailure(ArcError error, Exception e) {		
		// Types 10 and 11 share the audio callback; any type other than 30, 10, 11 or 20 sends no
		// notification at all.
		switch (mediaType) {
		case 30: {
			AsyncMessageManager.INSTANCE.notifyVideoFileDownloadFailure(sourceUrl, destPath, error, e);
		}
		break;
		
		case 10:
		case 11: {
			AsyncMessageManager.INSTANCE.notifyAudioFileDownloadFailure(sourceUrl, destPath, error, e);
		}
		break;
		
		case 20: {
			AsyncMessageManager.INSTANCE.notifyImageFileDownloadFailure(sourceUrl, destPath, error, e);			
		}
		break;					
		}		
	}	
	
	/**
	 * Uses the same type-to-callback mapping as notifyFailure, so an unlisted type also produces
	 * no success callback.
	 */
	private void notifySuccess() {		
		switch (mediaType) {
		case 30: {
			AsyncMessageManager.INSTANCE.notifyVideoFileDownloadSuccess(sourceUrl, destPath);
		}
		break;
		
		case 10:
		case 11: {
			AsyncMessageManager.INSTANCE.notifyAudioFileDownloadSuccess(sourceUrl, destPath);
		}
		break;
		
		case 20: {
			AsyncMessageManager.INSTANCE.notifyImageFileDownloadSuccess(sourceUrl, destPath);			
		}
		break;		
		}	
	}
}
