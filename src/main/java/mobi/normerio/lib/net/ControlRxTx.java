/*
 * Keeps one control-plane connection to the discovered server alive and exchanges messages over
 * it. receiveAndHandle loops, calling connectandProcess. That method discovers the server, opens a
 * socket and transport, sends a registration and a keep-alive, then reads envelopes. Each envelope
 * goes to a handler chosen by the field it carries; handlers update state here or forward to the
 * voice, chat, url or async-message managers. Outgoing messages go through writeMesg or
 * writeProtoBufMesg, which queue a send task on a single-thread executor that is replaced on each
 * reconnect. A failure in the loop shuts the transport down and the outer loop reconnects;
 * checkConnectivity forces the same restart when network events or a long silence from the server
 * mark the link as stale.
 */
package mobi.normerio.lib.net;

import android.os.Build;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.zenviro.arcvoice.client.AndroidLogger;
import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.normerio.app.ptt.client.BlockingServerCaller;
import mobi.normerio.lib.im.ChatManager;
import mobi.normerio.lib.im.UrlManager;
import mobi.normerio.lib.net.transport.Codebook8576;
import mobi.normerio.lib.net.transport.Codebook8577;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.net.transport.UserLinkTransport;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatControlAckS;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusRespS;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateRespS;
import mobi.normerio.lib.wire.control.DeliveryControl;
import mobi.normerio.lib.wire.control.EventM;
import mobi.normerio.lib.wire.control.JoinSessionAckM;
import mobi.normerio.lib.wire.control.JoinSessionS;
import mobi.normerio.lib.wire.control.KeepAliveM;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.normerio.lib.wire.control.StorageRespS;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.normerio.lib.wire.control.UnregisterRespS;
import mobi.raltetec.wire.control.AuthHmac;
import mobi.raltetec.wire.control.TiklMessages;

public class ControlRxTx implements PacketReceiver {
	
	/**
	 * Counts the failures caught by connectandProcess; it only grows, across all reconnects.
	 */
	public final static AtomicInteger numExceptions = new AtomicInteger(0);
	private static final String TAG = ControlRxTx.class.getName();

	private ExecutorService messageSenderThread;
	/**
	 * The single caller waiting for a session response. A later sendSessionReq replaces it, and
	 * handleSessionResp hands the response to whichever caller is stored at that moment, then
	 * clears it.
	 */
	private volatile BlockingServerCaller caller_;
	private Socket controlSock_;
	/**
	 * Replaced by serverConnect on each connection. Send tasks read it when they run, not when
	 * they are queued, so a queued message goes out on whatever transport is current then, or is
	 * dropped if it is null.
	 */
	private volatile UserLinkTransport transport_;
	/**
	 * Eager singleton; the constructor is private, so getInstance is the only way in.
	 */
	private static ControlRxTx instance = new ControlRxTx();

    /**
     * Time of the last sign of life from the server. It is set when connectandProcess starts and
     * on each keep-alive response, and checkAndSendKA compares it against serverTimeOut.
     */
    public long serverContactTime = System.currentTimeMillis();
    /**
     * True only after a keep-alive response arrives on the current connection. It is cleared at
     * each connection start and after a failure, so checkConnectivity reacts to network events
     * only once the link has been shown to work.
     */
    private static boolean serverContacted = false;
    
    public static volatile String c2dmRegistrationId = null;

    public long gotKeepAliveRspTime = 0;
    /**
     * Allowed silence in milliseconds; 480000 ms is eight minutes. See checkAndSendKA.
     */
    private static final int serverTimeOut = 480000;

    /**
     * Built once per instance from the creation time, e.g. a time of 12345 gives
     * myAndroidId:12345; sendRegistration appends :Version:2.0 to form the device id.
     */
    public String myAndroidFakeId = "myAndroidId:" + System.currentTimeMillis();

