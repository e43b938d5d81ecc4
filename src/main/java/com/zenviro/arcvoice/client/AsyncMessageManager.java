/*
 * Singleton bridge between the app's handler callbacks and the chat library: it builds outgoing
 * text, generic, image, video and voice messages, records voice clips, starts media uploads and
 * downloads, and turns library events back into handler callbacks. init stores the attachment path
 * and two handler objects in static fields that every notify method reads, and each notify method
 * does nothing while its handler is null, so init has to run before traffic starts. Text and
 * generic messages go straight to ChatManager, while media messages are wrapped in a
 * PendingChatMsgDescriptor and sent by a MediaSender on BackgroundRunner. Mute, block and
 * state-query requests wait under a random message id in one of three concurrent maps while a
 * delayed task reports a timeout; the reply handler and the timeout both remove the entry, so
 * whichever runs first reports and the other finds nothing.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcFileEventHandler;
import com.zenviro.arcvoice.messaging.ArcAudioMessage;
import com.zenviro.arcvoice.messaging.ArcImageMessage;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;
import com.zenviro.arcvoice.messaging.ArcMutedState;
import com.zenviro.arcvoice.messaging.ArcTextMessage;
import com.zenviro.arcvoice.messaging.ArcTransparentMessage;
import com.zenviro.arcvoice.messaging.ArcVideoMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import mobi.normerio.lib.im.AudioRecorder;
import mobi.normerio.lib.im.ChatManager;
import mobi.normerio.lib.im.ChatUtils;
import mobi.normerio.lib.im.DirectMediaReceiver;
import mobi.normerio.lib.im.DirectMediaSender;
import mobi.normerio.lib.im.MediaMessage;
import mobi.normerio.lib.im.MediaSender;
import mobi.normerio.lib.im.PendingChatMsgDescriptor;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.PermissionsUtils;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.wire.control.ChatControl;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatKeyPair;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;

/**
 * The single enum constant gives one shared instance; the recording flag and pending-request maps
 * belong to that instance, while the handlers and save path are static and replaced by each init
 * call.
 */
public enum AsyncMessageManager {
	INSTANCE;

	private static final String TAG = "AsyncMessageManager";
	/**
	 * Volatile so a stop on one thread is seen by getCurrentRecordingVolume and isRecording on
	 * another.
	 */
	private volatile boolean isRecording = false;
	/**
	 * Receives audio file upload and download results; stays null until init, and the audio file
	 * notify methods drop events while it is null.
	 */
	private static ArcFileEventHandler fileEventHandler;
	/**
	 * Receives every message, mute, block and state callback; image and video download results
	 * also go here rather than to the file handler.
	 */
	private static ArcMessagingHandler arcMessagingHandler;
	private static String savePath;
	/**
	 * Fixed body placed in every image, video and voice message, since the content travels as an
	 * attachment.
	 */
	private static final String MEDIA_MESSAGE_TEXT = "MediaMsg";
	/**
	 * Seeded from the clock once per process; generateMessageId draws any int from it, negatives
	 * included.
	 */
	private static final Random ranGen = new Random(System.currentTimeMillis());

	/**
	 * Delay handed to BackgroundRunner.runWithDelay for mute, block and state-query timeouts.
	 */
	public static final long MESSAGE_DELIVERY_TIMEOUT = 15000;
	/**
	 * Mute and block requests waiting for chatControlAck, keyed by their generated id; the stored
	 * request is what tells the reply handler whether it was a mute or a block.
	 */
	private final ConcurrentHashMap<Integer, ChatControlReqM> pendingChatControlReq = new ConcurrentHashMap<Integer, ChatControlReqM>();
	/**
	 * State queries are split by user and chatroom so the timeout can pick the matching failure
	 * callback and report user ids instead of chat keys.
	 */
	private final ConcurrentHashMap<Integer, ChatControlStatusReqM> pendingUserChatControlQuery = new ConcurrentHashMap<Integer, ChatControlStatusReqM>();
	private final ConcurrentHashMap<Integer, ChatControlStatusReqM> pendingGroupChatControlQuery = new ConcurrentHashMap<Integer, ChatControlStatusReqM>();

	public void init(String attPath, ArcFileEventHandler mediaEventHandler,
			ArcMessagingHandler messageHandler) {
		// Ends any recording still running, and clears the flag, before the handlers it reports to
		// are swapped.
		stopRecording();
		AsyncMessageManager.savePath = attPath;
		fileEventHandler = mediaEventHandler;
		arcMessagingHandler = messageHandler;
	}

	/**
	 * Static so other classes can read it without the instance; returns null until init has run.
	 */
	public static String getAttachmentSavePath() {
		return savePath;
	}

	/**
	 * Returns at once; the upload itself runs on BackgroundRunner.
	 */
	public void uploadVoiceFile(String voiceFilePath) {
		DirectMediaSender mediaSender = new DirectMediaSender(voiceFilePath);
		BackgroundRunner.run(mediaSender);
	}

	/**
	 * Same as downloadMediaFile with the audio type fixed.
	 */
	public void downloadVoiceFile(String attUrl, String localVoicePath) {
		// 11 = audio media type
		DirectMediaReceiver mediaReceiver = new DirectMediaReceiver(attUrl,
				localVoicePath, 11);
		BackgroundRunner.run(mediaReceiver);
	}

