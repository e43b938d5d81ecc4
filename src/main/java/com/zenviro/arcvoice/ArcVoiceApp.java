package com.zenviro.arcvoice;

import android.content.Context;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.NotificationManager;
import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;

import java.util.List;

/**
 * ArcVoiceApp is the client-facing interface of the ArcVoice SDK. To initialize,
 * this class's {@link #register(Context, String, String, ArcRegion, String, String, ArcVoiceEventHandler, String, ArcMessagingHandler, String, String, String)} method should be called.
 *
 */
public class ArcVoiceApp {

    /**
     * Message of the exception thrown by register() when VoiceManager already reports itself
     * initialized.
     */
    public static final String ARC_VOICE_DUPLICATE_INIT_ERROR = "ArcVoice has already been initialized. Please call unregister() first before attempting to re-register.";

    /**
     * Message of the exception thrown by every guarded call made before register() has initialized
     * VoiceManager.
     */
    public static final String ARC_VOICE_INITIALIZATION_ERROR = "ArcVoice has not been initialized. Please call register() first.";

    public static final String SDK_BUILD_VERSION = "2.0";

    /**
     * The only field of the facade. All SDK state lives in the AsyncMessageManager, VoiceManager
     * and NotificationManager singletons, not in this object.
     */
    private static ArcVoiceApp sInstance;

    private ArcVoiceApp() {}

    /**
     * Creates the facade lazily on first call and returns the same object afterwards.
     * Initialization state is not tied to this object, so getInstance() alone does not make the
     * SDK usable.
     */
    public static ArcVoiceApp getInstance() {
        if (sInstance == null)
            sInstance = new ArcVoiceApp();
        return sInstance;
    }

