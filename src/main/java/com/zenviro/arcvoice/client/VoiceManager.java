/*
 * Keeps the voice-calling state for one app user in a single process-wide instance, between the
 * app's ArcVoiceEventHandler and the session and control layers (TouchSession, SessionManager,
 * ControlRxTx). init stores the identity, credentials and region, then starts the connection,
 * sounds and metrics on a background thread. The public call methods check recording and
 * permissions, set the call flags and target ids, and hand off to the session. The notify methods
 * receive server events, update or clear that shared state and forward to the handler. unregister
 * and queryActiveSession pair a server request with a 15-second delayed timeout that reports
 * failure only if no response cleared the pending marker first.
 */
package com.zenviro.arcvoice.client;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcSessionState;
import com.zenviro.arcvoice.ArcVoiceEventHandler;
import com.zenviro.arcvoice.MemberCallStatus;
import com.zenviro.arcvoice.UserState;
import com.zenviro.arcvoice.utils.MetricsManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import mobi.normerio.app.ptt.client.TouchSession;
import mobi.normerio.lib.audio.BluetoothHeadsetManager;
import mobi.normerio.lib.audio.TiklSounds;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.GlobalizedNumberFactory;
import mobi.normerio.lib.phone.PermissionsUtils;
import mobi.normerio.lib.serverproxy.PersistentConnectionThreadPool;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.util.LRUCache;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * INSTANCE is the only constant, so every field below is shared by all callers in the process.
 */
public enum VoiceManager {
	INSTANCE;
	
    public static final String TAG = "VoiceManager";
    
    /**
     * Null until init and again after unconfigure; the mute methods and getCurrentArcSessionState
     * check it, and the call methods use it directly.
     */
    private TouchSession mySession;
    
    private GlobalizedNumber myGnum;
	private ArcVoiceEventHandler eventHandler; // Callback Interface
	private ArcRegion serverRegion;
	private String appId;
	private String appCredentials;
    /**
     * These fields are volatile because they are written both by app calls and by the notify
     * callbacks, which can run on other threads.
     */
    private volatile String currentCallChatroomId = null;
    private volatile String currentCallUserId = null;
    /**
     * incomingCaller and the three pending fields are set together by notifyIncomingUserCall;
     * answerCallWithUser uses them only when all four are non-null.
     */
    private volatile String incomingCaller = null;
    private volatile Integer pendingIncomingCallSessionId = null;
    private volatile String pendingIncomingCallHost = null;
    private volatile Integer pendingIncomingCallPort = null;
    /**
     * One flag tracks a chatroom call and the next a user call; shouldBeInCall() reports true if
     * either is set.
     */
    private volatile boolean shouldBeInCall = false;
    private volatile boolean shouldBeInCallUser = false;
    /**
     * Set only by notifyRegistered when a handler is present, so onRegister fires at most once per
     * init.
     */
    private volatile boolean hasRegistered = false;
    private boolean hasInitialized = false;
    private Random randGen = new Random(System.currentTimeMillis());
    private byte[] signedAuthData;
    private String signedSignature;
    private String gcmRegisterId;
    public Context appLevelContext;
    
    /**
     * True from sending an unregister request until its response or its 15-second timeout clears
     * it.
     */
    private boolean isWaitingUnregister = false;
    
    /**
     * Keys are group ids with an active-session query outstanding; the value is always true, so
     * only the presence of a key matters.
     */
    private static final LRUCache<String, Boolean> activeSessionQueryCache = new LRUCache<String, Boolean>(256);
    
    public void init(final Context appLevelContext, final String appId, 
    		final String appCredentials, ArcRegion serverRegion, 
    		final String userIdentifier, String gcmregisterId, 
    		final ArcVoiceEventHandler eventHandler) {
    	// Passes null for subIdentifier, auth data and signature, so getSignedData returns null
    	// after this form of init.
    	this.init(appLevelContext, appId, appCredentials, serverRegion, userIdentifier, null, gcmregisterId, eventHandler, null, null);
    }
    
