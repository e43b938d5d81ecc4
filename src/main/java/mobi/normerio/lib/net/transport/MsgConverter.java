/*
 * Converts messages between the protobuf envelope TiklMessages.TiklMessage and the Java message
 * classes of the wire.control package, in both directions. Decoding enters at pb2j, which finds
 * the first sub-message present in the envelope, hands it to the matching pb2jX helper, and then
 * copies the envelope header fields onto the result. Encoding enters at j2pb or
 * j2pbWithRandomPadding, which fill the envelope header and then call javaToPbInternal to choose
 * the j2pbX helper by the object's runtime class. Shared helpers for phone numbers, chatroom
 * state, locations, delivery control and chat keys are reused by many message pairs. The class
 * keeps no fields, so calls share no state and need no set-up order.
 */
package mobi.normerio.lib.net.transport;

import java.util.ArrayList;
import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.util.RandomUtils;
import mobi.normerio.lib.wire.control.ChatControl;
import mobi.normerio.lib.wire.control.ChatControlAckS;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusRespS;
import mobi.normerio.lib.wire.control.ChatKeyPair;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatMessageAck;
import mobi.normerio.lib.wire.control.ChatMessageServerAck;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.ChatroomInviteAckM;
import mobi.normerio.lib.wire.control.ChatroomInviteAckS;
import mobi.normerio.lib.wire.control.ChatroomInviteM;
import mobi.normerio.lib.wire.control.ChatroomInviteS;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.normerio.lib.wire.control.ChatroomLeaveAckM;
import mobi.normerio.lib.wire.control.ChatroomLeaveAckS;
import mobi.normerio.lib.wire.control.ChatroomLeaveM;
import mobi.normerio.lib.wire.control.ChatroomLeaveS;
import mobi.normerio.lib.wire.control.ChatroomMissedCallAckM;
import mobi.normerio.lib.wire.control.ChatroomMissedCallS;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateReqM;
import mobi.normerio.lib.wire.control.ChatroomSessionStateRespS;
import mobi.normerio.lib.wire.control.ChatroomState;
import mobi.normerio.lib.wire.control.ChatroomSyncReqM;
import mobi.normerio.lib.wire.control.ChatroomSyncRespS;
import mobi.normerio.lib.wire.control.ChatroomTypingIndicator;
import mobi.normerio.lib.wire.control.ChatroomUpdateName;
import mobi.normerio.lib.wire.control.ChatroomUpgradeAckS;
import mobi.normerio.lib.wire.control.ChatroomUpgradeReqM;
import mobi.normerio.lib.wire.control.DeliveryControl;
import mobi.normerio.lib.wire.control.EndSessionS;
import mobi.normerio.lib.wire.control.EventM;
import mobi.normerio.lib.wire.control.JoinSessionAckM;
import mobi.normerio.lib.wire.control.JoinSessionHash;
import mobi.normerio.lib.wire.control.JoinSessionS;
import mobi.normerio.lib.wire.control.KeepAliveM;
import mobi.normerio.lib.wire.control.KeepAliveResponseS;
import mobi.normerio.lib.wire.control.LastSeenTimeReqM;
import mobi.normerio.lib.wire.control.LastSeenTimeRespS;
import mobi.normerio.lib.wire.control.Location;
import mobi.normerio.lib.wire.control.MissedCallAckM;
import mobi.normerio.lib.wire.control.MissedCallS;
import mobi.normerio.lib.wire.control.PairingReq;
import mobi.normerio.lib.wire.control.PairingResp;
import mobi.normerio.lib.wire.control.PubSubAlbum;
import mobi.normerio.lib.wire.control.PubSubCreateAckS;
import mobi.normerio.lib.wire.control.PubSubCreateM;
import mobi.normerio.lib.wire.control.PubSubDeleteAckS;
import mobi.normerio.lib.wire.control.PubSubDeleteM;
import mobi.normerio.lib.wire.control.PubSubMessage;
import mobi.normerio.lib.wire.control.PubSubPhoto;
import mobi.normerio.lib.wire.control.PubSubReqM;
import mobi.normerio.lib.wire.control.PubSubRespS;
import mobi.normerio.lib.wire.control.PubSubText;
import mobi.normerio.lib.wire.control.PubSubVideo;
import mobi.normerio.lib.wire.control.PubSubVoice;
import mobi.normerio.lib.wire.control.PubSubWebLink;
import mobi.normerio.lib.wire.control.RegisterReqM;
import mobi.normerio.lib.wire.control.RegisterRespS;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.normerio.lib.wire.control.SessionRespS;
import mobi.normerio.lib.wire.control.StorageReqM;
import mobi.normerio.lib.wire.control.StorageRespS;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.normerio.lib.wire.control.TypingIndicator;
import mobi.normerio.lib.wire.control.UnregisterRespS;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Static-only converter in which every message kind has a pb2jX and a j2pbX method. The two
 * dispatch chains, pb2j and javaToPbInternal, must name the same kinds, or a message that encodes
 * will fail to decode, or the reverse. Outside the dispatch chains, the j2pb helpers use null or
 * -1 to mean absent, while the pb2j helpers check presence with hasX.
 */
public class MsgConverter {

    /**
     * Checked exception thrown by both dispatchers when a message kind matches no branch, so
     * callers must handle it on every encode and decode. It carries only a text message and no
     * cause.
     */
    public static class ParsingError extends Exception {
        /**
         * Fixed because Exception is Serializable; changing the value breaks deserialization of
         * instances written with the old value.
         */
        private static final long serialVersionUID = 1l;

        public ParsingError(String msg) {
            super(msg);
        }
    }

    /**
     * Copies country code and phone number into a Java GlobalizedNumber. The generated getters
     * return the field default when a field is unset, so an empty protobuf number still yields a
     * non-null object rather than failing.
     */
    public static GlobalizedNumber pb2jGlobalizedNumber(
            TiklMessages.GlobalizedNumber pbGNum) {
        return new GlobalizedNumber(pbGNum.getCountryCode(),
                pbGNum.getPhoneNumber());
    }

    /**
     * Builds an array from the repeated-field wrapper message, keeping order: three entries give
     * an array of length three with index i taken from entry i, and zero entries give an empty
     * array rather than null.
     */
    public static GlobalizedNumber[] pb2jGlobalizedNumberList(
            TiklMessages.GlobalizedNumberList pbGNumList) {
        // Counted once so the array can be sized exactly before the loop fills it.
        int numGnums = pbGNumList.getGlobalizedNumberCount();
        GlobalizedNumber result[] = new GlobalizedNumber[numGnums];
        for (int i = 0; i < numGnums; ++i) {
            TiklMessages.GlobalizedNumber inGNum = pbGNumList
                    .getGlobalizedNumber(i);
            GlobalizedNumber outGNum = pb2jGlobalizedNumber(inGNum);
            result[i] = outGNum;
        }

        return result;
    }

    /**
     * Same conversion as the wrapper-message version, but it takes the plain List that generated
     * getXList methods return. Invitee, member and destination lists use this form.
     */
    public static GlobalizedNumber[] pb2jGlobalizedNumberArray(
            List<TiklMessages.GlobalizedNumber> pbGNumList) {
        // The array is sized from the list, so an empty list yields a zero-length array that
        // callers can iterate without a null check.
        GlobalizedNumber result[] = new GlobalizedNumber[pbGNumList.size()];
        for (int i = 0; i < pbGNumList.size(); ++i) {
            TiklMessages.GlobalizedNumber inGNum = pbGNumList.get(i);
            GlobalizedNumber outGNum = pb2jGlobalizedNumber(inGNum);
            result[i] = outGNum;
        }

        return result;
    }

    /**
     * Overload of the wrapper-message method, picked by parameter type, that returns a List
     * instead of an array; LastSeenTimeReqM decoding uses it.
     */
    public static List<GlobalizedNumber> pb2jGlobalizedNumberList(
            List<TiklMessages.GlobalizedNumber> pbGNumList) {
        // The initial capacity matches the input size, so the list never grows while it is filled.
        List<GlobalizedNumber> result = new ArrayList<GlobalizedNumber>(
                pbGNumList.size());
        for (int i = 0; i < pbGNumList.size(); ++i) {
            TiklMessages.GlobalizedNumber inGNum = pbGNumList.get(i);
            GlobalizedNumber outGNum = pb2jGlobalizedNumber(inGNum);
            // Inserting at index i appends, because i always equals the current size at that
            // point; the result keeps the input order.
            result.add(i, outGNum);
        }

        return result;
    }

    /**
     * Reads the countryCode_ and phoneNumber_ fields directly, so jGNum must be non-null; a null
     * argument fails on the field read before anything is built.
     */
    public static TiklMessages.GlobalizedNumber j2pbGlobalizedNumber(
            GlobalizedNumber jGNum) {
        TiklMessages.GlobalizedNumber.Builder builder = TiklMessages.GlobalizedNumber.newBuilder();
        builder.setCountryCode(jGNum.countryCode_);
        builder.setPhoneNumber(jGNum.phoneNumber_);
        return builder.build();
    }

    /**
     * Adds each array element in order through j2pbGlobalizedNumber; the array itself must be
     * non-null because its length is read first.
     */
    public static TiklMessages.GlobalizedNumberList j2pbGlobalizedNumberList(
            GlobalizedNumber jGNumList[]) {
        TiklMessages.GlobalizedNumberList.Builder builder = TiklMessages.GlobalizedNumberList
                .newBuilder();
        for (int i = 0; i < jGNumList.length; ++i) {
            builder.addGlobalizedNumber(j2pbGlobalizedNumber(jGNumList[i]));
        }

        return builder.build();
    }

    /**
     * Decodes one envelope by testing hasX for each sub-message in a fixed order. Only the first
     * present sub-message is converted: if an envelope carried two, the later one in this chain
     * would be ignored. Every branch's helper returns a newly built object, so after the chain the
     * result is non-null or ParsingError has been thrown.
     */
    public static TiklMessage pb2j(TiklMessages.TiklMessage pbTiklMessage)
            throws ParsingError {
        // Stays null only on the path that throws, so the header assignments below never meet a
        // null.
        TiklMessage jTiklMessage = null;

        // The order of these tests decides which payload wins when more than one is present, so
        // keep new kinds in a deliberate position.
        if (pbTiklMessage.hasChatMessage()) {
            jTiklMessage = pb2jChatMessage(pbTiklMessage.getChatMessage());
        } else if (pbTiklMessage.hasChatMessageAck()) {
            jTiklMessage = pb2jChatMessageAck(pbTiklMessage.getChatMessageAck());
        } else if (pbTiklMessage.hasChatMessageServerAck()) {
            jTiklMessage = pb2jChatMessageServerAck(pbTiklMessage
                    .getChatMessageServerAck());
        } else if (pbTiklMessage.hasTypingIndicator()) {
            jTiklMessage = pb2jTypingIndicator(pbTiklMessage
                    .getTypingIndicator());
        } else if (pbTiklMessage.hasStorageReqM()) {
            jTiklMessage = pb2jStorageReqM(pbTiklMessage.getStorageReqM());
        } else if (pbTiklMessage.hasStorageRespS()) {
            jTiklMessage = pb2jStorageRespS(pbTiklMessage.getStorageRespS());
        } else if (pbTiklMessage.hasKeepAliveReqM()) {
            jTiklMessage = pb2jKeepAliveM(pbTiklMessage.getKeepAliveReqM());
        } else if (pbTiklMessage.hasKeepAliveRespS()) {
            jTiklMessage = pb2jKeepAliveRespS(pbTiklMessage.getKeepAliveRespS());
        } else if (pbTiklMessage.hasSessionReqM()) {
            jTiklMessage = pb2jSessionReqM(pbTiklMessage.getSessionReqM());
        } else if (pbTiklMessage.hasSessionRespS()) {
            jTiklMessage = pb2jSessionRespS(pbTiklMessage.getSessionRespS());
        } else if (pbTiklMessage.hasJoinSessionS()) {
            jTiklMessage = pb2jJoinSessionS(pbTiklMessage.getJoinSessionS());
        } else if (pbTiklMessage.hasJoinSessionHash()) {
            jTiklMessage = pb2jJoinSessionHash(pbTiklMessage
                    .getJoinSessionHash());
        } else if (pbTiklMessage.hasJoinSessionAckM()) {
            jTiklMessage = pb2jJoinSessionAckM(pbTiklMessage
                    .getJoinSessionAckM());
        } else if (pbTiklMessage.hasEndSessionS()) {
            jTiklMessage = pb2jEndSessionS(pbTiklMessage.getEndSessionS());
        } else if (pbTiklMessage.hasRegisterReqM()) {
            jTiklMessage = pb2jRegisterReqM(pbTiklMessage.getRegisterReqM());
        } else if (pbTiklMessage.hasRegisterRespS()) {
            jTiklMessage = pb2jRegisterRespS(pbTiklMessage.getRegisterRespS());
        } else if (pbTiklMessage.hasEventM()) {
            jTiklMessage = pb2jEventM(pbTiklMessage.getEventM());
        } else if (pbTiklMessage.hasPairingReq()) {
            jTiklMessage = pb2jPairingReq(pbTiklMessage.getPairingReq());
        } else if (pbTiklMessage.hasPairingResp()) {
            jTiklMessage = pb2jPairingResp(pbTiklMessage.getPairingResp());
        } else if (pbTiklMessage.hasChatroomInviteM()) {
            jTiklMessage = pb2jChatroomInviteM(pbTiklMessage
                    .getChatroomInviteM());
        } else if (pbTiklMessage.hasChatroomInviteS()) {
            jTiklMessage = pb2jChatroomInviteS(pbTiklMessage
                    .getChatroomInviteS());
        } else if (pbTiklMessage.hasChatroomInviteAckS()) {
            jTiklMessage = pb2jChatroomInviteAckS(pbTiklMessage
                    .getChatroomInviteAckS());
        } else if (pbTiklMessage.hasChatroomInviteAckM()) {
            jTiklMessage = pb2jChatroomInviteAckM(pbTiklMessage
                    .getChatroomInviteAckM());
        } else if (pbTiklMessage.hasChatroomLeaveM()) {
            jTiklMessage = pb2jChatroomLeaveM(pbTiklMessage.getChatroomLeaveM());
        } else if (pbTiklMessage.hasChatroomLeaveS()) {
            jTiklMessage = pb2jChatroomLeaveS(pbTiklMessage.getChatroomLeaveS());
        } else if (pbTiklMessage.hasChatroomLeaveAckS()) {
            jTiklMessage = pb2jChatroomLeaveAckS(pbTiklMessage
                    .getChatroomLeaveAckS());
        } else if (pbTiklMessage.hasChatroomLeaveAckM()) {
            jTiklMessage = pb2jChatroomLeaveAckM(pbTiklMessage
                    .getChatroomLeaveAckM());
        } else if (pbTiklMessage.hasChatroomSyncReqM()) {
            jTiklMessage = pb2jChatroomSyncReqM(pbTiklMessage
                    .getChatroomSyncReqM());
        } else if (pbTiklMessage.hasChatroomSyncRespS()) {
            jTiklMessage = pb2jChatroomSyncRespS(pbTiklMessage
                    .getChatroomSyncRespS());
        } else if (pbTiklMessage.hasChatroomState()) {
            jTiklMessage = pb2jChatroomState(pbTiklMessage.getChatroomState());
        } else if (pbTiklMessage.hasChatroomUpdateName()) {
            jTiklMessage = pb2jChatroomUpdateName(pbTiklMessage
                    .getChatroomUpdateName());
        } else if (pbTiklMessage.hasChatroomChatMessage()) {
            jTiklMessage = pb2jChatroomChatMessage(pbTiklMessage
                    .getChatroomChatMessage());
        } else if (pbTiklMessage.hasChatroomJoinSessionS()) {
            jTiklMessage = pb2jChatroomJoinSessionS(pbTiklMessage
                    .getChatroomJoinSessionS());
        } else if (pbTiklMessage.hasChatroomSessionReqM()) {
            jTiklMessage = pb2jChatroomSessionReqM(pbTiklMessage
                    .getChatroomSessionReqM());
        } else if (pbTiklMessage.hasChatroomTypingIndicator()) {
            jTiklMessage = pb2jChatroomTypingIndicator(pbTiklMessage
                    .getChatroomTypingIndicator());
        } else if (pbTiklMessage.hasChatroomSessionStateReqM()) {
            jTiklMessage = pb2jChatroomSessionStateReqM(pbTiklMessage
                    .getChatroomSessionStateReqM());
        } else if (pbTiklMessage.hasChatroomSessionStateRespS()) {
            jTiklMessage = pb2jChatroomSessionStateRespS(pbTiklMessage
                    .getChatroomSessionStateRespS());
        } else if (pbTiklMessage.hasChatroomUpgradeReqM()) {
            jTiklMessage = pb2jChatroomUpgradeReqM(pbTiklMessage
                    .getChatroomUpgradeReqM());
        } else if (pbTiklMessage.hasChatroomUpgradeAckS()) {
            jTiklMessage = pb2jChatroomUpgradeAckS(pbTiklMessage
                    .getChatroomUpgradeAckS());
        } else if (pbTiklMessage.hasMissedCallS()) {
            jTiklMessage = pb2jMissedCallS(pbTiklMessage.getMissedCallS());
        } else if (pbTiklMessage.hasMissedCallAckM()) {
            jTiklMessage = pb2jMissedCallAckM(pbTiklMessage.getMissedCallAckM());
        } else if (pbTiklMessage.hasChatroomMissedCallS()) {
            jTiklMessage = pb2jChatroomMissedCallS(pbTiklMessage
                    .getChatroomMissedCallS());
        } else if (pbTiklMessage.hasChatroomMissedCallAckM()) {
            jTiklMessage = pb2jChatroomMissedCallAckM(pbTiklMessage
                    .getChatroomMissedCallAckM());
        } else if (pbTiklMessage.hasPubSubMessage()) {
            jTiklMessage = pb2jPubSubMessage(pbTiklMessage.getPubSubMessage());
        } else if (pbTiklMessage.hasPubSubText()) {
            jTiklMessage = pb2jPubSubText(pbTiklMessage.getPubSubText());
        } else if (pbTiklMessage.hasPubSubVoice()) {
            jTiklMessage = pb2jPubSubVoice(pbTiklMessage.getPubSubVoice());
        } else if (pbTiklMessage.hasPubSubPhoto()) {
            jTiklMessage = pb2jPubSubPhoto(pbTiklMessage.getPubSubPhoto());
        }  else  if (pbTiklMessage.hasPubSubVideo()) {
          jTiklMessage = pb2jPubSubVideo(pbTiklMessage.getPubSubVideo());
      } else if (pbTiklMessage.hasPubSubAlbum()) {
            jTiklMessage = pb2jPubSubAlbum(pbTiklMessage.getPubSubAlbum());
        } else if (pbTiklMessage.hasPubSubWebLink()) {
            jTiklMessage = pb2jPubSubWebLink(pbTiklMessage.getPubSubWebLink());
        }  else if (pbTiklMessage.hasPubSubReqM()) {
            jTiklMessage = pb2jPubSubReqM(pbTiklMessage.getPubSubReqM());
        } else if (pbTiklMessage.hasPubSubRespS()) {
            jTiklMessage = pb2jPubSubRespS(pbTiklMessage.getPubSubRespS());
        } else if (pbTiklMessage.hasPubSubCreateM()) {
            jTiklMessage = pb2jPubSubCreateM(pbTiklMessage.getPubSubCreateM());
        } else if (pbTiklMessage.hasPubSubCreateAckS()) {
            jTiklMessage = pb2jPubSubCreateAckS(pbTiklMessage
                    .getPubSubCreateAckS());
        } else if (pbTiklMessage.hasPubSubDeleteM()) {
            jTiklMessage = pb2jPubSubDeleteM(pbTiklMessage.getPubSubDeleteM());
        } else if (pbTiklMessage.hasPubSubDeleteAckS()) {
            jTiklMessage = pb2jPubSubDeleteAckS(pbTiklMessage
                    .getPubSubDeleteAckS());
        } else if (pbTiklMessage.hasUnregisterRespS()) {
            jTiklMessage = pb2jUnregisterRespS(pbTiklMessage
                    .getUnregisterRespS());
        } else if (pbTiklMessage.hasChatControl()) {
            jTiklMessage = pb2jChatControl(pbTiklMessage
                    .getChatControl());
        } else if (pbTiklMessage.hasChatControlReqM()) {
            jTiklMessage = pb2jChatControlReqM(pbTiklMessage
                    .getChatControlReqM());
        } else if (pbTiklMessage.hasChatControlAckS()) {
            jTiklMessage = pb2jChatControlAckS(pbTiklMessage
                    .getChatControlAckS());
        } else if (pbTiklMessage.hasChatControlStatusReqM()) {
            jTiklMessage = pb2jChatControlStatusReqM(pbTiklMessage
                    .getChatControlStatusReqM());
        } else if (pbTiklMessage.hasChatControlStatusRespS()) {
            jTiklMessage = pb2jChatControlStatusRespS(pbTiklMessage
                    .getChatControlStatusRespS());
        } else if (pbTiklMessage.hasLastSeenTimeReqM()) {
            jTiklMessage = pb2jLastSeenTimeReqM(pbTiklMessage
                    .getLastSeenTimeReqM());
        } else if (pbTiklMessage.hasLastSeenTimeRespS()) {
            jTiklMessage = pb2jLastSeenTimeRespS(pbTiklMessage
                    .getLastSeenTimeRespS());
        } else {
            // Reached when the envelope has none of the sub-messages tested above, for example an
            // empty envelope or a kind added to the protobuf schema but not to this chain.
            throw new ParsingError("Unknown ProtoBuf message");
        }

        // Every decoded message gets this fixed string; nothing in the envelope feeds deviceType.
        jTiklMessage.deviceType = "Deprecated";

        // The envelope timestamp is applied after the sub-converter runs, so the per-kind helpers
        // never deal with it. The version field the encoders write is not read back here.
        jTiklMessage.timeStamp = pbTiklMessage.getTimeStamp();

        return jTiklMessage;
    }