    /**
     * Both the static running and the per-instance localRunning must be true for the connect,
     * retry and receive loops to continue.
     */
    public static volatile boolean running = true;
    public volatile boolean localRunning = true;
    /**
     * Snapshot of ConnectivityReceiver.networkEvents, taken after each successful connect;
     * checkConnectivity compares the live counter against it.
     */
    private int networkEventCount = 0;
    public long timeOfLastGoodConnection;
    
	/**
	 * serverConnect initialises every new transport with this decorator.
	 */
	private final static ControlPlaneDataDecorator dataDecoratorPlus0 = new ControlPlaneDataDecorator(Codebook8576.INSTANCE);
	private final static ControlPlaneDataDecorator dataDecoratorPlus1 = new ControlPlaneDataDecorator(Codebook8577.INSTANCE);
	
	private ControlRxTx() {
		// A single thread runs queued sends one at a time, in the order they were submitted.
		messageSenderThread = Executors.newSingleThreadExecutor();
	}

	public static ControlRxTx getInstance() {
		return instance;
	}

	private static final int SECURE_PORT_OFFSET = 10;
	private static final int LOCAL_SO_TIMEOUT = 120000;

	private void serverConnect() throws IOException {
		Log.d(TAG, "**Connecting to server...");
        // Drops any socket from an earlier connection first. A failed close is only logged, and
        // the field is nulled either way.
        if (controlSock_ != null) {
            try {
                controlSock_.close();
            }
            catch(Exception e) {
                Log.w(TAG, "Failed to close socket");                
            }
            finally {
            	controlSock_ = null;
            }
        }
        
        //reset executor
        ExecutorService oldSenderThread = messageSenderThread;
        // Each connection gets a fresh executor. shutdown still lets tasks already queued on the
        // old one run, and since those tasks read transport_ at run time, they use whichever
        // transport is current.
        messageSenderThread = Executors.newSingleThreadExecutor();
        oldSenderThread.shutdown();
        
        // Discovery runs before each connect, so host and port come from ServerDiscoverer's latest
        // result. Any IOException thrown in this method goes back to the retry loop in
        // connectandProcess.
        ServerDiscoverer.discover();
        
        if (useEncryption()) {
            // The secure socket uses the discovered port plus SECURE_PORT_OFFSET, e.g. 5000
            // becomes 5010.
            controlSock_ = SocketFactory.newControlSocket(ServerDiscoverer.getServerHost(), ServerDiscoverer.getServerPort()+SECURE_PORT_OFFSET);
        	transport_ = new SecureClientProtoBuf(controlSock_, new AndroidLogger(TAG), LOCAL_SO_TIMEOUT);
        }
        else {
            controlSock_ = SocketFactory.newControlSocket(ServerDiscoverer.getServerHost(), ServerDiscoverer.getServerPort());       
        	transport_ = new ProtoBufTransport(controlSock_, new AndroidLogger(TAG), LOCAL_SO_TIMEOUT);
        }
        
        ControlPlaneDataDecorator decorator = dataDecoratorPlus0;
        // init runs before connectandProcess starts reading from this transport.
        transport_.init(decorator);

    }

