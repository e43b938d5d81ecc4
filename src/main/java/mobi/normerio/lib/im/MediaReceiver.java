/*
 * Downloads the full attachment of a received MediaMessage on a background thread and keeps the
 * message's downloadingAttachment flag up to date. downloadFullMedia must be called first: it
 * fills in the source URL and destination, assigning a fresh attachment path if the message has
 * none, before handing this object to BackgroundRunner. The transfer is tried up to ten times, and
 * a finished download of media type 11 is passed to AsyncMessageManager as a received voice
 * message.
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
import mobi.normerio.lib.system.BackgroundRunner;

public class MediaReceiver implements Runnable {

	private final MediaMessage msg;
	private String sourceUrl;
	private String destPath;
	private final String RECEIVER;
	private static final String TAG = "MediaReceiver";

	public MediaReceiver(MediaMessage msg) {

		this.msg = msg;
		// The prefix adds the message id to every log line so that lines from different messages
		// can be told apart.
		RECEIVER = "MediaReceiver " + this.msg.superChatMessage.getMsgId() + ": ";
	}

	/*
	 * Downloads the full media of the message in the background.
	 */
	public void downloadFullMedia() {
		sourceUrl = msg.superChatMessage.getUrl();
		if (msg.attachMentPath == null) {
			msg.attachMentPath = ChatManager.getAttachmentFileName(msg.superChatMessage.getAttachmentExt());
		}
		destPath = msg.attachMentPath;
		// Set before the thread starts; it is cleared when the download succeeds or fails.
		msg.downloadingAttachment = true;
		BackgroundRunner.run(this);
	}
	
	@Override
	public void run() {
		Log.v(TAG, RECEIVER + "In the thread to receive media message of type " + msg.superChatMessage.getMediaType());
		try {
			File localFile = new File(destPath);
		} catch (Exception f) {
			reportFailure(ArcError.INVALID_FILE, f);
		}
		final int MAX_RETRIES = 10;
		boolean downloaded = false;
		Exception e = null;
		try {
			Log.v(TAG, RECEIVER + "Downloading media at..." + sourceUrl);
			Log.v(TAG, RECEIVER + "Destination Path is " + destPath);
			for (int ndx = 0; ndx < MAX_RETRIES; ++ndx) {

				try {
					// A FileNotFoundException ends the download at once; any other exception is
					// remembered in e and the download is retried.
					downloaded = ProgressTransfer.downloadObject(sourceUrl, destPath);
				} catch (FileNotFoundException fe) {
					reportFailure(ArcError.INVALID_FILE, fe);
					return;
				} catch (Exception e1) {
					downloaded = false;
					e = e1;
				}
				if (downloaded) {
					Log.d(TAG, RECEIVER + "Download succeeded on attempt #" + ndx);
					File localFile = new File(destPath);
					// Now handle rx file metrics
					ControlRxTx.getInstance().eventFileDownloaded();
					break;
				} else {
					int delay = 1;
					// Since MAX_RETRIES / 2 is 5, attempts 0 to 4 wait one second after a failure
					// and attempts 5 to 9 wait 30 seconds. Ten straight failures therefore sleep 5
					// + 150 = 155 seconds before the failure is reported.
					if (ndx >= MAX_RETRIES / 2) {
						delay = 30;
					}
					Log.d(TAG, RECEIVER + "Download failed on attempt #" + ndx + ". Retrying in " + delay + " second");
					TimeUtils.realTimeSleep(delay * 1000);
				}
			}

			if (!downloaded) {
				Log.e(TAG, RECEIVER + "Could not download message");
				reportFailure(ArcError.DOWNLOAD_FAILURE, e);
				return;
			} else {
				Log.v(TAG, RECEIVER + "Finished downloading media...downloaded=" + downloaded);
			}
		} catch (Exception e1) {
			Log.e(TAG, RECEIVER + "Could not download message ", e1);
			reportFailure(ArcError.DOWNLOAD_FAILURE, e1);
			return;
		}
		reportSuccess(destPath);
		// The flag is cleared only after reportSuccess returns, so it is still true while the
		// voice-message notification is being made.
		msg.downloadingAttachment = false;
		Log.v(TAG, RECEIVER + "done");
	}

	private void reportFailure(ArcError error, Exception e) {
		msg.downloadingAttachment = false;
	}

	private void reportSuccess(String filePath) {
		// Only type 11 leads to a notification; every other type finishes without a callback.
		switch (msg.getMediaType()) {
		case 11: {
			AsyncMessageManager.INSTANCE.notifyReceivedVoiceMessage(msg, filePath);
		}
		break;
		}
	}

}