    /**
     * Sets exactly one sub-message on the given builder, chosen by instanceof. The first matching
     * test wins, so if one listed class extended another listed earlier, the earlier branch would
     * take it and encode it as the parent kind. It is shared by both public encoders, which differ
     * only in the header they fill before calling it.
     */
    private static void javaToPbInternal(TiklMessage msg,
            TiklMessages.TiklMessage.Builder builder) throws ParsingError {
        // Each branch casts to the tested class and passes the result to its j2pbX helper; the
        // helpers may throw runtime exceptions when required fields are null.
        if (msg instanceof ChatMessage) {
            ChatMessage m = (ChatMessage) msg;
            builder.setChatMessage(j2pbChatMessage(m));
        } else if (msg instanceof ChatMessageAck) {
            ChatMessageAck m = (ChatMessageAck) msg;
            builder.setChatMessageAck(j2pbChatMessageAck(m));
        } else if (msg instanceof ChatMessageServerAck) {
            ChatMessageServerAck m = (ChatMessageServerAck) msg;
            builder.setChatMessageServerAck(j2pbChatMessageServerAck(m));
        } else if (msg instanceof TypingIndicator) {
            TypingIndicator m = (TypingIndicator) msg;
            builder.setTypingIndicator(j2pbTypingIndicator(m));
        } else if (msg instanceof StorageReqM) {
            StorageReqM m = (StorageReqM) msg;
            builder.setStorageReqM(j2pbStorageReqM(m));
        } else if (msg instanceof mobi.normerio.lib.wire.control.StorageRespS) {
            mobi.normerio.lib.wire.control.StorageRespS m = (mobi.normerio.lib.wire.control.StorageRespS) msg;
            builder.setStorageRespS(j2pbStorageRespS(m));
        } else if (msg instanceof KeepAliveM) {
            KeepAliveM m = (KeepAliveM) msg;
            builder.setKeepAliveReqM(j2pbKeepAliveM(m));
        } else if (msg instanceof KeepAliveResponseS) {
            KeepAliveResponseS m = (KeepAliveResponseS) msg;
            builder.setKeepAliveRespS(j2pbKeepAliveResponseS(m));
        } else if (msg instanceof SessionReqM) {
            SessionReqM m = (SessionReqM) msg;
            builder.setSessionReqM(j2pbSessionReqM(m));
        } else if (msg instanceof SessionRespS) {
            SessionRespS m = (SessionRespS) msg;
            builder.setSessionRespS(j2pbSessionRespS(m));
        } else if (msg instanceof JoinSessionS) {
            JoinSessionS m = (JoinSessionS) msg;
            builder.setJoinSessionS(j2pbJoinSessionS(m));
        } else if (msg instanceof JoinSessionHash) {
            JoinSessionHash m = (JoinSessionHash) msg;
            builder.setJoinSessionHash(j2pbJoinSessionHash(m));
        } else if (msg instanceof JoinSessionAckM) {
            JoinSessionAckM m = (JoinSessionAckM) msg;
            builder.setJoinSessionAckM(j2pbJoinSessionAckM(m));
        } else if (msg instanceof EndSessionS) {
            EndSessionS m = (EndSessionS) msg;
            builder.setEndSessionS(j2pbEndSessionS(m));
        } else if (msg instanceof RegisterReqM) {
            RegisterReqM m = (RegisterReqM) msg;
            builder.setRegisterReqM(j2pbRegisterReqM(m));
        } else if (msg instanceof RegisterRespS) {
            RegisterRespS m = (RegisterRespS) msg;
            builder.setRegisterRespS(j2pbRegisterRespS(m));
        } else if (msg instanceof EventM) {
            EventM m = (EventM) msg;
            builder.setEventM(j2pbEventM(m));
        } else if (msg instanceof PairingReq) {
            PairingReq m = (PairingReq) msg;
            builder.setPairingReq(j2pbPairingReq(m));
        } else if (msg instanceof PairingResp) {
            PairingResp m = (PairingResp) msg;
            builder.setPairingResp(j2pbPairingResp(m));
        } else if (msg instanceof ChatroomInviteM) {
            ChatroomInviteM m = (ChatroomInviteM) msg;
            builder.setChatroomInviteM(j2pbChatroomInviteM(m));
        } else if (msg instanceof ChatroomInviteS) {
            ChatroomInviteS m = (ChatroomInviteS) msg;
            builder.setChatroomInviteS(j2pbChatroomInviteS(m));
        } else if (msg instanceof ChatroomInviteAckS) {
            ChatroomInviteAckS m = (ChatroomInviteAckS) msg;
            builder.setChatroomInviteAckS(j2pbChatroomInviteAckS(m));
        } else if (msg instanceof ChatroomInviteAckM) {
            ChatroomInviteAckM m = (ChatroomInviteAckM) msg;
            builder.setChatroomInviteAckM(j2pbChatroomInviteAckM(m));
        } else if (msg instanceof ChatroomLeaveM) {
            ChatroomLeaveM m = (ChatroomLeaveM) msg;
            builder.setChatroomLeaveM(j2pbChatroomLeaveM(m));
        } else if (msg instanceof ChatroomLeaveS) {
            ChatroomLeaveS m = (ChatroomLeaveS) msg;
            builder.setChatroomLeaveS(j2pbChatroomLeaveS(m));
        } else if (msg instanceof ChatroomLeaveAckS) {
            ChatroomLeaveAckS m = (ChatroomLeaveAckS) msg;
            builder.setChatroomLeaveAckS(j2pbChatroomLeaveAckS(m));
        } else if (msg instanceof ChatroomLeaveAckM) {
            ChatroomLeaveAckM m = (ChatroomLeaveAckM) msg;
            builder.setChatroomLeaveAckM(j2pbChatroomLeaveAckM(m));
        } else if (msg instanceof ChatroomSyncReqM) {
            ChatroomSyncReqM m = (ChatroomSyncReqM) msg;
            builder.setChatroomSyncReqM(j2pbChatroomSyncReqM(m));
        } else if (msg instanceof ChatroomSyncRespS) {
            ChatroomSyncRespS m = (ChatroomSyncRespS) msg;
            builder.setChatroomSyncRespS(j2pbChatroomSyncRespS(m));
        } else if (msg instanceof ChatroomState) {
            ChatroomState m = (ChatroomState) msg;
            builder.setChatroomState(j2pbChatroomState(m));
        } else if (msg instanceof ChatroomUpdateName) {
            ChatroomUpdateName m = (ChatroomUpdateName) msg;
            builder.setChatroomUpdateName(j2pbChatroomUpdateName(m));
        } else if (msg instanceof ChatroomChatMessage) {
            ChatroomChatMessage m = (ChatroomChatMessage) msg;
            builder.setChatroomChatMessage(j2pbChatroomChatMessage(m));
        } else if (msg instanceof ChatroomJoinSessionS) {
            ChatroomJoinSessionS m = (ChatroomJoinSessionS) msg;
            builder.setChatroomJoinSessionS(j2pbChatroomJoinSessionS(m));
        } else if (msg instanceof ChatroomSessionReqM) {
            ChatroomSessionReqM m = (ChatroomSessionReqM) msg;
            builder.setChatroomSessionReqM(j2pbChatroomSessionReqM(m));
        } else if (msg instanceof ChatroomTypingIndicator) {
            ChatroomTypingIndicator m = (ChatroomTypingIndicator) msg;
            builder.setChatroomTypingIndicator(j2pbChatroomTypingIndicator(m));
        } else if (msg instanceof ChatroomSessionStateReqM) {
            ChatroomSessionStateReqM m = (ChatroomSessionStateReqM) msg;
            builder.setChatroomSessionStateReqM(j2pbChatroomSessionStateReqM(m));
        } else if (msg instanceof ChatroomSessionStateRespS) {
            ChatroomSessionStateRespS m = (ChatroomSessionStateRespS) msg;
            builder.setChatroomSessionStateRespS(j2pbChatroomSessionStateRespS(m));
        } else if (msg instanceof ChatroomUpgradeReqM) {
            ChatroomUpgradeReqM m = (ChatroomUpgradeReqM) msg;
            builder.setChatroomUpgradeReqM(j2pbChatroomUpgradeReqM(m));
        } else if (msg instanceof ChatroomUpgradeAckS) {
            ChatroomUpgradeAckS m = (ChatroomUpgradeAckS) msg;
            builder.setChatroomUpgradeAckS(j2pbChatroomUpgradeAckS(m));
        } else if (msg instanceof MissedCallS) {
            MissedCallS m = (MissedCallS) msg;
            builder.setMissedCallS(j2pbMissedCallS(m));
        } else if (msg instanceof ChatroomMissedCallS) {
            ChatroomMissedCallS m = (ChatroomMissedCallS) msg;
            builder.setChatroomMissedCallS(j2pbChatroomMissedCallS(m));
        } else if (msg instanceof MissedCallAckM) {
            MissedCallAckM m = (MissedCallAckM) msg;
            builder.setMissedCallAckM(j2pbMissedCallAckM(m));
        } else if (msg instanceof ChatroomMissedCallAckM) {
            ChatroomMissedCallAckM m = (ChatroomMissedCallAckM) msg;
            builder.setChatroomMissedCallAckM(j2pbChatroomMissedCallAckM(m));
        } else if (msg instanceof PubSubMessage) {
            PubSubMessage m = (PubSubMessage) msg;
            builder.setPubSubMessage(j2pbPubSubMessage(m));
        } else if (msg instanceof PubSubText) {
            PubSubText m = (PubSubText) msg;
            builder.setPubSubText(j2pbPubSubText(m));
        } else if (msg instanceof PubSubVoice) {
            PubSubVoice m = (PubSubVoice) msg;
            builder.setPubSubVoice(j2pbPubSubVoice(m));
        } else if (msg instanceof PubSubPhoto) {
            PubSubPhoto m = (PubSubPhoto) msg;
            builder.setPubSubPhoto(j2pbPubSubPhoto(m));
        } else  if (msg instanceof PubSubVideo) {
          PubSubVideo m = (PubSubVideo) msg;
          builder.setPubSubVideo(j2pbPubSubVideo(m));
      } else if (msg instanceof PubSubAlbum) {
            PubSubAlbum m = (PubSubAlbum) msg;
            builder.setPubSubAlbum(j2pbPubSubAlbum(m));
        } else if (msg instanceof PubSubWebLink) {
            PubSubWebLink m = (PubSubWebLink) msg;
            builder.setPubSubWebLink(j2pbPubSubWebLink(m));
        } else if (msg instanceof PubSubReqM) {
            PubSubReqM m = (PubSubReqM) msg;
            builder.setPubSubReqM(j2pbPubSubReqM(m));
        } else if (msg instanceof PubSubRespS) {
            PubSubRespS m = (PubSubRespS) msg;
            builder.setPubSubRespS(j2pbPubSubRespS(m));
        } else if (msg instanceof PubSubCreateM) {
            PubSubCreateM m = (PubSubCreateM) msg;
            builder.setPubSubCreateM(j2pbPubSubCreateM(m));
        } else if (msg instanceof PubSubCreateAckS) {
            PubSubCreateAckS m = (PubSubCreateAckS) msg;
            builder.setPubSubCreateAckS(j2pbPubSubCreateAckS(m));
        } else if (msg instanceof PubSubDeleteM) {
            PubSubDeleteM m = (PubSubDeleteM) msg;
            builder.setPubSubDeleteM(j2pbPubSubDeleteM(m));
        } else if (msg instanceof PubSubDeleteAckS) {
            PubSubDeleteAckS m = (PubSubDeleteAckS) msg;
            builder.setPubSubDeleteAckS(j2pbPubSubDeleteAckS(m));
        } else if (msg instanceof UnregisterRespS) {
            UnregisterRespS m = (UnregisterRespS) msg;
            builder.setUnregisterRespS(j2pbUnregisterRespS(m));
        } else if (msg instanceof ChatControl) {
            ChatControl m = (ChatControl) msg;
            builder.setChatControl(j2pbChatControl(m));
        } else if (msg instanceof ChatControlReqM) {
            ChatControlReqM m = (ChatControlReqM) msg;
            builder.setChatControlReqM(j2pbChatControlReqM(m));
        } else if (msg instanceof ChatControlAckS) {
            ChatControlAckS m = (ChatControlAckS) msg;
            builder.setChatControlAckS(j2pbChatControlAckS(m));
        } else if (msg instanceof ChatControlStatusReqM) {
            ChatControlStatusReqM m = (ChatControlStatusReqM) msg;
            builder.setChatControlStatusReqM(j2pbChatControlStatusReqM(m));
        } else if (msg instanceof ChatControlStatusRespS) {
            ChatControlStatusRespS m = (ChatControlStatusRespS) msg;
            builder.setChatControlStatusRespS(j2pbChatControlStatusRespS(m));
        } else if (msg instanceof LastSeenTimeReqM) {
            LastSeenTimeReqM m = (LastSeenTimeReqM) msg;
            builder.setLastSeenTimeReqM(j2pbLastSeenTimeReqM(m));
        } else if (msg instanceof LastSeenTimeRespS) {
            LastSeenTimeRespS m = (LastSeenTimeRespS) msg;
            builder.setLastSeenTimeRespS(j2pbLastSeenTimeRespS(m));
        } else {
            // Unknown classes are rejected here rather than producing an envelope with no payload,
            // which pb2j would then also reject. The class's toString text goes into the error
            // message.
            throw new ParsingError("Unknown Java message:" + msg.toString());
        }
    }