	/**
	 * Returns null after reporting INVALID_FILE for a null or empty path. A chatroom message is
	 * addressed by chatroomId, a user message by a one-element recipient array built by
	 * createGnum.
	 */
	private MediaMessage createImageMessage(int reMsgId, String attUrl,
			String preUrl, String toId, boolean isChatroom) {
		if (attUrl == null || attUrl.equals("")) {
			notifySendImageMessageFailure(reMsgId, ArcError.INVALID_FILE);
			return null;
		}

		File f;
		try {
			f = new File(attUrl);
		} catch (Exception ex) {
			notifySendImageMessageFailure(reMsgId, ArcError.INVALID_FILE);
			return null;
		}

		// Built with the same isChatroom flag that the branch below uses to choose which inner
		// message to address.
		MediaMessage mediaMessage = new MediaMessage(isChatroom);

		if (isChatroom) {
			mediaMessage.superChatMessage.getChatroomChatMessage().chatroomId = toId;
		} else {
			GlobalizedNumber to = VoiceManager.INSTANCE
					.createGnum(toId);

			mediaMessage.superChatMessage.getChatMessage().to = new GlobalizedNumber[] { to };
		}
		mediaMessage.attachMentPath = attUrl;
		mediaMessage.previewPath = preUrl;
		mediaMessage.superChatMessage
				.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
		mediaMessage.superChatMessage.setMsgId(reMsgId);
		// 20 = picture media type
		mediaMessage.superChatMessage
				.setMediaType(20);
		mediaMessage.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
		// File.length gives 0 for a path that does not exist, so a missing file is sent with size
		// 0 here; the length is narrowed to int for the wire field.
		mediaMessage.superChatMessage
				.setAttachmentSize((int) f.length());
		mediaMessage.superChatMessage.setAttachmentExt(ChatUtils
				.getFileNameExtension(attUrl));

		return mediaMessage;
	}

	/**
	 * Same path checks as createImageMessage plus a duration limit; every null return has already
	 * reported the failure through notifySendAudioMessageFailure.
	 */
	private MediaMessage createVoiceMessage(int reMsgId, String attUrl, String desId, boolean isChatroom) {
		if (attUrl == null || attUrl.equals("")) {
			notifySendAudioMessageFailure(reMsgId, ArcError.INVALID_FILE);
			return null;
		}

		File f = null;
		try {
			f = new File(attUrl);
		} catch (Exception ex) {
			notifySendAudioMessageFailure(reMsgId, ArcError.INVALID_FILE);
			return null;
		}

		int lengthSeconds = AudioRecorder.getFileDurationSeconds(f);
		// The limit is strict: a 30-second clip is accepted, a 31-second clip gets
		// AUDIO_MESSAGE_TOO_LARGE and null.
		if (lengthSeconds > 30) {
			Log.e(TAG, "media length seconds: " + lengthSeconds);
			notifySendAudioMessageFailure(reMsgId, ArcError.AUDIO_MESSAGE_TOO_LARGE);
			return null;
		}

		MediaMessage mediaMessage = new MediaMessage(isChatroom);

		if (isChatroom) {
			mediaMessage.superChatMessage.getChatroomChatMessage().chatroomId = desId;
		} else {
			GlobalizedNumber destId = VoiceManager.INSTANCE.createGnum(desId);
			mediaMessage.superChatMessage.getChatMessage().to = new GlobalizedNumber[]{destId};
		}

		mediaMessage.attachMentPath = attUrl;
		mediaMessage.superChatMessage.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
		mediaMessage.superChatMessage.setMsgId(reMsgId);
		// 11 = audio media type
		mediaMessage.superChatMessage.setMediaType(11);
		// Carried on the wire so the receiving side can read it back through getLength in
		// notifyReceivedVoiceMessage.
		mediaMessage.superChatMessage.setLength(lengthSeconds);
		mediaMessage.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
		mediaMessage.superChatMessage.setAttachmentSize((int) f.length());
		mediaMessage.superChatMessage.setAttachmentExt(ChatUtils
				.getFileNameExtension(attUrl));

		return mediaMessage;
	}

	/**
	 * Mirrors createImageMessage, differing only in the failure callback and the video media type.
	 */
	private MediaMessage createVideoMessage(int reMsgId, String attUrl,
			String preUrl, String toId, boolean isChatroom) {
		if (attUrl == null || attUrl.equals("")) {
			notifySendVideoMessageFailure(reMsgId, ArcError.INVALID_FILE);
			return null;
		}

		File f;
		try {
			f = new File(attUrl);
		} catch (Exception ex) {
			notifySendVideoMessageFailure(reMsgId, ArcError.INVALID_FILE);
			return null;
		}

		MediaMessage mediaMessage = new MediaMessage(isChatroom);

		if (isChatroom) {
			mediaMessage.superChatMessage.getChatroomChatMessage().chatroomId = toId;
		} else {
			GlobalizedNumber to = VoiceManager.INSTANCE
					.createGnum(toId);

			mediaMessage.superChatMessage.getChatMessage().to = new GlobalizedNumber[] { to };
		}

		mediaMessage.attachMentPath = attUrl;
		mediaMessage.previewPath = preUrl;
		mediaMessage.superChatMessage
				.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
		mediaMessage.superChatMessage.setMsgId(reMsgId);
		// 30 = video media type
		mediaMessage.superChatMessage
				.setMediaType(30);
		mediaMessage.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
		mediaMessage.superChatMessage
				.setAttachmentSize((int) f.length());
		mediaMessage.superChatMessage.setAttachmentExt(ChatUtils
				.getFileNameExtension(attUrl));

		return mediaMessage;
	}

	// Audio file upload/download results are forwarded to fileEventHandler.

	public void notifyAudioFileUploadFailure(String filePath, ArcError error) {
		// Events raised before init, or with a null handler, are dropped silently.
		if (fileEventHandler == null) {
			return;
		}
		fileEventHandler.onAudioFileUploadFailure(filePath, error);
	}

	public void notifyAudioFileUploadSuccess(String filePath, String audioId) {
		if (fileEventHandler == null) {
			return;
		}
		fileEventHandler.onAudioFileUploadSuccess(filePath, audioId);
	}

