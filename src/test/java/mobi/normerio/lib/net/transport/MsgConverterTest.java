/*
 * Converts one instance of each wire message kind from its Java class to the TiklMessages protobuf
 * envelope with MsgConverter.j2pb, and back with pb2j, and checks that both directions agree.
 * oneOfEachKind builds the sample set, filling optional, nested and array fields so the round trip
 * has something to lose. Further tests check that values land in the Java fields and that Boolean
 * chat-control flags keep false apart from unset. They also check that envelopes or Java messages
 * of no known kind raise ParsingError, and that padded encodings vary in size yet decode alike.
 */
package mobi.normerio.lib.net.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.google.protobuf.Descriptors.FieldDescriptor;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.*;
import mobi.raltetec.wire.control.TiklMessages;

public class MsgConverterTest {

    /**
     * A is a plain country-and-number pair. B mirrors the xy#app7/user42 form that
     * GlobalizedNumberTest shows for SDK users, so both shapes of number cross the wire.
     */
    private static final GlobalizedNumber A = new GlobalizedNumber("us", "6502530000");
    private static final GlobalizedNumber B = new GlobalizedNumber("xy", "app7/user42");
    private static final GlobalizedNumber[] AB = { A, B };

    /**
     * The samples set negative doubles, null strings in DeliveryControl, number arrays and nested
     * chatroom state. The ChatMessage comes first in the returned list, which
     * valuesAreReadBackIntoTheJavaFields relies on.
     */
    private static List<TiklMessage> oneOfEachKind() {
        ChatMessage chat = new ChatMessage();
        chat.msgId = 7;
        chat.from = A;
        chat.to = AB;
        chat.message = "hello";
        chat.mediaType = ChatMessage.MediaType.IMAGE;
        chat.url = "http://127.0.0.1/a.jpg";
        chat.previewSize = 12;
        chat.location = new ChatMessage.Location(1.5, -2.25);
        // The fourth argument is the push sound file name read back in
        // valuesAreReadBackIntoTheJavaFields. The other three arguments are only round-tripped.
        chat.deliveryControl = new DeliveryControl(false, true, "ring", "ding.ogg");
        ChatroomChatMessage roomChat = new ChatroomChatMessage();
        roomChat.msgId = 8;
        roomChat.from = B;
        roomChat.chatroomId = "room1";
        roomChat.message = "hi all";
        roomChat.resend = true;
        ChatMessageAck ack = new ChatMessageAck();
        ack.msgId = 7;
        ack.from = B;
        ack.to = A;
        RegisterReqM reg = new RegisterReqM();
        reg.myNumber = B;
        reg.androidId = reg.deviceManufacturer = reg.deviceModel = reg.deviceProduct = "x";
        reg.deviceBuildId = reg.deviceBrand = reg.clientVersion = reg.gcmRegistrationId = "y";
        reg.pushToken = reg.c2dmRegistrationId = reg.advertisingId = "z";
        reg.clientVersionCode = 4;
        RegisterRespS regResp = new RegisterRespS();
        regResp.ok = true;
        regResp.serverFleet = "local";
        regResp.tempNumber = "t1";
        KeepAliveM keepAlive = new KeepAliveM();
        keepAlive.adSucceessCount = 3;
        KeepAliveResponseS keepAliveResp = new KeepAliveResponseS();
        keepAliveResp.seq = 5;
        keepAliveResp.topAdVisible = true;
        SessionRespS sessionResp = new SessionRespS();
        sessionResp.proceed = true;
        sessionResp.sessionId = 99;
        sessionResp.UdpServer = "127.0.0.1";
        sessionResp.DestPort = 8577;
        JoinSessionS join = new JoinSessionS();
        join.sessionId = 99;
        join.requester = A;
        join.groupList = AB;
        join.serverHost = "127.0.0.1";
        join.serverPort = 8577;
        ChatroomJoinSessionS roomJoin = new ChatroomJoinSessionS();
        roomJoin.sessionId = 98;
        roomJoin.requester = A;
        roomJoin.chatroomId = "room1";
        roomJoin.serverHost = "127.0.0.1";
        // These null strings must come back null for the re-encoded envelope to equal the first
        // one.
        roomJoin.deliveryControl = new DeliveryControl(true, false, null, null);
        JoinSessionHash joinHash = new JoinSessionHash();
        joinHash.requester = B;
        joinHash.groupHash = "abc";
        joinHash.serverHost = "127.0.0.1";
        // The same ChatroomState is shared by the invite, ack, sync, upgrade and leave messages,
        // and it is also sent on its own. It is therefore converted both nested and as a top-level
        // kind.
        ChatroomState state = new ChatroomState("room1", AB, 3);
        state.name = "Room";
        ChatroomInviteM invite = new ChatroomInviteM(1, "room1", A, new GlobalizedNumber[] { B });
        invite.name = "Room";
        ChatroomInviteS inviteS = new ChatroomInviteS(2, "room1", A, AB);
        inviteS.currentState = state;
        ChatroomInviteAckS inviteAck = new ChatroomInviteAckS(3, "room1", 0);
        inviteAck.currentState = state;
        ChatroomSyncRespS syncResp = new ChatroomSyncRespS("room1", 0);
        syncResp.state = state;
        ChatroomUpgradeAckS upgradeAck = new ChatroomUpgradeAckS("room1", 1);
        upgradeAck.currentState = state;
        PubSubPhoto photo = new PubSubPhoto("p", "http://u", "http://pv");
        PubSubMessage post = new PubSubMessage(1234567890123L, A, "Ann");
        post.serverTimestamp = 42L;
        post.likes = 2;
        post.location = new Location(3.0, 4.0);
        post.textPost = new PubSubText("t");
        post.photoPost = photo;
        // The photo, album and web link objects are also listed alone below, so each PubSub part
        // is converted as its own envelope kind and inside a PubSubMessage.
        post.albumPost = new PubSubAlbum("a", "album", Arrays.asList(photo));
        post.webLinkPost = new PubSubWebLink("w", "title", "http://w", "http://th");
        post.voicePost = new PubSubVoice("v", "http://v");
        post.videoPost = new PubSubVideo("vid", "http://vid", "http://vp");
        PubSubReqM pubSubReq = new PubSubReqM(5L, Arrays.asList(A, B), 10);
        pubSubReq.serverTimestamp = 77L;
        UnregisterRespS unregResp = new UnregisterRespS();
        unregResp.success = true;
        ChatControl control = new ChatControl(new ChatKeyPair("room1", true));
        control.isDeviceMuted = true;
        control.isGenericBlocked = false;
        ChatControlStatusRespS statusResp = new ChatControlStatusRespS(9);
        statusResp.chatControls.add(control);
        statusResp.failedChatKeys.add("room2");
        List<LastSeenTimeRespS.LastSeenTimePair> pairs = new ArrayList<LastSeenTimeRespS.LastSeenTimePair>();
        pairs.add(new LastSeenTimeRespS.LastSeenTimePair(A, 1000L));

        // SessionReqM appears twice, once with GlobalizedNumber targets and once with a String
        // array, so both constructor forms reach the converter.
        return Arrays.<TiklMessage>asList(chat, ack, new ChatMessageServerAck(7), new TypingIndicator(A, AB),
                new StorageReqM("client", 2),
                new StorageRespS(Arrays.asList(new StorageRespS.UrlPair("g", "p", "b")), true), keepAlive,
                keepAliveResp, new SessionReqM(A, AB), new SessionReqM(A, new String[] { "12345" }), sessionResp,
                join, joinHash, new JoinSessionAckM(99, A, B), new EndSessionS(99), reg, regResp,
                new EventM(20, 1, "xy"), new PairingReq(A, B), new PairingResp(A, B, true), invite, inviteS,
                inviteAck, new ChatroomInviteAckM(3, "room1"), new ChatroomLeaveM(4, "room1", B),
                new ChatroomLeaveS(5, "room1", B, state), new ChatroomLeaveAckS(4, "room1", 0),
                new ChatroomLeaveAckM(5, "room1"), new ChatroomSyncReqM("room1"), syncResp, state,
                new ChatroomUpdateName("room1", "New"), roomChat, roomJoin, new ChatroomSessionReqM(A, "room1"),
                new ChatroomTypingIndicator(A, "room1"), new ChatroomSessionStateReqM("room1"),
                new ChatroomSessionStateRespS("room1", true), new ChatroomUpgradeReqM("room1", AB, "Up"),
                upgradeAck, new MissedCallS(1, 99, A, B), new MissedCallAckM(1),
                new ChatroomMissedCallS(2, 98, "room1", A, B), new ChatroomMissedCallAckM(2), post,
                new PubSubText("t"), new PubSubVoice("v", "u"), photo, new PubSubVideo("v", "u", "p"),
                post.albumPost, post.webLinkPost, pubSubReq, new PubSubRespS(5L, Arrays.asList(post)),
                new PubSubCreateM(post), new PubSubCreateAckS(6L, 43L), new PubSubDeleteM(6L),
                new PubSubDeleteAckS(6L, true), unregResp, control, new ChatControlReqM(8, control),
                new ChatControlAckS(8, control, 0), new ChatControlStatusReqM(9, Arrays.asList(control.chatKeyPair)),
                statusResp, new LastSeenTimeReqM(Arrays.asList(A, B)), new LastSeenTimeRespS(pairs));
    }