    /**
     * Encodes like j2pb, but fills the padding field from
     * RandomUtils.getRandomStringOfRandomLength with the argument 100 instead of leaving it
     * without filler. The header is filled first and the payload last; a ParsingError from the
     * payload step escapes before build, so no partial envelope is returned.
     */
    public static TiklMessages.TiklMessage j2pbWithRandomPadding(
            TiklMessage jTiklMessage) throws ParsingError {
        // The version is always 0 and the timestamp comes from the Java object; these are the only
        // header values the encoders take from it.
        TiklMessages.TiklMessage.Builder builder = TiklMessages.TiklMessage.newBuilder()
                .setTimeStamp(jTiklMessage.timeStamp)
                .setVersion(0);

        // set some random padding
        builder.setRandomPadding(RandomUtils.getRandomStringOfRandomLength(100));

        // Called after the header so that the builder already has its padding and timestamp when
        // the one payload field is attached.
        javaToPbInternal(jTiklMessage, builder);
        return builder.build();
    }

    /**
     * Plain encoder: same header and payload steps as j2pbWithRandomPadding, but without padding
     * filler.
     */
    public static TiklMessages.TiklMessage j2pb(TiklMessage jTiklMessage)
            throws ParsingError {
        // The padding field is still set explicitly, so both encoders set the same header fields
        // and differ only in the padding content.
        TiklMessages.TiklMessage.Builder builder = TiklMessages.TiklMessage.newBuilder()
                .setRandomPadding("").setTimeStamp(jTiklMessage.timeStamp)
                .setVersion(0);

        // Shares the payload selection with the padded encoder, so a new message kind needs only
        // one new branch, in javaToPbInternal.
        javaToPbInternal(jTiklMessage, builder);
        return builder.build();
    }

    // *********** Start of Sub-Messages *********** //

    public static TiklMessage pb2jPairingReq(TiklMessages.PairingReq msg) {
        // Both numbers go through pb2jGlobalizedNumber; an unset number in the request gives a
        // default-valued GlobalizedNumber rather than null.
        GlobalizedNumber requester = pb2jGlobalizedNumber(msg.getRequester());
        GlobalizedNumber requestee = pb2jGlobalizedNumber(msg.getRequestee());
        return new mobi.normerio.lib.wire.control.PairingReq(requester,
                requestee);
    }

    /**
     * Same two numbers as the request plus the ok flag, which the generated getter reports as its
     * default when unset.
     */
    public static TiklMessage pb2jPairingResp(TiklMessages.PairingResp msg) {
        GlobalizedNumber requester = pb2jGlobalizedNumber(msg.getRequester());
        GlobalizedNumber requestee = pb2jGlobalizedNumber(msg.getRequestee());
        return new mobi.normerio.lib.wire.control.PairingResp(requester,
                requestee, msg.getOk());
    }

    /**
     * Requester and requestee must be non-null, since j2pbGlobalizedNumber reads their fields
     * directly.
     */
    private static TiklMessages.PairingReq j2pbPairingReq(
            mobi.normerio.lib.wire.control.PairingReq msg) {
        TiklMessages.PairingReq.Builder b = TiklMessages.PairingReq
                .newBuilder();
        b.setRequester(j2pbGlobalizedNumber(msg.requester));
        b.setRequestee(j2pbGlobalizedNumber(msg.requestee));
        return b.build();
    }

    /**
     * Mirrors the request encoder and adds the ok flag, always written, so the decoder sees it as
     * present.
     */
    private static TiklMessages.PairingResp j2pbPairingResp(
            mobi.normerio.lib.wire.control.PairingResp msg) {
        TiklMessages.PairingResp.Builder b = TiklMessages.PairingResp
                .newBuilder();
        b.setRequester(j2pbGlobalizedNumber(msg.requester));
        b.setRequestee(j2pbGlobalizedNumber(msg.requestee));
        b.setOk(msg.ok);
        return b.build();
    }

    /**
     * Copies type, value and string unchanged; no field is checked for presence, so unset ones
     * arrive as their defaults.
     */
    private static TiklMessage pb2jEventM(TiklMessages.EventM msg) {
        int eventType = msg.getEventType();
        int eventValue = msg.getEventValue();
        String eventString = msg.getEventString();

        return new mobi.normerio.lib.wire.control.EventM(eventType,
                eventValue, eventString);
    }

    /**
     * Uses the EventM getters rather than fields; the event string must be non-null, since
     * generated protobuf setters reject null values.
     */
    private static TiklMessages.EventM j2pbEventM(
            mobi.normerio.lib.wire.control.EventM msg) {
        TiklMessages.EventM.Builder b = TiklMessages.EventM.newBuilder();
        b.setEventType(msg.getEventType());
        b.setEventValue(msg.getEventValue());
        b.setEventString(msg.getEventString());
        return b.build();
    }

    /**
     * The constructor takes clientId first and urlCount second, the reverse of the order the
     * fields are read, so keep the argument order when editing.
     */
    private static StorageReqM pb2jStorageReqM(
            TiklMessages.StorageReqM pbStorageReqM) {
        int urlCount = pbStorageReqM.getUrlCount();
        String clientId = pbStorageReqM.getClientId();
        return new StorageReqM(clientId, urlCount);
    }

    /**
     * Uses the clietId field name as it stands on StorageReqM; both values are always written.
     */
    private static TiklMessages.StorageReqM j2pbStorageReqM(
            StorageReqM jStorageReqM) {
        TiklMessages.StorageReqM.Builder builder = TiklMessages.StorageReqM.newBuilder();
        builder.setClientId(jStorageReqM.clietId);
        builder.setUrlCount(jStorageReqM.urlCount);
        return builder.build();
    }

    /**
     * Rebuilds the URL pair list in wire order, then adds the useS3Rrs flag. For two pairs on the
     * wire, the result list has two UrlPair objects, with index 0 taken from pair 0.
     */
    public static mobi.normerio.lib.wire.control.StorageRespS pb2jStorageRespS(
            TiklMessages.StorageRespS pbStorageRespS) {
        List<TiklMessages.UrlPair> pbUrlPairList = pbStorageRespS
                .getUrlPairsList();
        // Capacity matches the incoming count, so the list is filled without resizing.
        ArrayList<StorageRespS.UrlPair> jUrlPairList = new ArrayList<StorageRespS.UrlPair>(
                pbUrlPairList.size());

        TiklMessages.UrlPair pbUrlPair;
        for (int i = 0; i < pbUrlPairList.size(); i++) {
            pbUrlPair = pbUrlPairList.get(i);

            // The argument order is get URL, put URL, browser get URL; swapping two of them would
            // compile, since all are strings, but would mix up the URLs silently.
            StorageRespS.UrlPair jPair = new StorageRespS.UrlPair(
                    pbUrlPair.getGetUrl(), pbUrlPair.getPutUrl(),
                    pbUrlPair.getBrowserGetUrl());
            jUrlPairList.add(jPair);
        }

        boolean useS3Rrs = pbStorageRespS.getUseS3Rrs();
        return new mobi.normerio.lib.wire.control.StorageRespS(
                jUrlPairList, useS3Rrs);
    }

    /**
     * Writes each Java pair as a fully built protobuf UrlPair and then the flag. urlPairList must
     * be non-null, and each pair needs non-null strings, because the generated setters reject
     * null.
     */
    private static TiklMessages.StorageRespS j2pbStorageRespS(
            mobi.normerio.lib.wire.control.StorageRespS jStorageRespS) {
        TiklMessages.StorageRespS.Builder builder = TiklMessages.StorageRespS
                .newBuilder();
        for (StorageRespS.UrlPair jUrlPair : jStorageRespS.urlPairList) {
            TiklMessages.UrlPair pbUrlPair = TiklMessages.UrlPair.newBuilder()
                    .setGetUrl(jUrlPair.getUrl).setPutUrl(jUrlPair.putUrl)
                    .setBrowserGetUrl(jUrlPair.browserGetUrl).build();
            // Pairs are appended in list order, which the decoder keeps, so index positions
            // survive a round trip.
            builder.addUrlPairs(pbUrlPair);
        }
        // Written unconditionally, so a decoded response always reports the flag as present.
        builder.setUseS3Rrs(jStorageRespS.useS3Rrs);
        return builder.build();
    }

    /**
     * Fills a fresh ChatMessageAck field by field: message id, sender and recipient.
     */
    public static ChatMessageAck pb2jChatMessageAck(
            TiklMessages.ChatMessageAck pbChatMessageAck) {
        ChatMessageAck jChatMessageAck = new ChatMessageAck();
        jChatMessageAck.msgId = pbChatMessageAck.getMsgId();
        jChatMessageAck.from = pb2jGlobalizedNumber(pbChatMessageAck.getFrom());
        jChatMessageAck.to = pb2jGlobalizedNumber(pbChatMessageAck.getTo());
        return jChatMessageAck;
    }

    /**
     * All three fields are written unconditionally; from and to must be non-null.
     */
    private static TiklMessages.ChatMessageAck j2pbChatMessageAck(
            mobi.normerio.lib.wire.control.ChatMessageAck jChatMessageAck) {
        TiklMessages.ChatMessageAck.Builder builder = TiklMessages.ChatMessageAck
                .newBuilder();
        builder.setMsgId(jChatMessageAck.msgId);
        builder.setFrom(j2pbGlobalizedNumber(jChatMessageAck.from));
        builder.setTo(j2pbGlobalizedNumber(jChatMessageAck.to));
        return builder.build();
    }

    /**
     * The server acknowledgement carries only the message id, passed straight to the constructor.
     */
    private static TiklMessage pb2jChatMessageServerAck(
            TiklMessages.ChatMessageServerAck pbChatMessageServerAck) {
        return new ChatMessageServerAck(pbChatMessageServerAck.getMsgId());
    }

    /**
     * Writes the single message id field.
     */
    private static TiklMessages.ChatMessageServerAck j2pbChatMessageServerAck(
            ChatMessageServerAck jChatMessageServerAck) {
        TiklMessages.ChatMessageServerAck.Builder builder = TiklMessages.ChatMessageServerAck.newBuilder();
        builder.setMsgId(jChatMessageServerAck.msgId);
        return builder.build();
    }

    /**
     * Builds the recipient array from the repeated to field; zero recipients on the wire give an
     * empty array, not null.
     */
    private static TiklMessage pb2jTypingIndicator(
            TiklMessages.TypingIndicator pbTypingIndicator) {
        GlobalizedNumber from = pb2jGlobalizedNumber(pbTypingIndicator
                .getFrom());
        // Sized from the repeated field count so each index i gets entry i of the wire list.
        int numTo = pbTypingIndicator.getToCount();
        GlobalizedNumber[] to = new GlobalizedNumber[numTo];
        for (int i = 0; i < numTo; ++i) {
            to[i] = pb2jGlobalizedNumber(pbTypingIndicator.getTo(i));
        }

        TypingIndicator msg = new TypingIndicator(from, to);

        return msg;
    }

    /**
     * Iterates the to array with for-each, so it must be non-null; an empty array writes no
     * recipients.
     */
    private static TiklMessages.TypingIndicator j2pbTypingIndicator(
            mobi.normerio.lib.wire.control.TypingIndicator jTypingIndicator) {
        TiklMessages.TypingIndicator.Builder builder = TiklMessages.TypingIndicator
                .newBuilder();
        builder.setFrom(j2pbGlobalizedNumber(jTypingIndicator.from));
        for (GlobalizedNumber gnum : jTypingIndicator.to) {
            builder.addTo(j2pbGlobalizedNumber(gnum));
        }
        return builder.build();
    }

    /**
     * Unlike the one-to-one indicator, the chatroom form carries a single room id instead of a
     * recipient list.
     */
    private static TiklMessage pb2jChatroomTypingIndicator(
            TiklMessages.ChatroomTypingIndicator pbTypingIndicator) {
        GlobalizedNumber from = pb2jGlobalizedNumber(pbTypingIndicator.getFrom());
        String chatroomId = pbTypingIndicator.getChatroomId();
        ChatroomTypingIndicator msg = new ChatroomTypingIndicator(from, chatroomId);

        return msg;
    }

    /**
     * Both the sender and the chatroom id are always written and must be non-null.
     */
    private static TiklMessages.ChatroomTypingIndicator j2pbChatroomTypingIndicator(
            mobi.normerio.lib.wire.control.ChatroomTypingIndicator jTypingIndicator) {
        TiklMessages.ChatroomTypingIndicator.Builder builder = TiklMessages.ChatroomTypingIndicator
                .newBuilder();
        builder.setFrom(j2pbGlobalizedNumber(jTypingIndicator.from));
        builder.setChatroomId(jTypingIndicator.chatroomId);
        return builder.build();
    }

    /**
     * Core fields (id, sender, recipients, text) are copied unconditionally. Every other field is
     * copied only when hasX reports it present, so an absent field keeps whatever value new
     * ChatMessage() gave it. This mirrors j2pbChatMessage, which leaves a field out when it holds
     * -1 or null.
     */
    public static ChatMessage pb2jChatMessage(
            TiklMessages.ChatMessage pbChatMessage) {
        ChatMessage jChatMessage = new ChatMessage();
        jChatMessage.msgId = pbChatMessage.getMsgId();
        jChatMessage.from = pb2jGlobalizedNumber(pbChatMessage.getFrom());

        int numTo = pbChatMessage.getToCount();
        // A new array replaces whatever the constructor put there, with its length taken from the
        // wire count.
        jChatMessage.to = new GlobalizedNumber[numTo];
        for (int i = 0; i < numTo; ++i) {
            jChatMessage.to[i] = pb2jGlobalizedNumber(pbChatMessage.getTo(i));
        }
        // Read without a presence check, so a message with no text arrives with the field's
        // default.
        jChatMessage.message = pbChatMessage.getMessage();
        // Guarded so the Java default survives when the sender had mediaType set to -1 and the
        // encoder left it out.
        if (pbChatMessage.hasMediaType()) {
            jChatMessage.mediaType = pbChatMessage.getMediaType();
        }

        if (pbChatMessage.hasUrl()) {
            jChatMessage.url = pbChatMessage.getUrl();
        }
        if (pbChatMessage.hasPreviewUrl()) {
            jChatMessage.previewUrl = pbChatMessage.getPreviewUrl();
        }
        if (pbChatMessage.hasBrowserUrl()) {
            jChatMessage.browserUrl = pbChatMessage.getBrowserUrl();
        }
        if (pbChatMessage.hasBrowserPreviewUrl()) {
            jChatMessage.browserPreviewUrl = pbChatMessage.getBrowserPreviewUrl();
        }
        if (pbChatMessage.hasLength()) {
            jChatMessage.length = pbChatMessage.getLength();
        }
        if (pbChatMessage.hasPreviewSize()) {
            jChatMessage.previewSize = pbChatMessage.getPreviewSize();
        }
        if (pbChatMessage.hasAttachmentSize()) {
            jChatMessage.attachmentSize = pbChatMessage.getAttachmentSize();
        }
        if (pbChatMessage.hasPreviewExt()) {
            jChatMessage.previewExt = pbChatMessage.getPreviewExt();
        }
        if (pbChatMessage.hasAttachmentExt()) {
            jChatMessage.attachmentExt = pbChatMessage.getAttachmentExt();
        }
        // Builds the nested ChatMessage.Location from latitude and longitude; with no location on
        // the wire the field keeps its constructor value.
        if (pbChatMessage.hasLocation()) {
            TiklMessages.Location location = pbChatMessage.getLocation();
            jChatMessage.location = new ChatMessage.Location(
                    location.getLatitude(), location.getLongitude());
        }
        if (pbChatMessage.hasLiveAvatarUrl()) {
          jChatMessage.liveAvatarUrl = pbChatMessage.getLiveAvatarUrl();
      }
        if (pbChatMessage.hasSpecialFlag()) {
            jChatMessage.specialFlag = pbChatMessage.getSpecialFlag();
        }
        if (pbChatMessage.hasIgnoringUnknownMediaType()) {
            jChatMessage.ignoringUnknownMediaType = pbChatMessage.getIgnoringUnknownMediaType();
        }
        if (pbChatMessage.hasIsWallPost()) {
            jChatMessage.isWallPost = pbChatMessage.getIsWallPost();
        }
        if (pbChatMessage.hasSenderDisplayName()) {
            jChatMessage.senderDisplayName = pbChatMessage.getSenderDisplayName();
        }
        if (pbChatMessage.hasAttachedMsgId()) {
            jChatMessage.attachedMsgId = pbChatMessage.getAttachedMsgId();
        }
        if (pbChatMessage.hasResend()) {
            jChatMessage.resend = pbChatMessage.getResend();
        }
        // Delegates to pb2jDeliveryControl, which derives the push flag from whether a PushControl
        // is present.
        if (pbChatMessage.hasDeliveryControl()) {
            jChatMessage.deliveryControl = pb2jDeliveryControl(pbChatMessage.getDeliveryControl());
        }
        return jChatMessage;
    }