	private void shutDownTransport() {
        Log.d(TAG, "Shutting down ControlRxTx's transport");
        // Every restart path (checkConnectivity, checkAndSendKA, forceRestart, stopRunning and the
        // failure handler in connectandProcess) goes through here. It locks on this, the same lock
        // the write methods and checkConnectivity hold.
        synchronized(this) {
            if (transport_ != null) {
                transport_.shutDown();
            }            
        }
    }

	
	/**
	 * Builds the registration request from VoiceManager's number, auth token and signing data plus
	 * this device's build fields, then wraps it in an envelope and queues it. The reply is handled
	 * in handleRegisterResp, and connectandProcess sends this right after each serverConnect.
	 */
	public void sendRegistration() {
        TiklMessages.RegisterReqM.Builder registerBuilder = TiklMessages.RegisterReqM.newBuilder();
		registerBuilder.setMagicNumber(0);
		registerBuilder.setMyNumber(MsgConverter.j2pbGlobalizedNumber(VoiceManager.INSTANCE.getMyGlobalizedNumber()));        
        registerBuilder.setAuthToken(VoiceManager.INSTANCE.getAuthToken());
        registerBuilder.setDeviceId(myAndroidFakeId + ":Version:2.0");
        registerBuilder.setClientVersion("2.0");
        registerBuilder.setClientVersionCode(4);
        registerBuilder.setDeviceManufacturer(android.os.Build.MANUFACTURER);
        registerBuilder.setDeviceModel(android.os.Build.MODEL);
        registerBuilder.setDeviceProduct(android.os.Build.PRODUCT);
        registerBuilder.setDeviceBuildId(android.os.Build.DISPLAY);
        registerBuilder.setDeviceBrand(android.os.Build.BRAND);
        registerBuilder.setAppType(3);
        registerBuilder.setDeviceCategory("android");

        // Optional fields are set only when present, because generated protobuf setters reject
        // null.
        String gcmRegisterId = VoiceManager.INSTANCE.getGcmRegisterId();
		if (gcmRegisterId != null) {
			registerBuilder.setGcmRegistrationId(gcmRegisterId);
		}
        
        // Signed auth is attached only when both signature and data exist; if only one of them is
        // present, neither is sent.
        if (VoiceManager.INSTANCE.getSignedSignature() != null
            && VoiceManager.INSTANCE.getSignedData() != null) {          
          AuthHmac.SignedAuth.Builder signedAuthBuilder = AuthHmac.SignedAuth.newBuilder();
          signedAuthBuilder.setSignature(VoiceManager.INSTANCE.getSignedSignature());
          signedAuthBuilder.setAuthData(ByteString.copyFrom(VoiceManager.INSTANCE.getSignedData()));
          registerBuilder.setSignedAuth(signedAuthBuilder.build());
        }
        
        TiklMessages.RegisterReqM registerReq = registerBuilder.build();
        
		Log.d(TAG, "Registering with server...");
		TiklMessages.TiklMessage.Builder tiklMessageBuilder = newTiklMessageBuilder();
		tiklMessageBuilder.setRegisterReqM(registerReq);
		writeProtoBufMesg(tiklMessageBuilder.build());
	}
	
	/**
	 * Common envelope fields for every protobuf message sent from here: the send time in
	 * milliseconds and version 0.
	 */
	private TiklMessages.TiklMessage.Builder newTiklMessageBuilder() {
		return TiklMessages.TiklMessage.newBuilder()
				.setRandomPadding("")
				.setTimeStamp(System.currentTimeMillis())
				.setVersion(0);
	}
    
    /**
     * Only delegates to sendRegistration, which queues the request and returns, so nothing here
     * actually throws IOException.
     */
    public void registerSimAndFb() throws IOException {
        sendRegistration();
    }
    
    /**
     * Stores the caller before queueing the request, so the response handled on the receive thread
     * finds it. A second request sent before the first response replaces the caller, and the first
     * caller is then never answered here.
     */
    public void sendSessionReq(SessionReqM m, BlockingServerCaller caller) {
        this.caller_ = caller;

        Log.d(TAG, "Saved caller " + this.caller_);
        writeMesg(m);
        Log.d(TAG, "Wrote session req To Server");
    }
    
    /**
     * Same as the SessionReqM overload; both share the single caller_ slot.
     */
    public void sendSessionReq(ChatroomSessionReqM m, BlockingServerCaller caller) {
        this.caller_ = caller;

        Log.d(TAG, "Saved caller " + this.caller_);
        writeMesg(m);
        Log.d(TAG, "Wrote session req To Server");
    }
    