    @Test
    public void everyKindSurvivesJavaToBytesAndBack() throws Exception {
        Set<String> kinds = new HashSet<String>();
        for (TiklMessage sent : oneOfEachKind()) {
            TiklMessages.TiklMessage pb = MsgConverter.j2pb(sent);
            // The envelope is serialized and parsed again, so the protobuf wire encoding sits
            // between j2pb and pb2j, not just a builder object.
            TiklMessage received = MsgConverter.pb2j(TiklMessages.TiklMessage.parseFrom(pb.toByteArray()));

            assertEquals(sent.getClass(), received.getClass());
            assertEquals(sent.timeStamp, received.timeStamp);
            // Re-encoding what was decoded must give the identical envelope, which catches a field
            // dropped or altered in either direction. The class name labels the failing kind.
            assertEquals(sent.getClass().getName(), pb, MsgConverter.j2pb(received));
            // The names of every top-level envelope field set by any sample are gathered, so the
            // count below measures how much of the envelope the samples cover.
            for (FieldDescriptor field : pb.getAllFields().keySet()) {
                kinds.add(field.getName());
            }
        }
        // every envelope kind but unregisterReqM, which ControlRxTx builds in protobuf directly
        int envelopeFields = TiklMessages.TiklMessage.getDescriptor().getFields().size();
        // A kind added to TiklMessages without a sample here, or a sample that stops setting its
        // field, changes this count and fails the test.
        assertEquals(envelopeFields - 1 /* unregisterReqM */, kinds.size());
    }

