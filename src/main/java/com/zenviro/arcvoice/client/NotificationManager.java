/*
 * Turns a Base64 push payload into a protobuf PushNotificationS and acts on whichever kind of
 * notification it carries. A missed chat, direct or in a chatroom, is logged and answered by
 * asking the ControlRxTx singleton to send a fresh registration. A system message is only logged.
 * A chatroom join request is copied into the library's ChatroomJoinSessionS and handed to
 * ControlRxTx. Errors are logged, not rethrown, so a bad push never reaches the caller as an
 * exception.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import java.net.SocketException;
import java.util.Arrays;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import android.util.Base64;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.raltetec.wire.control.TiklMessages;

/*
 * This class handles GCM push notifications and forwards them to the ControlRxTx.
 */
public enum NotificationManager {
  /**
   * The single enum constant gives one shared instance, and the enum keeps no mutable state.
   */
  INSTANCE;

  private final static String TAG = "AsyncMessageManager";

  public void handleRemoteNotification(String pusMsgString) {
    if (pusMsgString == null) {
      Log.e(TAG, "null pusMsgString in gcm push");
      return;
    }
    // flags 2: no line wrapping
    byte[] arr = Base64.decode(pusMsgString, 2);
    // The catch also covers runtime exceptions raised by the handlers below, since they run inside
    // this try.
    try {
      TiklMessages.PushNotificationS push = TiklMessages.PushNotificationS.parseFrom(arr);
      handleRemoteNotification(push);
    } catch (Exception e) {
      Log.e(TAG, "Failed to handle gcm push", e);
    }
  }

  private void handleRemoteNotification(TiklMessages.PushNotificationS push) {
    // The kinds are checked in a fixed order, and only the first one set is handled.
    if (push.hasMissedChat()) {
      handleMissedChatPush(push.getMissedChat());
    } else if (push.hasChatroomPushMissedChat()) {
      handleChatroomPushMissedChat(push.getChatroomPushMissedChat());
    } else if (push.hasSysMsg()) {
      handleSystemMessage(push.getSysMsg());
    } else if (push.hasChatroomJoinSessionS()) {
      handleChatroomJoinSessionPush(push.getChatroomJoinSessionS());
    } else {
      Log.e(TAG, "Invalid gcm push");
    }

  }

  private void handleMissedChatPush(TiklMessages.PushMissedChat missedChat) {
    GlobalizedNumber src = MsgConverter.pb2jGlobalizedNumber(missedChat.getSender());
    GlobalizedNumber[] dests = MsgConverter.pb2jGlobalizedNumberArray(missedChat.getReceiversList());

    Log.d(TAG, "gcm missedChat src=" + src);
    Log.d(TAG, "gcm missedChat dests=" + Arrays.toString(dests));

    // The sender and receivers are only logged, and a failure to send the registration is logged
    // and swallowed.
    try {
      ControlRxTx.getInstance().registerSimAndFb();
    } catch (Exception e) {
      Log.e(TAG, "Failed to send RegisterReq", e);
    }
  }

  private void handleChatroomPushMissedChat(TiklMessages.ChatroomPushMissedChat cpmc) {
    GlobalizedNumber src = MsgConverter.pb2jGlobalizedNumber(cpmc.getSender());

    String chatroomId = cpmc.getChatroomId();
    Log.d(TAG, "gcm chatroomPushMissedChat msgId=" + cpmc.getMsgId());
    Log.d(TAG, "gcm chatroomPushMissedChat src=" + src);
    Log.d(TAG, "gcm chatroomPushMissedChat chatroomId=" + chatroomId);

    if (chatroomId == null) {
      Log.d(TAG, "chatroomId is null");
      return;
    }

    // Like a direct missed chat, the chatroom case triggers the same registration.
    try {
      ControlRxTx.getInstance().registerSimAndFb();
    } catch (Exception e) {
      Log.e(TAG, "Failed to send RegisterReq", e);
    }
  }

  private void handleSystemMessage(TiklMessages.PushSystemMessage sysMsg) {
    String message = sysMsg.getMessage();
    Log.d(TAG, "gcm sysmsg=" + message);
  }

  private void handleChatroomJoinSessionPush(TiklMessages.ChatroomJoinSessionS cjs) {
    GlobalizedNumber src = MsgConverter.pb2jGlobalizedNumber(cjs.getRequester());

    String chatroomId = cjs.getChatroomId();
    Log.d(TAG, "gcm join src=" + src);
    Log.d(TAG, "gcm join chatroomId=" + chatroomId);
    Log.d(TAG, "gcm join sessionId=" + cjs.getSessionId());
    Log.d(TAG, "gcm join serverHost=" + cjs.getServerHost());
    Log.d(TAG, "gcm join serverPort=" + cjs.getServerPort());

    if (chatroomId == null) {
      Log.d(TAG, "chatroomId is null");
      return;
    }

    // The deliveryControl field is filled only when the push carries one; otherwise it keeps its
    // default value.
    ChatroomJoinSessionS joinMsg = new ChatroomJoinSessionS();
    joinMsg.sessionId = cjs.getSessionId();
    joinMsg.serverHost = cjs.getServerHost();
    joinMsg.serverPort = cjs.getServerPort();
    joinMsg.requester = src;
    joinMsg.chatroomId = cjs.getChatroomId();
    if (cjs.hasDeliveryControl()) {
      joinMsg.deliveryControl = MsgConverter.pb2jDeliveryControl(cjs.getDeliveryControl());
    }


    // Only SocketException is caught here, and any other exception falls through to the catch in
    // the public method.
    try {
      ControlRxTx.getInstance().handleChatroomJoinSession(joinMsg);
    } catch (SocketException e) {
      Log.e(TAG, "Failed to handle JoinSession: " + e);
    }
  }
}
