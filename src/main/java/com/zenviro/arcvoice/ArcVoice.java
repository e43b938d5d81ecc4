/*
 * Exposes the voice SDK through a singleton facade. register must run first to initialize
 * VoiceManager, and the eight-argument overload also sets up AsyncMessageManager for file
 * messages. Every other public method checks VoiceManager.isInitialized and throws a
 * RuntimeException with the shared message when it is false. Otherwise it delegates to
 * VoiceManager, AsyncMessageManager or the shared ArcAudioRecorder.
 */
package com.zenviro.arcvoice;

import android.content.Context;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

public class ArcVoice {

    public static final String SDK_BUILD_VERSION = "2.0";
    /**
     * Used as the exception message by every guarded method below.
     */
    public static final String ARC_VOICE_INITIALIZATION_ERROR = "ArcVoice has not been initialized. Please call register() first.";
    private static ArcVoice instance = null;

    private ArcVoice(){}
    /**
     * Creates the instance on first call. It holds no state of its own, so all behaviour lives in
     * the managers it calls.
     */
    public static ArcVoice getInstance() {
        if(instance == null) {
            instance = new ArcVoice();
        }

        return instance;
    }


    /**
     * Initializes only VoiceManager and passes null in the sixth position, leaving
     * AsyncMessageManager untouched.
     */
    public void register(Context context, final String sipUserName, String sipPassword, ArcRegion region, final String PSTNLine, final ArcVoiceEventHandler handler) {
        VoiceManager.INSTANCE.init(context, sipUserName, sipPassword, region, PSTNLine, null, handler);
    }
    public void register(Context context, final String sipUserName, String sipPassword, ArcRegion region, final String PSTNLine, final ArcVoiceEventHandler handler, String encryptionKey, final ArcFileEventHandler fileEventHandler) {
        // AsyncMessageManager is initialized with the encryption key and file handler before
        // VoiceManager, so its setup is done by the time the guard starts passing.
        AsyncMessageManager.INSTANCE.init(encryptionKey, fileEventHandler, null);
        VoiceManager.INSTANCE.init(context, sipUserName, sipPassword, region, PSTNLine, null, handler);
    }


    /**
     * Throws instead of joining if register has not initialized VoiceManager.
     */
    public void joinSession(String sessionId) {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.startChatroomCall(sessionId);
    }
    public void leaveSession() {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        // Leaving a session is done by ending the current call.
        VoiceManager.INSTANCE.endCall();
    }

    public boolean isSelfMuted() {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.isSelfMuted();
    }

    public boolean areOthersMuted() {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.areOthersMuted();
    }

    public void muteSelf() {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.muteSelf();
    }
    public void unmuteSelf() {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unmuteSelf();
    }

    public void muteOthers() {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.muteOthers();
    }
    public void unmuteOthers() {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unmuteOthers();
    }

    public ArcSessionState getArcSessionState(){
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.getCurrentArcSessionState();
    }

    /**
     * Returns the process-wide recorder after replacing its handler with the one given here.
     */
    public ArcAudioRecorder getAudioRecorder(final ArcAudioRecorderHandler audioRecorderHandler) {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return ArcAudioRecorder.getInstance(audioRecorderHandler);
    }

    /**
     * Passes only the VoiceManager guard. Upload results depend on the file handler given to the
     * eight-argument register.
     */
    public void uploadArcAudioFile(String filePathName) {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        AsyncMessageManager.INSTANCE.uploadVoiceFile(filePathName);
    }

    /**
     * Passes only the VoiceManager guard, then hands the URL and local path to
     * AsyncMessageManager.
     */
    public void downloadArcAudioFile(String fileUrl, String localPath) {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        AsyncMessageManager.INSTANCE.downloadVoiceFile(fileUrl, localPath);
    }

    /**
     * Routes audio output through VoiceManager, and isSpeakerOn reads the same state back.
     */
    public void setSpeakerMode( boolean isOn) {
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.setSpeakerMode(isOn);
    }

    public boolean isSpeakerOn(){
        if(!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.isSpeakerOn();
    }

}
