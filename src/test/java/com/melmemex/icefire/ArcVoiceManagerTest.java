/*
 * Exercises ArcVoiceManager's static calls for voice sessions, clip recording and playback, and
 * clip upload and download, with the game launched to its game view. Setup starts the voice
 * server, grants the recording, network and phone-state permissions, initialises the manager as
 * "alice" and waits until the session manager allows sessions. Each test then acts and waits for
 * the matching line in the engine-call log. Every wait goes through waitFor, so each one is
 * bounded by its 20 second limit.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrolin.clashfordawn.googleplay.GameHost;
import com.zenviro.arcvoice.ArcVoice;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrameFactory;
import mobi.raltetec.wire.control.TiklMessages;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import voice.VoiceServer;

/**
 * ArcVoiceManager called as the engine calls it, once the game view shows, against the voice
 * stand-in; the results are the calls that reach the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ArcVoiceManagerTest {
	private final GameHost host = new GameHost(false);
	private VoiceServer server;

	@Before
	public void startGameAndInitVoice() throws Exception {
		server = VoiceServer.start();
		host.launchToGameView();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
				"android.permission.INTERNET", "android.permission.READ_PHONE_STATE");
		ArcVoiceManager.InitInfo("alice");
		// Setup blocks here so that every test starts only after the session manager allows
		// sessions.
		waitFor(() -> SessionManager.INSTANCE.getAllowSession());
	}

	@After
	public void stopServers() {
		GameHost.stopServers();
	}

	@AfterClass
	public static void stopVoiceServer() throws Exception {
		VoiceServer.stop();
	}

	/** Runs the main looper, moving its clock on, until the condition holds. */
	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Fails the test once 20 seconds pass without the condition holding, instead of
			// hanging.
			assertTrue(System.currentTimeMillis() < end);
			// Each round moves the main looper's clock 50 ms so posted callbacks run, then sleeps
			// 20 ms of real time so background threads and the servers can make progress too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void waitForEngineCall(String call) {
		waitFor(() -> calls().contains(call));
	}

	/**
	 * Wraps the log read so it can be used inside the lambdas waitFor takes, which cannot throw
	 * IOException.
	 */
	private static List<String> calls() {
		try {
			return GameHost.engineCalls();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void sessionIsJoinedMutedAndLeft() throws Exception {
		ArcVoiceManager.JoinSession("room1");
		// Joining alone does not put the manager in a session yet.
		assertFalse(ArcVoiceManager.IsInSession());
		int sessionId = server.chatroomSession("room1");
		// The member state names the member bob and is sent as a sequence-zero media frame for the
		// session's id, over UDP, to the server's media port.
		byte[] bob = TiklMessages.SessionMemberState.newBuilder().setMemberId(TiklMessages.GlobalizedNumber
				.newBuilder().setCountryCode("xy").setPhoneNumber("YOUR_ARC_APP_ID/bob")).build().toByteArray();
		MediaFrame heartbeat = new MediaFrameFactory(sessionId).constructFromBytesSeq0(bob, 0, (short) bob.length);
		try (DatagramSocket member = new DatagramSocket()) {
			member.send(new DatagramPacket(heartbeat.asRawBytes(), heartbeat.getTotalSize(),
					new InetSocketAddress("127.0.0.1", VoiceServer.MEDIA_PORT)));
			// Only after that frame is sent does the test expect a 0 join result and IsInSession
			// to turn true.
			waitForEngineCall("joinSessionCallBack 0");
			assertTrue(ArcVoiceManager.IsInSession());

			ArcVoiceManager.MuteSelf();
			ArcVoiceManager.MuteOthers();
			assertTrue(ArcVoice.getInstance().isSelfMuted() && ArcVoice.getInstance().areOthersMuted());
			ArcVoiceManager.UnMuteSelf();
			ArcVoiceManager.UnmuteOthers();
			assertFalse(ArcVoice.getInstance().isSelfMuted() || ArcVoice.getInstance().areOthersMuted());

			ArcVoiceManager.LeaveSession();
			waitForEngineCall("leaveSessionCallBack 0");
			assertFalse(ArcVoiceManager.IsInSession());
		}
	}

	@Test
	public void clipIsRecordedWithItsLevelAndPlayedToItsEnd() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Every read fills the buffer with samples alternating between +8000 and -8000, so the
			// recorded level is a constant 8000.
			public int readInShortArray(short[] a, int off, int n, boolean blocking) {
				for (int i = 0; i < n; i++)
					a[off + i] = (short) (i % 2 == 0 ? 8000 : -8000);
				return n;
			}
		});
		// Before any recording the level reads 0.
		assertEquals(0f, ArcVoiceManager.getRecordingVolume(), 0f);
		float volume = GameJNILib.getSystemVolum();
		ArcVoiceManager.StartRecordingAudio("clip", "clip");
		waitForEngineCall("onStartRecord 0");
		// While recording, the system volume reads 0; after the stop it must be back to the value
		// saved before.
		assertEquals(0f, GameJNILib.getSystemVolum(), 0f);
		Thread.sleep(300);
		// The level is the amplitude on a 0 to 1 scale: 8000 / 32768 is about 0.244, checked
		// within 0.01 after 300 ms of recording.
		assertEquals(8000 / 32768f, ArcVoiceManager.getRecordingVolume(), 0.01f);
		ArcVoiceManager.StopRecordingAudio();
		waitForEngineCall("onStopRecord 0");
		assertEquals(volume, GameJNILib.getSystemVolum(), 0f);
		File tmf = new File(ArcVoiceManager.audioFileDirectory, "clip.tmf");
		// The .tmf holds 38-byte frames and must have at least ten; each frame pairs with 640
		// bytes of .pcm, so 380 bytes of .tmf mean 6400 bytes of .pcm.
		assertTrue(tmf.length() >= 38 * 10);
		assertEquals(tmf.length() / 38 * 640, new File(ArcVoiceManager.audioFileDirectory, "clip.pcm").length());

		ArcVoiceManager.StartPlayingAudioRecording("clip");
		waitForEngineCall("onFinishPlay 0 " + tmf.getPath());
		// A second play stopped early reports onStopPlay and, as the final wait shows, also a
		// second onFinishPlay for the same path.
		ArcVoiceManager.StartPlayingAudioRecording("clip");
		ArcVoiceManager.StopPlayingAudioRecording();
		waitForEngineCall("onStopPlay 0");
		waitFor(() -> Collections.frequency(calls(), "onFinishPlay 0 " + tmf.getPath()) == 2);
	}

	@Test
	public void clipIsUploadedAndDownloadedByItsUrlAlsoToPlay() throws Exception {
		// Fifty 38-byte frames of random bytes from a fixed seed, so the round trip can be
		// compared byte for byte.
		byte[] frames = new byte[38 * 50];
		new Random(7).nextBytes(frames);
		Files.write(new File(ArcVoiceManager.audioFileDirectory, "up.tmf").toPath(), frames);
		ArcVoiceManager.UploadArcAudio("up");
		waitFor(() -> calls().stream().anyMatch(c -> c.startsWith("onUploadAudio 0 http://127.0.0.1:8580/files/")));
		String url = ArcVoiceManager.GetDownLoadUrl();
		// The url reported to the engine must be the same one GetDownLoadUrl returns.
		assertTrue(calls().contains("onUploadAudio 0 " + url));

		ArcVoiceManager.DownloadArcAudioFromUrl(url, "down");
		File down = new File(ArcVoiceManager.audioFileDirectory, "down.tmf");
		waitForEngineCall("onOnlyDownloadAudio 0 " + down.getPath());
		assertArrayEquals(frames, Files.readAllBytes(down.toPath()));

		// Played once the download has ended, not before: the clip is stored only after the
		// first try has found nothing.
		ArcVoiceManager.DownloadArcAudioFromUrlAndPlay("http://127.0.0.1:8580/files/later", "played");
		// Waits half a second so the first download attempt has run before the clip is stored with
		// the PUT below.
		Thread.sleep(500);
		HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:8580/files/later").openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		put.getOutputStream().write(frames);
		assertEquals(200, put.getResponseCode());
		File played = new File(ArcVoiceManager.audioFileDirectory, "played.tmf");
		waitForEngineCall("onFinishPlay 0 " + played.getPath());
		assertTrue(calls().contains("onOnlyDownloadAudio 0 " + played.getPath()));
		// A failed play for this name must never have reached the engine.
		assertFalse(calls().contains("onFinishPlay -1 " + played.getPath()));
	}
}