    /**
     * Writes core fields always, and writes optional ones only when they differ from the absent
     * markers: -1 for numeric fields and null for strings and objects. For example, mediaType 3
     * with url null gives a message with mediaType 3 and no url, and pb2jChatMessage then leaves
     * the receiver's url untouched. The boolean fields are always written.
     */
    private static TiklMessages.ChatMessage j2pbChatMessage(
            mobi.normerio.lib.wire.control.ChatMessage jChatMessage) {
        TiklMessages.ChatMessage.Builder builder = TiklMessages.ChatMessage
                .newBuilder();
        builder.setMsgId(jChatMessage.msgId);
        builder.setFrom(j2pbGlobalizedNumber(jChatMessage.from));
        // The to array must be non-null; an empty array writes no recipients.
        for (GlobalizedNumber gnum : jChatMessage.to) {
            builder.addTo(j2pbGlobalizedNumber(gnum));
        }
        // Message text and sender are required here; a null message would be rejected by the
        // generated setter.
        builder.setMessage(jChatMessage.message);
        // The value -1 means "not set" for this and the other numeric optional fields below.
        if (jChatMessage.mediaType != -1) {
            builder.setMediaType(jChatMessage.mediaType);
        }

        if (jChatMessage.url != null) {
            builder.setUrl(jChatMessage.url);
        }
        if (jChatMessage.previewUrl != null) {
            builder.setPreviewUrl(jChatMessage.previewUrl);
        }
        if (jChatMessage.browserUrl != null) {
            builder.setBrowserUrl(jChatMessage.browserUrl);
        }
        if (jChatMessage.browserPreviewUrl != null) {
            builder.setBrowserPreviewUrl(jChatMessage.browserPreviewUrl);
        }
        if (jChatMessage.length != -1) {
            builder.setLength(jChatMessage.length);
        }
        if (jChatMessage.previewSize != -1) {
            builder.setPreviewSize(jChatMessage.previewSize);
        }
        if (jChatMessage.attachmentSize != -1) {
            builder.setAttachmentSize(jChatMessage.attachmentSize);
        }
        if (jChatMessage.previewExt != null) {
            builder.setPreviewExt(jChatMessage.previewExt);
        }
        if (jChatMessage.attachmentExt != null) {
            builder.setAttachmentExt(jChatMessage.attachmentExt);
        }

        // Copies the ChatMessage.Location coordinates into a nested protobuf Location built on the
        // spot.
        if (jChatMessage.location != null) {
            TiklMessages.Location.Builder locationBuilder = TiklMessages.Location.newBuilder();
            locationBuilder.setLatitude(jChatMessage.location.latitude);
            locationBuilder.setLongitude(jChatMessage.location.longitude);
            builder.setLocation(locationBuilder.build());
        }

        if (jChatMessage.liveAvatarUrl != null) {
            builder.setLiveAvatarUrl(jChatMessage.liveAvatarUrl);
        }
        // specialFlag follows the same -1 rule as the other numeric fields.
        if (jChatMessage.specialFlag != -1) {
          builder.setSpecialFlag(jChatMessage.specialFlag);
      }
        // Written with no check, so a decoded message always reports these flags as present and
        // their values overwrite the receiver's defaults.
        builder.setIgnoringUnknownMediaType(jChatMessage.ignoringUnknownMediaType);

        builder.setIsWallPost(jChatMessage.isWallPost);

        if (jChatMessage.senderDisplayName != null) {
            builder.setSenderDisplayName(jChatMessage.senderDisplayName);
        }

        // attachedMsgId uses -1 as the absent marker, like mediaType and the size fields.
        if (jChatMessage.attachedMsgId != -1) {
            builder.setAttachedMsgId(jChatMessage.attachedMsgId);
        }
        // resend is always written, like the other boolean flags.
        builder.setResend(jChatMessage.resend);

        // Delivery control is optional; null leaves the field off the wire entirely.
        if (jChatMessage.deliveryControl != null) {
            builder.setDeliveryControl(j2pbDeliveryControl(jChatMessage.deliveryControl));
        }
        return builder.build();
    }

    /**
     * Same presence-guarded copying as pb2jChatMessage, except that a chatroom id replaces the
     * recipient list. Location still uses the ChatMessage.Location class.
     */
    public static ChatroomChatMessage pb2jChatroomChatMessage(
            TiklMessages.ChatroomChatMessage pbChatMessage) {
        ChatroomChatMessage jChatMessage = new ChatroomChatMessage();
        jChatMessage.msgId = pbChatMessage.getMsgId();
        jChatMessage.from = pb2jGlobalizedNumber(pbChatMessage.getFrom());
        // Read unconditionally, like the id, sender and text; an unset room id arrives as the
        // field default.
        jChatMessage.chatroomId = pbChatMessage.getChatroomId();
        jChatMessage.message = pbChatMessage.getMessage();
        if (pbChatMessage.hasMediaType()) {
            jChatMessage.mediaType = pbChatMessage.getMediaType();
        }

        if (pbChatMessage.hasUrl()) {
            jChatMessage.url = pbChatMessage.getUrl();
        }
        if (pbChatMessage.hasPreviewUrl()) {
            jChatMessage.previewUrl = pbChatMessage.getPreviewUrl();
        }
        if (pbChatMessage.hasBrowserUrl()) {
            jChatMessage.browserUrl = pbChatMessage.getBrowserUrl();
        }
        if (pbChatMessage.hasBrowserPreviewUrl()) {
            jChatMessage.browserPreviewUrl = pbChatMessage.getBrowserPreviewUrl();
        }
        if (pbChatMessage.hasLength()) {
            jChatMessage.length = pbChatMessage.getLength();
        }
        if (pbChatMessage.hasPreviewSize()) {
            jChatMessage.previewSize = pbChatMessage.getPreviewSize();
        }
        if (pbChatMessage.hasAttachmentSize()) {
            jChatMessage.attachmentSize = pbChatMessage.getAttachmentSize();
        }
        if (pbChatMessage.hasPreviewExt()) {
            jChatMessage.previewExt = pbChatMessage.getPreviewExt();
        }
        if (pbChatMessage.hasAttachmentExt()) {
            jChatMessage.attachmentExt = pbChatMessage.getAttachmentExt();
        }
        if (pbChatMessage.hasLocation()) {
            TiklMessages.Location location = pbChatMessage.getLocation();
            jChatMessage.location = new ChatMessage.Location(
                    location.getLatitude(), location.getLongitude());
        }
        if (pbChatMessage.hasLiveAvatarUrl()) {
          jChatMessage.liveAvatarUrl = pbChatMessage.getLiveAvatarUrl();
      }
        if (pbChatMessage.hasSpecialFlag()) {
            jChatMessage.specialFlag = pbChatMessage.getSpecialFlag();
        }
        if (pbChatMessage.hasIgnoringUnknownMediaType()) {
            jChatMessage.ignoringUnknownMediaType = pbChatMessage.getIgnoringUnknownMediaType();
        }
        if (pbChatMessage.hasIsWallPost()) {
            jChatMessage.isWallPost = pbChatMessage.getIsWallPost();
        }
        if (pbChatMessage.hasSenderDisplayName()) {
            jChatMessage.senderDisplayName = pbChatMessage.getSenderDisplayName();
        }
        if (pbChatMessage.hasAttachedMsgId()) {
            jChatMessage.attachedMsgId = pbChatMessage.getAttachedMsgId();
        }
        if (pbChatMessage.hasResend()) {
            jChatMessage.resend = pbChatMessage.getResend();
        }
        if (pbChatMessage.hasDeliveryControl()) {
            jChatMessage.deliveryControl = pb2jDeliveryControl(pbChatMessage.getDeliveryControl());
        }
        return jChatMessage;
    }

    /**
     * Same rules as j2pbChatMessage: -1 or null marks a field as absent and booleans are always
     * written. Here chatroomId is required instead of the recipients.
     */
    private static TiklMessages.ChatroomChatMessage j2pbChatroomChatMessage(
            mobi.normerio.lib.wire.control.ChatroomChatMessage jChatMessage) {
        TiklMessages.ChatroomChatMessage.Builder builder = TiklMessages.ChatroomChatMessage
                .newBuilder();
        builder.setMsgId(jChatMessage.msgId);
        builder.setFrom(j2pbGlobalizedNumber(jChatMessage.from));
        // The chatroom id is required, because generated setters reject null strings.
        builder.setChatroomId(jChatMessage.chatroomId);
        builder.setMessage(jChatMessage.message);
        if (jChatMessage.mediaType != -1) {
            builder.setMediaType(jChatMessage.mediaType);
        }

        if (jChatMessage.url != null) {
            builder.setUrl(jChatMessage.url);
        }
        if (jChatMessage.previewUrl != null) {
            builder.setPreviewUrl(jChatMessage.previewUrl);
        }
        if (jChatMessage.browserUrl != null) {
            builder.setBrowserUrl(jChatMessage.browserUrl);
        }
        if (jChatMessage.browserPreviewUrl != null) {
            builder.setBrowserPreviewUrl(jChatMessage.browserPreviewUrl);
        }
        if (jChatMessage.length != -1) {
            builder.setLength(jChatMessage.length);
        }
        if (jChatMessage.previewSize != -1) {
            builder.setPreviewSize(jChatMessage.previewSize);
        }
        if (jChatMessage.attachmentSize != -1) {
            builder.setAttachmentSize(jChatMessage.attachmentSize);
        }
        if (jChatMessage.previewExt != null) {
            builder.setPreviewExt(jChatMessage.previewExt);
        }
        if (jChatMessage.attachmentExt != null) {
            builder.setAttachmentExt(jChatMessage.attachmentExt);
        }

        if (jChatMessage.location != null) {
            TiklMessages.Location.Builder locationBuilder = TiklMessages.Location.newBuilder();
            locationBuilder.setLatitude(jChatMessage.location.latitude);
            locationBuilder.setLongitude(jChatMessage.location.longitude);
            builder.setLocation(locationBuilder.build());
        }

        if (jChatMessage.liveAvatarUrl != null) {
            builder.setLiveAvatarUrl(jChatMessage.liveAvatarUrl);
        }

        // specialFlag follows the same -1 rule here as in the one-to-one encoder.
        if (jChatMessage.specialFlag != -1) {
          builder.setSpecialFlag(jChatMessage.specialFlag);
        }

        // Always written, so after decoding these flags always replace the receiver's defaults.
        builder.setIgnoringUnknownMediaType(jChatMessage.ignoringUnknownMediaType);

        builder.setIsWallPost(jChatMessage.isWallPost);

        if (jChatMessage.senderDisplayName != null) {
            builder.setSenderDisplayName(jChatMessage.senderDisplayName);
        }

        if (jChatMessage.attachedMsgId != -1) {
            builder.setAttachedMsgId(jChatMessage.attachedMsgId);
        }

        builder.setResend(jChatMessage.resend);

        if (jChatMessage.deliveryControl != null) {
            builder.setDeliveryControl(j2pbDeliveryControl(jChatMessage.deliveryControl));
        }
        return builder.build();
    }

    /**
     * Builds the registering number inline, with the same result as pb2jGlobalizedNumber, then
     * copies device and client fields. The push and registration id fields are read without a
     * presence check, so absent ones arrive as the field default rather than null, unlike the
     * encoder, which uses null to mean absent. The magic number is not read.
     */
    private static RegisterReqM pb2jRegisterReqM(
            TiklMessages.RegisterReqM pbRegisterReqM) {
        TiklMessages.GlobalizedNumber myNumber = pbRegisterReqM.getMyNumber();
        RegisterReqM jRegisterReqM = new RegisterReqM();
        jRegisterReqM.myNumber = new GlobalizedNumber(
                myNumber.getCountryCode(), myNumber.getPhoneNumber());
        // The wire name is deviceId, while the Java field is androidId; the encoder maps them back
        // the same way.
        jRegisterReqM.androidId = pbRegisterReqM.getDeviceId();
        jRegisterReqM.deviceManufacturer = pbRegisterReqM
                .getDeviceManufacturer();
        jRegisterReqM.deviceModel = pbRegisterReqM.getDeviceModel();
        jRegisterReqM.deviceProduct = pbRegisterReqM.getDeviceProduct();
        jRegisterReqM.deviceBuildId = pbRegisterReqM.getDeviceBuildId();
        jRegisterReqM.deviceBrand = pbRegisterReqM.getDeviceBrand();
        jRegisterReqM.clientVersion = pbRegisterReqM.getClientVersion();
        jRegisterReqM.clientVersionCode = pbRegisterReqM.getClientVersionCode();
        jRegisterReqM.pushToken = pbRegisterReqM.getPushToken();
        jRegisterReqM.c2dmRegistrationId = pbRegisterReqM.getC2DmRegistrationId();
        jRegisterReqM.gcmRegistrationId = pbRegisterReqM.getGcmRegistrationId();
        jRegisterReqM.advertisingId = pbRegisterReqM.getAdvertisingId();

        return jRegisterReqM;
    }

    /**
     * The magic number is always 0. The device, brand and client strings are written
     * unconditionally and must be non-null. The four token and id fields are optional, with null
     * meaning leave out.
     */
    private static TiklMessages.RegisterReqM j2pbRegisterReqM(
            mobi.normerio.lib.wire.control.RegisterReqM jRegisterReqM) {
        TiklMessages.RegisterReqM.Builder builder = TiklMessages.RegisterReqM.newBuilder();
        builder.setMagicNumber(0);
        builder.setMyNumber(j2pbGlobalizedNumber(jRegisterReqM.myNumber));
        // androidId fills the wire deviceId field, the reverse of the decoder mapping.
        builder.setDeviceId(jRegisterReqM.androidId);
        builder.setDeviceManufacturer(jRegisterReqM.deviceManufacturer);
        builder.setDeviceModel(jRegisterReqM.deviceModel);
        builder.setDeviceProduct(jRegisterReqM.deviceProduct);
        builder.setDeviceBuildId(jRegisterReqM.deviceBuildId);
        builder.setDeviceBrand(jRegisterReqM.deviceBrand);
        builder.setClientVersion(jRegisterReqM.clientVersion);
        builder.setClientVersionCode(jRegisterReqM.clientVersionCode);
        if (jRegisterReqM.pushToken != null) {
            builder.setPushToken(jRegisterReqM.pushToken);
        }
        if (jRegisterReqM.c2dmRegistrationId != null) {
            builder.setC2DmRegistrationId(jRegisterReqM.c2dmRegistrationId);
        }
        if (jRegisterReqM.gcmRegistrationId != null) {
            builder.setGcmRegistrationId(jRegisterReqM.gcmRegistrationId);
        }
        if (jRegisterReqM.advertisingId != null) {
            builder.setAdvertisingId(jRegisterReqM.advertisingId);
        }
        return builder.build();
    }

