/*
 * Sends and receives chat messages and tracks whether each sent message gets a server ack.
 * sendMessage writes the wire message through ControlRxTx, caches it by id in ackCache and
 * schedules a timeout; a server ack or the timeout then removes the entry and reports success or
 * failure to AsyncMessageManager, whichever comes first. addIncomingMessage acks and drops legacy
 * group messages and routes the rest by media type, with type 11 building a MediaMessage and
 * starting its download. The synchronized methods share the INSTANCE monitor, so ackCache puts and
 * removals never interleave.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.GlobalizedNumberFactory;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.util.LRUCache;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatMessageAck;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

public enum ChatManager {
	INSTANCE;

	public static final String TAG = "ChatManager";
	/**
	 * Milliseconds before an unacknowledged sent message is reported as TIMEOUT.
	 */
	public static final int UNACK_RETRY = 15000;
	private static final int ACK_CACHE_SIZE = 25600;

	/**
	 * Sent messages awaiting a server ack, keyed by message id, with capacity ACK_CACHE_SIZE.
	 */
	private static final LRUCache<Integer, SuperChatMessage> ackCache = new LRUCache<Integer, SuperChatMessage>(
			ACK_CACHE_SIZE);

	/**
	 * 
	 * generates unique file name with the supplied file extension.
	 * 
	 * @param extension
	 *            - extension to be appended to the generated filename.
	 * @return uniquely generated file name.
	 */

	public static String getAttachmentFileName(String extension) {

		// A null or empty extension keeps the generic name; "jpg" would instead give a name from
		// getNextFileNameWithExt.
		String attachFileName = ChatUtils.getNextGenericFileName();

		if (extension != null) {
			if (extension.compareToIgnoreCase("") == 0) {

				Log.v(TAG, "Empty extension found..using generic file name for attachment");

			} else {

				attachFileName = ChatUtils.getNextFileNameWithExt(extension);

			}
		}

		return attachFileName;

	}

	public synchronized void addIncomingMessage(SuperChatMessage msg)
			throws GlobalizedNumberFactory.GlobalizedNumberFactoryException {

		if (msg.isChatMessage()) {

			ChatMessage chatMsg = msg.getChatMessage();
		
			// More than one recipient marks a legacy group message: it is acked back to the sender
			// and then dropped without dispatch.
			if (chatMsg != null && chatMsg.to.length > 1) {

				Log.w(TAG, "Got a legacy chat message to a legacy group thread.");
				
				INSTANCE.sendAck(msg.getMsgId(), msg.getFrom());
				return;
					
			}
			
		}

		// 0 goes to the text handler, 20 to image, 30 to video, 11 to the media download path and
		// 1000 to generic; any other value is dropped.
		if (msg.getMediaType() == 0) {

			processReceiveTextMessage(msg);

		} else if (msg.getMediaType() == 20) {

			processReceiveImageMessage(msg);

		} else if (msg.getMediaType() == 30) {

			processReceiveVideoMessage(msg);

		} else if (msg.getMediaType() == 11) {

			processMediaMsg(buildIncomingMediaMessage(msg));

		} else if (msg.getMediaType() == 1000) {

			processReceiveGenericMessage(msg);

		}

	}

	public void sendAck(int inboundMsgId, GlobalizedNumber from) {

		// send an ack back to the sender
		ChatMessageAck chatMsgAck = new ChatMessageAck();
		chatMsgAck.msgId = inboundMsgId;
		// The ack carries the inbound id, from getMyNonSubIdGnum() back to the original sender.
		chatMsgAck.from = VoiceManager.INSTANCE.getMyNonSubIdGnum();
		chatMsgAck.to = from;
		ControlRxTx.getInstance().writeMesg(chatMsgAck);
		
	}

	public synchronized void processServerAck(TiklMessages.ChatMessageServerAck msg) {

		int inboundMsgId = msg.getMsgId();
		Integer inboundIntegerMsgId = Integer.valueOf(inboundMsgId);
		
		Log.d(TAG, "process Server Ack");

		SuperChatMessage superChatMsg = null;

		// A missing entry means it was already removed, for example by the timeout or an earlier
		// ack, so nothing is notified.
		if (ackCache.containsKey(inboundIntegerMsgId)) {

			superChatMsg = ackCache.remove(inboundIntegerMsgId);

			if (superChatMsg != null) {

				AsyncMessageManager.INSTANCE.notifySendMessageSuccess(superChatMsg);

			}

		}

	}

	public synchronized void processClientAck(TiklMessages.ChatMessageAck msg) {

		Log.d(TAG, "processClientAck");

		GlobalizedNumber from = MsgConverter.pb2jGlobalizedNumber(msg.getFrom());
		String fromId = VoiceManager.INSTANCE.getUserIdFromGnum(from);
		// Only a non-null fromId equal to our own id is skipped; a null fromId still has its ack
		// forwarded.
		String myId = VoiceManager.INSTANCE.getMyUserId();

		// ignore acks sent by ourselves
		if (fromId != null && fromId.equals(myId)) {

			return;

		}

		AsyncMessageManager.INSTANCE.notifyReceivedDeliveryAck(msg.getMsgId(), from);

	}

	private MediaMessage buildIncomingMediaMessage(final SuperChatMessage msg) {
		
		MediaMessage mediaMessage = buildMediaMessage(msg, null, null);		
		// Incoming media has no local files yet; processMediaMsg fills attachMentPath only when it
		// starts a download.
		mediaMessage.attachMentPath = null;
		mediaMessage.previewPath = null;
		return mediaMessage;
		
	}

	private MediaMessage buildMediaMessage(SuperChatMessage message, String fullPathOfAttachment,
			String fullPathOfPreview) {

		MediaMessage mediaMsgToQueue = new MediaMessage(message.isChatroomChatMessage());
		
		// The same SuperChatMessage object is stored and then changed, so the caller's message
		// also sees the new sender and location.
		mediaMsgToQueue.superChatMessage = message;
		
		// convert the unsafe number into a safe one
		mediaMsgToQueue.superChatMessage.setFrom(GlobalizedNumberFactory.unverifiedInstance(message.getFrom()
				.countryCode_, message.getFrom().phoneNumber_));
		
		Log.d(TAG, "building message from: " + mediaMsgToQueue.superChatMessage.getFrom());
		
		mediaMsgToQueue.attachMentPath = fullPathOfAttachment;
		mediaMsgToQueue.previewPath = fullPathOfPreview;

		if (mediaMsgToQueue.superChatMessage.getLocation() == null) {

			Log.d(TAG, "location was null, setting to 0,0");
			mediaMsgToQueue.superChatMessage.setLocation(new ChatMessage.Location(0.0, 0.0));
			
		}

		return mediaMsgToQueue;

	}

	/**
	 * 
	 * Handles the incoming Media Message and starts downloading its media.
	 * 
	 */
	private void processMediaMsg(final MediaMessage mediaMessage) {

		String fullPathToFileAttachment = getAttachmentFileName(mediaMessage.superChatMessage.getAttachmentExt());
		// Cleared until the message passes the URL and type checks; a message that fails them
		// keeps no attachment path.
		mediaMessage.attachMentPath = null;
		
		Log.v(TAG, "Filename generated for Multimedia Message is " + fullPathToFileAttachment);
        Log.v(TAG, "Received Message Url " + mediaMessage.superChatMessage.getUrl());

		if (mediaMessage.superChatMessage.getUrl() != null) {

			if (MediaTypes.isVoice(mediaMessage.superChatMessage) || MediaTypes.isImage(mediaMessage.superChatMessage)
					|| MediaTypes.isVideo(mediaMessage.superChatMessage)) {
				
				Log.v(TAG, "Starting media receiving thread...");
				mediaMessage.previewPath = null;
				mediaMessage.attachMentPath = fullPathToFileAttachment;				
				// The download runs through MediaReceiver, with the generated file name as its
				// target.
				new MediaReceiver(mediaMessage).downloadFullMedia();
				
			} else {

				Log.e(TAG, "Received an invalid media message");

			}

		}

	}
	

	public synchronized void sendMessage(SuperChatMessage msg) {

		TiklMessage tiklMsg = msg.isChatroomChatMessage() ? msg.getChatroomChatMessage() : msg.getChatMessage();

		Log.d(TAG, "sendMessage msg: "+msg.getMessage()+" isChatroom: "+msg.isChatroomChatMessage());
		
		// The message is written before it is cached; an ack handled on another thread waits on
		// this monitor, so it still finds the entry.
		ControlRxTx.getInstance().writeMesg(tiklMsg);
		Log.v(TAG, "Sent chat message id: " + msg.getMsgId() + " :" + msg.getMessage());

		// message was sent.. we just put the message into the cache and wait for acks
		Integer msgId = msg.getMsgId();
		ackCache.put(msgId, msg);

		// just in case we need to timeout the ack manually..do it after
		// a certain interval of time
		BackgroundRunner.runWithDelay(new Runnable() {
			public void run() {
				// Runs after UNACK_RETRY ms; if the server ack already removed the entry,
				// sendMessageTimeout finds nothing and reports nothing.
				INSTANCE.sendMessageTimeout(msgId);
			}
		}, UNACK_RETRY);

	}




	public synchronized void sendMessageTimeout(Integer inMsgId) {
		// remove makes success and failure exclusive: whichever of processServerAck or this method
		// runs first takes the entry.
		SuperChatMessage superChatMsg = ackCache.remove(inMsgId);

		if (superChatMsg != null) {

			AsyncMessageManager.INSTANCE.notifySendMessageFailure(superChatMsg, ArcError.TIMEOUT);

		}

	}

	private synchronized void processReceiveImageMessage(SuperChatMessage msg) {
		AsyncMessageManager.INSTANCE.notifyReceivedImageMessage(msg);

	}

	private synchronized void processReceiveVideoMessage(SuperChatMessage msg) {
		AsyncMessageManager.INSTANCE.notifyReceivedVideoMessage(msg);

	}

	private synchronized void processReceiveTextMessage(SuperChatMessage msg) {
		AsyncMessageManager.INSTANCE.notifyReceivedTextMessage(msg);
	}

	private synchronized void processReceiveGenericMessage(SuperChatMessage msg) {

		AsyncMessageManager.INSTANCE.notifyReceivedGenericMessage(msg);
	}

}