    public void init(final Context appLevelContext, final String appId, 
    		final String appCredentials, ArcRegion serverRegion, 
    		final String userIdentifier, final String subIdentifier, String gcmregisterId, 
    		final ArcVoiceEventHandler eventHandler, String authenticationDataHex, String signature) {
    	// Ends any earlier session and stops ControlRxTx first, so a repeated init starts from a
    	// reset state.
    	unconfigure();
    	this.appLevelContext = appLevelContext;
    	this.eventHandler = eventHandler;
        this.appId = appId;
        this.appCredentials = appCredentials;
        
        // createGnum reads this.appId, so appId must be assigned before this line.
        this.myGnum = createGnum(userIdentifier, subIdentifier);
       
        this.serverRegion = serverRegion;
        hasRegistered = false;
        hasInitialized = true;
        this.gcmRegisterId = gcmregisterId;
        
        // Decodes the hex text into raw bytes, e.g. "0aff" becomes {0x0a, (byte) 0xff}; null stays
        // null.
        signedAuthData = hexStringToByteArray(authenticationDataHex);
        signedSignature = signature;
        
        // Re-enables ControlRxTx after unconfigure stopped it.
        ControlRxTx.getInstance().setRunningEnabled();
        
        if (BluetoothHeadsetManager.hasBluetooth) {
            Log.v(TAG, "bluetooth available? " + true);
        } else {
            Log.v(TAG, "bluetooth available? " + false);
        }
        
        // The session exists before init returns, so a call can start as soon as the server has
        // registered the client; connection, sounds and metrics are set up off the calling thread.
        mySession = new TouchSession();
        Thread initThread = new Thread() {
            public void run() {
            	initializeConnection();
            	TiklSounds.getInstance().initSounds(VoiceManager.this.appLevelContext);
            	MetricsManager.INSTANCE.initMetricsSystem();
            }
        };
        initThread.start();
    }
    
    /**
     * Stores the new id, then resends registration; any exception is swallowed, so the caller
     * never learns whether it reached the server.
     */
    public void registerGCM(final String gcmregisterId) {
    	this.gcmRegisterId = gcmregisterId;
    	
	    try {
	    	ControlRxTx.getInstance().registerSimAndFb();
	    } catch (Exception e) {
	    	// ignored
	    }
    }
    
    public String getGcmRegisterId() {
    	return this.gcmRegisterId;
    }