    /**
     * Copies all four fields without presence checks; a response without tempNumber or serverFleet
     * yields the field defaults.
     */
    private static RegisterRespS pb2jRegisterRespS(
            TiklMessages.RegisterRespS pbRegisterRespS) {
        RegisterRespS jRegisterRespS = new RegisterRespS();
        jRegisterRespS.ok = pbRegisterRespS.getOk();
        jRegisterRespS.tempNumber = pbRegisterRespS.getTempNumber();
        jRegisterRespS.serverVersion = pbRegisterRespS.getServerVersion();
        jRegisterRespS.serverFleet = pbRegisterRespS.getServerFleet();
        return jRegisterRespS;
    }

    /**
     * ok and serverVersion are always written; tempNumber and serverFleet are left out when null.
     */
    private static TiklMessages.RegisterRespS j2pbRegisterRespS(
            mobi.normerio.lib.wire.control.RegisterRespS jRegisterRespS) {
        TiklMessages.RegisterRespS.Builder builder = TiklMessages.RegisterRespS.newBuilder();
        builder.setOk(jRegisterRespS.ok);
        if (jRegisterRespS.tempNumber != null) {
            builder.setTempNumber(jRegisterRespS.tempNumber);
        }
        builder.setServerVersion(jRegisterRespS.serverVersion);
        if (jRegisterRespS.serverFleet != null) {
            builder.setServerFleet(jRegisterRespS.serverFleet);
        }
        return builder.build();
    }

    /**
     * Copies the liveness counters and the session and process ids, then the ad counters; all are
     * read without presence checks, so unset ones arrive as defaults.
     */
    private static KeepAliveM pb2jKeepAliveM(
            TiklMessages.KeepAliveReqM pbKeepAliveReqM) {
        KeepAliveM jKeepAliveM = new KeepAliveM();

        // These fields are all read from the one request and hold no state between calls.
        jKeepAliveM.alive = pbKeepAliveReqM.getAlive();
        jKeepAliveM.totalSRtimeouts = pbKeepAliveReqM.getTotalSRtimeouts();
        jKeepAliveM.invitesSent = pbKeepAliveReqM.getInvitesSent();
        jKeepAliveM.sessId = pbKeepAliveReqM.getSessId();
        jKeepAliveM.procId = pbKeepAliveReqM.getProcId();

        // ad related fields
        jKeepAliveM.adRequestCount = pbKeepAliveReqM.getAdRequestCount();
        jKeepAliveM.adSucceessCount = pbKeepAliveReqM.getAdSucceessCount();
        jKeepAliveM.adFailureCount = pbKeepAliveReqM.getAdFailureCount();
        jKeepAliveM.adDisplayCount = pbKeepAliveReqM.getAdDisplayCount();
        jKeepAliveM.adClickCount = pbKeepAliveReqM.getAdClickCount();

        return jKeepAliveM;
    }

    /**
     * Writes the same ten fields as the decoder reads. Setter order does not affect the encoded
     * result, which is why it differs from the decoder's order.
     */
    private static TiklMessages.KeepAliveReqM j2pbKeepAliveM(
            KeepAliveM jKeepAliveM) {
        TiklMessages.KeepAliveReqM.Builder builder = TiklMessages.KeepAliveReqM.newBuilder();

        // ad related fields
        builder.setAdClickCount(jKeepAliveM.adClickCount);
        builder.setAdDisplayCount(jKeepAliveM.adDisplayCount);
        builder.setAdFailureCount(jKeepAliveM.adFailureCount);
        builder.setAdRequestCount(jKeepAliveM.adRequestCount);
        builder.setAdSucceessCount(jKeepAliveM.adSucceessCount);

        // Written unconditionally, so the decoder sees every one of these fields present.
        builder.setAlive(jKeepAliveM.alive);
        builder.setInvitesSent(jKeepAliveM.invitesSent);
        builder.setProcId(jKeepAliveM.procId);
        builder.setSessId(jKeepAliveM.sessId);
        builder.setTotalSRtimeouts(jKeepAliveM.totalSRtimeouts);

        return builder.build();
    }

    /**
     * The wire field DisplayTopAd maps to the Java field topAdVisible; the encoder maps it back
     * the same way.
     */
    private static KeepAliveResponseS pb2jKeepAliveRespS(
            TiklMessages.KeepAliveRespS pbKeepAliveRespS) {
        KeepAliveResponseS jKeepAliveResponseS = new KeepAliveResponseS();

        jKeepAliveResponseS.alive = pbKeepAliveRespS.getAlive();
        // seq is copied as is, without a presence check.
        jKeepAliveResponseS.seq = pbKeepAliveRespS.getSeq();
        jKeepAliveResponseS.topAdVisible = pbKeepAliveRespS.getDisplayTopAd();
        jKeepAliveResponseS.displayBottomAd = pbKeepAliveRespS.getDisplayBottomAd();

        return jKeepAliveResponseS;
    }

    /**
     * Writes all four fields unconditionally, mirroring pb2jKeepAliveRespS.
     */
    private static TiklMessages.KeepAliveRespS j2pbKeepAliveResponseS(
            KeepAliveResponseS jKeepAliveResponseS) {
        TiklMessages.KeepAliveRespS.Builder builder = TiklMessages.KeepAliveRespS.newBuilder();

        builder.setAlive(jKeepAliveResponseS.alive);
        builder.setSeq(jKeepAliveResponseS.seq);
        // topAdVisible is written to the DisplayTopAd wire field, the reverse of the decoder.
        builder.setDisplayTopAd(jKeepAliveResponseS.topAdVisible);
        builder.setDisplayBottomAd(jKeepAliveResponseS.displayBottomAd);

        return builder.build();
    }

    /**
     * Chooses between two destination forms. When the globalized destination list is non-empty it
     * wins and builds the GlobalizedNumber constructor variant; otherwise the plain string
     * destinations build the String constructor variant. For example, 2 globalized entries give a
     * 2-element GlobalizedNumber array, while 0 globalized and 3 strings give a 3-element String
     * array.
     */
    private static SessionReqM pb2jSessionReqM(
            TiklMessages.SessionReqM pbSessionReqM) {
        TiklMessages.GlobalizedNumber src = pbSessionReqM.getSource();
        GlobalizedNumber source = new GlobalizedNumber(src.getCountryCode(),
                src.getPhoneNumber());
        SessionReqM jSessionReqM;
        // If a request carried both lists, the string destinations would be ignored.
        if (pbSessionReqM.getGlobalizedDestinationsCount() > 0) {
            GlobalizedNumber[] destinations = pb2jGlobalizedNumberArray(pbSessionReqM
                    .getGlobalizedDestinationsList());
            jSessionReqM = new SessionReqM(source, destinations);
        } else {
            // List.toArray fills an array of exactly the right size in place, so destinations
            // holds the values after this call.
            String[] destinations = new String[pbSessionReqM
                    .getDestinationsCount()];
            pbSessionReqM.getDestinationsList().toArray(destinations);
            jSessionReqM = new SessionReqM(source, destinations);
        }

        return jSessionReqM;
    }

    /**
     * Writes globalizedDestinations when that field is non-null, and otherwise writes Group, which
     * must then be non-null. A non-null but empty globalized array writes no destinations at all,
     * so the decoder takes its string branch and builds an empty String array.
     */
    private static TiklMessages.SessionReqM j2pbSessionReqM(
            SessionReqM jSessionReqM) {
        TiklMessages.SessionReqM.Builder builder = TiklMessages.SessionReqM.newBuilder();
        // The source must be non-null, since j2pbGlobalizedNumber reads its fields directly.
        builder.setSource(j2pbGlobalizedNumber(jSessionReqM.Source));
        if (jSessionReqM.globalizedDestinations != null) {
            for (GlobalizedNumber destination : jSessionReqM.globalizedDestinations) {
                builder.addGlobalizedDestinations(j2pbGlobalizedNumber(destination));
            }
        } else {
            for (String destination : jSessionReqM.Group) {
                builder.addDestinations(destination);
            }
        }
        return builder.build();
    }

    /**
     * Builds the chatroom form of a session request from source and room id, adding delivery
     * control only when the wire carries it.
     */
    private static ChatroomSessionReqM pb2jChatroomSessionReqM(
            TiklMessages.ChatroomSessionReqM pbSessionReqM) {
        TiklMessages.GlobalizedNumber src = pbSessionReqM.getSource();
        GlobalizedNumber source = new GlobalizedNumber(src.getCountryCode(),
                src.getPhoneNumber());
        String chatroomId = pbSessionReqM.getChatroomId();
        ChatroomSessionReqM c = new ChatroomSessionReqM(source, chatroomId);
        if (pbSessionReqM.hasDeliveryControl()) {
            c.deliveryControl = pb2jDeliveryControl(pbSessionReqM.getDeliveryControl());
        }
        return c;
    }

    /**
     * The source and chatroom id are required; delivery control is added only when non-null.
     */
    private static TiklMessages.ChatroomSessionReqM j2pbChatroomSessionReqM(
            ChatroomSessionReqM jSessionReqM) {
        TiklMessages.ChatroomSessionReqM.Builder builder = TiklMessages.ChatroomSessionReqM.newBuilder();
        builder.setSource(j2pbGlobalizedNumber(jSessionReqM.Source));
        builder.setChatroomId(jSessionReqM.chatroomId);
        if (jSessionReqM.deliveryControl != null) {
            builder.setDeliveryControl(j2pbDeliveryControl(jSessionReqM.deliveryControl));
        }
        return builder.build();
    }

    /**
     * Reads every field whatever the proceed flag says. Because the encoder writes either the
     * session fields or the unknown peers, the other group arrives as defaults or as an empty
     * array.
     */
    private static SessionRespS pb2jSessionRespS(
            TiklMessages.SessionRespS pbSessionRespS) {
        SessionRespS jSessionRespS = new SessionRespS();
        jSessionRespS.proceed = pbSessionRespS.getProceed();
        jSessionRespS.sessionId = pbSessionRespS.getSessionId();
        jSessionRespS.UdpServer = pbSessionRespS.getUdpServer();
        jSessionRespS.DestPort = pbSessionRespS.getDestPort();

        String[] unknownPeers = new String[pbSessionRespS
                .getUnknownPeersCount()];
        // toArray returns the same array it was given, because that array is exactly the right
        // size.
        jSessionRespS.unknownPeers = pbSessionRespS.getUnknownPeersList()
                .toArray(unknownPeers);

        return jSessionRespS;
    }

    /**
     * Writes proceed always, then one of two groups depending on it. For example, proceed true
     * writes sessionId, UdpServer and DestPort and no peers; proceed false writes only the unknown
     * peer strings.
     */
    private static TiklMessages.SessionRespS j2pbSessionRespS(
            mobi.normerio.lib.wire.control.SessionRespS jSessionRespS) {
        TiklMessages.SessionRespS.Builder builder = TiklMessages.SessionRespS.newBuilder().setProceed(
                jSessionRespS.proceed);

        if (jSessionRespS.proceed) {
            builder.setSessionId(jSessionRespS.sessionId);
            builder.setUdpServer(jSessionRespS.UdpServer);
            builder.setDestPort(jSessionRespS.DestPort);
        } else {
            // On the refusal path unknownPeers must be non-null; an empty array writes no peers.
            for (String destination : jSessionRespS.unknownPeers) {
                builder.addUnknownPeers(destination);
            }
        }
        return builder.build();
    }

    /**
     * Converts both caller and callee through pb2jGlobalizedNumber and passes them with the
     * session id to the constructor.
     */
    private static JoinSessionAckM pb2jJoinSessionAckM(
            TiklMessages.JoinSessionAckM pbJoinSessionAckM) {
        int sessionId = pbJoinSessionAckM.getSessionId();
        TiklMessages.GlobalizedNumber pbCaller = pbJoinSessionAckM.getCaller();
        TiklMessages.GlobalizedNumber pbCallee = pbJoinSessionAckM.getCallee();

        GlobalizedNumber caller = pb2jGlobalizedNumber(pbCaller);
        GlobalizedNumber callee = pb2jGlobalizedNumber(pbCallee);

        return new JoinSessionAckM(sessionId, caller, callee);
    }

    /**
     * Copies session id and requester, then rebuilds the group list as an array sized from the
     * wire count, followed by the connection protocol, host and port.
     */
    public static JoinSessionS pb2jJoinSessionS(
                TiklMessages.JoinSessionS pbJoinSessionS) {
        JoinSessionS j = new JoinSessionS();
        j.sessionId = pbJoinSessionS.getSessionId();
        j.requester = pb2jGlobalizedNumber(pbJoinSessionS.getRequester());
        int numParticipants = pbJoinSessionS.getGroupListCount();
        // An empty group on the wire yields a zero-length array, never null.
        j.groupList = new GlobalizedNumber[numParticipants];
        for (int i = 0; i < numParticipants; i++) {
            j.groupList[i] = pb2jGlobalizedNumber(pbJoinSessionS.getGroupList(i));
        }

        j.connectProtocol = pbJoinSessionS.getConnectProtocol();
        j.serverHost = pbJoinSessionS.getServerHost();
        j.serverPort = pbJoinSessionS.getServerPort();

        return j;
    }

    /**
     * groupList must be non-null for the for-each loop, and serverHost must be non-null for its
     * setter; every other field is written unconditionally.
     */
    public static TiklMessages.JoinSessionS j2pbJoinSessionS(
            JoinSessionS j) {
        TiklMessages.JoinSessionS.Builder builder = TiklMessages.JoinSessionS.newBuilder();
        builder.setSessionId(j.sessionId);
        builder.setRequester(j2pbGlobalizedNumber(j.requester));
        for (GlobalizedNumber participant : j.groupList) {
            builder.addGroupList(j2pbGlobalizedNumber(participant));
        }
        builder.setConnectProtocol(j.connectProtocol);
        builder.setServerHost(j.serverHost);
        builder.setServerPort(j.serverPort);
        return builder.build();
    }

    /**
     * Like pb2jJoinSessionS, but a chatroom id replaces the member list, and delivery control is
     * added only when present on the wire.
     */
    public static ChatroomJoinSessionS pb2jChatroomJoinSessionS(
                TiklMessages.ChatroomJoinSessionS pbJoinSessionS) {
        ChatroomJoinSessionS j = new ChatroomJoinSessionS();
        j.sessionId = pbJoinSessionS.getSessionId();
        j.requester = pb2jGlobalizedNumber(pbJoinSessionS.getRequester());
        j.chatroomId = pbJoinSessionS.getChatroomId();

        j.connectProtocol = pbJoinSessionS.getConnectProtocol();
        j.serverHost = pbJoinSessionS.getServerHost();
        j.serverPort = pbJoinSessionS.getServerPort();

        if (pbJoinSessionS.hasDeliveryControl()) {
            j.deliveryControl = pb2jDeliveryControl(pbJoinSessionS.getDeliveryControl());
        }

        return j;
    }

    /**
     * The requester, chatroom id and server host must be non-null; delivery control is optional.
     */
    public static TiklMessages.ChatroomJoinSessionS j2pbChatroomJoinSessionS(
            ChatroomJoinSessionS j) {
        TiklMessages.ChatroomJoinSessionS.Builder builder = TiklMessages.ChatroomJoinSessionS.newBuilder();
        builder.setSessionId(j.sessionId);
        builder.setRequester(j2pbGlobalizedNumber(j.requester));
        builder.setChatroomId(j.chatroomId);

        builder.setConnectProtocol(j.connectProtocol);
        builder.setServerHost(j.serverHost);
        builder.setServerPort(j.serverPort);

        if (j.deliveryControl != null) {
            builder.setDeliveryControl(j2pbDeliveryControl(j.deliveryControl));
        }

        return builder.build();
    }

    /**
     * Variant of the join message that carries a group hash instead of the member list; all six
     * fields are read without presence checks.
     */
    public static JoinSessionHash pb2jJoinSessionHash(TiklMessages.JoinSessionHash pbJoinSessionHash) {
        JoinSessionHash j = new JoinSessionHash();
        j.sessionId = pbJoinSessionHash.getSessionId();
        j.requester = pb2jGlobalizedNumber(pbJoinSessionHash.getRequester());
        j.groupHash = pbJoinSessionHash.getGroupHash();
        j.connectProtocol = pbJoinSessionHash.getConnectProtocol();
        j.serverHost = pbJoinSessionHash.getServerHost();
        j.serverPort = pbJoinSessionHash.getServerPort();
        return j;
    }

    /**
     * Writes all six fields unconditionally; the requester and string fields must be non-null.
     */
    public static TiklMessages.JoinSessionHash j2pbJoinSessionHash(JoinSessionHash j) {
        TiklMessages.JoinSessionHash.Builder builder = TiklMessages.JoinSessionHash.newBuilder();
        builder.setSessionId(j.sessionId);
        builder.setRequester(j2pbGlobalizedNumber(j.requester));
        builder.setGroupHash(j.groupHash);
        builder.setConnectProtocol(j.connectProtocol);
        builder.setServerHost(j.serverHost);
        builder.setServerPort(j.serverPort);
        return builder.build();
    }