	public void notifyAudioFileDownloadFailure(String uploadPath,
			String savePath, ArcError error, Exception ex) {
		if (fileEventHandler == null) {
			return;
		}
		fileEventHandler.onAudioFileDownloadFailure(uploadPath, savePath,
				error, ex);
	}

	public void notifyAudioFileDownloadSuccess(String uploadPath,
			String savePath) {
		if (fileEventHandler == null) {
			return;
		}
		fileEventHandler.onAudioFileDownloadSuccess(uploadPath, savePath);
	}

	/**
	 * Image and video download results go to the messaging handler, not the file event handler.
	 */
	public void notifyImageFileDownloadSuccess(String uploadPath,
			String savePath) {
		if (arcMessagingHandler == null) {
			return;
		}
		arcMessagingHandler.onImageFileDownloadSuccess(uploadPath, savePath);
	}

	public void notifyImageFileDownloadFailure(String uploadPath,
			String savePath, ArcError error, Exception ex) {
		if (arcMessagingHandler == null) {
			return;
		}
		// The exception argument is not passed on; only the paths and error reach the handler.
		arcMessagingHandler.onImageFileDownloadFailure(uploadPath, savePath,
				error);
	}

	public void notifyVideoFileDownloadSuccess(String uploadPath,
			String savePath) {
		if (arcMessagingHandler == null) {
			return;
		}
		arcMessagingHandler.onVideoFileDownloadSuccess(uploadPath, savePath);
	}

	public void notifyVideoFileDownloadFailure(String uploadPath,
			String savePath, ArcError error, Exception ex) {
		if (arcMessagingHandler == null) {
			return;
		}
		arcMessagingHandler.onVideoFileDownloadFailure(uploadPath, savePath,
				error);
	}

	// ************ VOICE Recording and Sending ***************************

	public void startRecording(final String recordPath,
			ArcAudioRecorderHandler audioRecorderHandler) {
		// The permission check runs before any path check, so missing permissions are reported
		// even for a null path.
		if(!PermissionsUtils.checkArcVoicePermissions(VoiceManager.INSTANCE.appLevelContext)) {
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioRecordingFailed(recordPath, ArcError.INVALID_PERMISSIONS);
			}
			return;
		}

