/*
 * Asks the server, through a blocking call, to set up either a session with one other user or a
 * chatroom session, and maps the reply to a SessionState. A null reply gives NO_RESPONSE and a
 * reply without proceed gives REJECTED. A proceeding reply stores the session id, UDP server
 * address and media port for the getters, then returns SET_UP. The getters hold the values of the
 * latest successful request, or 0 and null if none has succeeded.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.app.ptt.client.BlockingServerCaller;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.DeliveryControl;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.raltetec.wire.control.TiklMessages;

public class ServerSessionRequester {
  private static final String TAG = "ServerSessionRequester";
  private int sid_; // server session identifier
  private String serverIp_; // server IP address
  private int serverPort_; // port that server expects to receive its media via
 
  /**
   * The SessionReqM names this device's number as caller and the single given user, converted by
   * VoiceManager, as callee.
   */
  public SessionState requestServerSessionUser(String newuser) {
    BlockingServerCaller caller = new BlockingServerCaller();
    Log.d(TAG, "constructed caller " + caller);
    {
            GlobalizedNumber caller_ = VoiceManager.INSTANCE.getMyNonSubIdGnum();
      GlobalizedNumber callee_ = VoiceManager.INSTANCE.createGnum(newuser);
      TiklMessages.SessionRespS sessionRespMsg =
            caller.call(new SessionReqM(caller_, new GlobalizedNumber [] {callee_}));
    if (sessionRespMsg == null) {
      Log.e(TAG, "null ChatroomSessionRespS, server timed out?");
      return SessionState.NO_RESPONSE;
    } else if (!sessionRespMsg.getProceed()) {
      return SessionState.REJECTED;
    } else {
      // A failed or rejected request leaves the values from any earlier successful request in
      // place.
      sid_ = sessionRespMsg.getSessionId();
      serverIp_ = sessionRespMsg.getUdpServer();
      serverPort_ = sessionRespMsg.getDestPort();
      Log.e(TAG, "Session " + sid_ + " at " + serverIp_ + ":" + serverPort_);
      return SessionState.SET_UP;
    }
  }
  }
  public SessionState requestServerSession(
      String chatroomSlug_, boolean fetchState, String lastListenedMsg, String lastRcvdMsg) {
    BlockingServerCaller caller = new BlockingServerCaller();
    Log.d(TAG, "constructed caller " + caller);
    
    GlobalizedNumber caller_ = VoiceManager.INSTANCE.getMyNonSubIdGnum();
    ChatroomSessionReqM msg =  new ChatroomSessionReqM(caller_, chatroomSlug_);
      // Only when fetchState is set does the request carry a DeliveryControl with the last
      // listened and last received message markers; its first two flags are passed as false and
      // true.
      if (fetchState) {
        msg.deliveryControl =
            new DeliveryControl(false, true, lastListenedMsg, lastRcvdMsg);
      }
    TiklMessages.SessionRespS sessionRespMsg =
      caller.call(msg);
    if (sessionRespMsg == null) {
      Log.e(TAG, "null ChatroomSessionRespS, server timed out?");
      return SessionState.NO_RESPONSE;
    } else if (!sessionRespMsg.getProceed()) {
      return SessionState.REJECTED;
    } else {
      sid_ = sessionRespMsg.getSessionId();
      serverIp_ = sessionRespMsg.getUdpServer();
      serverPort_ = sessionRespMsg.getDestPort();
      Log.e(TAG, "Session " + sid_ + " at " + serverIp_ + ":" + serverPort_);
      return SessionState.SET_UP;
    }
  }
  
  
  public int getSessionId() {
    return sid_;
  }
  public String getServerIp() {
    return serverIp_;
  }
  public int getServerPort() {
    return serverPort_;
  }
}