    /**
     * Writes the session id and both numbers; caller and callee must be non-null.
     */
    private static TiklMessages.JoinSessionAckM j2pbJoinSessionAckM(
            JoinSessionAckM jJoinSessionAckM) {
        TiklMessages.JoinSessionAckM.Builder b = TiklMessages.JoinSessionAckM.newBuilder();
        b.setSessionId(jJoinSessionAckM.sessionId);
        b.setCaller(j2pbGlobalizedNumber(jJoinSessionAckM.caller));
        b.setCallee(j2pbGlobalizedNumber(jJoinSessionAckM.callee));
        return b.build();
    }

    /**
     * Only the session id is carried; the constructor takes it directly.
     */
    private static TiklMessage pb2jEndSessionS(
            TiklMessages.EndSessionS pbEndSessionS) {
        return new EndSessionS(pbEndSessionS.getSessionId());
    }

    /**
     * Reads the session id through the EndSessionS getter rather than a field.
     */
    private static TiklMessages.EndSessionS j2pbEndSessionS(
            EndSessionS jEndSessionS) {
        TiklMessages.EndSessionS.Builder builder = TiklMessages.EndSessionS.newBuilder();
        builder.setSessionId(jEndSessionS.getSessionId());
        return builder.build();
    }

    /**
     * Converts the invitee list to an array (empty when there are none) and sets the room name
     * only when the wire has one. Otherwise the name keeps its constructor value.
     */
    public static ChatroomInviteM pb2jChatroomInviteM(
            TiklMessages.ChatroomInviteM pbChatroomInviteM) {
        int msgId = pbChatroomInviteM.getMsgId();
        String chatroomId = pbChatroomInviteM.getChatroomId();
        GlobalizedNumber from = pb2jGlobalizedNumber(pbChatroomInviteM.getFrom());
        GlobalizedNumber[] invitees = pb2jGlobalizedNumberArray(pbChatroomInviteM.getInviteeList());

        ChatroomInviteM msg = new ChatroomInviteM(msgId, chatroomId, from, invitees);
        if (pbChatroomInviteM.hasName()) {
            msg.name = pbChatroomInviteM.getName();
        }

        return msg;
    }

    /**
     * A null invitee array writes no invitees rather than failing, and a null name is left off the
     * wire.
     */
    private static TiklMessages.ChatroomInviteM j2pbChatroomInviteM(
            ChatroomInviteM jChatroomInviteM) {
        TiklMessages.ChatroomInviteM.Builder b = TiklMessages.ChatroomInviteM.newBuilder();
        b.setMsgId(jChatroomInviteM.msgId);
        b.setChatroomId(jChatroomInviteM.chatroomId);
        b.setFrom(j2pbGlobalizedNumber(jChatroomInviteM.from));
        if (jChatroomInviteM.invitee != null) {
          for (GlobalizedNumber invitee : jChatroomInviteM.invitee) {
              b.addInvitee(j2pbGlobalizedNumber(invitee));
          }
        }
        if (jChatroomInviteM.name != null) {
            b.setName(jChatroomInviteM.name);
        }
        return b.build();
    }

    /**
     * Same fields as the M form, but with an optional nested ChatroomState instead of a name,
     * decoded by pb2jChatroomState.
     */
    public static ChatroomInviteS pb2jChatroomInviteS(
            TiklMessages.ChatroomInviteS pbChatroomInviteS) {
        int msgId = pbChatroomInviteS.getMsgId();
        String chatroomId = pbChatroomInviteS.getChatroomId();
        GlobalizedNumber from = pb2jGlobalizedNumber(pbChatroomInviteS.getFrom());
        GlobalizedNumber[] invitees = pb2jGlobalizedNumberArray(pbChatroomInviteS.getInviteeList());

        ChatroomInviteS msg = new ChatroomInviteS(msgId, chatroomId, from, invitees);
        if (pbChatroomInviteS.hasCurrentState()) {
            msg.currentState = pb2jChatroomState(pbChatroomInviteS.getCurrentState());
        }

        return msg;
    }

    /**
     * Invitees are guarded against null like the M form; the nested state is written only when
     * non-null.
     */
    private static TiklMessages.ChatroomInviteS j2pbChatroomInviteS(
            ChatroomInviteS jChatroomInviteS) {
        TiklMessages.ChatroomInviteS.Builder b = TiklMessages.ChatroomInviteS.newBuilder();
        b.setMsgId(jChatroomInviteS.msgId);
        b.setChatroomId(jChatroomInviteS.chatroomId);
        b.setFrom(j2pbGlobalizedNumber(jChatroomInviteS.from));
        if (jChatroomInviteS.invitee != null) {
          for (GlobalizedNumber invitee : jChatroomInviteS.invitee) {
              b.addInvitee(j2pbGlobalizedNumber(invitee));
          }
        }
        if (jChatroomInviteS.currentState != null) {
            b.setCurrentState(j2pbChatroomState(jChatroomInviteS.currentState));
        }
        return b.build();
    }

    /**
     * The success field is an int here, not a boolean, and is passed unchanged; the current state
     * is optional, as in the invite.
     */
    public static ChatroomInviteAckS pb2jChatroomInviteAckS(
            TiklMessages.ChatroomInviteAckS pbChatroomInviteAckS) {
        int msgId = pbChatroomInviteAckS.getMsgId();
        String chatroomId = pbChatroomInviteAckS.getChatroomId();
        int success = pbChatroomInviteAckS.getSuccess();

        ChatroomInviteAckS msg = new ChatroomInviteAckS(msgId, chatroomId, success);
        if (pbChatroomInviteAckS.hasCurrentState()) {
            msg.currentState = pb2jChatroomState(pbChatroomInviteAckS.getCurrentState());
        }

        return msg;
    }

    /**
     * success is always written; currentState is added only when non-null.
     */
    private static TiklMessages.ChatroomInviteAckS j2pbChatroomInviteAckS(
            ChatroomInviteAckS jChatroomInviteAckS) {
        TiklMessages.ChatroomInviteAckS.Builder b = TiklMessages.ChatroomInviteAckS.newBuilder();
        b.setMsgId(jChatroomInviteAckS.msgId);
        b.setChatroomId(jChatroomInviteAckS.chatroomId);
        b.setSuccess(jChatroomInviteAckS.success);
        if (jChatroomInviteAckS.currentState != null) {
            b.setCurrentState(j2pbChatroomState(jChatroomInviteAckS.currentState));
        }
        return b.build();
    }

    /**
     * Carries only the message id and the chatroom id.
     */
    public static ChatroomInviteAckM pb2jChatroomInviteAckM(
            TiklMessages.ChatroomInviteAckM pbChatroomInviteAckM) {
        int msgId = pbChatroomInviteAckM.getMsgId();
        String chatroomId = pbChatroomInviteAckM.getChatroomId();

        ChatroomInviteAckM msg = new ChatroomInviteAckM(msgId, chatroomId);

        return msg;
    }

    /**
     * Writes the two fields unconditionally; chatroomId must be non-null.
     */
    private static TiklMessages.ChatroomInviteAckM j2pbChatroomInviteAckM(
            ChatroomInviteAckM jChatroomInviteAckM) {
        TiklMessages.ChatroomInviteAckM.Builder b = TiklMessages.ChatroomInviteAckM.newBuilder();
        b.setMsgId(jChatroomInviteAckM.msgId);
        b.setChatroomId(jChatroomInviteAckM.chatroomId);
        return b.build();
    }

    /**
     * Converts the sender and passes it with the id and the room to the constructor.
     */
    public static ChatroomLeaveM pb2jChatroomLeaveM(
            TiklMessages.ChatroomLeaveM pbChatroomLeaveM) {
        int msgId = pbChatroomLeaveM.getMsgId();
        String chatroomId = pbChatroomLeaveM.getChatroomId();
        GlobalizedNumber from = pb2jGlobalizedNumber(pbChatroomLeaveM.getFrom());

        return new ChatroomLeaveM(msgId, chatroomId, from);
    }

    /**
     * All three fields are required; from must be non-null.
     */
    private static TiklMessages.ChatroomLeaveM j2pbChatroomLeaveM(
            ChatroomLeaveM jChatroomLeaveM) {
        TiklMessages.ChatroomLeaveM.Builder b = TiklMessages.ChatroomLeaveM.newBuilder();
        b.setMsgId(jChatroomLeaveM.msgId);
        b.setChatroomId(jChatroomLeaveM.chatroomId);
        b.setFrom(j2pbGlobalizedNumber(jChatroomLeaveM.from));
        return b.build();
    }

    /**
     * The current state is read without a presence check: if it is absent, the generated getter
     * returns the default instance, which becomes a ChatroomState with default id, no members and
     * the default version.
     */
    public static ChatroomLeaveS pb2jChatroomLeaveS(
            TiklMessages.ChatroomLeaveS pbChatroomLeaveS) {
        int msgId = pbChatroomLeaveS.getMsgId();
        String chatroomId = pbChatroomLeaveS.getChatroomId();
        GlobalizedNumber from = pb2jGlobalizedNumber(pbChatroomLeaveS.getFrom());
        ChatroomState currentState = pb2jChatroomState(pbChatroomLeaveS.getCurrentState());
        return new ChatroomLeaveS(msgId, chatroomId, from, currentState);
    }

    /**
     * currentState is written unconditionally, so it must be non-null here, unlike the invite and
     * sync encoders, which check it first.
     */
    private static TiklMessages.ChatroomLeaveS j2pbChatroomLeaveS(
            ChatroomLeaveS jChatroomLeaveS) {
        TiklMessages.ChatroomLeaveS.Builder b = TiklMessages.ChatroomLeaveS.newBuilder();
        b.setMsgId(jChatroomLeaveS.msgId);
        b.setChatroomId(jChatroomLeaveS.chatroomId);
        b.setFrom(j2pbGlobalizedNumber(jChatroomLeaveS.from));
        b.setCurrentState(j2pbChatroomState(jChatroomLeaveS.currentState));
        return b.build();
    }

    /**
     * The success code is an int copied as is.
     */
    public static ChatroomLeaveAckS pb2jChatroomLeaveAckS(
            TiklMessages.ChatroomLeaveAckS pbChatroomLeaveAckS) {
        int msgId = pbChatroomLeaveAckS.getMsgId();
        String chatroomId = pbChatroomLeaveAckS.getChatroomId();
        int success = pbChatroomLeaveAckS.getSuccess();
        return new ChatroomLeaveAckS(msgId, chatroomId, success);
    }

    /**
     * Writes the id, room and success code unconditionally.
     */
    private static TiklMessages.ChatroomLeaveAckS j2pbChatroomLeaveAckS(
            ChatroomLeaveAckS jChatroomLeaveAckS) {
        TiklMessages.ChatroomLeaveAckS.Builder b = TiklMessages.ChatroomLeaveAckS.newBuilder();
        b.setMsgId(jChatroomLeaveAckS.msgId);
        b.setChatroomId(jChatroomLeaveAckS.chatroomId);
        b.setSuccess(jChatroomLeaveAckS.success);
        return b.build();
    }

    /**
     * Carries only the message id and the chatroom id.
     */
    public static ChatroomLeaveAckM pb2jChatroomLeaveAckM(
            TiklMessages.ChatroomLeaveAckM pbChatroomLeaveAckM) {
        int msgId = pbChatroomLeaveAckM.getMsgId();
        String chatroomId = pbChatroomLeaveAckM.getChatroomId();
        return new ChatroomLeaveAckM(msgId, chatroomId);
    }

    /**
     * Both fields are written; chatroomId must be non-null.
     */
    private static TiklMessages.ChatroomLeaveAckM j2pbChatroomLeaveAckM(
            ChatroomLeaveAckM jChatroomLeaveAckM) {
        TiklMessages.ChatroomLeaveAckM.Builder b = TiklMessages.ChatroomLeaveAckM.newBuilder();
        b.setMsgId(jChatroomLeaveAckM.msgId);
        b.setChatroomId(jChatroomLeaveAckM.chatroomId);
        return b.build();
    }

    /**
     * A sync request names only the chatroom.
     */
    public static ChatroomSyncReqM pb2jChatroomSyncReqM(
            TiklMessages.ChatroomSyncReqM pbChatroomSyncReqM) {
        String chatroomId = pbChatroomSyncReqM.getChatroomId();
        return new ChatroomSyncReqM(chatroomId);
    }

    /**
     * Writes the single chatroom id, which must be non-null.
     */
    private static TiklMessages.ChatroomSyncReqM j2pbChatroomSyncReqM(
            ChatroomSyncReqM jChatroomSyncReqM) {
        TiklMessages.ChatroomSyncReqM.Builder b = TiklMessages.ChatroomSyncReqM.newBuilder();
        b.setChatroomId(jChatroomSyncReqM.chatroomId);
        return b.build();
    }

    /**
     * The state is added only when present, so a response without it keeps whatever the
     * constructor set.
     */
    public static ChatroomSyncRespS pb2jChatroomSyncRespS(
            TiklMessages.ChatroomSyncRespS pbChatroomSyncRespS) {
        String chatroomId = pbChatroomSyncRespS.getChatroomId();
        int success = pbChatroomSyncRespS.getSuccess();
        ChatroomSyncRespS msg = new ChatroomSyncRespS(chatroomId, success);
        if (pbChatroomSyncRespS.hasState()) {
            msg.state = pb2jChatroomState(pbChatroomSyncRespS.getState());
        }
        return msg;
    }

    /**
     * The state is optional and left out when null; the id and success are always written.
     */
    private static TiklMessages.ChatroomSyncRespS j2pbChatroomSyncRespS(
            ChatroomSyncRespS jChatroomSyncRespS) {
        TiklMessages.ChatroomSyncRespS.Builder b = TiklMessages.ChatroomSyncRespS.newBuilder();
        b.setChatroomId(jChatroomSyncRespS.chatroomId);
        b.setSuccess(jChatroomSyncRespS.success);
        if (jChatroomSyncRespS.state != null) {
            b.setState(j2pbChatroomState(jChatroomSyncRespS.state));
        }
        return b.build();
    }

    /**
     * Builds the member array (empty for no members) and passes the version id to the constructor.
     * The name is applied only when the wire has one.
     */
    public static ChatroomState pb2jChatroomState(
            TiklMessages.ChatroomState pbChatroomState) {
        String chatroomId = pbChatroomState.getChatroomId();
        GlobalizedNumber[] members = pb2jGlobalizedNumberArray(pbChatroomState.getMembersList());
        ChatroomState temp = new ChatroomState(chatroomId, members, pbChatroomState.getVersionId());
        if (pbChatroomState.hasName()) {
            temp.name = pbChatroomState.getName();
        }

        return temp;
    }

    /**
     * A null member array writes no members, and a null name is left out; the id and version are
     * always written.
     */
    private static TiklMessages.ChatroomState j2pbChatroomState(
            ChatroomState jChatroomState) {
        TiklMessages.ChatroomState.Builder b = TiklMessages.ChatroomState.newBuilder();
        b.setChatroomId(jChatroomState.chatroomId);
        b.setVersionId(jChatroomState.versionId);
        if (jChatroomState.members != null) {
          for (GlobalizedNumber number : jChatroomState.members) {
              b.addMembers(j2pbGlobalizedNumber(number));
          }
        }
        if (jChatroomState.name != null) {
            b.setName(jChatroomState.name);
        }
        return b.build();
    }

    /**
     * Both the room id and the new name are read without presence checks.
     */
    public static ChatroomUpdateName pb2jChatroomUpdateName(
            TiklMessages.ChatroomUpdateName pbChatroomUpdateName) {
        String chatroomId = pbChatroomUpdateName.getChatroomId();
        String name = pbChatroomUpdateName.getName();
        return new ChatroomUpdateName(chatroomId, name);
    }

    /**
     * The name is written unconditionally, so it must be non-null.
     */
    private static TiklMessages.ChatroomUpdateName j2pbChatroomUpdateName(
            ChatroomUpdateName jChatroomUpdateName) {
        TiklMessages.ChatroomUpdateName.Builder b = TiklMessages.ChatroomUpdateName.newBuilder();
        b.setChatroomId(jChatroomUpdateName.chatroomId);
        b.setName(jChatroomUpdateName.name);
        return b.build();
    }

    /**
     * Despite the parameter name, this decodes the state request, which carries only the chatroom
     * id.
     */
    public static ChatroomSessionStateReqM pb2jChatroomSessionStateReqM(
            TiklMessages.ChatroomSessionStateReqM pbChatroomSessionStateRespM) {
        return new ChatroomSessionStateReqM(
                pbChatroomSessionStateRespM.getChatroomId());
    }

    /**
     * Writes the single chatroom id; the parameter name is as given, but the type is the request.
     */
    public static TiklMessages.ChatroomSessionStateReqM j2pbChatroomSessionStateReqM(
            ChatroomSessionStateReqM jChatroomSessionStateRespM) {
        TiklMessages.ChatroomSessionStateReqM.Builder builder = TiklMessages.ChatroomSessionStateReqM.newBuilder();
        builder.setChatroomId(jChatroomSessionStateRespM.chatroomId);
        return builder.build();
    }