    @Test
    public void valuesAreReadBackIntoTheJavaFields() throws Exception {
        // Index 0 is the fully populated ChatMessage from oneOfEachKind.
        ChatMessage chat = (ChatMessage) oneOfEachKind().get(0);
        ChatMessage back = (ChatMessage) MsgConverter.pb2j(MsgConverter.j2pb(chat));
        assertEquals(Arrays.asList(AB), Arrays.asList(back.to));
        assertEquals(-2.25, back.location.longitude, 0);
        assertEquals("ding.ogg", back.deliveryControl.pushSoundFileName);
        // length and previewUrl were never set on the sent chat, and they come back as -1 and
        // null.
        assertEquals(-1, back.length);
        assertNull(back.previewUrl);

        // A separate EventM, with type 21, checks that getEventType and getEventValue return the
        // sent values after a round trip.
        EventM event = (EventM) MsgConverter.pb2j(MsgConverter.j2pb(new EventM(21, 1, "xy")));
        assertEquals(21, event.getEventType());
        assertEquals(1, event.getEventValue());
    }

    @Test
    public void chatControlFlagsNotSentStayUnset() throws Exception {
        // ChatControl flags are Booleans with three states. The one set to false must come back as
        // Boolean.FALSE, while flags never set must stay null and not turn into false.
        ChatControl control = new ChatControl(new ChatKeyPair("us#1", false));
        control.isGenericMuted = false;
        ChatControl back = (ChatControl) MsgConverter.pb2j(MsgConverter.j2pb(control));
        assertEquals(Boolean.FALSE, back.isGenericMuted);
        assertNull(back.isDeviceMuted);
        assertNull(back.isDeviceBlocked);
    }

    @Test
    public void unknownMessagesAreRefused() {
        // An envelope carrying only a version and no message kind has no mapping, and neither does
        // the bare TiklMessage base class. Each conversion direction reports this with
        // ParsingError.
        assertThrows(MsgConverter.ParsingError.class,
                () -> MsgConverter.pb2j(TiklMessages.TiklMessage.newBuilder().setVersion(0).build()));
        assertThrows(MsgConverter.ParsingError.class, () -> MsgConverter.j2pb(new TiklMessage()));
    }

    @Test
    public void randomPaddingVariesButDecodesTheSame() throws Exception {
        // Twenty paddings of the same ack are measured. More than one distinct size shows that the
        // padding length changes between calls, and every copy must still decode to msgId 3.
        Set<Integer> sizes = new HashSet<Integer>();
        for (int i = 0; i < 20; i++) {
            TiklMessages.TiklMessage pb = MsgConverter.j2pbWithRandomPadding(new ChatMessageServerAck(3));
            sizes.add(pb.getSerializedSize());
            assertEquals(3, ((ChatMessageServerAck) MsgConverter.pb2j(pb)).msgId);
        }
        assertTrue(sizes.size() > 1);
    }
}
