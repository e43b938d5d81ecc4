/*
 * Enum singleton that acts as the audio focus listener. requestAudioFocus stores the manager and
 * stream type, asks for AUDIOFOCUS_GAIN and registers headset media buttons when the request is
 * granted. During a session or an incoming call, any loss of focus, whether permanent, transient
 * or duckable, makes it request focus again with the stored values. abandonAudioFocus releases
 * focus, unregisters the buttons and clears the stored manager, so later focus changes do nothing.
 */
package mobi.normerio.lib.audio;

import android.media.AudioManager;
import android.util.Log;

import mobi.normerio.lib.session.SessionManager;

public enum AudioFocuser implements AudioManager.OnAudioFocusChangeListener {
  INSTANCE;

  private static final String TAG = "AudioFocuser";
  private AudioManager audioManager_ = null;
  /**
   * Voice call stream until setVars replaces it.
   */
  private int streamType_ = AudioManager.STREAM_VOICE_CALL;

  @Override
  public void onAudioFocusChange(int focusChange) {
    Log.d(TAG, "onAudioFocusChange: " + focusChange) ;

    if (null == audioManager_) {
      return;
    }

    // Focus changes are ignored unless a session is active or a call is incoming.
    if (false == SessionManager.INSTANCE.isInSession() &&
      false == SessionManager.INSTANCE.isIncomingCall()) {
      return;
    }

    if (AudioManager.AUDIOFOCUS_LOSS == focusChange ||
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange ||
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == focusChange) { 
      // Re-requesting stores the same values again and re-registers media buttons if focus is
      // granted.
      requestAudioFocus(audioManager_, streamType_);
    }
  }

  private static void setVars(AudioManager audioManager, int streamType) {
    Log.d(TAG, "setVars") ;
    INSTANCE.audioManager_ = audioManager;
    INSTANCE.streamType_ = streamType;
  }

  public static void requestAudioFocus(AudioManager audioManager, int streamType) {
    Log.d(TAG, "requestAudioFocus") ;

    if (null == audioManager) {
      Log.d(TAG, "null == audioManager") ;
      return;
    }

    // Stored before the request, so the values are kept even when focus is not granted.
    setVars(audioManager, streamType);
    int status = audioManager.requestAudioFocus(INSTANCE, streamType,
      AudioManager.AUDIOFOCUS_GAIN);

    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == status) {
      Log.d(TAG, "registerMediaButtons") ;
      HeadsetControlReceiver.registerMediaButtons(audioManager);
    }
  }

  public static void abandonAudioFocus() {
    Log.d(TAG, "abandonAudioFocus") ;

    if (null == INSTANCE.audioManager_) {
      return;
    }

    INSTANCE.audioManager_.abandonAudioFocus(INSTANCE);
    HeadsetControlReceiver.unregisterMediaButtons(INSTANCE.audioManager_);
    INSTANCE.audioManager_ = null;
  }

}