    /**
     * Passes the chatroom id and the inCall flag to the constructor.
     */
    public static ChatroomSessionStateRespS pb2jChatroomSessionStateRespS(
            TiklMessages.ChatroomSessionStateRespS pbChatroomSessionStateRespS) {
        return new ChatroomSessionStateRespS(
                pbChatroomSessionStateRespS.getChatroomId(),
                pbChatroomSessionStateRespS.getInCall());
    }

    /**
     * Both fields are always written.
     */
    public static TiklMessages.ChatroomSessionStateRespS j2pbChatroomSessionStateRespS(
            ChatroomSessionStateRespS jChatroomSessionStateRespS) {
        TiklMessages.ChatroomSessionStateRespS.Builder builder = TiklMessages.ChatroomSessionStateRespS.newBuilder();
        builder.setChatroomId(jChatroomSessionStateRespS.chatroomId);
        builder.setInCall(jChatroomSessionStateRespS.inCall);
        return builder.build();
    }

    /**
     * The name is read without a presence check, so an absent one arrives as the field default;
     * the members become an array that is empty when none are present.
     */
    public static ChatroomUpgradeReqM pb2jChatroomUpgradeReqM(
            TiklMessages.ChatroomUpgradeReqM pbChatroomUpgradeReqM) {
        GlobalizedNumber[] members = pb2jGlobalizedNumberArray(pbChatroomUpgradeReqM.getMembersList());
        return new ChatroomUpgradeReqM(pbChatroomUpgradeReqM.getChatroomId(),
                members, pbChatroomUpgradeReqM.getName());
    }

    /**
     * Members are guarded against null, but the name is written unconditionally and must be
     * non-null.
     */
    public static TiklMessages.ChatroomUpgradeReqM j2pbChatroomUpgradeReqM(
            ChatroomUpgradeReqM jChatroomUpgradeReqM) {
        TiklMessages.ChatroomUpgradeReqM.Builder builder = TiklMessages.ChatroomUpgradeReqM.newBuilder();
        builder.setChatroomId(jChatroomUpgradeReqM.chatroomId);
        if (jChatroomUpgradeReqM.members != null) {
            for (GlobalizedNumber number : jChatroomUpgradeReqM.members) {
                builder.addMembers(j2pbGlobalizedNumber(number));
            }
        }
        builder.setName(jChatroomUpgradeReqM.name);
        return builder.build();
    }

    /**
     * The success value goes to the constructor; the current state is decoded only when present.
     */
    public static ChatroomUpgradeAckS pb2jChatroomUpgradeAckS(
            TiklMessages.ChatroomUpgradeAckS pbChatroomUpgradeAckS) {
        ChatroomUpgradeAckS s = new ChatroomUpgradeAckS(
                pbChatroomUpgradeAckS.getChatroomId(),
                pbChatroomUpgradeAckS.getSuccess());
        if (pbChatroomUpgradeAckS.hasCurrentState()) {
            s.currentState = pb2jChatroomState(pbChatroomUpgradeAckS.getCurrentState());
        }

        return s;
    }

    /**
     * currentState is optional and written only when non-null.
     */
    public static TiklMessages.ChatroomUpgradeAckS j2pbChatroomUpgradeAckS(
            ChatroomUpgradeAckS jChatroomUpgradeAckS) {
        TiklMessages.ChatroomUpgradeAckS.Builder builder = TiklMessages.ChatroomUpgradeAckS.newBuilder();
        builder.setChatroomId(jChatroomUpgradeAckS.chatroomId);
        builder.setSuccess(jChatroomUpgradeAckS.success);
        if (jChatroomUpgradeAckS.currentState != null) {
            builder.setCurrentState(j2pbChatroomState(jChatroomUpgradeAckS.currentState));
        }

        return builder.build();
    }

    /**
     * Builds the chatroom missed-call notice from message id, session id, chatroom id and both
     * numbers in one constructor call; the argument order must match the constructor.
     */
    public static ChatroomMissedCallS pb2jChatroomMissedCallS(
            TiklMessages.ChatroomMissedCallS pbChatroomMissedCallS) {
        return new ChatroomMissedCallS(pbChatroomMissedCallS.getMsgId(),
                pbChatroomMissedCallS.getSessionId(),
                pbChatroomMissedCallS.getChatroomId(),
                pb2jGlobalizedNumber(pbChatroomMissedCallS.getFrom()),
                pb2jGlobalizedNumber(pbChatroomMissedCallS.getTo()));
    }

    /**
     * Each generated setter returns the builder, so the five fields are chained in one statement;
     * from and to must be non-null.
     */
    public static TiklMessages.ChatroomMissedCallS j2pbChatroomMissedCallS(
            ChatroomMissedCallS jChatroomMissedCallS) {
        TiklMessages.ChatroomMissedCallS.Builder builder = TiklMessages.ChatroomMissedCallS.newBuilder();
        builder.setMsgId(jChatroomMissedCallS.msgId)
                .setSessionId(jChatroomMissedCallS.sessionId)
                .setChatroomId(jChatroomMissedCallS.chatroomId)
                .setFrom(j2pbGlobalizedNumber(jChatroomMissedCallS.from))
                .setTo(j2pbGlobalizedNumber(jChatroomMissedCallS.to));
        return builder.build();
    }

    /**
     * Same as the chatroom form without the chatroom id: message id, session id, from and to.
     */
    public static MissedCallS pb2jMissedCallS(
            TiklMessages.MissedCallS pbMissedCallS) {
        return new MissedCallS(pbMissedCallS.getMsgId(),
                pbMissedCallS.getSessionId(),
                pb2jGlobalizedNumber(pbMissedCallS.getFrom()),
                pb2jGlobalizedNumber(pbMissedCallS.getTo()));
    }

    /**
     * Chained setters as in the chatroom form; both numbers are required.
     */
    public static TiklMessages.MissedCallS j2pbMissedCallS(
            MissedCallS jMissedCallS) {
        TiklMessages.MissedCallS.Builder builder = TiklMessages.MissedCallS.newBuilder();
        builder.setMsgId(jMissedCallS.msgId)
                .setSessionId(jMissedCallS.sessionId)
                .setFrom(j2pbGlobalizedNumber(jMissedCallS.from))
                .setTo(j2pbGlobalizedNumber(jMissedCallS.to));
        return builder.build();
    }

    /**
     * The acknowledgement carries only the message id.
     */
    public static ChatroomMissedCallAckM pb2jChatroomMissedCallAckM(
            TiklMessages.ChatroomMissedCallAckM pbChatroomMissedCallAckM) {
        return new ChatroomMissedCallAckM(pbChatroomMissedCallAckM.getMsgId());
    }

    /**
     * Writes the single message id.
     */
    public static TiklMessages.ChatroomMissedCallAckM j2pbChatroomMissedCallAckM(
            ChatroomMissedCallAckM jMissedCallAckM) {
        TiklMessages.ChatroomMissedCallAckM.Builder builder = TiklMessages.ChatroomMissedCallAckM.newBuilder();
        builder.setMsgId(jMissedCallAckM.msgId);
        return builder.build();
    }

    /**
     * One-to-one counterpart of the chatroom acknowledgement, also carrying only the message id.
     */
    public static MissedCallAckM pb2jMissedCallAckM(
            TiklMessages.MissedCallAckM pbMissedCallAckM) {
        return new MissedCallAckM(pbMissedCallAckM.getMsgId());
    }

    /**
     * Writes the single message id.
     */
    public static TiklMessages.MissedCallAckM j2pbMissedCallAckM(
            MissedCallAckM jMissedCallAckM) {
        TiklMessages.MissedCallAckM.Builder builder = TiklMessages.MissedCallAckM.newBuilder();
        builder.setMsgId(jMissedCallAckM.msgId);
        return builder.build();
    }

    /**
     * Builds the post from id, sender and display name, then fills each optional part only when
     * present: timestamp, location, likes and the six post kinds. Nothing prevents several post
     * kinds from being present at once, and each present one is converted by its own helper.
     */
    public static PubSubMessage pb2jPubSubMessage(TiklMessages.PubSubMessage pbPOJO) {
        PubSubMessage j = new PubSubMessage(pbPOJO.getMsgId(), pb2jGlobalizedNumber(pbPOJO.getFrom()), pbPOJO.getSenderDisplayName());
        if (pbPOJO.hasServerTimestamp()) {
            j.serverTimestamp = pbPOJO.getServerTimestamp();
        }
        if (pbPOJO.hasLocation()) {
            j.location = pb2jLocation(pbPOJO.getLocation());
        }
        if (pbPOJO.hasLikes()) {
            j.likes = pbPOJO.getLikes();
        }
        if (pbPOJO.hasTextPost()) {
            j.textPost = pb2jPubSubText(pbPOJO.getTextPost());
        }
        if (pbPOJO.hasPhotoPost()) {
            j.photoPost = pb2jPubSubPhoto(pbPOJO.getPhotoPost());
        }
        if (pbPOJO.hasAlbumPost()) {
            j.albumPost = pb2jPubSubAlbum(pbPOJO.getAlbumPost());
        }
        if (pbPOJO.hasWebLinkPost()) {
            j.webLinkPost = pb2jPubSubWebLink(pbPOJO.getWebLinkPost());
        }
        if (pbPOJO.hasVoicePost()) {
            j.voicePost = pb2jPubSubVoice(pbPOJO.getVoicePost());
        }
        if (pbPOJO.hasVideoPost()) {
            j.videoPost = pb2jPubSubVideo(pbPOJO.getVideoPost());
        }
        return j;
    }

    /**
     * likes and serverTimestamp are always written, so a decoded post always reports them as
     * present. senderDisplayName must be non-null, and each post kind is written only when its
     * field is non-null.
     */
    public static TiklMessages.PubSubMessage j2pbPubSubMessage(PubSubMessage j) {
        TiklMessages.PubSubMessage.Builder b = TiklMessages.PubSubMessage.newBuilder();
        b.setMsgId(j.msgId);
        b.setFrom(j2pbGlobalizedNumber(j.from));
        b.setSenderDisplayName(j.senderDisplayName);
        b.setLikes(j.likes);
        // Always written, so a Java timestamp of 0 is sent as an explicit 0 rather than left out,
        // unlike in j2pbPubSubReqM.
        b.setServerTimestamp(j.serverTimestamp);
        if (j.location != null) {
            b.setLocation(j2pbLocation(j.location));
        }
        if (j.textPost != null) {
            b.setTextPost(j2pbPubSubText(j.textPost));
        }
        if (j.photoPost != null) {
            b.setPhotoPost(j2pbPubSubPhoto(j.photoPost));
        }
        if (j.albumPost != null) {
            b.setAlbumPost(j2pbPubSubAlbum(j.albumPost));
        }
        if (j.webLinkPost != null) {
            b.setWebLinkPost(j2pbPubSubWebLink(j.webLinkPost));
        }
        if (j.voicePost != null) {
            b.setVoicePost(j2pbPubSubVoice(j.voicePost));
        }
        if (j.videoPost != null) {
          b.setVideoPost(j2pbPubSubVideo(j.videoPost));
        }
        return b.build();
    }

    /**
     * Builds the control-package Location from latitude and longitude; this is a different class
     * from ChatMessage.Location used by chat messages.
     */
    public static Location pb2jLocation(TiklMessages.Location pbPOJO) {
        return new Location(pbPOJO.getLatitude(), pbPOJO.getLongitude());
    }

    /**
     * Copies the two coordinates into a protobuf Location.
     */
    public static TiklMessages.Location j2pbLocation(Location j) {
        TiklMessages.Location.Builder b = TiklMessages.Location.newBuilder();
        b.setLatitude(j.latitude);
        b.setLongitude(j.longitude);
        return b.build();
    }

    /**
     * A text post carries only its text.
     */
    public static PubSubText pb2jPubSubText(TiklMessages.PubSubText pbPOJO) {
        return new PubSubText(pbPOJO.getText());
    }

    /**
     * The text must be non-null for the generated setter.
     */
    public static TiklMessages.PubSubText j2pbPubSubText(PubSubText j) {
        TiklMessages.PubSubText.Builder b = TiklMessages.PubSubText.newBuilder();
        b.setText(j.text);
        return b.build();
    }

    /**
     * The constructor order is text, url, preview url, matching the encoder's setter order.
     */
    public static PubSubPhoto pb2jPubSubPhoto(TiklMessages.PubSubPhoto pbPOJO) {
        return new PubSubPhoto(pbPOJO.getText(), pbPOJO.getUrl(), pbPOJO.getPreviewUrl());
    }

    /**
     * All three strings are written unconditionally and must be non-null.
     */
    public static TiklMessages.PubSubPhoto j2pbPubSubPhoto(PubSubPhoto j) {
        TiklMessages.PubSubPhoto.Builder b = TiklMessages.PubSubPhoto.newBuilder();
        b.setText(j.text);
        b.setUrl(j.url);
        b.setPreviewUrl(j.previewUrl);
        return b.build();
    }

    /**
     * A voice post carries text and a URL only.
     */
    public static PubSubVoice pb2jPubSubVoice(TiklMessages.PubSubVoice pbPOJO) {
        return new PubSubVoice(pbPOJO.getText(), pbPOJO.getUrl());
    }

    /**
     * Both strings are required.
     */
    public static TiklMessages.PubSubVoice j2pbPubSubVoice(PubSubVoice j) {
        TiklMessages.PubSubVoice.Builder b = TiklMessages.PubSubVoice.newBuilder();
        b.setText(j.text);
        b.setUrl(j.url);
        return b.build();
    }

    /**
     * Same shape as a photo post: text, url and preview url, in that constructor order.
     */
    public static PubSubVideo pb2jPubSubVideo(TiklMessages.PubSubVideo pbPOJO) {
      return new PubSubVideo(pbPOJO.getText(), pbPOJO.getUrl(), pbPOJO.getPreviewUrl());
    }

    /**
     * All three strings are written unconditionally and must be non-null.
     */
    public static TiklMessages.PubSubVideo j2pbPubSubVideo(PubSubVideo j) {
      TiklMessages.PubSubVideo.Builder b = TiklMessages.PubSubVideo.newBuilder();
      b.setText(j.text);
      b.setUrl(j.url);
      b.setPreviewUrl(j.previewUrl);
      return b.build();
    }

    /**
     * The constructor order is text, title, url, thumbnail url; the four strings are easy to
     * misorder.
     */
    public static PubSubWebLink pb2jPubSubWebLink(TiklMessages.PubSubWebLink pbPOJO) {
        return new PubSubWebLink(pbPOJO.getText(), pbPOJO.getTitle(), pbPOJO.getUrl(), pbPOJO.getThumbnailUrl());
    }

    /**
     * All four strings are written unconditionally and must be non-null.
     */
    public static TiklMessages.PubSubWebLink j2pbPubSubWebLink(PubSubWebLink j) {
        TiklMessages.PubSubWebLink.Builder b = TiklMessages.PubSubWebLink.newBuilder();
        b.setText(j.text);
        b.setTitle(j.title);
        b.setUrl(j.url);
        b.setThumbnailUrl(j.thumbnailUrl);
        return b.build();
    }

    /**
     * Converts each photo in wire order through pb2jPubSubPhoto, so an album of 3 photos gives a
     * list of 3 with the order kept; no photos give an empty list.
     */
    public static PubSubAlbum pb2jPubSubAlbum(TiklMessages.PubSubAlbum pbPOJO) {
        List<PubSubPhoto> photos = new ArrayList<PubSubPhoto>();
        for (TiklMessages.PubSubPhoto photo : pbPOJO.getPhotosList()) {
            photos.add(pb2jPubSubPhoto(photo));
        }
        return new PubSubAlbum(pbPOJO.getText(), pbPOJO.getTitle(), photos);
    }

    /**
     * A null photo list writes no photos; text and title are required.
     */
    public static TiklMessages.PubSubAlbum j2pbPubSubAlbum(PubSubAlbum j) {
        TiklMessages.PubSubAlbum.Builder b = TiklMessages.PubSubAlbum.newBuilder();
        b.setText(j.text);
        b.setTitle(j.title);
        if (j.photos != null) {
            for (PubSubPhoto photo : j.photos) {
                b.addPhotos(j2pbPubSubPhoto(photo));
            }
        }
        return b.build();
    }

    /**
     * A create message wraps exactly one post, decoded by pb2jPubSubMessage with all its optional
     * parts.
     */
    public static PubSubCreateM pb2jPubSubCreateM(TiklMessages.PubSubCreateM pbPOJO) {
        return new PubSubCreateM(pb2jPubSubMessage(pbPOJO.getPost()));
    }