    /**
     * Probes the link from outside the receive thread. If a keep-alive response has been seen and
     * the network event counter has moved past the snapshot (e.g. snapshot 3, counter 4), the
     * transport is shut down to force a reconnect. Otherwise it falls through to the timeout check
     * and a keep-alive, so network events before the first keep-alive response are ignored.
     */
    public synchronized void checkConnectivity() {
        if (serverContacted && ConnectivityReceiver.networkEvents > networkEventCount) {
            Log.v(TAG, "Checking Connectivity connection may have broken old: " + networkEventCount + " new:" + ConnectivityReceiver.networkEvents + " shutting down");
            this.shutDownTransport();
        }
        else {
            Log.v(TAG, "No network events since last Connectivity Check..sending keep alive");
            checkAndSendKA();           
        }
    }
    
    private void checkAndSendKA() {
        // Shuts down when the last contact is older than serverTimeOut. For example, last contact
        // at 1000 and now 481001 gives 481000 < 481001, so the link is dropped instead of sending
        // another keep-alive.
        if (serverContactTime + serverTimeOut < System.currentTimeMillis()) {
            Log.d(TAG, "User lost contact with server for over " + serverTimeOut + " milliseconds, shutdown rxtx");
            this.shutDownTransport();
            return;
    	}
        this.sendKeepAlive();
        Log.d(TAG, "Sent KA");
    }
    
    private void sendKeepAlive() {
        writeMesg(new KeepAliveM());
    }
    
    public void sendEvent(int eventId, int eventArg, String eventArgString) {
        writeMesg(new EventM(eventId, eventArg, eventArgString));
    }
    
    /**
     * Both write methods only queue a task and return at once. The write happens later on the
     * sender thread: a null transport drops the message, and any failure is logged and the message
     * is lost.
     */
    public synchronized void writeProtoBufMesg(final TiklMessages.TiklMessage msg) {
    	Runnable sendTask = new Runnable() {			
			@Override
			public void run() {
				if (transport_ == null) {
	            	Log.d(TAG, "Transport is NULL..message dropped: " + msg.getClass().toString());
	            } else {
	            	try {
	                    transport_.writeProtoBufMsg(msg);
	                } catch (Throwable e) {
	                    Log.w(TAG, "Failed to write message: " + msg.getClass().toString(), e);
	                }
	            }
			}
		};
		messageSenderThread.execute(sendTask);
    }
    
    /**
     * Same queuing as writeProtoBufMesg, but for the wire-control message objects, which go to the
     * transport's writeMesg.
     */
    public synchronized void writeMesg(final TiklMessage msg) {
    	Runnable sendTask = new Runnable() {			
			@Override
			public void run() {
				if (transport_ == null) {
	            	Log.d(TAG, "Transport is NULL..message dropped: " + msg.getClass().toString());
	            } else {
	            	try {
	                    transport_.writeMesg(msg);
	                } catch (Throwable e) {
	                    Log.w(TAG, "Failed to write message: " + msg.getClass().toString(), e);
	                }
	            }
			}
		};
		messageSenderThread.execute(sendTask);
    }
    
