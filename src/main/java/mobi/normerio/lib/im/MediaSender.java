/*
 * Uploads a pending chat message's optional preview and then its main file to signed URLs, and
 * passes the resulting URLs and file sizes to the descriptor's sendToPeer. Each upload goes
 * through upload: it fetches a signed URL via getUrlPair, tries the transfer up to five times for
 * that URL, and moves on to a new URL up to three times, updating the descriptor's counters and
 * failure hooks as it goes. If either upload returns null, AsyncMessageManager is told the send
 * failed with UPLOAD_FAILURE and sendToPeer is not called. checkFileSize compares a single file
 * against a 50 MB limit.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;

import mobi.normerio.lib.aws.ProgressTransfer;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.phone.TimeUtils;
import mobi.normerio.lib.wire.control.StorageRespS;

public class MediaSender implements Runnable {
	private static final String TAG = "MediaSender";
	/**
	 * Used only by checkFileSize, where one megabyte counts as 1,000,000 bytes.
	 */
	private static final int MAX_MB_ALLOWED = 50;
	private final PendingChatMsgDescriptor pendingChat;
	private final String SENDER;

	public MediaSender(PendingChatMsgDescriptor chatMsg) {
		this.pendingChat = chatMsg;
		// chatMsg.getMsgId() is read at once, so the descriptor passed in must not be null.
		this.SENDER = "MediaSender " + chatMsg.getMsgId() + ": ";
	}
	
	private UrlManager.UrlPairDescriptor getUrlPair() {
		UrlManager.UrlPairDescriptor urlPair = null;
		// Up to three tries. After each null result, requestStorage(2) is called before the next
		// try, and null is returned if all three miss.
		for (int ndx = 0; ndx < 3; ++ndx) {
			Log.d(TAG, SENDER + "Getting URL - attempt #" + ndx);
			urlPair = UrlManager.INSTANCE.getSignedUrl();
			if (urlPair != null) {
				Log.d(TAG, SENDER + "Getting URL succeeded on attempt #" + ndx);					
				break;
			} else {
				Log.d(TAG, SENDER + "Getting URL failed on attempt #" + ndx + ", requesting another URL");
				UrlManager.INSTANCE.requestStorage(2);
			}
		}
		return urlPair;
	}
	
	public void run() {
		Log.v(TAG,"message: " + pendingChat.getMessage());
		pendingChat.isRunning();

		Log.v(TAG,"Media Sender Uploading files...........................");

		String previewPath = pendingChat.getPreviewPath();
		String path = pendingChat.getPath();
		File previewFile = null;
		File actualFile = null;
		try {
			if (previewPath != null) {

				previewFile = new File(previewPath);
				Log.v(TAG, "Size of Preview is... " + previewFile.length());

			}
			actualFile = new File(path);

			Log.v(TAG,"Size of Actual file is... " + actualFile.length());

		} catch (Exception f1) {
			// Carry on with whatever files could be opened
		}

		String previewUrl = null;
		String previewHardcodeUrl = null;
		String fileUrlHardcode = null;
		String sourceUrl = null;

		// The preview is uploaded before the main file, so a failed preview upload ends the send
		// before the main file is uploaded.
		if (previewPath != null) {
			// Upload Preview!!
			Log.v(TAG, ".............................Uploading Preview of Size " + previewFile.length());

			StorageRespS.UrlPair urlPair = upload(previewPath, false);
			if (urlPair == null) {
				// failed
				Log.v(TAG,"Could not upload Preview !!!");
				AsyncMessageManager.INSTANCE.notifySendMessageFailure(pendingChat.getMediaMessage().superChatMessage, ArcError.UPLOAD_FAILURE);
				return;
			}

			previewUrl = urlPair.getUrl;
			// fileUrlHardcode takes the preview upload's browserGetUrl and is passed to sendToPeer
			// as its fourth argument.
			fileUrlHardcode = urlPair.browserGetUrl;
			Log.v(TAG,"Preview URL is " + previewUrl);

		} else {
			Log.v(TAG,"No Preview to upload...");
		}
		// Else..upload the file...

		Log.v(TAG,"........................Uploading the actual file............................");

		Log.v(TAG,"We should be uploading an attachment...");
		StorageRespS.UrlPair urlPair = upload(path, true);
		if (urlPair == null) {
			// failed
			Log.v(TAG,"Could not upload file !!!");

			AsyncMessageManager.INSTANCE.notifySendMessageFailure(pendingChat.getMediaMessage().superChatMessage, ArcError.UPLOAD_FAILURE);
			return;
		}
		sourceUrl = urlPair.getUrl;
		// previewHardcodeUrl takes the main file's browserGetUrl and is passed to sendToPeer as
		// its third argument.
		previewHardcodeUrl = urlPair.browserGetUrl;
		Log.v(TAG,"File URL is " + sourceUrl);
		
		int previewFileLen = 0;
		
		if (previewFile != null) {
			// The preview length is cast to int, while the main file's length is passed as a long;
			// with no preview, 0 is sent.
			previewFileLen = (int) previewFile.length();
		}
		Log.v(TAG,"message: " + pendingChat.getMessage());
		Log.v(TAG,"Sending file and preview to Peer...");
		pendingChat.sendToPeer(sourceUrl, previewUrl, previewHardcodeUrl,
				fileUrlHardcode, previewFileLen, actualFile.length());

	}

	public StorageRespS.UrlPair upload(String path, boolean isObjectUpload) {
		UrlManager.UrlPairDescriptor urlPair = null;
		
		// The outer loop tries up to three signed URLs. If getUrlPair finds none, failedGettingUrl
		// is called and null is returned at once, with no further URLs tried.
		for (int ndx = 0; ndx < 3; ++ndx) {
			Log.d(TAG, SENDER + "Handling pending msg.. Waiting for URL #" + ndx);
			urlPair = getUrlPair();
			if (urlPair == null) {
				Log.e(TAG, SENDER + "Failed to send media chat due to no URL.");
				pendingChat.failedGettingUrl(); 
				return null;
			}
			
			// This counts once per URL obtained, not once per transfer attempt. For example, two
			// URLs that fail and a third that succeeds raise the count by three.
			pendingChat.incrementUploadCount();

			boolean audioUploaded = false;
			for (int xx = 0; xx < 5; ++xx) {
				Log.d(TAG, SENDER + "Attempting to upload audio msg to s3");
				try {
					Log.d(TAG, SENDER + "path to send: " + path);
					File f = new File(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The put URL and the useS3Rrs flag both come from the same descriptor, and
				// isObjectUpload is passed through unchanged. A failed transfer waits one second
				// before the next of at most five attempts.
				audioUploaded = ProgressTransfer.uploadObject(path, urlPair.urlPair.putUrl, urlPair.useS3Rrs, isObjectUpload);

				if (audioUploaded) {
					Log.d(TAG, SENDER + "Upload succeeded on attempt #" + xx);

					ControlRxTx.getInstance().eventFileUploaded();
					break;
				} else {
					int delay = 1;
					Log.d(TAG, SENDER + "Upload failed on attempt #" + xx + ". Retrying in " + delay + " second");
					TimeUtils.realTimeSleep(delay * 1000);
				}
			}
			// After five failed transfers, failedUploading is called and the loop fetches a new
			// URL. Three such rounds, at most 15 transfers, end with null.
			if (audioUploaded) {
				return urlPair.urlPair;
			} else {
				pendingChat.failedUploading();
				Log.e(TAG, SENDER + "Upload failed with URL #" + ndx);
			}
		}
		Log.v(TAG, SENDER + "done");
		return null;
	}
	
	public static String checkFileSize(String f) {
		File ff = new File(f);
		// This uses integer division in decimal megabytes. For example, 50,999,999 bytes gives 50
		// and passes, while 51,000,000 gives 51 and returns " (51 MB/50 MB)". A null result means
		// the file is within the limit.
		long size = ff.length()/1000000;
		if (size >  MAX_MB_ALLOWED) return (" ("+ size + " MB/" + MAX_MB_ALLOWED+ " MB)");
		return null;
	}
}
