/*
 * Uploads a single recorded audio file using the upload routine inherited from MediaSender and
 * reports the result through AsyncMessageManager's audio-upload callbacks. The file's duration is
 * checked first, so a file over 30 seconds, or one whose duration cannot be read, is rejected
 * before any upload starts.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;

import mobi.normerio.lib.wire.control.StorageRespS;

public class DirectMediaSender extends MediaSender {

	private String filePath;
	private static final String TAG = "DirectMediaSender";

	public DirectMediaSender(String fPath) {
		// The parent's upload calls incrementUploadCount and the failure hooks on this descriptor,
		// so one must be supplied even though it is built from a null argument.
		super(new PendingChatMsgDescriptor(null));
		this.filePath = fPath;
	}

	@Override
	public void run() {
		
		if(this.filePath == null)		{
			AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(null, ArcError.INVALID_FILE);
			return;
		}
		try {
			
			int duration = AudioRecorder.getFileDurationSeconds(new File(filePath));
			
			// Direct audio messages are limited to 30 seconds
			if (duration > 30) {
				Log.e(TAG, "media length seconds: " + duration);				
				AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(filePath, ArcError.AUDIO_MESSAGE_TOO_LARGE);
				return;
			}
		} catch (Exception e) {
			AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(filePath, ArcError.INVALID_FILE);
			return;
		}
		
		
		// Passing true marks this as an object upload. A null result means that no signed URL
		// could be obtained or that every upload attempt failed.
		StorageRespS.UrlPair urlPair = upload(filePath, true);
		if (urlPair == null) {
			// failed
			Log.v(TAG,"Could not upload file !!!");
			AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(filePath, ArcError.UPLOAD_FAILURE);
			return;
		}		
		String sourceUrl = urlPair.getUrl;
		Log.v(TAG,"File URL is " + sourceUrl);		
		Log.v(TAG,"Sending file and preview to Peer...");
		if (sourceUrl == null) {
			AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(filePath, ArcError.UPLOAD_FAILURE);
		} else {			
			AsyncMessageManager.INSTANCE.notifyAudioFileUploadSuccess(sourceUrl, filePath);
		}
		
		
	}
}