    /**
     * Entry point of the receive thread. It returns only when running or localRunning becomes
     * false or the sleep is interrupted. Between attempts it waits a random 0 to 2000 ms, e.g.
     * Math.random() of 0.6 gives 1200 ms.
     */
    @Override
    public void receiveAndHandle() {
        Log.d(TAG, "receiveAndHandle START");
        while (running && localRunning) {
            connectandProcess();
            double sleepTime = Math.random() * 2 * 1000;
            Log.d(TAG, "Will try server in " + (int)sleepTime + " milliseconds");
            try {
                Thread.sleep((int)sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the loop entirely rather than retrying.
                break;
            }
        }
    }
    
    /**
     * Covers one connection's lifetime: connect with retry, register, then read and dispatch until
     * a running flag turns false or something is thrown. Every Throwable is caught here, so
     * control always returns to receiveAndHandle for the next attempt.
     */
    private void connectandProcess() {
        Log.d(TAG, "Starting ControlRxTx freshly");
        try  {  

                  // Resetting the contact time and flag gives the new connection a full
                  // serverTimeOut window. It also stops checkConnectivity from acting on network
                  // events until a keep-alive response comes back.
                  serverContactTime = System.currentTimeMillis();
                  serverContacted = false;
                
                //
                // Wait to get connection
                //
                IO:
                while (running && localRunning) {
                    try {
                        // Connect and register are retried together every 2000 ms until they
                        // succeed without an IOException. An interrupt during the sleep escapes to
                        // the outer catch.
                        serverConnect();
                        registerSimAndFb();
                        break IO;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "Failed connect to server, retry in 2 seconds..");

                        Thread.sleep(2000);
                    }
                }
                
                Log.d(TAG, "Success..control plane connected to server");
                // The response to this first keep-alive is what sets serverContacted for the new
                // connection.
                sendKeepAlive();
                timeOfLastGoodConnection = System.currentTimeMillis();
                // The snapshot is taken only after connecting, so network events from before the
                // connection cannot trigger a restart.
                networkEventCount = ConnectivityReceiver.networkEvents;
                
                while (running && localRunning) {

                	// Reads the next envelope. Exactly one branch below runs per message, chosen
                	// by the first field found set, in this order.
                	TiklMessages.TiklMessage msg = transport_.receiveProtoBufMesg();
                    // A null read with the transport's socket gone means the connection was
                    // closed, so the SocketException sends control to the catch. A null read with
                    // the socket still present just triggers another keep-alive.
                    if (msg == null)  {
                        if (transport_.getSocket() == null) {
                            Log.d(TAG, "Socket is null...somebody closed it..");
                            throw new SocketException();
                        }
                        
                        sendKeepAlive();
                    }
                    else if (msg.hasKeepAliveRespS()) {
                    	handleKeepAlive(msg.getKeepAliveRespS());
                    }
                    else if (msg.hasSessionRespS()) {
                        handleSessionResp(msg.getSessionRespS());
                    }
                    else if (msg.hasRegisterRespS()) {
						handleRegisterResp(msg.getRegisterRespS());
					}
                    else if (msg.hasChatMessage()) {
						// The envelope's timestamp replaces whatever time the converted message
						// carried; the chatroom branch does the same.
						ChatMessage chatMesg = MsgConverter.pb2jChatMessage(msg.getChatMessage());
						chatMesg.timeStamp = msg.getTimeStamp();
						handleChatMessage(chatMesg);
					} 
                    else if (msg.hasChatroomChatMessage()) {
						ChatroomChatMessage chatMesg = MsgConverter.pb2jChatroomChatMessage(msg.getChatroomChatMessage());
						chatMesg.timeStamp = msg.getTimeStamp();
						handleChatroomChatMessage(chatMesg);
					}
                    else if (msg.hasChatMessageAck()) {
						handleChatMessageAck(msg.getChatMessageAck());
					}
                    else if (msg.hasChatMessageServerAck()) {
						handleChatMessageServerAck(msg.getChatMessageServerAck());
					}
                    else if (msg.hasStorageRespS()) {
						handleStorageResp(MsgConverter.pb2jStorageRespS(msg.getStorageRespS()));
					}
                    else if (msg.hasUnregisterRespS()) {
						handleUnregisterRespS(MsgConverter.pb2jUnregisterRespS(msg.getUnregisterRespS()));
					}
                    else if (msg.hasChatroomJoinSessionS()) {
						handleChatroomJoinSession(MsgConverter.pb2jChatroomJoinSessionS(msg.getChatroomJoinSessionS()));
					}
                    else if (msg.hasChatroomSessionStateRespS()) {
                        handleChatroomSessionStateResp(MsgConverter.pb2jChatroomSessionStateRespS(msg.getChatroomSessionStateRespS()));
                    }
                    else if (msg.hasChatControlAckS()) {
						handleChatControlAckS(MsgConverter.pb2jChatControlAckS(msg.getChatControlAckS()));
					}
                    else if (msg.hasChatControlStatusRespS()) {
						handleChatControlStatusRespS(MsgConverter.pb2jChatControlStatusRespS(msg.getChatControlStatusRespS()));	
					}
                    else if (msg.hasJoinSessionS()) {
						handleJoinSession(MsgConverter.pb2jJoinSessionS(msg.getJoinSessionS()));
					}
                    else if (msg.hasEndSessionS()) {
						handleEndSession(msg.getEndSessionS());
					}
                    else {
						Log.w(TAG, "unrecognized msg");
					}

                }
                
        }
        catch (Throwable e) {
            // Failure path: counts the failure, marks the server as not contacted, shuts the
            // transport and pauses 1000 ms before returning, on top of the outer loop's random
            // delay. An interrupt during this pause is swallowed.
            Log.e(TAG, "Exception in TCP event loop..restarting the whole connection !", e);
            numExceptions.incrementAndGet();
            serverContacted = false;
          this.shutDownTransport();
          try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
        }
        
        finally {
            Log.d(TAG, "ControlRxTx thread finished connectandProcess");
        }
    }