	/**
	 * Errors are reported only when a handler is set. The flag and user id are set before the
	 * session call, so getCurrentArcSessionState reports at least CONNECTING from this point on.
	 */
	public void startCallWithUser(final String userId) {
		if (AsyncMessageManager.INSTANCE.isRecording()) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
			return;
		}
		if (!PermissionsUtils.checkArcVoicePermissions(appLevelContext)) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.INVALID_PERMISSIONS);
			}
			return;
		}
		shouldBeInCallUser = true;
		currentCallUserId = userId;
		mySession.userCallStart(userId);
	}
	
	// Call this when receiving a user call from a given user id
	public void answerCallWithUser(final String userId) {
		if (AsyncMessageManager.INSTANCE.isRecording()) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
			return;
		}
		if (!PermissionsUtils.checkArcVoicePermissions(appLevelContext)) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.INVALID_PERMISSIONS);
			}
			return;
		}
    	if (incomingCaller != null && incomingCaller.equals(userId) && 
    			pendingIncomingCallHost != null && pendingIncomingCallPort != null && 
    			pendingIncomingCallSessionId != null) {
    		// SessionManager is given the audio service before startSession is called.
    		AudioManager myAM = (AudioManager) INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
    		SessionManager.INSTANCE.setAudioManager(myAM);
    		SessionManager.INSTANCE.startSession(pendingIncomingCallSessionId, 
    				pendingIncomingCallHost, pendingIncomingCallPort, true, false);
    		// Reset incoming call system
    		pendingIncomingCallSessionId = null;
    		pendingIncomingCallHost = null;
    		pendingIncomingCallPort = null;
    		incomingCaller = null;
    	}
		shouldBeInCallUser = true;
		currentCallUserId = userId;
	}
	
	/**
	 * Same checks as startCallWithUser, but it sets the chatroom flag and id instead of the user
	 * ones.
	 */
	public void startChatroomCall(final String chatroomId) {
		if (AsyncMessageManager.INSTANCE.isRecording()) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
			return;
		}
		if (!PermissionsUtils.checkArcVoicePermissions(appLevelContext)) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.INVALID_PERMISSIONS);
			}
			return;
		}
    	shouldBeInCall = true;
    	currentCallChatroomId = chatroomId;
		mySession.chatroomCallStart(chatroomId);
	}
	
	/**
	 * Like startChatroomCall, but also passes the ring name and URI path to the session.
	 */
	public void startChatroomCallWithRing(final String chatroomId, final String ringName, final String uriPath) {
		if (AsyncMessageManager.INSTANCE.isRecording()) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
			return;
		}
		if (!PermissionsUtils.checkArcVoicePermissions(appLevelContext)) {
			if (eventHandler != null) {
				eventHandler.onError(ArcError.INVALID_PERMISSIONS);
			}
			return;
		}
		shouldBeInCall = true;
		currentCallChatroomId = chatroomId;
		mySession.chatroomCallStartWithRing(chatroomId, ringName, uriPath);
	}
	
	/**
	 * Clears all call state locally, then ends the session. mySession is used without a null
	 * check, so it throws after unconfigure.
	 */
	public void endCall() {
    	shouldBeInCall = false;
    	shouldBeInCallUser = false;
    	currentCallChatroomId = null;
    	currentCallUserId = null;
		pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;
    	mySession.callEnd();
	}
	
	/**
	 * Only the two flags are cleared here; chatroom id, user id and pending incoming-call fields
	 * stay as they are until, for example, notifyCallEnded clears them.
	 */
	public void serverEndCall(int sessionId) {
		// Just make sure we are in a call, then clear the call
		// flags and stop the session
		if (this.shouldBeInCall()) {
			shouldBeInCall = false;
	    	shouldBeInCallUser = false;
			SessionManager.INSTANCE.stopSession(sessionId, false);
		}
	}
	
	public boolean shouldBeInCall() {
		return shouldBeInCall || shouldBeInCallUser;
	}
	
	public boolean isSelfMuted() {
		return SessionManager.INSTANCE.isMicMute();
	}
	
	public boolean areOthersMuted() {
		return SessionManager.INSTANCE.isPlaybackMuted();
	}
	
	public void muteSelf() {
		// Mute controls do nothing until init has created the session.
		if (mySession != null) {
			SessionManager.INSTANCE.setMicMuted();
		}
	}
	
	public void unmuteSelf() {
		if (mySession != null) {
			SessionManager.INSTANCE.setMicUnmuted();
		}
	}
	
	public void muteOthers() {
		if (mySession != null) {
			SessionManager.INSTANCE.mutePlayback();
		}
	}
	
	public void unmuteOthers() {
		if (mySession != null) {
			SessionManager.INSTANCE.unmutePlayback();
		}
	}
	
	/**
	 * Unlike the mute methods, this and isSpeakerOn reach SessionManager without checking that a
	 * session exists.
	 */
	public void setSpeakerMode(boolean speakerOn) {
		SessionManager.INSTANCE.setSpeaker(speakerOn);
	}
	
	public boolean isSpeakerOn() {
		return SessionManager.INSTANCE.isSpeakerOn();
	}

    public GlobalizedNumber getMyGlobalizedNumber() {
        return myGnum;
    }

    /**
     * The status map is built even when no handler is registered; see buildCallStatus for how
     * conflicts are resolved.
     */
    public void updateCurrentCallMembers(List<TiklMessages.SessionMemberState> memberStates, TiklMessages.GlobalizedNumberList groupNumbers) {
        HashMap<String, MemberCallStatus> callStateMap = buildCallStatus(memberStates, groupNumbers);
        if (eventHandler != null) {
            eventHandler.onCallStatusUpdate(callStateMap);
        }
    }
    
    public void notifyCallStarted() {
        Log.d(TAG, "Call Started!");
        if (eventHandler != null) {
            eventHandler.onCallConnected();
        }
    }
    public void notifyCallDialing() {
        Log.d(TAG, "Call Dialing!");
        if (eventHandler != null) {
            eventHandler.onOutgoingCallRinging();
        }
    }
    /**
     * Clears the same call state as endCall but does not touch the session, since this reports an
     * end that has already happened.
     */
    public void notifyCallEnded() {
        Log.d(TAG, "Call Ended!");
    	shouldBeInCall = false;
    	shouldBeInCallUser = false;
    	currentCallChatroomId = null;
    	currentCallUserId = null;
		pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;
        if (eventHandler != null) {
            eventHandler.onCallDisconnected();
        }
    }
    
    /**
     * Sessions are allowed on every call, but onRegister is sent only the first time. With no
     * handler set, hasRegistered stays false and unregister will then report NOT_REGISTERED.
     */
    public void notifyRegistered() {
    	Log.d(TAG, "Registration Complete");
    	SessionManager.INSTANCE.setAllowSession(true);
        if (eventHandler != null && !hasRegistered) {
        	hasRegistered = true;
            eventHandler.onRegister();
        }
    }
    
    /**
     * Acts only if a user call is tracked; the id is copied before it is cleared so the handler
     * still receives it.
     */
    public void notifyUserNoAnswer() {
    	Log.d(TAG, "Call No Answer");
    	if(currentCallUserId != null) {
    		String callPartner = currentCallUserId;
        	shouldBeInCall = false;
        	shouldBeInCallUser = false;
        	currentCallUserId = null;
        	if (eventHandler != null) {
                eventHandler.onUserCallNoAnswer(callPartner);
            }
    	}
    }
    
    /**
     * Group counterpart of notifyUserNoAnswer, keyed on the chatroom id.
     */
    public void notifyGroupCallNoAnswer() {
    	Log.d(TAG, "Group Call No Answer");
    	if(currentCallChatroomId != null) {
    		String groupId = currentCallChatroomId;
        	shouldBeInCall = false;
        	shouldBeInCallUser = false;
        	currentCallChatroomId = null;
        	if (eventHandler != null) {
        		eventHandler.onGroupCallNoAnswer(groupId);
            }
    	}
    }
    
    /**
     * Clears both flags and the chatroom id; currentCallUserId is left as it is.
     */
    public void notifyCallError() {
        Log.d(TAG, "Call Error");
        shouldBeInCall = false;
        shouldBeInCallUser = false;
        currentCallChatroomId = null;
        if (eventHandler != null) {
        	eventHandler.onError(ArcError.CALL_FAILED);
        }
    }
    
    private void initializeConnection() {
    	PersistentConnectionThreadPool.INSTANCE.stayConnected();
    }
    
    /**
     * Members go in first as SPEAKING or CONNECTED, then each entry of groupNumbers is put as
     * DISCONNECTED. Because put replaces by user id, a user in both lists ends up DISCONNECTED.
     * The LinkedHashMap keeps that insertion order for the handler. Numbers without the appId
     * prefix map to a null key.
     */
    private HashMap<String, MemberCallStatus> buildCallStatus(List<TiklMessages.SessionMemberState> memberStates, TiklMessages.GlobalizedNumberList groupNumbers) {
    	LinkedHashMap<String, MemberCallStatus> callStateMap = new LinkedHashMap<String, MemberCallStatus>();
    	if (memberStates != null) {
	    	for (final TiklMessages.SessionMemberState currentState : memberStates) {
	    		GlobalizedNumber thisNum = MsgConverter.pb2jGlobalizedNumber(currentState.getMemberId());
	    		String thisUserId = getUserIdFromGnum(thisNum);
	    		if (currentState.getSpeaking()) {
	    			callStateMap.put(thisUserId, new MemberCallStatus(thisUserId, UserState.SPEAKING));
	    		} else {
	    			callStateMap.put(thisUserId, new MemberCallStatus(thisUserId, UserState.CONNECTED));
	    		}
	    	}
    	}
    	if (groupNumbers != null) {
	    	for (final GlobalizedNumber currentDeadNumber: Arrays.asList(MsgConverter.pb2jGlobalizedNumberList(groupNumbers))) {
	    		String thisDeadUserId = getUserIdFromGnum(currentDeadNumber);
	    		callStateMap.put(thisDeadUserId, new MemberCallStatus(thisDeadUserId, UserState.DISCONNECTED));
	    	}
    	}
    	return callStateMap;
    }
    
    public String getMyUserId() {
    	String myUserId = getUserIdFromGnum(myGnum);
    	return myUserId;
    }
    
    public GlobalizedNumber getMyNonSubIdGnum() {
    	if (myGnum != null) {
    		// Drops any subIdentifier, e.g. "app1/alice:tablet" becomes "app1/alice".
    		return GlobalizedNumberFactory.unverifiedInstance("xy", myGnum.phoneNumber_.split(":")[0]);
    	}
    	return null;
    }
    
    /**
     * split treats appId + "/" as a regular expression. For appId "app1", "app1/alice:tablet"
     * splits into "" and "alice:tablet", and the text before ':' gives "alice". A number without
     * the prefix yields a single element and returns null.
     */
    public String getUserIdFromGnum(GlobalizedNumber gNum) {
    	if (gNum == null) {
    		return null;
    	}
    	// Numbers have the form appId/userId[:subIdentifier]
        String[] myUserArray = gNum.phoneNumber_.split(appId + "/");
        if (myUserArray.length > 1) {
            return myUserArray[1].split(":")[0];
        }
        return null;
    }
    
    /**
     * Same parsing as getUserIdFromGnum, applied to the raw number string.
     */
    public String getUserIdFromGnumString(String gNum) {
    	if (gNum == null) {
    		return null;
    	}
    	// Numbers have the form appId/userId[:subIdentifier]
        String[] myUserArray = gNum.split(appId + "/");
        if (myUserArray.length > 1) {
            return myUserArray[1].split(":")[0];
        }
        return null;
    }
    
    /**
     * Returns the appCredentials given to init; null after unconfigure.
     */
    public String getAuthToken() {
        return appCredentials;
    }
    
    public byte[] getSignedData() {
    	return signedAuthData;
    }
    
    public String getSignedSignature() {
    	return signedSignature;
    }
    
    /**
     * Replaces the signed data and signature, then resends registration with them; exceptions are
     * swallowed as in registerGCM.
     */
    public void updateAuthentication(String authenticationDataHex, String signature) {
    	signedAuthData = hexStringToByteArray(authenticationDataHex);
    	signedSignature = signature;
	    try {
	    	ControlRxTx.getInstance().registerSimAndFb();
	    } catch (Exception e) {
	    	// ignored
		}
    }
    
    public ArcRegion getRegion() {
    	return serverRegion;
    }
    
    public GlobalizedNumber createGnum(String userId) {
    	return createGnum(userId, null);
    }

    /**
     * Builds "appId/userId" and appends ":subIdentifier" only when it is non-empty. For example,
     * app1, alice and tablet give "app1/alice:tablet", while an empty sub gives "app1/alice".
     */
    public GlobalizedNumber createGnum(String userId, String subIdentifier) {
    	String preGlobalizedNumber = appId + "/" + userId;
    	if (subIdentifier != null && !subIdentifier.isEmpty()) {
    		preGlobalizedNumber += ":" + subIdentifier;
    	}
        return GlobalizedNumberFactory.unverifiedInstance("xy", preGlobalizedNumber);
    }
    
    /**
     * A new incoming call overwrites any pending one, so only the most recent caller can be
     * answered by answerCallWithUser.
     */
    public void notifyIncomingUserCall(GlobalizedNumber incomingUserGnum, int sessionId, String address, int port) {
    	// this is another user call, store this for a simple and quick answer!
    	String incomingUser = getUserIdFromGnum(incomingUserGnum);
    	// Calls whose user id matches our own are dropped before any state changes or the handler
    	// is notified.
    	if (getMyUserId().equals(incomingUser)) {
    		// don't call myself.
    		return;
    	}
    	incomingCaller = incomingUser;
    	pendingIncomingCallSessionId = sessionId;
    	pendingIncomingCallHost = address;
    	pendingIncomingCallPort = port;
    	if (eventHandler != null) {
    		eventHandler.onIncomingCallFromUser(incomingUser);
    	}
    }
    
	/**
	 * Group calls store no pending state; the handler is only told the group and caller, and the
	 * app then joins with startChatroomCall.
	 */
	public void notifyIncomingCall(String groupId, GlobalizedNumber incomingUserGnum, String sessionAddress, String port) {
		String incomingGroupUser = getUserIdFromGnum(incomingUserGnum);
    	if (getMyUserId().equals(incomingGroupUser)) {
    		// don't call myself.
    		return;
    	}
    	if (eventHandler != null) {
			eventHandler.onIncomingGroupCall(groupId, incomingGroupUser);
		}
	}
	
	/**
	 * With neither flag set the state is DISCONNECTED. Otherwise dialing is checked before
	 * in-session, and anything else, including a null session, reads as CONNECTING.
	 */
	public ArcSessionState getCurrentArcSessionState() {
		if (!shouldBeInCall && !shouldBeInCallUser) {
			// we are not in a call
			return ArcSessionState.DISCONNECTED;
		} else {
			if (mySession != null) {
				if (SessionManager.INSTANCE.isDialing()) {
					return ArcSessionState.DIALING;
	    		}
	    		if (SessionManager.INSTANCE.isInSession()) {
	    			return ArcSessionState.CONNECTED;
	    		}
			}
			return ArcSessionState.CONNECTING;
		}
	}
	
	/**
	 * With sendToServer, the request is sent and a 15000 ms timeout is armed. Without it,
	 * unregisterResponse(true) runs at once, which notifies onUnregister and then unconfigures.
	 */
	public void unregister(boolean sendToServer) {
		if (!hasRegistered) {
			if (eventHandler != null) {
				eventHandler.onUnregisterFailure(ArcError.NOT_REGISTERED);
			}
			return;
		}
		
		if (isWaitingUnregister) {
			// Report a failure for the unregister still pending.
			eventHandler.onUnregisterFailure(ArcError.UNREGISTER_FAILURE);
		}
		
		if (sendToServer) {
			// send the unregister command
			ControlRxTx.getInstance().sendUnregister();
			isWaitingUnregister = true;
			BackgroundRunner.runWithDelay(new Runnable() {
				public void run() {
					sendUnregisterTimeout();
				}
			}, 15000);
		} else {
			// Unregister locally without contacting the server.
			unregisterResponse(true);
		}
	}
	
	/**
	 * Does nothing if a response already cleared isWaitingUnregister or unconfigure cleared
	 * hasRegistered, so only an unanswered request reports TIMEOUT.
	 */
	private void sendUnregisterTimeout() {
		if (!hasRegistered || !isWaitingUnregister) {
			/**
			 * We are not expecting to receive an unregister message at this time
			 * So do nothing.
			 */
			return;
		}
		if (eventHandler != null) {
			eventHandler.onUnregisterFailure(ArcError.TIMEOUT);
		}
		isWaitingUnregister = false;
	}
	
	/**
	 * The handler is notified before unconfigure runs, because unconfigure sets eventHandler to
	 * null.
	 */
	public void unregisterResponse(boolean success) {
		Log.d(TAG, "unregisterResponse: " + success);
		isWaitingUnregister = false;
		if (eventHandler != null) {
			if (success) {
				eventHandler.onUnregister();
			} else {
				eventHandler.onUnregisterFailure(ArcError.UNREGISTER_FAILURE);
			}
		}
		if (success) {
			unconfigure();
		}
	}
	
	/**
	 * The session is ended before the reference is dropped, and ControlRxTx is stopped last; init
	 * turns it back on with setRunningEnabled.
	 */
	private void unconfigure() {
		hasInitialized = false;
		SessionManager.INSTANCE.setAllowSession(false);
		appLevelContext = null;
		if (mySession != null) {
			mySession.callEnd();
		}
		mySession = null;
		myGnum = null;
        eventHandler = null;
        serverRegion = null;
        appId = null;
        appCredentials = null;
        currentCallChatroomId = null;
        shouldBeInCall = false;
        shouldBeInCallUser = false;
        hasRegistered = false;
        signedAuthData = null;
        signedSignature = null;
        pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;
        ControlRxTx.getInstance().stopRunning();
	}
	
	public boolean isInitialized() {
		return hasInitialized;
	}
	
	/**
	 * The generator is seeded from the clock when the instance is created, so values differ
	 * between process runs.
	 */
	public int getNextRandInt() {
		return randGen.nextInt();
	}
	
	/**
	 * Null or empty ids fail at once with INVALID_GROUP_ID. Otherwise the timeout is armed and the
	 * id is marked pending before the request is sent, so a response can always find and remove
	 * the marker.
	 */
	public void queryActiveSession(final String groupId) {
		if (groupId == null || groupId.equals("")) {
			if (eventHandler != null) {
				eventHandler.onGroupCallActiveQueryFailure(groupId, ArcError.INVALID_GROUP_ID);
			}
			return;
		}
		
		BackgroundRunner.runWithDelay(new Runnable() {
			public void run() {
				sendActiveSessionQueryTimeout(groupId);
			}
		}, 15000);
		activeSessionQueryCache.put(groupId, true);
		
		// after all conditions are satisfied.
		ControlRxTx.getInstance().sendChatroomSessionStateReq(groupId);
	}
	
	/**
	 * Forwards the result even if no query for this id was pending, for example after its timeout
	 * already fired.
	 */
	public void activeSessionQueryResponse(String sessionId, boolean isActive) {
		// The cache is just for tracking, there is no information here.
		activeSessionQueryCache.remove(sessionId);
		if (eventHandler != null) {
			eventHandler.onGroupCallActiveQuery(sessionId, isActive);
		}
	}
	
	private void sendActiveSessionQueryTimeout(String sessionId) {
		// Attempt to remove for timeout purposes.
		if (activeSessionQueryCache.remove(sessionId) != null) {
			// only send this if we had a pending query
			if (eventHandler != null) {
				eventHandler.onGroupCallActiveQueryFailure(sessionId, ArcError.TIMEOUT);
			}
		}
	}
	
	/**
	 * Each pair of characters becomes one byte, with the first digit as the high four bits. For
	 * example, "1f" gives (1 << 4) + 15 = 31.
	 */
	public static byte[] hexStringToByteArray(String s) {
		if (s == null) {
			return null;
		}
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * Reports ControlRxTx's own view of whether the server has been reached.
	 */
	public boolean isServerConnectionLive() {
		return ControlRxTx.getInstance().isServerContacted();
	}

	public void notifyFailedGroupJoin() {
	}

	public void notifyGroupJoined(String chatroomId) {
	}

	public void notifyGroupLeft(String chatroomId) {
	}
}
