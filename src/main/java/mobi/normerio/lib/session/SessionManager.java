/*
 * Runs at most one voice call session at a time through this single shared instance. startSession
 * saves the device's audio mode, ringer mode, speaker and media volume, then sets up the speaker,
 * audio focus, microphone and headset button routing. It runs a SessionTask on its own
 * single-thread executor and tells VoiceManager the call is dialing or started. stopSession undoes
 * this, reports the call as ended or unanswered, and restores the saved settings. audioManager_
 * must be set before startSession, because the save, restore and teardown paths use it without a
 * null check. Mute flags are static fields on SessionTask, so they are shared across sessions.
 */
package mobi.normerio.lib.session;

import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.utils.MetricsManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.audio.AudioFocuser;
import mobi.normerio.lib.audio.BluetoothHeadsetManager;
import mobi.normerio.lib.audio.HeadsetControlInterface;
import mobi.normerio.lib.audio.HeadsetControlReceiver;
import mobi.normerio.lib.audio.TiklSounds;
import mobi.raltetec.wire.control.TiklMessages;

public enum SessionManager implements HeadsetControlInterface
{
    INSTANCE;
    private static final String TAG = "SessionManager";
    private volatile AudioManager audioManager_ = null;
    private boolean allowSession_ = false;
    private SessionTask task_;
    private ExecutorService executor_;
    /**
     * Sentinel for currentActiveSessionId_ when no session is active; a real session id is stored
     * only while startSession has accepted it and stopSession has not yet run.
     */
    private static final int NO_SESSION = -1;
    private int currentActiveSessionId_ = NO_SESSION;
    private String reason_ = null;
    private boolean isReasonSet_ = false;
    private volatile boolean inComingCall = false;

    private int originalAudioMode;
    private int originalRingerMode;
    private boolean originalSpeakerSetting;
    private volatile int preCallMediaVolume;

    private boolean isChatroom;

    private int storedSessionId;
    private String storedSessionHost;
    private int storedSessionPort;
    
    /**
     * On API 11 and later this gives STREAM_MUSIC and on older releases STREAM_RING; for example,
     * API 10 yields STREAM_RING. startSession requests audio focus on this stream.
     */
    public static int getStreamType() {
       int SPEAKER_STREAM = AudioManager.STREAM_RING;
       if (11 <= Build.VERSION.SDK_INT ) {
    	   SPEAKER_STREAM = AudioManager.STREAM_MUSIC;
       }
       return SPEAKER_STREAM;
    }


    public AudioManager getAudioManager()
    {
        return audioManager_;
    }

    public void setAudioManager(AudioManager audioManager)
    {
        audioManager_ = audioManager;
    }