    /**
     * Each keep-alive response refreshes the contact time used by checkAndSendKA and marks the
     * connection as proven.
     */
    private void handleKeepAlive(TiklMessages.KeepAliveRespS keepAliveResp) {
        serverContacted = true;
        serverContactTime = System.currentTimeMillis();        
    	gotKeepAliveRspTime = System.currentTimeMillis();
    }
	
    /**
     * A response with no stored caller is only logged. The caller is cleared after one response,
     * so a later response cannot reach it a second time.
     */
    private void handleSessionResp(TiklMessages.SessionRespS sessionResp) {
        Log.d(TAG, String.format("handleSessionResp %d", sessionResp.getSessionId()));
        if (caller_ != null) {
            caller_.onResponse(sessionResp);
            caller_ = null;        
        }
    }
    
    private void handleRegisterResp(TiklMessages.RegisterRespS registerResp) {
    	Log.d(TAG, "Processing Registration Response From Server");
    	
        // Only a successful response notifies VoiceManager; a refusal is only logged.
        if (registerResp.getOk() == true) {
            Log.d(TAG, "Successfully Registered with Server");
            VoiceManager.INSTANCE.notifyRegistered();
        }
    }
    
    /**
     * Direct and chatroom messages are both wrapped in SuperChatMessage, so ChatManager receives a
     * single type.
     */
    private void handleChatMessage(ChatMessage msg) {
        SuperChatMessage sMsg = new SuperChatMessage(msg);
        handleSuperChatMessage(sMsg);
    }
    
    private void handleChatroomChatMessage(ChatroomChatMessage msg) {
        SuperChatMessage sMsg = new SuperChatMessage(msg);
        handleSuperChatMessage(sMsg);
    }
    
