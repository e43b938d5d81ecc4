/*
 * Sends a session request through the shared ControlRxTx instance, passing this object as the
 * callback target, then blocks the calling thread until a response arrives or the timeout passes.
 * onResponse, run on whatever thread ControlRxTx delivers on, stores the response in a volatile
 * field. The two call overloads are identical except for the request type and poll that field
 * every 250 ms.
 */
package mobi.normerio.app.ptt.client;

import android.util.Log;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.raltetec.wire.control.TiklMessages;

public class BlockingServerCaller {
	
  protected static final String TAG = BlockingServerCaller.class.getName();

  final static int POLL_INTERVAL_MS = 250;
  final static int TIMEOUT_MS = 10000;
  /**
   * 10000 / 250 = 40 polls, so the wait lasts at most about 10 seconds plus the time spent in
   * logging.
   */
  final static int MAX_POLL = TIMEOUT_MS / POLL_INTERVAL_MS;

  /**
   * Volatile so a response written on the delivering thread is seen by the thread polling in call.
   */
  private volatile TiklMessages.SessionRespS sessionResp_ = null;
  
  public TiklMessages.SessionRespS call(SessionReqM req) {
    ControlRxTx.getInstance().sendSessionReq(req, this);
    try {
      Log.d(TAG, "awaiting SessionResp");
      for (int ii = 0; ii < MAX_POLL; ++ii) {
        if (sessionResp_ != null) {
          Log.d(TAG, "SessionReq succeeded");
          return sessionResp_;
        }
        // At polls 8 and 24, about 2 s and 6 s into the wait, this logs that the wait is still
        // going on.
        if (ii == 8 || ii == 8 + 16) {
          Log.d(TAG, "still connecting... ");
        }
        Thread.sleep(POLL_INTERVAL_MS);
      }
    }
    catch (InterruptedException e) {
      Log.e(TAG, "SessionResp waiting interrupted");
      // Interruption ends the wait with null, which the caller cannot tell apart from a timeout.
      return null;
    }
    // A response that lands during the last sleep is still returned here; otherwise this is null.
    return sessionResp_;
  }
  
  /**
   * Chatroom version of session request
   */
  public TiklMessages.SessionRespS call(ChatroomSessionReqM req) {
    ControlRxTx.getInstance().sendSessionReq(req, this);
    try {
      Log.d(TAG, "awaiting SessionResp");
      for (int ii = 0; ii < MAX_POLL; ++ii) {
        if (sessionResp_ != null) {
          Log.d(TAG, "SessionReq succeeded");
          return sessionResp_;
        }
        if (ii == 8 || ii == 8 + 16) {
          Log.d(TAG, "still connecting... ");
        }
        Thread.sleep(POLL_INTERVAL_MS);
      }
    }
    catch (InterruptedException e) {
      Log.e(TAG, "SessionResp waiting interrupted");
      return null;
    }
    return sessionResp_;
  }  

  public void onResponse(final TiklMessages.SessionRespS resp) {
    Log.d(TAG, "got resp with session ID: " + resp.getSessionId());
    Log.d(TAG, "got resp with session proceed: " + resp.getProceed());
    for (String id : resp.getUnknownPeersList()) {
      Log.d(TAG, "got resp with unknown peer: " + id);
    }
    // Assigned after the logging, so a polling caller only wakes once logging is done; resp must
    // be non-null because its getters are called first.
    sessionResp_ = resp;
  }

}