    /**
     * Registers application instance with ArcVoice SDK. This call is needed to initialize ArcVoice SDK.
     * Only one initialized instance of the SDK is allowed at any given time.
     *
     * @param context Application context
     * @param appId Application Id
     * @param appSecret Application secret code
     * @param region Deployment region
     * @param customerId End-user customer Id
     * @param clientId Application-specific client Id of the user
     * @param eventHandler ArcVoice SDK event handler
     * @param endpointUrl Endpoint URL
     * @param messagingHandler ArcVoice SDK messaging handler
     * @param credentialString Android API credential key string
     * @param senderId FCM sender Id
     * @param protocolVersion Protocol version
     * @throws RuntimeException if called more than once per ArcVoice SDK lifecycle
     */
    public void register(Context context,
                         String appId,
                         String appSecret,
                         ArcRegion region,
                         String customerId,
                         String clientId,
                         ArcVoiceEventHandler eventHandler,
                         String endpointUrl,
                         ArcMessagingHandler messagingHandler,
                         String credentialString,
                         String senderId,
                         String protocolVersion) {
        // Both managers are enum-style singletons shared by the whole process.
        AsyncMessageManager am = AsyncMessageManager.INSTANCE;
        VoiceManager vm = VoiceManager.INSTANCE;
        // The duplicate check runs before either manager is touched, so a rejected second
        // register() leaves the existing setup unchanged. Only VoiceManager's state is consulted,
        // never AsyncMessageManager's.
        if (vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_DUPLICATE_INIT_ERROR);
        }
        // The messaging manager is initialized before VoiceManager. If vm.init then throws,
        // AsyncMessageManager has already been set up while isInitialized() still reports false.
        // The second argument is always passed as null from here.
        am.init(endpointUrl, null, messagingHandler);
        vm.init(context, appId, appSecret, region, customerId, clientId, credentialString, eventHandler, senderId, protocolVersion);
    }


    /**
     * Unregisters the ArcVoice SDK for the application instance.
     *
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void unregister(boolean clearPN) {
        // Only VoiceManager is unregistered. Nothing here resets AsyncMessageManager, so a later
        // register() calls am.init again on the same instance.
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        // clearPN is passed through unchanged. Its effect is decided by VoiceManager.unregister.
        vm.unregister(clearPN);
    }

    /**
     * Updates an existing session with a new client Id and access token
     *
     * @param accessToken Access token
     * @param customerId Customer Id
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void updateAuthentication(String customerId, String accessToken) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.updateAuthentication(customerId, accessToken);
    }

    /**
     * Perform push registration with the provided token.
     * @param token Push registration token
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void registerGCM(String token) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.registerGCM(token);
    }

    /**
     * Returns true if the ArcVoice SDK has a live real-time connection with the server
     *
     * @return true if server connection is active
     */
    public boolean isConnected() {
        // Unlike the other queries, this one does not throw before register(). It returns false
        // instead, so callers can poll it at any time.
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            return false;
        }
        return vm.isServerConnectionLive();
    }

    /**
     * Starts an Arc session with a chatroom
     *
     * @param chatroom Chatroom ID or comma-delimited list of user IDs to start an impromptu call
     * @param chatroomDisplayName Name of the chatroom to display within the call
     * @param ringUserId User to be notified of incoming call to the chatroom
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void startSessionWithRing(String chatroom, String chatroomDisplayName, String ringUserId) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.startChatroomCallWithRing(chatroom, chatroomDisplayName, ringUserId);
    }

    /**
     * Starts an Arc session with another user
     *
     * @param userId User to place the call with
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void startCallWithUser(String userId) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.startCallWithUser(userId);
    }

    /**
     * Answers an incoming call from another user
     *
     * @param userId User to answer the call from
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void answerCallFromUser(String userId) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.answerCallWithUser(userId);
    }

    /**
     * Joins the session related to a chatroom.
     * @param chatroom Chatroom to join by the user
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void joinSession(String chatroom) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.startChatroomCall(chatroom);
    }

    /**
     * Explicitly leaves the current Arc session.
     *
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void leaveSession() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.endCall();
    }

    /**
     * Returns true if the client is self-muted
     *
     * @return true if client is self-muted
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     * @see #muteSelf()
     */
    public boolean isSelfMuted() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        return vm.isSelfMuted();
    }

    /**
     * Returns true if all other participants are muted (by self)
     *
     * @return true if others are muted
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     * @see #muteOthers()
     */
    public boolean areOthersMuted() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        return vm.areOthersMuted();
    }

    /**
     * Self-mutes the client's microphone.
     *
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     * @see #isSelfMuted()
     * @see #unmuteSelf()
     */
    public void muteSelf() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.muteSelf();
    }

    /**
     * Un-mutes the client's microphone.
     *
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     * @see #isSelfMuted()
     * @see #muteSelf()
     */
    public void unmuteSelf() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.unmuteSelf();
    }

    /**
     * Mute audio playback for all participants on the call but self.
     *
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     * @see #areOthersMuted()
     * @see #unmuteOthers()
     */
    public void muteOthers() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.muteOthers();
    }

    /**
     * Unmute audio playback for all participants on the call.
     *
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     * @see #areOthersMuted()
     * @see #muteOthers()
     */
    public void unmuteOthers() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.unmuteOthers();
    }

    /**
     * Sets the speaker mode of incoming audio
     *
     * @param isSpeakerOn true to enable speaker playback, false to enable earpiece playback
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void setSpeakerMode(boolean isSpeakerOn) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.setSpeakerMode(isSpeakerOn);
    }

    /**
     * Returns an capture of the current Arc session state.
     *
     * @return Capture of current session state
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public ArcSessionState getArcSessionState() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        // Returns whatever VoiceManager builds. Whether it is a copy or shared state is decided
        // there.
        return  vm.getCurrentArcSessionState();
    }

    /**
     * Guarded like the other calls, but it returns nothing. The result of the query is left to
     * VoiceManager.
     */
    public void queryArcSessionActive(String userId) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        vm.queryActiveSession(userId);
    }

    /**
     * Returns an instance of an ArcAudioRecorder with the specified callback handler
     *
     * @param handler Recorder callback handler
     * @return Instance of ArcAudioRecorder
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public ArcAudioRecorder getAudioRecorder(ArcAudioRecorderHandler handler) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        // The recorder is obtained from ArcAudioRecorder itself. The facade only adds the
        // initialization check.
        return ArcAudioRecorder.getInstance(handler);
    }

    /**
     * Returns an instance of the ArcVoice SDK messaging singleton
     * @return Messaging instance
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public Messaging getMessaging() {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        // This is the only public route to the Messaging singleton, because
        // Messaging.getInstance() is private. The init check here therefore gates first access,
        // and each method below repeats it.
        return Messaging.getInstance();
    }

    /**
     * Activates a remote notification payload for the Arc SDK.
     * @param messageBody JSON-stringified remote notification payload
     * @throws RuntimeException if ArcVoice SDK has not been initialized (via register())
     */
    public void notifyPushNotification(String messageBody) {
        VoiceManager vm = VoiceManager.INSTANCE;
        if (!vm.isInitialized()) {
            throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
        }
        // The payload string goes to NotificationManager unparsed. The check above only confirms
        // VoiceManager is initialized.
        NotificationManager nm = NotificationManager.INSTANCE;
        nm.handleRemoteNotification(messageBody);
    }


    /**
     * Messaging wraps AsyncMessageManager. The ToUser and ToGroup methods differ mainly in a
     * boolean argument, which is false for a user recipient and true for a group. Every send
     * passes true as the next argument, except transparent messages, which pass the caller's
     * persist flag there.
     */
    public static class Messaging {

        /**
         * Created eagerly when the class is loaded, so there is exactly one instance without any
         * locking.
         */
        private static final Messaging sInstance = new Messaging();

        private Messaging() {
        }

        private static Messaging getInstance() {
            return sInstance;
        }

        /**
         * Sends a ("chat") text message the specified user (Arc customerId).
         *
         * @param messageId Message ID set by the client
         * @param customerId Recipient customerId
         * @param messageBody Body of message
         */
        public void sendTextMessageToUser(int messageId, String customerId, String messageBody) {
            // This overload takes messageId first, while the full overload takes customerId first.
            // Both an int and a String are present, so swapping them will not compile silently.
            // The defaults are markAsRead false, title null and clientInfo null.
            sendTextMessageToUser(customerId, messageId, messageBody, false, null, null);
        }

        /**
         * Sends a ("chat") text message the specified user (Arc customerId).
         *
         * @param messageId Message ID set by the client
         * @param customerId Recipient customerId
         * @param messageBody Body of message
         * @param markAsRead markAsRead for latest message
         * @param title Title of message
         * @param clientInfo clientInfo string
         */
        public void sendTextMessageToUser(String customerId,int messageId, String messageBody,boolean markAsRead, String title, String clientInfo) {
            // This repeats the facade's check because a Messaging reference obtained earlier can
            // outlive unregister().
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // The fourth argument is false to address a single user rather than a group.
            amm.sendTextMessage(customerId,messageId, messageBody, false, true,markAsRead,title, clientInfo);
        }

        /**
         * Sends a ("chat") text message to the provided group
         *
         * @param groupName Group/room name to deliver the message to
         * @param messageId Message Id set by client
         * @param messageBody Body of message
         * @param markAsRead markAsRead for latest message
         * @param title Title of message
         * @param clientInfo clientInfo String
         */
        public void sendTextMessageToGroup(String groupName, int messageId, String messageBody,boolean markAsRead, String title, String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // The fourth argument is true to address a group.
            amm.sendTextMessage(groupName, messageId, messageBody, true,true,markAsRead,title, clientInfo);
        }

        /**
         * Sends an image message to the specified user. Callbacks can be found in {@link ArcMessagingHandler#onSendImageMessageSuccess(int, String, long, long)} and
         * {@link ArcMessagingHandler#onSendImageMessageFailure(ArcError)}
         *
         * @param messageId Message ID set by the client
         * @param rids Recipient user list
         * @param filePath Image file path
         * @param messageBody Body of message
         * @param markAsRead markAsRead for latest message
         * @param title Title for latest message
         * @param clientInfo clientInfo String
         */
        public void sendImageMessageToUser(String rids, int messageId, String filePath, String messageBody, boolean markAsRead,String title, String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // The rids string is passed as a single recipient value. Any splitting of a list
            // happens inside sendImageMessage.
            amm.sendImageMessage(rids, messageId, filePath, messageBody, false,true,markAsRead,title,clientInfo);
        }

        /**
         * Sends an image message to the specified group. Callbacks can be found in {@link ArcMessagingHandler#onSendImageMessageSuccess(int, String, long, long)} and
         * {@link ArcMessagingHandler#onSendImageMessageFailure(ArcError)}
         *
         * @param messageId Message ID set by the client
         * @param rid Group Id
         * @param filePath Image file path
         * @param messageBody Body of message
         * @param markAsRead markAsRead for latest message
         * @param title Title for latest message
         * @param clientInfo clientInfo String
         */
        public void sendImageMessageToGroup(String rid, int messageId, String filePath, String messageBody, boolean markAsRead,String title,String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            amm.sendImageMessage(rid, messageId, filePath, messageBody, true,true,markAsRead,title,clientInfo);
        }

        /**
         * Sends an audio message to the specified user. Callbacks can be found in {@link ArcMessagingHandler#onSendAudioMessageSuccess(int, String, long, long)} and
         * {@link ArcMessagingHandler#onSendAudioMessageFailure(ArcError)}.
         *
         * @param rid Recipient user
         * @param messageId Message ID set by the client
         * @param filePath Audio file path
         * @param markAsRead markAsRead for latest message
         * @param title Message title string
         * @param clientInfo clientInfo String
         */
        public void sendAudioMessageToUser(String rid, int messageId, String filePath,boolean markAsRead,String title,String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // sendVoiceMessage takes messageId before the recipient, unlike the text, image and
            // video senders. Keep this order when editing.
            amm.sendVoiceMessage(messageId, rid, filePath, false,true,markAsRead, title, clientInfo);
        }

        /**
         * Sends an audio message to the specified group. Callbacks can be found in {@link ArcMessagingHandler#onSendAudioMessageSuccess(int, String, long, long)} and
         * {@link ArcMessagingHandler#onSendAudioMessageFailure(ArcError)}.
         *
         * @param rid Group Id
         * @param messageId Message ID set by the client
         * @param filePath Audio file path
         * @param markAsRead markAsRead for latest message
         * @param title Message title string
         * @param clientInfo clientInfo String
         */
        public void sendAudioMessageToGroup(String rid, int messageId, String filePath, boolean markAsRead, String title, String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            amm.sendVoiceMessage(messageId, rid, filePath, true,true,markAsRead, title, clientInfo);
        }


        /**
         * Sends a transparent data message to the specified user. The {@link ArcMessagingHandler#onSendTransparentMessageSuccess(int, String, long, boolean)} and
         * {@link ArcMessagingHandler#onSendTransparentMessageFailure(ArcError)} callbacks are invoked upon processing of the message result from the server.
         *
         * @param customerId Recipient customerId
         * @param messageId Message Id set by client
         * @param messageBody Body of message
         * @param persist True to persist message in transparent store
         * @param markAsRead markAsRead for latest message
         * @param title Title for latest message
         * @param clientInfo clientInfo String
         */
        public void sendTransparentMessageToUser(String customerId, int messageId, String messageBody, boolean persist, boolean markAsRead, String title, String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // persist takes the slot that the other senders fill with a constant true.
            amm.sendTransparentMessage(customerId, messageId, messageBody, false,persist, markAsRead, title, clientInfo);
        }

        /**
         * Sends a transparent data message to the specified group. The {@link ArcMessagingHandler#onSendTransparentMessageSuccess(int, String, long, boolean)} and
         * {@link ArcMessagingHandler#onSendTransparentMessageFailure(ArcError)} callbacks are invoked upon processing of the message result from the server.
         *
         * @param rid Group Id
         * @param messageId Message Id set by client
         * @param messageBody Body of message
         * @param persist True to persist message in transparent store
         * @param markAsRead markAsRead for latest message
         * @param title Title for latest message
         * @param clientInfo clientInfo String
         */
        public void sendTransparentMessageToGroup(String rid, int messageId, String messageBody, boolean persist, boolean markAsRead, String title, String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // The group variant is identical except the group flag is true.
            amm.sendTransparentMessage(rid, messageId, messageBody, true,persist, markAsRead, title, clientInfo);
        }


        /**
         * Sends a video message to the specified user. Callbacks can be found in {@link ArcMessagingHandler#onSendVideoMessageSuccess(int, String, long, long)} and
         * {@link ArcMessagingHandler#onSendVideoMessageFailure(ArcError)}
         *
         * @param rid Recipient user
         * @param messageId Message ID set by the client
         * @param filePath Video file path
         * @param messageBody Body of message
         * @param markAsRead markAsRead for latest message
         * @param title Message title string
         * @param clientInfo clientInfo String
         */
        public void sendVideoMessageToUser(String rid, int messageId, String filePath,String messageBody, boolean markAsRead, String title, String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            amm.sendVideoMessage(rid, messageId, filePath,messageBody, false,true,markAsRead,title,clientInfo);
        }

        /**
         * Sends a video file to the specified group. Callbacks can be found in {@link ArcMessagingHandler#onSendVideoMessageSuccess(int, String, long, long)} and
         * {@link ArcMessagingHandler#onSendVideoMessageFailure(ArcError)}
         *
         * @param rid Group Id
         * @param messageId Message ID set by the client
         * @param filePath Video file path
         * @param messageBody Body of message
         * @param markAsRead markAsRead for latest message
         * @param title Message title string
         * @param clientInfo clientInfo String
         */
        public void sendVideoMessageToGroup(String rid, int messageId, String filePath,String messageBody, boolean markAsRead, String title, String clientInfo) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            amm.sendVideoMessage(rid, messageId, filePath,messageBody, true,true,markAsRead,title,clientInfo);
        }

        /**
         * Sends an ack to the server on receipt of a message.
         *
         * @param messageId Message Id
         * @param senderName Sender name
         */
        public void sendMessageDeliveredAck(int messageId, String senderName) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // senderName is passed where other calls pass a recipient id.
            amm.sendReceivedAck(messageId, senderName);
        }

        /**
         * Downloads an image file from the server. Callbacks can be found in
         * {@link ArcMessagingHandler#onDownloadImageSuccess(String, String)} and
         * {@link ArcMessagingHandler#onDownloadImageFailure(ArcError)}.
         *
         * @param filePath Image file path (sent from provider)
         * @param messageId Message ID of the original image message
         */
        public void downloadImageFile(String filePath, String messageId) {
            // messageId is a String here, while the send methods use an int id. Callers must
            // convert it.
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // 20 is the image media type
            amm.downloadMediaFile(filePath, messageId, 20);
        }

        /**
         * Downloads a video file from the server. Callbacks can be found in
         * {@link ArcMessagingHandler#onDownloadVideoSuccess(String, String)} and
         * {@link ArcMessagingHandler#onDownloadVideoFailure(ArcError)}.
         *
         * @param filePath Video file path (sent from provider)
         * @param messageId Message ID of the original video message
         */
        public void downloadVideoFile(String filePath, String messageId) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // 30 is the video media type
            amm.downloadMediaFile(filePath, messageId, 30);
        }

        /**
         * Generates a message ID for a message. Note that this message ID should be
         * persisted and used for any retry attempts of a specific message.
         *
         * @return generated message ID
         */
        public int generateMessageId() {
            // Unlike every other Messaging method, this one has no initialization check. Ids can
            // be generated before register(), for example to reuse across retries.
            return AsyncMessageManager.INSTANCE.generateMessageId();
        }

        /**
         * Sets mute state for a user. Callbacks can be found in
         * {@link ArcMessagingHandler#onSetUserMuteStateSuccess(String, boolean)} and
         * {@link ArcMessagingHandler#onSetUserMuteStateFailure(ArcError)}.
         *
         * @param shouldMute whether to mute user
         */
        public void setMuteUser(boolean shouldMute, String customerId, boolean muteTransparent) {
            // muteTransparent is inverted before it is passed on. true here becomes false in
            // muteMessages, so the meaning of that parameter is the opposite of this one.
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // The third argument is false for a user target.
            amm.muteMessages(customerId, !muteTransparent, false, shouldMute);
        }

        /**
         * Sets mute state for a group. Callbacks can be found in
         * {@link ArcMessagingHandler#onSetGroupMuteStateSuccess(String, boolean)} and
         * {@link ArcMessagingHandler#onSetGroupMuteStateFailure(ArcError)}.
         *
         * @param shouldMute whether to mute group
         */
        public void setMuteGroup(boolean shouldMute, String rid, boolean muteTransparent) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // The third argument is true for a group target. The inversion of muteTransparent
            // matches setMuteUser.
            amm.muteMessages(rid, !muteTransparent, true, shouldMute);
        }

        /**
         * Sets block state for a user. Callbacks can be found in
         * {@link ArcMessagingHandler#onSetUserMuteStateSuccess(String, boolean)} and
         * {@link ArcMessagingHandler#onSetUserMuteStateFailure(ArcError)}.
         *
         * @param shouldBlock whether to block user
         */
        public void setBlockUser(boolean shouldBlock, String customerId, boolean muteTransparent) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // This mirrors setMuteUser but calls blockMessages. muteTransparent is inverted the
            // same way.
            amm.blockMessages(customerId, !muteTransparent, false, shouldBlock);
        }

        /**
         * Sets block state for a group. Callbacks can be found in
         * {@link ArcMessagingHandler#onSetGroupMuteStateSuccess(String, boolean)} and
         * {@link ArcMessagingHandler#onSetGroupMuteStateFailure(ArcError)}.
         *
         * @param shouldBlock whether to block group
         */
        public void setBlockGroup(boolean shouldBlock, String rid, boolean muteTransparent) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // The group flag is true. muteTransparent is inverted as in the other mute and block
            // calls.
            amm.blockMessages(rid, !muteTransparent, true, shouldBlock);
        }

        /**
         * Gets mute states for a list of users. Callback can be found in
         * {@link ArcMessagingHandler#onGetMuteBlockStateSuccess(List, List, List)} and
         * {@link ArcMessagingHandler#onGetMuteBlockStateFailure(ArcError)}.
         *
         * @param cids a list of client IDs to check block states for
         */
        public void getUserMutedStates(List<String> cids) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // The list is passed through as given. An empty or null list is handled by
            // queryMuteBlockStates. false marks the ids as users.
            amm.queryMuteBlockStates(cids, false);
        }

        /**
         * Gets mute states for a list of groups. Callback can be found in
         * {@link ArcMessagingHandler#onGetMuteBlockStateSuccess(List, List, List)} and
         * {@link ArcMessagingHandler#onGetMuteBlockStateFailure(ArcError)}.
         *
         * @param rids a list of room IDs to check block states for
         */
        public void getGroupMutedStates(List<String> rids) {
            VoiceManager vm = VoiceManager.INSTANCE;
            if (!vm.isInitialized()) {
                throw new RuntimeException(ArcVoiceApp.ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager amm = AsyncMessageManager.INSTANCE;
            // true marks the ids as groups, so the same query path serves both kinds.
            amm.queryMuteBlockStates(rids, true);
        }
    }
}