    private void handleSuperChatMessage(SuperChatMessage msg) {
        Log.v(TAG, "Received Super Chat Message from " + msg.getFrom() + " with msgId " + msg.getMsgId());
        // Errors from ChatManager are logged and swallowed, so one bad message does not reach
        // connectandProcess's catch and force a reconnect.
        try {
            ChatManager.INSTANCE.addIncomingMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "Exception while handing chat message.." + e);
        }
    }
    
    private void handleChatMessageServerAck(TiklMessages.ChatMessageServerAck msg) {
        Log.v(TAG, "Received Chat Message ServerAck for msgId " + msg.getMsgId());
        ChatManager.INSTANCE.processServerAck(msg);
    }
    
    private void handleChatMessageAck(TiklMessages.ChatMessageAck msg) {
        Log.v(TAG, "Received Chat Message Ack with msgId " + msg.getMsgId());
        ChatManager.INSTANCE.processClientAck(msg);
    }
    
    private void handleStorageResp(StorageRespS mesg) {
        Log.d(TAG, "handleStorageResp ");
        UrlManager.INSTANCE.useStorage(mesg);
    }
    
    /**
     * Only shuts the transport; the running flags stay true, so the receive thread reconnects.
     */
    public void forceRestart() {
        Log.d(TAG, "Forced restart of RxTx");
        this.shutDownTransport();
    }
    
    public void setRunningEnabled() {
        this.localRunning = true;
    }
    
    /**
     * Clearing localRunning before the shutdown makes the loops in connectandProcess and
     * receiveAndHandle stop at their next check instead of reconnecting. setRunningEnabled only
     * sets the flag back; it does not restart a thread that has already left receiveAndHandle.
     */
    public void stopRunning() {
        this.localRunning = false;
        this.shutDownTransport();
    }
    
    public void eventFileUploaded() {
        try {
            sendEvent(20, 1, "xy");
            Log.v(TAG, "Sent File Uploaded Event");            
        } catch (Exception e) {
            Log.v(TAG, "Exception ", e);
        }
    }
    
    public void eventFileDownloaded() {
        try {
            sendEvent(21, 1, "xy");
            Log.v(TAG, "Sent file downloaded event");
        } catch (Exception e) {
            Log.v(TAG, "Exception ", e);
        }
    }

	/**
	 * Identifies this user by VoiceManager's non-sub-id number, the same one used in join-session
	 * acks. The answer arrives in handleUnregisterRespS.
	 */
	public void sendUnregister() {
		GlobalizedNumber myNonSubIdGnum = VoiceManager.INSTANCE.getMyNonSubIdGnum();
		TiklMessages.UnregisterReqM.Builder unregisterBuilder = TiklMessages.UnregisterReqM.newBuilder();
		unregisterBuilder.setMyNumber(MsgConverter.j2pbGlobalizedNumber(myNonSubIdGnum));
		TiklMessages.TiklMessage.Builder tiklMessageBuilder = newTiklMessageBuilder();
		tiklMessageBuilder.setUnregisterReqM(unregisterBuilder);
		writeProtoBufMesg(tiklMessageBuilder.build());
	}
	
	private void handleUnregisterRespS(UnregisterRespS unregisterResp) {
		VoiceManager.INSTANCE.unregisterResponse(unregisterResp.success);
	}
	
	/**
	 * The ack is queued before VoiceManager hears of the incoming call. If that notification
	 * throws, the exception reaches connectandProcess's catch and the connection restarts, but the
	 * ack is already queued.
	 */
	public void handleJoinSession(JoinSessionS joinSession) throws SocketException {
		Log.d(TAG, "handleJoinSession");
		GlobalizedNumber[] groupList = joinSession.groupList;
		GlobalizedNumber requester = joinSession.requester;
		Log.d(TAG, "chatstuff: " + groupList + " requester: " + requester);
		Log.d(TAG, "Received Join. Session " + joinSession.sessionId + " at " + joinSession.serverHost + ":" + joinSession.serverPort);

		sendJoinSessionAck(joinSession);

        VoiceManager.INSTANCE.notifyIncomingUserCall(requester, joinSession.sessionId, joinSession.serverHost, joinSession.serverPort);
	}
	public void handleChatroomJoinSession(ChatroomJoinSessionS chatroomJoinSession) throws SocketException {
		Log.d(TAG, "handleChatroomJoinSession");
		String chatroomId = chatroomJoinSession.chatroomId;
		GlobalizedNumber requester = chatroomJoinSession.requester;
		Log.d(TAG, "chatstuff: " + chatroomId + " requester: " + requester);
		Log.d(TAG, "Received Join. Session " + chatroomJoinSession.sessionId + " at " + chatroomJoinSession.serverHost + ":" + chatroomJoinSession.serverPort);
		
		String pushDisplayText = null;
		String pushSoundFileName = null;
		DeliveryControl deliveryControl = chatroomJoinSession.deliveryControl; 
		boolean hasPush = false;
		// A missing delivery control leaves both push fields null. A control with only a sound
		// file name still counts as a push.
		if (deliveryControl != null) {
			pushDisplayText = chatroomJoinSession.deliveryControl.pushDisplayText;
			pushSoundFileName = chatroomJoinSession.deliveryControl.pushSoundFileName;
		}
		hasPush = (pushDisplayText != null) || (pushSoundFileName != null);

		// The ack is always sent; only the user notification depends on push content, so a join
		// without either field is acknowledged silently.
		sendJoinSessionAck(chatroomJoinSession);

		if (hasPush) {
			VoiceManager.INSTANCE.notifyIncomingCall(chatroomId, requester, pushDisplayText, pushSoundFileName);
		}
	}

	private void handleEndSession(TiklMessages.EndSessionS endSession) {
        int sessionId = endSession.getSessionId();
        Log.d(TAG, "Received EndSession for session " + sessionId);
        
        VoiceManager.INSTANCE.serverEndCall(sessionId);
	}

	/**
	 * Both ack overloads build the same JoinSessionAckM from the session id and requester, naming
	 * this user by the non-sub-id number.
	 */
	private void sendJoinSessionAck(JoinSessionS joinSession) {
		JoinSessionAckM m = new JoinSessionAckM(joinSession.sessionId, joinSession.requester, VoiceManager.INSTANCE.getMyNonSubIdGnum());
		Log.v(TAG, "Writing JoinSessionAckUser To Server");
        writeMesg(m);
	}
	
	private void sendJoinSessionAck(ChatroomJoinSessionS chatroomJoinSession) {
		JoinSessionAckM m = new JoinSessionAckM(chatroomJoinSession.sessionId, chatroomJoinSession.requester, VoiceManager.INSTANCE.getMyNonSubIdGnum());
		Log.v(TAG, "Writing JoinSessionAck To Server");
        writeMesg(m);
	}
	
	public void sendChatroomSessionStateReq(String chatroomId) {
		Log.d(TAG, "sendChatroomSessionStateReq: " + chatroomId);
		ChatroomSessionStateReqM m = new ChatroomSessionStateReqM(chatroomId);
		writeMesg(m);
	}

    private void handleChatroomSessionStateResp(ChatroomSessionStateRespS sessionStateResp) {
		Log.d(TAG, "handleChatroomSessionStateResp ");
        VoiceManager.INSTANCE.activeSessionQueryResponse(sessionStateResp.chatroomId, sessionStateResp.inCall);
	}

	public boolean isServerContacted() {
		return serverContacted;
	}

	public void sendChatControl(ChatControlReqM m) {
		Log.v(TAG, "Writing ChatControlReqM To Server");
        writeMesg(m);
	}
	
	/**
	 * Passes the outcome to AsyncMessageManager, keyed by the message id the server returned.
	 */
	public void handleChatControlAckS(ChatControlAckS m) {
		Log.d(TAG, "handlehandleChatControlAckS key: " + m.msgId + " success: " + m.isSuccess);
		AsyncMessageManager.INSTANCE.chatControlAck(m.msgId, m.chatControl, m.isSuccess);
	}
	
	public void sendChatControlQuery(ChatControlStatusReqM m) {
		Log.v(TAG, "Writing ChatControlStatusReqM To Server");
        writeMesg(m);
	}
	
	public void handleChatControlStatusRespS(ChatControlStatusRespS m) {
		Log.d(TAG, "handleChatControlStatusRespS");
		AsyncMessageManager.INSTANCE.notifyQueryChatControlStatesResponse(m.msgId, m.chatControls);
	}
	
    private boolean useEncryption() {
        return false;
    }
}