		// A null path is logged as storage being unavailable and reported as INVALID_FILE.
		if (recordPath == null) {
			Log.d(TAG, "SD Unavailable");
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioRecordingFailed(recordPath,
						ArcError.INVALID_FILE);
			}
			return;
		}

		// Opening the stream confirms the path is writable before the recorder starts. Opening
		// it empties any existing file.
		try {
			File f = new File(recordPath);
			FileOutputStream fos = new FileOutputStream(f); // make sure, we
															// can write to
															// output file
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioRecordingFailed(recordPath,
						ArcError.INVALID_FILE);
			}
			return;
		}

		// Set before the recorder starts so volume polling works from the first sample.
		isRecording = true;
		// A null second path asks the recorder for a single output file.
		AudioRecorder.startRecording(recordPath, null, audioRecorderHandler);
	}

	/**
	 * Both paths must be non-null and writable; every failure, including one on the second path,
	 * is reported with the first path only. Both files are emptied by the write check.
	 */
	public void startRecording(final String recordPathFirst,
			final String recordPathSecond,
			ArcAudioRecorderHandler audioRecorderHandler) {

		if(!PermissionsUtils.checkArcVoicePermissions(VoiceManager.INSTANCE.appLevelContext)) {
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioRecordingFailed(recordPathFirst, ArcError.INVALID_PERMISSIONS);
			}
			return;
		}

		if (recordPathFirst == null || recordPathSecond == null) {
			Log.d(TAG, "SD Unavailable");
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioRecordingFailed(recordPathFirst,
						ArcError.INVALID_FILE);
			}
			return;
		}

		try {
			File f = new File(recordPathFirst);
			FileOutputStream fos = new FileOutputStream(f);
			File fs = new File(recordPathSecond);
			FileOutputStream fossecond = new FileOutputStream(fs);
			fos.close();
			fossecond.close();
		} catch (Exception ex) {
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioRecordingFailed(recordPathFirst,
						ArcError.INVALID_FILE);
			}
			return;
		}

		isRecording = true;
		AudioRecorder.startRecording(recordPathFirst, recordPathSecond,
				audioRecorderHandler);
	}

	public void stopRecording() {
		// Cleared before the recorder is stopped, so volume polls return 0 from this point on.
		isRecording = false;
		AudioRecorder.stopRecording();
	}

	public double getCurrentRecordingVolume() {
		// Returns 0 without asking the recorder while no recording is active.
		if (!isRecording)
			return 0;

		return AudioRecorder.getCurrentRecordingVolume();
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * An empty target is reported as INVALID_GROUP_ID or INVALID_USER_ID by isChatroom; otherwise
	 * a type 0 message is built and handed to ChatManager, and its outcome comes back through
	 * notifySendMessageSuccess or notifySendMessageFailure matching type 0.
	 */
	public void sendTextMessage(String toId, int reMsgId, String message,
			boolean isChatroom, boolean isGenericRequired, boolean isDelUnavail,
			String tagId, String tagTitle) {

		if (toId == null || toId.equals("")) {
			if(isChatroom)
				arcMessagingHandler.onSendTextMessageFailure(reMsgId, ArcError.INVALID_GROUP_ID);
			else
				arcMessagingHandler.onSendTextMessageFailure(reMsgId,
						ArcError.INVALID_USER_ID);
			return;
		}

		// 0 = text media type
		SuperChatMessage superChatMessage = createSuperChatMessage(reMsgId, message, toId, 0, isChatroom);

		if (superChatMessage == null) {
			Log.e(TAG, "SuperChatMessage is null");
			arcMessagingHandler.onSendTextMessageFailure(reMsgId,
					ArcError.INVALID_USER_ID);
			return;
		}

		// Delivery options are applied after building because createSuperChatMessage does not take
		// them.
		superChatMessage.setDeliveryControl(isGenericRequired, isDelUnavail, tagId, tagTitle);

		ChatManager.INSTANCE.sendMessage(superChatMessage);
	}

	/**
	 * Returns as soon as the MediaSender is queued; the result arrives later through
	 * notifySendMessageSuccess or notifySendMessageFailure matching type 20.
	 */
	public void sendImageMessage(String toId, int reMsgId, String attPath,
			String prePath, boolean isChatroom, boolean isGenericRequired, boolean isDelUnavail,
			String tagId, String tagTitle) {
		if (toId == null || toId.equals("")) {
			if(isChatroom)
				notifySendImageMessageFailure(reMsgId, ArcError.INVALID_GROUP_ID);
			else
				notifySendImageMessageFailure(reMsgId, ArcError.INVALID_USER_ID);
			return;
		}

		MediaMessage mediaMessage = createImageMessage(reMsgId, attPath,
				prePath, toId, isChatroom);

		if (mediaMessage == null) {
			Log.e(TAG, "SuperChatMessage is null");
			notifySendImageMessageFailure(reMsgId, ArcError.INVALID_USER_ID);
			return;
		}

		mediaMessage.superChatMessage.setDeliveryControl(isGenericRequired, isDelUnavail, tagId, tagTitle);

		PendingChatMsgDescriptor descriptor = new PendingChatMsgDescriptor(
				mediaMessage);
		BackgroundRunner.run(new MediaSender(descriptor));
	}

	public void sendVideoMessage(String toId, int reMsgId, String attPath,
			String prePath, boolean isChatroom, boolean isGenericRequired, boolean isDelUnavail,
			String tagId, String tagTitle) {
		if (toId == null || toId.equals("")) {
			if(isChatroom)
				notifySendVideoMessageFailure(reMsgId, ArcError.INVALID_GROUP_ID);
			else
				notifySendVideoMessageFailure(reMsgId, ArcError.INVALID_USER_ID);
			return;
		}

		MediaMessage mediaMessage = createVideoMessage(reMsgId, attPath,
				prePath, toId, isChatroom);

		if (mediaMessage == null) {
			Log.e(TAG, "SuperChatMessage is null");
			notifySendVideoMessageFailure(reMsgId, ArcError.INVALID_USER_ID);
			return;
		}

		mediaMessage.superChatMessage.setDeliveryControl(isGenericRequired, isDelUnavail, tagId, tagTitle);

		PendingChatMsgDescriptor descriptor = new PendingChatMsgDescriptor(
				mediaMessage);
		BackgroundRunner.run(new MediaSender(descriptor));
	}

	/**
	 * Argument order differs from the other send methods: the message id comes first and the
	 * destination second.
	 */
	public void sendVoiceMessage(int reMsgId, String desId, String recordPath,
			boolean isChatroom, boolean isGenericRequired, boolean isDelUnavail,
			String tagId, String tagTitle) {
		if (desId == null || desId.equals("")) {
			if(isChatroom)
				notifySendAudioMessageFailure(reMsgId, ArcError.INVALID_GROUP_ID);
			else
				notifySendAudioMessageFailure(reMsgId, ArcError.INVALID_USER_ID);
			return;
		}

		MediaMessage mediaMessage = createVoiceMessage(reMsgId, recordPath, desId, isChatroom);
		if (mediaMessage == null) {
			// createVoiceMessage has already reported the failure, so only a log line is written
			// here.
			Log.e(TAG, "media message is null");
			return;
		}

		mediaMessage.superChatMessage.setDeliveryControl(isGenericRequired, isDelUnavail, tagId, tagTitle);

		PendingChatMsgDescriptor descriptor = new PendingChatMsgDescriptor(mediaMessage);
		BackgroundRunner.run(new MediaSender(descriptor));
	}

	/**
	 * Same flow as sendTextMessage with type 1000, so outcomes reach the transparent callbacks.
	 */
	public void sendTransparentMessage(String toId, int reMsgId, String message,
			boolean isChatroom, boolean isGenericRequired,boolean isDelUnavail,
			String tagId, String tagTitle) {
		if (toId == null || toId.equals("")) {
			if(isChatroom)
				arcMessagingHandler.onSendTransparentMessageFailure(reMsgId,
						ArcError.INVALID_GROUP_ID);
			else
				arcMessagingHandler.onSendTransparentMessageFailure(reMsgId,
						ArcError.INVALID_USER_ID);
			return;
		}

		// 1000 = generic (transparent) media type
		SuperChatMessage superChatMessage = createSuperChatMessage(reMsgId, message, toId, 1000, isChatroom);

		if (superChatMessage == null) {
			Log.e(TAG, "SuperChatMessage is null");
			arcMessagingHandler.onSendTransparentMessageFailure(reMsgId,
					ArcError.INVALID_USER_ID);
			return;
		}

		superChatMessage.setDeliveryControl(isGenericRequired, isDelUnavail, tagId, tagTitle);

		ChatManager.INSTANCE.sendMessage(superChatMessage);
	}

	/**
	 * Shared by text and generic sends; the caller's type is what notifySendMessageSuccess and
	 * notifySendMessageFailure later use to pick a callback.
	 */
	private SuperChatMessage createSuperChatMessage(Integer reMsgId,
			String message, String toId, int type, boolean isChatroom) {
		SuperChatMessage superChatMessage;

		if (isChatroom) {
			superChatMessage = new SuperChatMessage(new ChatroomChatMessage());
			superChatMessage.getChatroomChatMessage().chatroomId = toId;
		} else {
			superChatMessage = new SuperChatMessage(new ChatMessage());
			GlobalizedNumber to = VoiceManager.INSTANCE
					.createGnum(toId);
			superChatMessage.getChatMessage().to = new GlobalizedNumber[] { to };
		}
		superChatMessage.setMsgId(reMsgId);
		superChatMessage.setFrom(VoiceManager.INSTANCE
				.getMyNonSubIdGnum());
		superChatMessage.setMessage(message);
		superChatMessage.setMediaType(type);
		// The full message body is written to the verbose log.
		Log.v(TAG, "Sending msg: " + message);
		return superChatMessage;
	}

	/**
	 * Picks the callback from the media type stamped at build time, for example 30 goes to
	 * onSendVideoMessageFailure with the message id; any other type is ignored without a callback.
	 */
	public void notifySendMessageFailure(SuperChatMessage currentSentMessage,
			ArcError error) {
		if (arcMessagingHandler == null) {
			return;
		}

		if (currentSentMessage.getMediaType() == 20)
			arcMessagingHandler.onSendImageMessageFailure(
					currentSentMessage.getMsgId(), error);
		else if (currentSentMessage.getMediaType() == 11)
			arcMessagingHandler.onSendAudioMessageFailure(
					currentSentMessage.getMsgId(), error);
		else if (currentSentMessage.getMediaType() == 0)
			arcMessagingHandler.onSendTextMessageFailure(
					currentSentMessage.getMsgId(), error);
		else if (currentSentMessage.getMediaType() == 30)
			arcMessagingHandler.onSendVideoMessageFailure(
					currentSentMessage.getMsgId(), error);
		else if (currentSentMessage.getMediaType() == 1000) {
			arcMessagingHandler.onSendTransparentMessageFailure(currentSentMessage.getMsgId(),
					error);
		}
	}

	/**
	 * Uses the same type-to-callback mapping as notifySendMessageFailure; unknown types get no
	 * callback.
	 */
	public void notifySendMessageSuccess(SuperChatMessage currentSentMessage) {
		if (arcMessagingHandler == null) {
			return;
		}

		if (currentSentMessage.getMediaType() == 20)
			arcMessagingHandler.onSendImageMessageSuccess(currentSentMessage
					.getMsgId());
		else if (currentSentMessage.getMediaType() == 11)
			arcMessagingHandler.onSendAudioMessageSuccess(currentSentMessage
					.getMsgId());
		else if (currentSentMessage.getMediaType() == 0)
			arcMessagingHandler.onSendTextMessageSuccess(currentSentMessage
					.getMsgId());
		else if (currentSentMessage.getMediaType() == 30)
			arcMessagingHandler.onSendVideoMessageSuccess(currentSentMessage
					.getMsgId());
		else if (currentSentMessage.getMediaType() == 1000) {
			arcMessagingHandler
					.onSendTransparentMessageSuccess(currentSentMessage
							.getMsgId());
		}
	}

	/**
	 * The sender's number is turned back into a user id; groupId stays null for one-to-one
	 * messages.
	 */
	public void notifyReceivedTextMessage(SuperChatMessage receivedTextMessage) {
		if (arcMessagingHandler == null) {
			return;
		}

		String fromId = VoiceManager.INSTANCE
				.getUserIdFromGnum(receivedTextMessage.getFrom());

		String groupId = null;
		if (receivedTextMessage.isChatroomChatMessage())
			groupId = receivedTextMessage.getChatroomChatMessage().chatroomId;

		long timeStamp = receivedTextMessage.getTimeStamp();

		ArcTextMessage arcMessage = new ArcTextMessage(
				receivedTextMessage.getMsgId(), fromId,
				receivedTextMessage.getMessage(), groupId, timeStamp);
		arcMessagingHandler.onReceiveTextMessage(arcMessage);
	}

	/**
	 * Hands over the remote attachment and preview URLs; the app fetches the files itself, for
	 * example through downloadMediaFile.
	 */
	public void notifyReceivedImageMessage(SuperChatMessage receivedImageMessage) {
		if (arcMessagingHandler == null) {
			return;
		}
		String fromId = VoiceManager.INSTANCE
				.getUserIdFromGnum(receivedImageMessage.getFrom());

		String groupId = null;
		if (receivedImageMessage.isChatroomChatMessage())
			groupId = receivedImageMessage.getChatroomChatMessage().chatroomId;

		int msgId = receivedImageMessage.getMsgId();
		long timeStamp = receivedImageMessage.getTimeStamp();
		String attUrl = receivedImageMessage.getUrl();
		String preUrl = receivedImageMessage.getPreviewUrl();

		ArcImageMessage arcImgMessage = new ArcImageMessage(msgId, attUrl,
				preUrl, fromId, groupId, timeStamp);
		arcMessagingHandler.onReceiveImageMessage(arcImgMessage);
	}

	public void notifyReceivedVideoMessage(SuperChatMessage receivedVideoMessage) {
		if (arcMessagingHandler == null) {
			return;
		}
		String fromId = VoiceManager.INSTANCE
				.getUserIdFromGnum(receivedVideoMessage.getFrom());

		String groupId = null;
		if (receivedVideoMessage.isChatroomChatMessage())
			groupId = receivedVideoMessage.getChatroomChatMessage().chatroomId;

		int msgId = receivedVideoMessage.getMsgId();
		long timeStamp = receivedVideoMessage.getTimeStamp();
		String attUrl = receivedVideoMessage.getUrl();
		String preUrl = receivedVideoMessage.getPreviewUrl();

		ArcVideoMessage arcVideoMessage = new ArcVideoMessage(msgId, attUrl,
				preUrl, fromId, groupId, timeStamp);
		arcMessagingHandler.onReceiveVideoMessage(arcVideoMessage);
	}

	/**
	 * Unlike image and video, the audio has already been fetched, so the local file path is passed
	 * along with the length in seconds set by the sender.
	 */
	public void notifyReceivedVoiceMessage(MediaMessage receiveVoiceMessage,
			String localPath) {
		if (arcMessagingHandler == null) {
			return;
		}

		String fromId = VoiceManager.INSTANCE
				.getUserIdFromGnum(receiveVoiceMessage.superChatMessage
						.getFrom());

		String groupId = null;
		if (receiveVoiceMessage.superChatMessage.isChatroomChatMessage())
			groupId = receiveVoiceMessage.superChatMessage.getChatroomChatMessage().chatroomId;

		int msgId = receiveVoiceMessage.superChatMessage.getMsgId();
		int audioLength = receiveVoiceMessage.superChatMessage.getLength();
		long timeStamp = receiveVoiceMessage.superChatMessage.getTimeStamp();

		ArcAudioMessage arcVoiceMessage = new ArcAudioMessage(msgId, localPath,
				fromId, groupId, audioLength, timeStamp);
		arcMessagingHandler.onReceiveAudioMessage(arcVoiceMessage);
	}

	/**
	 * Same mapping as notifyReceivedTextMessage, delivered to the transparent-message callback.
	 */
	public void notifyReceivedGenericMessage(SuperChatMessage receivedText) {
		if (arcMessagingHandler == null) {
			return;
		}
		String fromId = VoiceManager.INSTANCE
				.getUserIdFromGnum(receivedText.getFrom());

		String groupId = null;
		if (receivedText.isChatroomChatMessage())
			groupId = receivedText.getChatroomChatMessage().chatroomId;

		long timeStamp = receivedText.getTimeStamp();
		ArcTransparentMessage arcTransparentMessage = new ArcTransparentMessage(
				receivedText.getMsgId(), fromId, receivedText.getMessage(),
				groupId, timeStamp);
		arcMessagingHandler
				.onReceiveTransparentMessage(arcTransparentMessage);
	}

	public void notifySendImageMessageFailure(Integer messageId, ArcError error) {
		if (arcMessagingHandler == null) {
			return;
		}
		arcMessagingHandler.onSendImageMessageFailure(messageId, error);
	}

	public void notifySendAudioMessageFailure(int messageId, ArcError error) {
		if (arcMessagingHandler == null) {
			return;
		}
		arcMessagingHandler.onSendAudioMessageFailure(messageId, error);
	}

	public void notifySendVideoMessageFailure(int messageId, ArcError error) {
		if (arcMessagingHandler == null) {
			return;
		}
		arcMessagingHandler.onSendVideoMessageFailure(messageId, error);
	}

	public void sendReceivedAck(int msg_id, String destId) {
		// With a null destination no acknowledgement is sent.
		if (destId != null) {
			GlobalizedNumber destGnum = VoiceManager.INSTANCE.createGnum(destId);
			ChatManager.INSTANCE.sendAck(msg_id, destGnum);
		}
	}

	public void notifyReceivedDeliveryAck(int msgId, GlobalizedNumber fromGnum) {
		if (arcMessagingHandler == null) {
			return;
		}
		String fromId = VoiceManager.INSTANCE
				.getUserIdFromGnum(fromGnum);
		arcMessagingHandler.onReceiveDeliveryAck(msgId, fromId);
	}

	/**
	 * The caller supplies the media type; this class uses 11 for audio, 20 for pictures and 30 for
	 * video.
	 */
	public void downloadMediaFile(String attUrl, String localPath, int type) {
		DirectMediaReceiver mediaReceiver = new DirectMediaReceiver(attUrl,
				localPath, type);
		BackgroundRunner.run(mediaReceiver);
	}

	/**
	 * Not checked against ids already pending in the request maps.
	 */
	public int generateMessageId() {
		return ranGen.nextInt();
	}

	/**
	 * Returns without sending anything while the messaging handler is null, since no result could
	 * be reported.
	 */
	public void muteMessages(String targetId, boolean isGeneric, boolean isChatroom,
			final boolean isMuted) {
		if (arcMessagingHandler == null) {
			return;
		}

		final int msgId = generateMessageId();

		String chatKey;
		// Chatrooms are keyed by their id as given, users by the string form of their globalized
		// number; chatControlAck and the timeouts convert that string back to a user id.
		if (isChatroom)
			chatKey = targetId;
		else {
			GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(targetId);
			chatKey = gnum.toString();
		}
		final ChatControlReqM request = createChatControlReq(msgId, chatKey,
				isGeneric, isChatroom, isMuted, null);

		// Stored before sending so that a fast acknowledgement still finds the entry.
		pendingChatControlReq.put(msgId, request);
		ControlRxTx.getInstance().sendChatControl(request);

		// If no acknowledgement has removed the entry when this fires,
		// chatControlReqMessagesTimeout reports TIMEOUT; otherwise it finds nothing and returns.
		BackgroundRunner.runWithDelay(new Runnable() {

			@Override
			public void run() {
				chatControlReqMessagesTimeout(msgId);
			}

		}, MESSAGE_DELIVERY_TIMEOUT);
	}

	/**
	 * Same flow as muteMessages, except that only the block fields of the request are set.
	 */
	public void blockMessages(String targetId, boolean isGeneric, boolean isChatroom,
			final boolean isBlocked) {
		if (arcMessagingHandler == null) {
			return;
		}

		final int msgId = generateMessageId();

		String chatKey;
		if (isChatroom)
			chatKey = targetId;
		else {
			GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(targetId);
			chatKey = gnum.toString();
		}
		final ChatControlReqM request = createChatControlReq(msgId, chatKey,
				isGeneric, isChatroom, null, isBlocked);

		pendingChatControlReq.put(msgId, request);
		ControlRxTx.getInstance().sendChatControl(request);

		BackgroundRunner.runWithDelay(new Runnable() {

			@Override
			public void run() {
				chatControlReqMessagesTimeout(msgId);
			}

		}, MESSAGE_DELIVERY_TIMEOUT);
	}

	/**
	 * Writes only the values passed as non-null, which is how mute and block requests are told
	 * apart later. For example, muteMessages with isGeneric false and isMuted true passes true and
	 * null, so only isDeviceMuted becomes true.
	 */
	private ChatControlReqM createChatControlReq(int msgId, String chatKey,
			boolean isGeneric, boolean isChatroom, Boolean isGenericMuted,
			Boolean isGenericBlocked) {
		ChatKeyPair chatKeyPair = new ChatKeyPair(chatKey, isChatroom);
		ChatControl chatControl = new ChatControl(chatKeyPair);

		if (isGeneric) {
			if (isGenericMuted != null)
				chatControl.isGenericMuted = isGenericMuted;
			if (isGenericBlocked != null)
				chatControl.isGenericBlocked = isGenericBlocked;
		} else {
			if (isGenericMuted != null)
				chatControl.isDeviceMuted = isGenericMuted;
			if (isGenericBlocked != null)
				chatControl.isDeviceBlocked = isGenericBlocked;
		}

		return new ChatControlReqM(msgId, chatControl);
	}

	/**
	 * Result 0 means success; any other value yields an INVALID_GROUP_ID or INVALID_USER_ID
	 * failure. The reported state comes from the reply's chatControl, while mute versus block is
	 * read from the stored request.
	 */
	public void chatControlAck(int msgId, ChatControl chatControl, int result) {
		// Removed before the handler check so that a late timeout for this id always finds
		// nothing.
		ChatControlReqM request = pendingChatControlReq.remove(msgId);
		String chatKey = chatControl.chatKeyPair.chatKey;

		if (arcMessagingHandler == null) {
			return;
		}

		// A reply whose id is no longer pending, for example after its timeout already fired, is
		// ignored.
		if (request == null) {
			return;
		}

		String userId = null;
		if (!chatControl.chatKeyPair.isChatroom)
			userId = VoiceManager.INSTANCE.getUserIdFromGnumString(chatKey);

		// A request with mute fields set is always handled as mute, even if block fields are set
		// too.
		if (request.chatControl.isDeviceMuted != null
				|| request.chatControl.isGenericMuted != null) {
			// set mute
			if (chatControl.chatKeyPair.isChatroom) {
				// chatroom
				if (result == 0) {
					ArcMutedState mutedState = new ArcMutedState(null, // userId
																		// (null
																		// for
																		// groups)
							chatKey, // chat key
							chatControl.isDeviceMuted, // mute state
							chatControl.isGenericMuted, // generic mute state
							chatControl.isDeviceBlocked, // block state
							chatControl.isGenericBlocked // generic block state
					);
					arcMessagingHandler.onSetMuteSuccess(mutedState);
				} else {
					arcMessagingHandler.onSetMuteGroupFailure(chatKey,
							ArcError.INVALID_GROUP_ID);
				}
			} else {
				// user
				if (result == 0) {
					ArcMutedState mutedState = new ArcMutedState(userId, // userId
																		// (null
																		// for
																		// groups)
							null, // chat key
							chatControl.isDeviceMuted, // mute state
							chatControl.isGenericMuted, // generic mute state
							chatControl.isDeviceBlocked, // block state
							chatControl.isGenericBlocked // generic block state
					);
					arcMessagingHandler.onSetMuteSuccess(mutedState);
				} else {
					arcMessagingHandler.onSetMuteUserFailure(userId,
							ArcError.INVALID_USER_ID);
				}
			}
		} else if (request.chatControl.isDeviceBlocked != null
				|| request.chatControl.isGenericBlocked != null) {
			// set block
			if (chatControl.chatKeyPair.isChatroom) {
				// chatroom
				if (result == 0) {
					ArcMutedState mutedState = new ArcMutedState(null, // userId
																		// (null
																		// for
																		// groups)
							chatKey, // chat key
							chatControl.isDeviceMuted, // mute state
							chatControl.isGenericMuted, // generic mute state
							chatControl.isDeviceBlocked, // block state
							chatControl.isGenericBlocked // generic block state
					);
					arcMessagingHandler.onSetBlockSuccess(mutedState);
				} else {
					arcMessagingHandler.onSetBlockGroupFailure(chatKey,
							ArcError.INVALID_GROUP_ID);
				}
			} else {
				// user
				if (result == 0) {
					ArcMutedState mutedState = new ArcMutedState(userId, // userId
																		// (null
																		// for
																		// groups)
							null, // chat key
							chatControl.isDeviceMuted, // mute state
							chatControl.isGenericMuted, // generic mute state
							chatControl.isDeviceBlocked, // block state
							chatControl.isGenericBlocked // generic block state
					);
					arcMessagingHandler.onSetBlockSuccess(mutedState);
				} else {
					arcMessagingHandler.onSetBlockUserFailure(userId,
							ArcError.INVALID_USER_ID);
				}
			}
		}
	}

	/**
	 * Runs after the delay; removing the entry first means a later acknowledgement is ignored, and
	 * the failure callback is chosen from the stored request as in chatControlAck.
	 */
	private void chatControlReqMessagesTimeout(int msgId) {
		ChatControlReqM request = pendingChatControlReq.remove(msgId);
		if (request == null) {
			return;
		}

		String userId = null;
		String chatKey = request.chatControl.chatKeyPair.chatKey;
		boolean isChatroom = request.chatControl.chatKeyPair.isChatroom;

		if (!isChatroom)
			userId = VoiceManager.INSTANCE.getUserIdFromGnumString(chatKey);

		if (arcMessagingHandler == null) {
			return;
		}

		if (request.chatControl.isDeviceMuted != null
				|| request.chatControl.isGenericMuted != null) {
			// set mute
			if (isChatroom)
				arcMessagingHandler.onSetMuteGroupFailure(chatKey,
						ArcError.TIMEOUT);
			else
				arcMessagingHandler.onSetMuteUserFailure(userId,
						ArcError.TIMEOUT);
		} else if (request.chatControl.isDeviceBlocked != null
				|| request.chatControl.isGenericBlocked != null) {
			// set block
			if (isChatroom)
				arcMessagingHandler.onSetBlockGroupFailure(chatKey,
						ArcError.TIMEOUT);
			else
				arcMessagingHandler.onSetBlockUserFailure(userId,
						ArcError.TIMEOUT);
		}
	}

	/**
	 * Stores one request for the whole list and schedules a single timeout; an empty list still
	 * sends a query with no pairs.
	 */
	public void queryMuteBlockStates(List<String> targetIds, boolean isChatroom) {
		if (arcMessagingHandler == null) {
			return;
		}
		List<ChatKeyPair> chatKeyPairs = new ArrayList<ChatKeyPair>();
		for (String targetId : targetIds) {
			if (isChatroom) {
				chatKeyPairs.add(new ChatKeyPair(targetId, // chat key
						true // is chatroom
				));
			} else {
				// user
				GlobalizedNumber gnum = VoiceManager.INSTANCE.createGnum(targetId);
				String chatKey = gnum.toString();
				chatKeyPairs.add(new ChatKeyPair(chatKey, // chat key
						false // is chatroom
				));
			}
		}

		final int msgId = generateMessageId();
		final ChatControlStatusReqM request = new ChatControlStatusReqM(msgId,
				chatKeyPairs);
		// Which map holds the request decides which failure callback the timeout uses.
		if (isChatroom)
			pendingGroupChatControlQuery.put(msgId, request);
		else
			pendingUserChatControlQuery.put(msgId, request);
		ControlRxTx.getInstance().sendChatControlQuery(request);

		BackgroundRunner.runWithDelay(new Runnable() {

			@Override
			public void run() {
				getMutedStatesTimeout(msgId);
			}
		}, MESSAGE_DELIVERY_TIMEOUT);
	}

	/**
	 * Both maps are cleared for this id so the pending timeout finds nothing; the response is
	 * reported whether or not the id was pending.
	 */
	public void notifyQueryChatControlStatesResponse(int msgId,
			List<ChatControl> chatControlStates) {
		if (arcMessagingHandler == null) {
			return;
		}

		ChatControlStatusReqM groupRequest = pendingGroupChatControlQuery
				.remove(msgId);
		ChatControlStatusReqM userRequest = pendingUserChatControlQuery
				.remove(msgId);

		// Chatroom states are keyed by chat key and user states by user id, in one map; a later
		// entry with the same key replaces an earlier one.
		HashMap<String, ArcMutedState> chatKeyToArcMutedStates = new HashMap<String, ArcMutedState>();

		for (ChatControl chatControl : chatControlStates) {
			if (chatControl.chatKeyPair.isChatroom) {
				ArcMutedState mutedState = new ArcMutedState(null, // userId
																	// (null for
																	// groups)
						chatControl.chatKeyPair.chatKey, // chat key
						chatControl.isDeviceMuted, // mute state
						chatControl.isGenericMuted, // generic mute state
						chatControl.isDeviceBlocked, // block state
						chatControl.isGenericBlocked // generic block state
				);
				chatKeyToArcMutedStates.put(chatControl.chatKeyPair.chatKey,
						mutedState);
			} else {
				String userId = VoiceManager.INSTANCE
						.getUserIdFromGnumString(chatControl.chatKeyPair.chatKey);
				ArcMutedState mutedState = new ArcMutedState(userId, // userId
																	// (null for
																	// groups)
						null, // chat key
						chatControl.isDeviceMuted, // mute state
						chatControl.isGenericMuted, // generic mute state
						chatControl.isDeviceBlocked, // block state
						chatControl.isGenericBlocked // generic block state
				);
				// keyed by userId
				chatKeyToArcMutedStates.put(userId, mutedState);
			}
		}

		arcMessagingHandler.onGetMutedStates(chatKeyToArcMutedStates);
	}

	/**
	 * Does nothing if the response already removed both entries.
	 */
	private void getMutedStatesTimeout(int msgId) {
		if (arcMessagingHandler == null) {
			return;
		}

		ChatControlStatusReqM groupRequest = pendingGroupChatControlQuery
				.remove(msgId);
		ChatControlStatusReqM userRequest = pendingUserChatControlQuery
				.remove(msgId);

		if (groupRequest == null && userRequest == null)
			return;

		// if only user request (no group requests included)
		boolean isGroup = !(groupRequest == null && userRequest != null);

		List<String> chatKeys = new ArrayList<String>();
		if (isGroup) {
			// handle for group
			for (ChatKeyPair chatKeyPair : groupRequest.chatKeyPairs) {
				chatKeys.add(chatKeyPair.chatKey);
			}
			arcMessagingHandler.onGetMutedGroupStatesFailure(chatKeys,
					ArcError.TIMEOUT);
		} else {
			// handle for user
			for (ChatKeyPair chatKeyPair : userRequest.chatKeyPairs) {
				// Users are reported by user id rather than chat key, matching the keys used in
				// notifyQueryChatControlStatesResponse.
				String userId = VoiceManager.INSTANCE
						.getUserIdFromGnumString(chatKeyPair.chatKey);
				chatKeys.add(userId);
			}
			arcMessagingHandler.onGetMutedUserStatesFailure(chatKeys,
					ArcError.TIMEOUT);
		}
	}
}
