/*
 * Sends heartbeats and hangups for one session through a FirewallPuncher, marking each heartbeat
 * with whether the user is speaking. The first setSpeaking call sends an immediate speaking
 * heartbeat. After that, only every tenth call refreshes the speaking timestamp. The plain
 * sendHeartbeat reports speaking only within 2000 ms of that timestamp. I/O failures are logged,
 * not thrown.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;

import mobi.normerio.lib.net.FirewallPuncher;

public class HeartbeatService {
  private static final String TAG = "HeartbeatService";
  private boolean isSpeaking_ = false;
  private int damper_;
  private long lastSpeakingMilli;
  FirewallPuncher myFireWallPuncher = new FirewallPuncher();
  private final int sessionId_;
  
  
  public HeartbeatService(int sessionId) {
    sessionId_ = sessionId;
  }

  void start() {
    for (int i = 0; i < 5; i++) {
      sendHeartbeat();
    }
    Log.d(TAG, "First punches");
  }
  
  public void sendHeartbeat() {
    // Example: speaking marked at t=1000 reports true at t=2500 but false at t=3000, since
    // 1000+2000 is not above 3000.
    sendHeartbeat(isSpeaking_ && lastSpeakingMilli + 2000 > System.currentTimeMillis());
  }
  
  void sendHeartbeat(boolean isSpeaking) {
    try {
      myFireWallPuncher.sendHeartbeatToServer(sessionId_, isSpeaking);
    } catch (IOException e) {
      Log.e(TAG, "Failed to punch firewall", e);
    }
  }
  
  void stop() {
    try {
      myFireWallPuncher.sendHangupToServer(sessionId_);            
      myFireWallPuncher.sendHangupToServer(sessionId_);            
      myFireWallPuncher.sendHangupToServer(sessionId_);
    } catch (IOException e) {
      Log.e(TAG, "Failed to send hangup", e);
    }
  }

  void setSpeaking() {
    if (isSpeaking_) {
      damper_--;
      if (damper_ <= 0) {
        markSpeaking();
      }
    }
    else {
      sendHeartbeat(true);
      markSpeaking();
    }
  }
  private void markSpeaking() {
    isSpeaking_ = true;
    damper_ = 10;
    lastSpeakingMilli = System.currentTimeMillis();
  }
}