    /**
     * Saves the original audio mode, ringer mode, speaker setting and media volume
     */
    private void saveOriginalAudioSettings()
    {
        // Called before startSession changes anything, so restoreOriginalAudioSettings can return
        // the device to its pre-call state.
        originalAudioMode = audioManager_.getMode();
        originalRingerMode= audioManager_.getRingerMode();
        originalSpeakerSetting = audioManager_.isSpeakerphoneOn();
      
        preCallMediaVolume = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager_.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Restores the original speaker setting, audio mode and ringer mode
     */
    private void restoreOriginalAudioSettings()
    {
        audioManager_.setSpeakerphoneOn(originalSpeakerSetting);
    	audioManager_.setMode(originalAudioMode);
        audioManager_.setRingerMode(originalRingerMode);
    }
    
    public void startSession(int sessionId,
                             String host,
                             int port, boolean inComingCall, boolean isChatroom)
    {
        this.isChatroom = isChatroom;
        
        // A running task blocks a new session, which is only logged and dropped. isChatroom has
        // already been overwritten at this point even when the start is rejected.
        if (isInSession())
        {
            Log.w(TAG, "in session " + currentActiveSessionId_ + ", rejecting session " + sessionId);
            return;
        }

        saveOriginalAudioSettings();
        this.inComingCall = inComingCall;
        // Only outgoing calls play the outgoing sound; incoming calls skip it.
        if (!this.inComingCall) {
        	TiklSounds.getInstance().zenviroOutgoingSound();   
        }
        currentActiveSessionId_ = sessionId;
        
        // task_ is still null here after any earlier stop, so turnSpeakerOn sets the AudioManager
        // but forwards no speaker mode to a task.
        initSpeaker();
        turnSpeakerOn();
        
        // Registers this instance so headset button presses reach mediaButtonAction; stopSession
        // clears it again with null.
        HeadsetControlReceiver.setInterface(this);
        AudioFocuser.requestAudioFocus(audioManager_, getStreamType());
        
        audioManager_.setMicrophoneMute(false);

        task_ = new SessionTask(sessionId, host, port, this.inComingCall, isChatroom);
        // A fresh executor is made per session because stopSession shuts the previous one down.
        executor_ = Executors.newSingleThreadExecutor();
        executor_.execute(task_);
        if (!inComingCall) { VoiceManager.INSTANCE.notifyCallDialing(); }
        else { VoiceManager.INSTANCE.notifyCallStarted(); }
        Log.d(TAG, "started session " + currentActiveSessionId_ + " at " + host + ":" + port);
        
        BluetoothHeadsetManager.listenForDevices(audioManager_);
    }

    /**
     * Ends the active session with noAnswer set, so listeners get a group or user no-answer event
     * instead of a plain call-ended event.
     */
    public void nobodyHomeEndCall() {
    	if (isInSession()) {
            stopSession(currentActiveSessionId_, true);
        }
    }
    
    public void stopSession()
    {
        // With no session, VoiceManager still receives notifyCallEnded, so a call-ended event goes
        // out even when nothing was running.
        if (NO_SESSION != currentActiveSessionId_)
        {
            stopSession(currentActiveSessionId_, false);
        } else {
        	 VoiceManager.INSTANCE.notifyCallEnded();
        }
    }

    public void stopSession(int sessionId, boolean noAnswer)
    {
        Log.v(TAG, "Attempting to stop session: " + sessionId );
        // Stop requests carrying a stale or foreign id are ignored, so a late end for an old
        // session cannot tear down the current one.
        if (NO_SESSION == currentActiveSessionId_)
        {
            Log.d(TAG, "No session to stop");
            return;
        }
        else if (currentActiveSessionId_ != sessionId)
        {
            Log.d(TAG, "Ignored EndSession for sessionId " + sessionId + " while in session " + currentActiveSessionId_);
            return;
        }
        BluetoothHeadsetManager.stopListening(audioManager_);
        AudioFocuser.abandonAudioFocus();
        HeadsetControlReceiver.unregisterMediaButtons(audioManager_);
        HeadsetControlReceiver.setInterface(null);
        
        // The id is cleared before the task is stopped, so getCurrentActiveSessionId already
        // reports no session while the executor drains.
        currentActiveSessionId_ = NO_SESSION;

        if (task_ != null) {
          task_.stop();
          executor_.shutdown();
          try {
              // Waits at most two seconds for the task to finish. task_ is then cleared whether or
              // not it ended, and isInSession becomes false.
              executor_.awaitTermination(2, TimeUnit.SECONDS);
          } catch (InterruptedException e) {
              Log.e(TAG, "playbackExecutor_ did not terminate normally");
          }
        } else {
        	Log.e(TAG, "Warning...stop Session called on a NULL Task !!!!");
    	}

        task_ = null;
        Log.d(TAG, "End the call!");

        // The no-answer event type depends on the isChatroom value from the last startSession
        // call.
        if (noAnswer) {
        	
        	if (isChatroom) {
        		VoiceManager.INSTANCE.notifyGroupCallNoAnswer();
        	} else {
        		VoiceManager.INSTANCE.notifyUserNoAnswer();
        	}
        	
        } else { 
        	VoiceManager.INSTANCE.notifyCallEnded();
        }
        turnSpeakerOff();
        // The saved mode from restoreOriginalAudioSettings is applied after this, so it replaces
        // MODE_NORMAL; the microphone is left unmuted either way.
        audioManager_.setMode(AudioManager.MODE_NORMAL);
        audioManager_.setMicrophoneMute(false);
        restoreOriginalAudioSettings();
    }


    public boolean getAllowSession()
    {
        return allowSession_;
    }

    public void setAllowSession(boolean allowSession)
    {
        allowSession_ = allowSession;
    }

    public boolean isInSession()
    {
        // Session state comes from the task, not from currentActiveSessionId_, so both must be
        // cleared for a new session to start.
        return task_ != null && task_.isRunning();
    }

    public boolean isDialing()
    {
        // Only an outgoing call that the task reports as still dialing counts; an incoming call is
        // never dialing.
        return (isInSession() && !inComingCall && task_.isDialing());
    }

    public int getCurrentActiveSessionId()
    {
        return currentActiveSessionId_;
    }

    public boolean isIncomingCall()
    {
        return inComingCall;
    }

    /**
     * Returns the speaker state read back from AudioManager after the change, not the state that
     * was requested.
     */
    public boolean toggleSpeaker()
    {
        if (audioManager_ == null) return false;
        if (audioManager_.isSpeakerphoneOn()) {
        	turnSpeakerOff();
        } else {
            turnSpeakerOn();
        }
        return audioManager_.isSpeakerphoneOn();
    }

    public void setSpeakerOn() {
        turnSpeakerOn();
    }

    public void setSpeaker(boolean speakerOn) {
        if (audioManager_ == null) return;
        if (speakerOn) {
            turnSpeakerOn();
        } else {
            turnSpeakerOff();
        }
    }

    public void mutePlayback() {
        if (audioManager_ == null) return;
        // The flag is static on SessionTask, so muted playback carries over to later sessions
        // until unmutePlayback runs.
        SessionTask.mutePlayback = true;
    }

    public void unmutePlayback() {
        if (audioManager_ == null) return;
        SessionTask.mutePlayback = false;
    }

    public boolean isPlaybackMuted() {
        if (audioManager_ == null) return false;
        return SessionTask.mutePlayback;
    }

    /**
     * Reapplies the current music stream volume unchanged; flags 0 means no volume UI or sound is
     * shown.
     */
    public void setAudioVolume() {
        if (audioManager_ == null) return;
        final int SPEAKER_STREAM = AudioManager.STREAM_MUSIC;
        int volume = audioManager_.getStreamVolume(SPEAKER_STREAM);
        audioManager_.setStreamVolume(SPEAKER_STREAM,
                          volume,
                          0 /* flags */);
    }

    private void initSpeaker() {
        if (audioManager_ == null) return;
        audioManager_.setMode(AudioManager.MODE_NORMAL);
        audioManager_.setMode(getStreamType());
    }

    private void turnSpeakerOff() {
        if (audioManager_ == null) return;
        audioManager_.setSpeakerphoneOn(false);
        setAudioVolume();
        // The actual speaker state is read back and passed to the running task, so the task
        // follows what the device really did.
        boolean speakerState = audioManager_.isSpeakerphoneOn();
        Log.d(TAG, "speakerState Off?: " + speakerState);
        if (task_ != null) {
            task_.setSpeakerMode(speakerState);
        }
    }

    private void turnSpeakerOn() {
        if (audioManager_ == null) return;
        audioManager_.setSpeakerphoneOn(true);
        MetricsManager.INSTANCE.trackSpeakerOn();
        setAudioVolume();
        boolean speakerState = audioManager_.isSpeakerphoneOn();
        if (task_ != null) {
        	task_.setSpeakerMode(speakerState);
        } 
    }

    public boolean isSpeakerOn() {
        if (audioManager_ == null) return false;
        boolean speakerState = audioManager_.isSpeakerphoneOn();
        return speakerState;
    }

    public  void setMicMuted()
    {
        if (audioManager_ == null) return;
        audioManager_.setMicrophoneMute(true);
        SessionTask.muteMicAudio=true;

    }
    public  void setMicUnmuted()
    {
    	if (audioManager_ == null) return;
        audioManager_.setMicrophoneMute(false);
        SessionTask.muteMicAudio=false;

    }
    /**
     * Keeps the system microphone mute and SessionTask.muteMicAudio in step, and returns the new
     * mute state. For example, an unmuted mic becomes muted and true is returned.
     */
    public boolean toggleMute()
    {
        if (audioManager_ == null) return false;
        if (audioManager_.isMicrophoneMute()) {
            audioManager_.setMicrophoneMute(false);
            SessionTask.muteMicAudio=false;
        } else {
            audioManager_.setMicrophoneMute(true);
            SessionTask.muteMicAudio=true;
        }

        return audioManager_.isMicrophoneMute();
    }

    /**
     * A press of the headset button during a call toggles the microphone, push-to-talk style.
     */
    @Override
    public void mediaButtonAction()
    {
        toggleMute();
    }

    public boolean isMicMute()
    {
        if (audioManager_ == null) return false;
        return audioManager_.isMicrophoneMute();
    }


	/**
	 * Synchronized together with callDisconnected on this instance, so member updates and
	 * disconnect handling do not interleave.
	 */
	public synchronized void onCallMembersUpdated(
			List<TiklMessages.SessionMemberState> callMembers, TiklMessages.GlobalizedNumberList onHoldList) {
		Log.d(TAG, "onCallMembersUpdated");
		VoiceManager.INSTANCE.updateCurrentCallMembers(callMembers, onHoldList);
	}
	
	/**
	 * Records the disconnect metric with the call direction and stops any playing sound. It then
	 * ends the call through stopSession(), which sends notifyCallEnded even when no session is
	 * active.
	 */
	public synchronized void callDisconnected() {
		MetricsManager.INSTANCE.callDisconnected(this.inComingCall);
		
		Log.v(TAG, "Call Disconnected No Hb or Packet");
		TiklSounds.getInstance().stopSound();
		stopSession();
	}

}