    /**
     * post must be non-null, since j2pbPubSubMessage reads its fields directly.
     */
    public static TiklMessages.PubSubCreateM j2pbPubSubCreateM(PubSubCreateM j) {
        TiklMessages.PubSubCreateM.Builder b = TiklMessages.PubSubCreateM.newBuilder();
        b.setPost(j2pbPubSubMessage(j.post));
        return b.build();
    }

    /**
     * Passes the message id and server timestamp to the constructor.
     */
    public static PubSubCreateAckS pb2jPubSubCreateAckS(TiklMessages.PubSubCreateAckS pbPOJO) {
        return new PubSubCreateAckS(pbPOJO.getMsgId(), pbPOJO.getServerTimestamp());
    }

    /**
     * Writes both fields unconditionally.
     */
    public static TiklMessages.PubSubCreateAckS j2pbPubSubCreateAckS(PubSubCreateAckS j) {
        TiklMessages.PubSubCreateAckS.Builder b = TiklMessages.PubSubCreateAckS.newBuilder();
        b.setMsgId(j.msgId);
        b.setServerTimestamp(j.serverTimestamp);
        return b.build();
    }

    /**
     * Rebuilds the followed numbers as a List in wire order, passes the requested post count, and
     * sets serverTimestamp only when present.
     */
    public static PubSubReqM pb2jPubSubReqM(TiklMessages.PubSubReqM pbPOJO) {
        List<GlobalizedNumber> following = new ArrayList<GlobalizedNumber>();
        for (TiklMessages.GlobalizedNumber gnum : pbPOJO.getFollowingList()) {
            following.add(pb2jGlobalizedNumber(gnum));
        }
        PubSubReqM result = new PubSubReqM(pbPOJO.getMsgId(), following, pbPOJO.getNumPosts());
        if (pbPOJO.hasServerTimestamp()) {
            result.serverTimestamp = pbPOJO.getServerTimestamp();
        }
        return result;
    }

    /**
     * A serverTimestamp of 0 is treated as absent: with 0 the field is left out and the decoder
     * leaves the Java field at its constructor value; with a non-zero value, the value is sent and
     * read back unchanged.
     */
    public static TiklMessages.PubSubReqM j2pbPubSubReqM(PubSubReqM j) {
        TiklMessages.PubSubReqM.Builder b = TiklMessages.PubSubReqM.newBuilder();
        b.setMsgId(j.msgId);
        b.setNumPosts(j.numOfPosts);
        if (0 != j.serverTimestamp) {
            b.setServerTimestamp(j.serverTimestamp);
        }
        // following must be non-null; an empty list writes no entries.
        for (GlobalizedNumber gnum : j.following) {
            b.addFollowing(j2pbGlobalizedNumber(gnum));
        }
        return b.build();
    }

    /**
     * Converts each post in order through pb2jPubSubMessage; an empty wire list gives an empty
     * Java list, not null.
     */
    public static PubSubRespS pb2jPubSubRespS(TiklMessages.PubSubRespS pbPOJO) {
        List<PubSubMessage> posts = new ArrayList<PubSubMessage>();
        for (TiklMessages.PubSubMessage post : pbPOJO.getPostsList()) {
            posts.add(pb2jPubSubMessage(post));
        }
        return new PubSubRespS(pbPOJO.getMsgId(), posts);
    }

    /**
     * A null posts list writes no posts; the message id is always written.
     */
    public static TiklMessages.PubSubRespS j2pbPubSubRespS(PubSubRespS j) {
        TiklMessages.PubSubRespS.Builder b = TiklMessages.PubSubRespS.newBuilder();
        b.setMsgId(j.msgId);
        if (j.posts != null) {
            for (PubSubMessage post : j.posts) {
                b.addPosts(j2pbPubSubMessage(post));
            }
        }
        return b.build();
    }

    /**
     * A delete request carries only the id of the post.
     */
    public static PubSubDeleteM pb2jPubSubDeleteM(TiklMessages.PubSubDeleteM pbPOJO) {
        return new PubSubDeleteM(pbPOJO.getMsgId());
    }

    /**
     * Writes the single message id.
     */
    public static TiklMessages.PubSubDeleteM j2pbPubSubDeleteM(PubSubDeleteM j) {
        TiklMessages.PubSubDeleteM.Builder b = TiklMessages.PubSubDeleteM.newBuilder();
        b.setMsgId(j.msgId);
        return b.build();
    }

    /**
     * Passes the id and the success value to the constructor.
     */
    public static PubSubDeleteAckS pb2jPubSubDeleteAckS(TiklMessages.PubSubDeleteAckS pbPOJO) {
        return new PubSubDeleteAckS(pbPOJO.getMsgId(), pbPOJO.getSuccess());
    }

    /**
     * Both fields are always written.
     */
    public static TiklMessages.PubSubDeleteAckS j2pbPubSubDeleteAckS(PubSubDeleteAckS j) {
        TiklMessages.PubSubDeleteAckS.Builder b = TiklMessages.PubSubDeleteAckS.newBuilder();
        b.setMsgId(j.msgId);
        b.setSuccess(j.success);
        return b.build();
    }

    /**
     * The wire has no push boolean: shouldSendPushNotif is true exactly when a PushControl is
     * present, and its text and sound are taken only when each is present. For example, a
     * PushControl with a sound but no text gives push true, displayText null and soundFile set.
     */
    public static DeliveryControl pb2jDeliveryControl(TiklMessages.DeliveryControl pbDeliveryControl) {
        boolean shouldStoreAsync = pbDeliveryControl.getStoreAsync();
        // This stays false, and the two strings stay null, when the wire has no PushControl.
        boolean shouldSendPushNotif = false;

        String displayText = null, soundFile = null;
        if (pbDeliveryControl.hasPushControl()) {
            shouldSendPushNotif = true;
            TiklMessages.PushControl pc = pbDeliveryControl.getPushControl();
            if (pc.hasDisplayText()) {
                displayText = pc.getDisplayText();
            }
            if (pc.hasSoundFile()) {
                soundFile = pc.getSoundFile();
            }
        }

        return new DeliveryControl(shouldStoreAsync, shouldSendPushNotif, displayText, soundFile);
    }

    /**
     * Always writes the store flag, and adds a PushControl only when shouldSendPushNotif is true,
     * with each of its two strings included only when non-null.
     */
    private static TiklMessages.DeliveryControl j2pbDeliveryControl(DeliveryControl jDeliveryControl) {
        TiklMessages.DeliveryControl.Builder b = TiklMessages.DeliveryControl.newBuilder();
        b.setStoreAsync(jDeliveryControl.shouldStoreAsync);

        if (jDeliveryControl.shouldSendPushNotif) {
            TiklMessages.PushControl.Builder pushControlBuilder = TiklMessages.PushControl.newBuilder();
            if (jDeliveryControl.pushDisplayText != null) {
                pushControlBuilder.setDisplayText(jDeliveryControl.pushDisplayText);
            }
            if (jDeliveryControl.pushSoundFileName != null) {
                pushControlBuilder.setSoundFile(jDeliveryControl.pushSoundFileName);
            }
            // Set even when both strings are null, because the presence of this empty PushControl
            // is what carries the push flag to the decoder.
            b.setPushControl(pushControlBuilder.build());
        }
        return b.build();
    }

    /**
     * Copies only the success value into a fresh UnregisterRespS.
     */
    public static UnregisterRespS pb2jUnregisterRespS(TiklMessages.UnregisterRespS pbPOJO) {
        UnregisterRespS jPOJO = new UnregisterRespS();
        jPOJO.success = pbPOJO.getSuccess();
        return jPOJO;
    }

    /**
     * Writes the single success value.
     */
    private static TiklMessages.UnregisterRespS j2pbUnregisterRespS(UnregisterRespS jPOJO) {
        TiklMessages.UnregisterRespS.Builder b = TiklMessages.UnregisterRespS.newBuilder();
        b.setSuccess(jPOJO.success);
        return b.build();
    }

    /**
     * A chat key pair is the key string plus a flag saying whether it names a chatroom.
     */
    private static ChatKeyPair pb2jChatKeyPair(TiklMessages.ChatKeyPair pb) {
        return new ChatKeyPair(pb.getChatKey(), pb.getIsChatroom());
    }

    /**
     * Both fields are always written; chatKey must be non-null.
     */
    private static TiklMessages.ChatKeyPair j2pbChatKeyPair(ChatKeyPair j) {
        TiklMessages.ChatKeyPair.Builder b = TiklMessages.ChatKeyPair.newBuilder();
        b.setChatKey(j.chatKey);
        b.setIsChatroom(j.isChatroom);
        return b.build();
    }

    /**
     * The four flags are nullable Booleans in Java: each is set only when present on the wire, so
     * an absent flag keeps the value the constructor gave it. This keeps three states: unknown,
     * true and false.
     */
    public static ChatControl pb2jChatControl(TiklMessages.ChatControl pb) {
        ChatControl j = new ChatControl(pb2jChatKeyPair(pb.getChatKeyPair()));
        if (pb.hasDeviceMuted()) {
            j.isDeviceMuted = pb.getDeviceMuted();
        }
        if (pb.hasDeviceBlocked()) {
            j.isDeviceBlocked = pb.getDeviceBlocked();
        }
        if (pb.hasGenericMuted()) {
            j.isGenericMuted = pb.getGenericMuted();
        }
        if (pb.hasGenericBlocked()) {
            j.isGenericBlocked = pb.getGenericBlocked();
        }
        return j;
    }

    /**
     * A null Boolean means leave the field off the wire; a non-null one is unboxed by the setter
     * call. chatKeyPair must be non-null.
     */
    private static TiklMessages.ChatControl j2pbChatControl(ChatControl j) {
        TiklMessages.ChatControl.Builder b = TiklMessages.ChatControl.newBuilder();
        b.setChatKeyPair(j2pbChatKeyPair(j.chatKeyPair));
        if (j.isDeviceMuted != null) {
            b.setDeviceMuted(j.isDeviceMuted);
        }
        if (j.isDeviceBlocked != null) {
            b.setDeviceBlocked(j.isDeviceBlocked);
        }
        if (j.isGenericMuted != null) {
            b.setGenericMuted(j.isGenericMuted);
        }
        if (j.isGenericBlocked != null) {
            b.setGenericBlocked(j.isGenericBlocked);
        }
        return b.build();
    }

    /**
     * Decodes the nested ChatControl first, then pairs it with the message id.
     */
    public static ChatControlReqM pb2jChatControlReqM(TiklMessages.ChatControlReqM pb) {
        ChatControl cc = pb2jChatControl(pb.getChatControl());
        return new ChatControlReqM(pb.getMsgId(), cc);
    }

    /**
     * Writes the id and the nested control, which must be non-null.
     */
    private static TiklMessages.ChatControlReqM j2pbChatControlReqM(ChatControlReqM j) {
        TiklMessages.ChatControlReqM.Builder b = TiklMessages.ChatControlReqM.newBuilder();
        b.setMsgId(j.msgId);
        b.setChatControl(j2pbChatControl(j.chatControl));
        return b.build();
    }

    /**
     * Decodes the nested control inline and passes it with id and success to the constructor.
     */
    public static ChatControlAckS pb2jChatControlAckS(TiklMessages.ChatControlAckS pb) {
        return new ChatControlAckS(pb.getMsgId(), pb2jChatControl(pb.getChatControl()), pb.getSuccess());
    }

    /**
     * The isSuccess field maps to the wire success field; the nested control is required.
     */
    private static TiklMessages.ChatControlAckS j2pbChatControlAckS(ChatControlAckS j) {
        TiklMessages.ChatControlAckS.Builder b = TiklMessages.ChatControlAckS.newBuilder();
        b.setMsgId(j.msgId);
        b.setSuccess(j.isSuccess);
        b.setChatControl(j2pbChatControl(j.chatControl));
        return b.build();
    }

    /**
     * Collects every requested chat key pair into an ArrayList in wire order; an empty request
     * gives an empty list.
     */
    public static ChatControlStatusReqM pb2jChatControlStatusReqM(TiklMessages.ChatControlStatusReqM pb) {
        ArrayList<ChatKeyPair> jChatKeyPairs = new ArrayList<ChatKeyPair>();
        for (TiklMessages.ChatKeyPair pbCkp : pb.getChatKeyPairsList()) {
            jChatKeyPairs.add(pb2jChatKeyPair(pbCkp));
        }
        return new ChatControlStatusReqM(pb.getMsgId(), jChatKeyPairs);
    }

    /**
     * chatKeyPairs must be non-null; each pair is written in order.
     */
    private static TiklMessages.ChatControlStatusReqM j2pbChatControlStatusReqM(ChatControlStatusReqM j) {
        TiklMessages.ChatControlStatusReqM.Builder b = TiklMessages.ChatControlStatusReqM.newBuilder();
        b.setMsgId(j.msgId);
        for (ChatKeyPair ckp : j.chatKeyPairs) {
            b.addChatKeyPairs(j2pbChatKeyPair(ckp));
        }
        return b.build();
    }

    /**
     * Appends the decoded controls and failed keys to the lists the new result object already
     * holds, so those lists must be non-null after construction; the wire order is kept in both.
     */
    public static ChatControlStatusRespS pb2jChatControlStatusRespS(TiklMessages.ChatControlStatusRespS pb) {
        ChatControlStatusRespS result = new ChatControlStatusRespS(pb.getMsgId());
        for (TiklMessages.ChatControl pbCtrl : pb.getChatControlsList()) {
            result.chatControls.add(pb2jChatControl(pbCtrl));
        }
        for (String cs : pb.getFailedChatKeysList()) {
            result.failedChatKeys.add(cs);
        }
        return result;
    }

    /**
     * Both lists are iterated without null checks, so they must be non-null; empty lists write
     * nothing.
     */
    private static TiklMessages.ChatControlStatusRespS j2pbChatControlStatusRespS(ChatControlStatusRespS j) {
        TiklMessages.ChatControlStatusRespS.Builder b = TiklMessages.ChatControlStatusRespS.newBuilder();
        b.setMsgId(j.msgId);
        for (ChatControl cc : j.chatControls) {
            b.addChatControls(j2pbChatControl(cc));
        }
        for (String s : j.failedChatKeys) {
            b.addFailedChatKeys(s);
        }
        return b.build();
    }

    /**
     * Uses the List-returning overload of pb2jGlobalizedNumberList, chosen because getGnumsList
     * returns a List rather than the wrapper message.
     */
    public static LastSeenTimeReqM pb2jLastSeenTimeReqM(TiklMessages.LastSeenTimeReqM pb) {
        List<GlobalizedNumber> jGnums = pb2jGlobalizedNumberList(pb.getGnumsList());
        return new LastSeenTimeReqM(jGnums);
    }

    /**
     * A null gnums list writes an empty request rather than failing.
     */
    public static TiklMessages.LastSeenTimeReqM j2pbLastSeenTimeReqM(LastSeenTimeReqM j) {
        TiklMessages.LastSeenTimeReqM.Builder b = TiklMessages.LastSeenTimeReqM.newBuilder();
        if (j.gnums != null) {
            for (GlobalizedNumber gnum : j.gnums) {
                b.addGnums(j2pbGlobalizedNumber(gnum));
            }
        }
        return b.build();
    }

    /**
     * Pairs each number with its timestamp in wire order; an empty response gives an empty list.
     */
    public static LastSeenTimeRespS pb2jLastSeenTimeRespS(
            TiklMessages.LastSeenTimeRespS pb) {
        List<TiklMessages.LastSeenTimePair> pbList = pb.getPairsList();
        // Capacity matches the incoming count, so the list is filled without resizing.
        ArrayList<LastSeenTimeRespS.LastSeenTimePair> jList = new ArrayList<LastSeenTimeRespS.LastSeenTimePair>(pbList.size());
        TiklMessages.LastSeenTimePair pbPair;
        for (int i = 0; i < pbList.size(); ++i) {
            pbPair = pbList.get(i);
            jList.add(new LastSeenTimeRespS.LastSeenTimePair(pb2jGlobalizedNumber(pbPair.getGnum()), pbPair.getTimestamp()));
        }
        return new LastSeenTimeRespS(jList);
    }

    /**
     * A null pair list writes no pairs. Each pair gets a fresh builder, so no value from one pair
     * carries into the next.
     */
    public static TiklMessages.LastSeenTimeRespS j2pbLastSeenTimeRespS(LastSeenTimeRespS j) {
        TiklMessages.LastSeenTimeRespS.Builder b = TiklMessages.LastSeenTimeRespS.newBuilder();
        if (j.lastSeenTimePairsList != null) {
            TiklMessages.LastSeenTimePair.Builder pairBuilder;
            for (LastSeenTimeRespS.LastSeenTimePair jPair : j.lastSeenTimePairsList) {
                pairBuilder = TiklMessages.LastSeenTimePair.newBuilder();
                pairBuilder.setGnum(j2pbGlobalizedNumber(jPair.gnum));
                pairBuilder.setTimestamp(jPair.timestamp);
                b.addPairs(pairBuilder.build());
            }
        }
        return b.build();
    }
}
