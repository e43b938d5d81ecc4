/*
 * Robolectric tests that run the voice SDK as the game does through ArcVoice and ArcVoiceApp,
 * against a VoiceServer on localhost. The tests play Bob themselves: his control messages go
 * through a ProtoBufTransport of his own, and his session state and voice go as MediaFrames over a
 * UDP socket. Each SDK callback is turned into a short text on the events queue, and expect()
 * waits for the next text with a given start. Most tests are a chain of one SDK call followed by
 * the event it must cause. A server is started before each test and stopped once after all of
 * them.
 */
package com.zenviro.arcvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenviro.arcvoice.client.AndroidLogger;
import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.messaging.ArcMutedState;
import com.zenviro.arcvoice.messaging.ArcTextMessage;
import com.zenviro.sdk.ZenviroMessagingHandler;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import mobi.normerio.lib.audio.AudioUtils;
import mobi.normerio.lib.audio.BaseCodec;
import mobi.normerio.lib.net.transport.Codebook8576;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.session.VoiceUdpSocket;
import mobi.normerio.lib.wire.data.AudioFrame;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrameFactory;
import mobi.raltetec.wire.control.TiklMessages;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;

import voice.VoiceServer;

/**
 * The voice jobs the game drives through ArcVoice (as ArcVoiceManager calls it), against the
 * voice server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ArcVoiceTest {

    /**
     * A new folder per test holds the SDK's working directory and the clip files, so files from
     * one test never show up in another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Callbacks may come on SDK threads, so the events go in a blocking queue that expect() polls
     * with a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * One ArcVoice instance serves every test; registerApp unregisters a previous registration
     * before it registers again.
     */
    private final ArcVoice arcVoice = ArcVoice.getInstance();
    private VoiceServer server;
    private Application app;

    /**
     * Each callback adds a text that tests match by its start, e.g. "error
     * CANNOT_CALL_WHILE_RECORDING". onUserCallNoAnswer adds nothing, so no test can wait for it.
     */
    private final ArcVoiceEventHandler eventHandler = new ArcVoiceEventHandler() {
        public void onRegister() { events.add("register"); }
        public void onError(ArcError error) { events.add("error " + error); }
        public void onCallConnected() { events.add("connected"); }
        public void onCallDisconnected() { events.add("disconnected"); }
        public void onOutgoingCallRinging() { events.add("ringing"); }
        public void onIncomingCallFromUser(String userId) { events.add("incoming " + userId); }
        public void onUserCallNoAnswer(String userId) { }
        public void onGroupCallNoAnswer(String groupId) { events.add("no answer"); }
        public void onIncomingGroupCall(String groupId, String name) { events.add("ring " + groupId + " " + name); }
        public void onGroupCallActiveQuery(String groupId, boolean active) { events.add("active " + groupId + " " + active); }
        public void onUnregister() { events.add("unregister"); }
    };

    private final ZenviroMessagingHandler stateHandler = new ZenviroMessagingHandler() {
        public void onSetMuteSuccess(ArcMutedState state) { events.add("mute " + describe(state)); }
        public void onSetBlockSuccess(ArcMutedState state) { events.add("block " + describe(state)); }
        public void onGetMutedStates(Map<String, ArcMutedState> states) {
            // A TreeMap orders the states by id, so the text for bob and dave is the same whatever
            // order the SDK gives them in.
            Map<String, String> described = new TreeMap<>();
            states.forEach((id, state) -> described.put(id, describe(state)));
            events.add("states " + described);
        }
    };

    /**
     * Gives the group id for group states and the user id otherwise, then device/user pairs. For
     * example, a user-level mute of bob reads "bob muted false/true blocked false/false".
     */
    private static String describe(ArcMutedState state) {
        return (state.isGroupState() ? state.getGroupId() : state.getUserId()) + " muted " + state.isDeviceMuted() + "/"
                + state.isUserMuted() + " blocked " + state.isDeviceBlocked() + "/" + state.isUserBlocked();
    }

    /**
     * Numbers of the two parties. A session request from Bob to ALICE reaches the client
     * registered as "alice" under this app id, which the call test depends on.
     */
    private static final TiklMessages.GlobalizedNumber ALICE = number("alice");
    private static final TiklMessages.GlobalizedNumber BOB = number("bob");

    private static TiklMessages.GlobalizedNumber number(String user) {
        return TiklMessages.GlobalizedNumber.newBuilder().setCountryCode("xy").setPhoneNumber("YOUR_ARC_APP_ID/" + user).build();
    }

    /**
     * An upload success reports the URL and a download success reports the path; the upload test
     * cuts the URL back out of the event text.
     */
    private final ArcFileEventHandler fileHandler = new ArcFileEventHandler() {
        public void onAudioFileUploadSuccess(String url, String path) { events.add("uploaded " + url); }
        public void onAudioFileUploadFailure(String path, ArcError error) { events.add("upload failed " + error); }
        public void onAudioFileDownloadSuccess(String url, String path) { events.add("downloaded " + path); }
        public void onAudioFileDownloadFailure(String url, String path, ArcError error, Exception e) {
            events.add("download failed " + error);
        }
    };

    /**
     * A playback event carries whether the clip played to its end; the tests expect "played true".
     */
    private final ArcAudioRecorderHandler recorderHandler = new ArcAudioRecorderHandler() {
        public void onAudioRecordingStartSuccess(String name) { events.add("recording"); }
        public void onAudioRecordingFailed(String name, ArcError error) { events.add("record failed " + error); }
        public void onAudioPlaybackFinished(String name, boolean toEnd) { events.add("played " + toEnd); }
        public void onAudioPlaybackFailed(String name, ArcError error) { events.add("play failed " + error); }
    };

    @Before
    public void startServer() throws Exception {
        // Permissions are granted on the application before any register, so the SDK's checks for
        // microphone, network and phone state pass.
        server = VoiceServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        VoiceServer.stop();
    }

    /** Registers as an app using the SDK itself does, through ArcVoiceApp. */
    private ArcVoiceApp registerApp(String user, ZenviroMessagingHandler messagingHandler) throws Exception {
        // The SDK keeps its state across tests, so a registration left over from an earlier test
        // is ended before registering again, and register() is not called twice on a live manager.
        if (VoiceManager.INSTANCE.isInitialized()) {
            ArcVoiceApp.getInstance().unregister(false);
        }
        ArcVoiceApp.getInstance().register(app, "YOUR_ARC_APP_ID", "YOUR_ARC_APP_CREDENTIALS", ArcRegion.VIRGINIA_GAMING,
                user, null, eventHandler, dir.getRoot().getPath(), messagingHandler, null, null, null);
        expect("register");
        return ArcVoiceApp.getInstance();
    }

    /** Bob, the other party: a control link of his own on the stand-in, registered as the SDK does. */
    private static ProtoBufTransport bobLink() throws Exception {
        // Bob connects to the server's control port and registers as BOB. The test reads on until
        // the register answer comes, so later requests are sent from a registered link.
        ProtoBufTransport link = new ProtoBufTransport(new Socket("127.0.0.1", VoiceServer.CONTROL_PORT),
                new AndroidLogger("bob"), 100);
        link.init(new ControlPlaneDataDecorator(Codebook8576.INSTANCE));
        link.writeProtoBufMsg(TiklMessages.TiklMessage.newBuilder()
                .setRegisterReqM(TiklMessages.RegisterReqM.newBuilder().setMyNumber(BOB)).build());
        receive(link, TiklMessages.TiklMessage::hasRegisterRespS);
        return link;
    }

    private static TiklMessages.TiklMessage receive(ProtoBufTransport link, Predicate<TiklMessages.TiklMessage> wanted)
            throws Exception {
        // Reads for up to 20 seconds, skipping null reads and any message the predicate rejects;
        // skipped messages are lost for later calls.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            TiklMessages.TiklMessage msg = link.receiveProtoBufMesg();
            if (msg != null && wanted.test(msg)) {
                return msg;
            }
        }
        throw new AssertionError("no such message");
    }

    /**
     * Bob's member state, serialized; sent as a sequence-0 media frame it makes him a member of
     * the session, and as a session-info frame it ends the call.
     */
    private static byte[] bobState() {
        return TiklMessages.SessionMemberState.newBuilder().setMemberId(BOB).build().toByteArray();
    }

    /**
     * Registers alice through ArcVoice with the file handler, waiting for the "register" event
     * before a test goes on.
     */
    private void register() throws Exception {
        arcVoice.register(app, "YOUR_ARC_APP_ID", "YOUR_ARC_APP_CREDENTIALS", ArcRegion.VIRGINIA_GAMING, "alice",
                eventHandler, dir.getRoot().getPath(), fileHandler);
        expect("register");
    }

    /**
     * Waits for an event that starts with prefix, running the main looper meanwhile; the host's
     * clock (SystemClock, which the SDK's retry sleeps read) moves on with the time waited.
     */
    private String expect(String prefix) throws Exception {
        // Each round runs the main looper for 50 ms and then waits up to 50 ms for an event, for
        // at most 20 seconds. Events that don't match are thrown away, so expect("played true")
        // skips "recording" if it comes first.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String event = events.poll(50, TimeUnit.MILLISECONDS);
            if (event != null && event.startsWith(prefix)) {
                return event;
            }
        }
        throw new AssertionError("no " + prefix);
    }

    private static void send(DatagramSocket member, MediaFrame frame) throws Exception {
        // Only getTotalSize bytes of the frame's raw array are sent, to the server's media port.
        member.send(new DatagramPacket(frame.asRawBytes(), frame.getTotalSize(),
                new InetSocketAddress("127.0.0.1", VoiceServer.MEDIA_PORT)));
    }

    /** Waits for a voice frame on the member's socket; false if none comes within the time. */
    private static boolean hearsVoice(DatagramSocket member, long millis) throws Exception {
        // Needs a socket timeout set by the caller (100 ms in the group test), so receive returns
        // in time to check the deadline. Packets that are neither iLBC nor Opus, such as session
        // frames, are skipped.
        byte[] buf = new byte[2000];
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                member.receive(p);
            } catch (java.net.SocketTimeoutException e) {
                continue;
            }
            if (MediaFrame.isIlbcPacket(buf) || MediaFrame.isOpusPacket(buf)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void groupSessionIsJoinedWithTwoMembersMutedAndLeft() throws Exception {
        register();
        arcVoice.joinSession("room1");
        expect("ringing");
        assertEquals(ArcSessionState.DIALING, arcVoice.getArcSessionState());

        int sessionId = server.chatroomSession("room1");
        byte[] bob = bobState();
        byte[] voice = new byte[38];
        voice[0] = 0x20;
        java.util.Arrays.fill(voice, 2, 34, (byte) 100);
        MediaFrameFactory bobFrames = new MediaFrameFactory(sessionId);
        try (DatagramSocket member = new DatagramSocket()) {
            member.setSoTimeout(100);
            // The first frame must be Bob's state with sequence 0; connected is awaited before any
            // voice is sent.
            send(member, bobFrames.constructFromBytesSeq0(bob, 0, (short) bob.length));
            expect("connected");
            assertEquals(ArcSessionState.CONNECTED, arcVoice.getArcSessionState());

            // Bob's voice is played and, through the stand-in's speaker-to-microphone loop, sent back.
            send(member, bobFrames.constructFromBytes(MediaFrame.FrameType.DATA_AUDIO_ILBC, voice, 0, (short) 38));
            assertTrue(hearsVoice(member, 3000));

            // When alice is muted, Bob's voice still plays, but the loop sends nothing back, so
            // none is heard within one second.
            arcVoice.muteSelf();
            assertTrue(arcVoice.isSelfMuted());
            send(member, bobFrames.constructFromBytes(MediaFrame.FrameType.DATA_AUDIO_ILBC, voice, 0, (short) 38));
            assertFalse(hearsVoice(member, 1000));
            arcVoice.unmuteSelf();
            assertFalse(arcVoice.isSelfMuted());
            // A long call's sequence numbers go past 32767, and its voice still plays.
            send(member, new AudioFrame(sessionId, MediaFrame.FrameType.DATA_AUDIO_ILBC, (short) 40000, voice, 0, (short) 38));
            assertTrue(hearsVoice(member, 3000));
            // The headset button toggles the microphone.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
            // The broadcast reaches its receiver only when the main looper runs; the press mutes
            // alice, and unmuteSelf puts her back for the next step.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(arcVoice.isSelfMuted());
            arcVoice.unmuteSelf();

            // Muting the others stops Bob's voice from playing, so nothing reaches the microphone
            // and nothing comes back.
            arcVoice.muteOthers();
            assertTrue(arcVoice.areOthersMuted());
            send(member, bobFrames.constructFromBytes(MediaFrame.FrameType.DATA_AUDIO_ILBC, voice, 0, (short) 38));
            assertFalse(hearsVoice(member, 1000));
            arcVoice.unmuteOthers();
            assertFalse(arcVoice.areOthersMuted());
        }

        // Leaving after the socket is closed still ends in a disconnected event and state.
        arcVoice.leaveSession();
        expect("disconnected");
        assertEquals(ArcSessionState.DISCONNECTED, arcVoice.getArcSessionState());
    }

    @Test
    public void classicCodecRecordsAndPlaysAtFullSpeedTogether() throws Exception {
        // The manufacturer is set before getCodecForPlatform, so its platform check sees "Amazon".
        // The recorder thread takes ten frames while the test thread plays ten. At 20 ms a frame
        // that is about 200 ms if both run together and about 400 ms one after the other, and the
        // 300 ms limit tells the two apart.
        register();
        ShadowBuild.setManufacturer("Amazon");
        BaseCodec codec = AudioUtils.getCodecForPlatform();
        codec.startFullDuplex();
        long start = System.currentTimeMillis();
        Thread recorder = new Thread(() -> {
            for (int i = 0; i < 10; i++) {
                codec.getRecordedIlbcFrame(new byte[38]);
            }
        });
        recorder.start();
        for (int i = 0; i < 10; i++) {
            codec.playIlbcFrame(new byte[38], i);
        }
        recorder.join();
        long took = System.currentTimeMillis() - start;
        codec.stopFullDuplex();
        // ten 20 ms frames each way, at the same time: about 200 ms, not twice that
        assertTrue("took " + took + " ms", took < 300);
    }

    @Test
    public void aPeerWhoseLookupFailedIsLookedUpAgain() throws Exception {
        // A literal address first, then a ".invalid" name, which never resolves. It is tried
        // twice, so the second try proves a failed lookup was not kept as the peer and is tried
        // again.
        VoiceUdpSocket.INSTANCE.setPeerDest("127.0.0.1", 40001);
        for (int i = 0; i < 2; i++) {
            try {
                VoiceUdpSocket.INSTANCE.setPeerDest("peer.invalid", 40002);
                fail("peer.invalid was kept without a lookup");
            } catch (UnknownHostException expected) {
            }
        }
    }

    @Test
    public void clipIsRecordedAndPlayedToItsEnd() throws Exception {
        register();
        // The microphone gives samples of +8000 and -8000 in turn, so every frame's RMS is 8000
        // and the volume is 8000/32768, about 0.244.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] a, int off, int n, boolean blocking) {
                for (int i = 0; i < n; i++) {
                    a[off + i] = (short) (i % 2 == 0 ? 8000 : -8000);
                }
                return n;
            }
        });
        File tmf = new File(dir.getRoot(), "clip.tmf");
        File pcm = new File(dir.getRoot(), "clip.pcm");
        ArcAudioRecorder recorder = arcVoice.getAudioRecorder(recorderHandler);
        // The volume is 0 before recording starts and again after it stops.
        assertEquals(0.0, recorder.getCurrentRecordingVolume(), 0.0);
        recorder.startRecordingAudio(tmf.getPath(), pcm.getPath());
        expect("recording");
        // 300 ms of recording is enough for at least ten frames, the least the size check below
        // accepts.
        Thread.sleep(300);
        assertEquals(8000 / 32768.0, recorder.getCurrentRecordingVolume(), 0.01);
        recorder.stopRecordingAudio();
        assertEquals(0.0, recorder.getCurrentRecordingVolume(), 0.0);
        // The encoded file holds whole 38-byte frames, and the PCM file 640 bytes for each of
        // them; ten frames give 380 and 6400 bytes.
        assertTrue(tmf.length() >= 38 * 10 && tmf.length() % 38 == 0);
        assertEquals(tmf.length() / 38 * 640, pcm.length());

        recorder.startPlayingAudioRecording(tmf.getPath());
        expect("played true");
    }

    @Test
    public void clipIsUploadedDownloadedByItsUrlAndPlayed() throws Exception {
        register();
        File clip = new File(dir.getRoot(), "up.tmf");
        byte[] frames = new byte[38 * 50];
        new java.util.Random(7).nextBytes(frames);
        Files.write(clip.toPath(), frames);

        arcVoice.uploadArcAudioFile(clip.getPath());
        // The upload event's URL starts with the server's files address; the text after "uploaded
        // " is used for the download.
        String url = expect("uploaded http://127.0.0.1:8580/files/").substring("uploaded ".length());

        File copy = new File(dir.getRoot(), "down.tmf");
        arcVoice.downloadArcAudioFile(url, copy.getPath());
        expect("downloaded " + copy.getPath());
        assertArrayEquals(frames, Files.readAllBytes(copy.toPath()));
        arcVoice.getAudioRecorder(recorderHandler).startPlayingAudioRecording(copy.getPath());
        expect("played true");
    }

    @Test
    public void callWhileRecordingTooLongClipAndMissingFileAreRefused() throws Exception {
        register();
        ArcAudioRecorder recorder = arcVoice.getAudioRecorder(recorderHandler);
        recorder.startRecordingAudio(new File(dir.getRoot(), "r.tmf").getPath(), new File(dir.getRoot(), "r.pcm").getPath());
        expect("recording");
        arcVoice.joinSession("room2");
        expect("error CANNOT_CALL_WHILE_RECORDING");
        // Recording is stopped before the file checks, so later steps don't run while the recorder
        // is busy.
        recorder.stopRecordingAudio();

        File tooLong = new File(dir.getRoot(), "long.tmf");
        Files.write(tooLong.toPath(), new byte[38 * 50 * 31]);
        arcVoice.uploadArcAudioFile(tooLong.getPath());
        expect("upload failed AUDIO_MESSAGE_TOO_LARGE");

        arcVoice.downloadArcAudioFile("http://127.0.0.1:8580/files/none", new File(dir.getRoot(), "none.tmf").getPath());
        expect("download failed DOWNLOAD_FAILURE");
    }

    @Test
    public void chatMessageIsAckedByTheServerAndReceived() throws Exception {
        ZenviroMessagingHandler messagingHandler = new ZenviroMessagingHandler() {
            public void onSendTextMessageSuccess(int msgId) { events.add("sent " + msgId); }
            public void onReceiveTextMessage(ArcTextMessage message) { events.add("received " + message.getText()); }
        };
        ArcVoiceApp.Messaging messaging = registerApp("carol", messagingHandler).getMessaging();
        assertNotNull(messaging);
        messaging.sendTextMessageToUser(42, "carol", "hello");
        // Sent to herself: the server acks it and hands it back.
        expect("sent 42");
        expect("received hello");
    }

    @Test
    public void mutedUserIsKeptAndReadBack() throws Exception {
        // Muting bob at user level reads back in the same state; dave, never set, comes back all
        // false.
        ArcVoiceApp.Messaging messaging = registerApp("alice", stateHandler).getMessaging();
        messaging.setMuteUser(true, "bob", false);
        assertEquals("mute bob muted false/true blocked false/false", expect("mute"));
        messaging.getUserMutedStates(Arrays.asList("bob", "dave"));
        assertEquals("states {bob=bob muted false/true blocked false/false, dave=dave muted false/false blocked false/false}",
                expect("states"));
    }

    @Test
    public void groupIsBlocked() throws Exception {
        // A group block at device level is reported with the group id, since describe uses it for
        // group states.
        registerApp("alice", stateHandler).getMessaging().setBlockGroup(true, "room5", true);
        assertEquals("block room5 muted false/false blocked true/false", expect("block"));
    }

    @Test
    public void sessionStateTellsWhetherAChatroomHasMembers() throws Exception {
        ArcVoiceApp arcVoiceApp = registerApp("alice", stateHandler);
        arcVoiceApp.queryArcSessionActive("room6");
        assertEquals("active room6 false", expect("active"));

        try (DatagramSocket member = new DatagramSocket()) {
            member.setSoTimeout(5000);
            byte[] bob = bobState();
            send(member, new MediaFrameFactory(server.chatroomSession("room6")).constructFromBytesSeq0(bob, 0, (short) bob.length));
            member.receive(new DatagramPacket(new byte[2000], 2000));
            arcVoiceApp.queryArcSessionActive("room6");
            assertEquals("active room6 true", expect("active"));
        }
    }

    @Test
    public void callFromAUserIsAnsweredAndEndedByTheCaller() throws Exception {
        ArcVoiceApp arcVoiceApp = registerApp("alice", stateHandler);
        ProtoBufTransport bob = bobLink();
        try (DatagramSocket media = new DatagramSocket()) {
            bob.writeProtoBufMsg(TiklMessages.TiklMessage.newBuilder().setSessionReqM(
                    TiklMessages.SessionReqM.newBuilder().setSource(BOB).addGlobalizedDestinations(ALICE)).build());
            int sessionId = receive(bob, TiklMessages.TiklMessage::hasSessionRespS).getSessionRespS().getSessionId();
            expect("incoming bob");

            arcVoiceApp.answerCallFromUser("bob");
            MediaFrameFactory bobFrames = new MediaFrameFactory(sessionId);
            byte[] state = bobState();
            send(media, bobFrames.constructFromBytesSeq0(state, 0, (short) state.length));
            expect("connected");
            assertEquals(ArcSessionState.CONNECTED, arcVoiceApp.getArcSessionState());

            send(media, bobFrames.constructFromBytes(MediaFrame.FrameType.CONTROL_SESSION_INFO, state, 0, (short) state.length));
            expect("disconnected");
            assertEquals(ArcSessionState.DISCONNECTED, arcVoiceApp.getArcSessionState());
        } finally {
            bob.shutDown();
        }
    }

    @Test
    public void ringOfAChatroomReachesTheOtherMembers() throws Exception {
        registerApp("alice", stateHandler);
        ProtoBufTransport bob = bobLink();
        try {
            bob.writeProtoBufMsg(TiklMessages.TiklMessage.newBuilder().setChatroomSessionReqM(
                    TiklMessages.ChatroomSessionReqM.newBuilder().setSource(BOB).setChatroomId("room7")
                            .setDeliveryControl(TiklMessages.DeliveryControl.newBuilder().setPushControl(
                                    TiklMessages.PushControl.newBuilder().setDisplayText("Room 7").setSoundFile("ring"))))
                    .build());
            assertEquals("ring room7 bob", expect("ring"));
        } finally {
            bob.shutDown();
        }
    }
}
