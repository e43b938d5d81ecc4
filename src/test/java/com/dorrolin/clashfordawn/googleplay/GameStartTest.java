/*
 * Runs MyGame's start path through GameHost and checks each stage: the update screen ending with
 * its result handed back, an app-version gate that stops at an update dialog, the picture carousel
 * and skippable video, a second copy brought to front, the wake lock, and file digests. Each test
 * launches its own host, and the @After step stops the update server. A test that changes the
 * server must start it before launch, which then reuses it.
 */
package com.dorrolin.clashfordawn.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameView;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** MyGame's start: splash, update screen (with the app-version gate and the intro video), game view. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private final GameHost host = new GameHost(false);

	@After
	public void stopServers() {
		GameHost.stopServers();
	}

	@Test
	public void updateScreenEndsInTheGameViewWithTheOverlayHidden() throws Exception {
		host.launch();
		Activity update = host.runUpdateScreen();
		// By this point runUpdateScreen has already passed this result code back to MyGame with
		// the intent it requested.
		assertEquals(99999999, shadowOf(update).getResultCode());
		assertEquals("100%", text(update, "textViewPercent"));
		assertEquals("1", text(update, "textViewCurVer"));
		// isShown is false once the overlay or any of its parents is hidden, which is looser than
		// the GONE check that launchToGameView uses.
		host.waitFor(() -> GameApp.m_launchLayout != null && !GameApp.m_launchLayout.isShown(), "overlay hidden");
		assertTrue(GameApp.mView instanceof GameView);
		// The log file is deleted at launch, so these lines come from this run only.
		assertTrue(GameHost.engineCalls().contains("initGame 320 470"));
		assertTrue(GameHost.engineCalls().contains("OnDownloadURLSuc 0 serverstatusBin"));
	}

	@Test
	public void aNewerAppVersionStopsTheUpdateWithAnUpdateDialog() throws Exception {
		GameHost.startServers();
		// This is set before launch, whose startServers keeps this server instead of making a new
		// one with the default version.
		GameHost.updateServer.appVersionCode = 2;
		host.launch();
		// The screen is only built here, not run to its end: it never finishes in this test, so
		// runUpdateScreen would time out after 30 seconds.
		Activity update = host.startRequestedActivity();
		host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
				"the update dialog");
		assertTrue(host.screen().contains("\"Software update\""));
		assertTrue(!update.isFinishing());
	}

	@Test
	public void carouselButtonsTurnThePictureAndTheVideoCanBeSkipped() throws Exception {
		// Every media source reports a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		host.launch();
		new File(UpdateEngineActivity.getAssetsOutDir(), "cgsetting").delete();
		Activity update = host.startRequestedActivity();
		ImageView picture = update.findViewById(R.id.image);
		Object first = picture.getDrawable();
		((Button) button(update, ">")).performClick();
		// The comparison is by identity, so the click must put a different Drawable object in the
		// picture.
		assertTrue(picture.getDrawable() != first);
		Button skip = update.findViewById(R.id.btnskip);
		host.waitFor(skip::isShown, "the skip button");
		skip.performClick();
		host.waitFor(update::isFinishing, "the update screen to end");
	}

	@Test
	public void aCopyBroughtToFrontFinishesWithoutEndingTheProcess() throws Exception {
		MyGame game = host.launch();
		Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The copy is only created, not started or resumed, and MyGame must finish it during
		// onCreate.
		ActivityController<MyGame> copy = Robolectric.buildActivity(MyGame.class, intent).create();
		assertTrue(copy.get().isFinishing());
		// the engine and the SDKs still reach the running game
		assertSame(game, GameApp.getApp());
		// It is destroyed here because GameHost's cleanup covers only the activities it opened
		// itself.
		copy.destroy();
	}

	@Test
	public void theScreenIsKeptOnOnlyWhileTheGameIsInFront() throws Exception {
		MyGame game = host.launch();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Pause and resume go straight to the activity through Instrumentation, not through a
		// controller.
		new Instrumentation().callActivityOnPause(game);
		assertFalse(lock.isHeld());
		new Instrumentation().callActivityOnResume(game);
		assertTrue(lock.isHeld());
	}

	@Test
	public void fileMd5KeepsItsLeadingZero() throws Exception {
		host.launch();
		File file = new File(UpdateEngineActivity.getAssetsOutDir(), "a.bin");
		File md5 = new File(UpdateEngineActivity.getAssetsOutDir(), "a.md5");
		java.nio.file.Files.write(file.toPath(), "a".getBytes());
		// The recorded digest begins with a zero and ends with a newline, and GetFileMD5 must
		// return all 32 hex digits with the leading zero kept.
		java.nio.file.Files.write(md5.toPath(), "0cc175b9c0f1b6a831c399e269772661\n".getBytes());
		assertEquals("0cc175b9c0f1b6a831c399e269772661", UpdateEngineActivity.GetFileMD5(file.getPath()));
		assertTrue(UpdateEngineActivity.CheckMD5(file.getPath(), md5.getPath()));
	}

	private static String text(Activity activity, String id) {
		// Looks the view up by resource name at run time; getIdentifier returns 0 for a name it
		// does not know.
		return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id",
				activity.getPackageName()))).getText().toString();
	}

	private static Button button(Activity activity, String label) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}
}
