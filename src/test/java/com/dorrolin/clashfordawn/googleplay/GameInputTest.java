/*
 * Checks that input given to the running game reaches the engine. Before each test, GameHost
 * launches MyGame and runs the start path until the game view shows. Each test then feeds in
 * touches, keys, keyboard text, the back key or the edit box, and waits until the expected line
 * appears in the engine call log. Those waits also idle the main looper and queue frames on the GL
 * views, so work queued for the GL thread gets run.
 */
package com.dorrolin.clashfordawn.googleplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Input in the game view reaching the engine, as the engine's own calls would ask for it. */
@RunWith(RobolectricTestRunner.class)
public class GameInputTest {
	private final GameHost host = new GameHost(false);

	/**
	 * Stops the update server after each test so the next launch can bind its port again.
	 */
	@After
	public void stopServers() {
		GameHost.stopServers();
	}

	@Before
	public void startGame() throws Exception {
		host.launchToGameView();
	}

	@Test
	public void touchesAndKeysReachTheEngineOnTheGlThread() {
		long now = SystemClock.uptimeMillis();
		// The touch goes down at (10, 20) and up at (12, 22), and these coordinates reappear in
		// the expected touchBegin and touchEnd lines.
		GameApp.mView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		GameApp.mView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 22, 0));
		host.game.onKeyDown(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
		host.game.onKeyUp(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
		// Each wait searches the whole log for its line, so the four waits pass whatever order the
		// engine recorded the calls in.
		host.waitForEngineCall("touchBegin 1 10 20 1");
		host.waitForEngineCall("touchEnd 1 12 22 1");
		host.waitForEngineCall("nativeKeyDown " + KeyEvent.KEYCODE_W);
		host.waitForEngineCall("nativeKeyUp " + KeyEvent.KEYCODE_W);
	}

	@Test
	public void keyboardTypingReachesTheEngineAsInsertedAndDeletedText() {
		GameView.openIMEKeyboard();
		EditText field = GameApp.mView.getIcefireEditText();
		host.waitFor(field::hasFocus, "the text field focused");
		field.append("Hi");
		// Deleting from index 1 to 2 removes the "i" just typed and leaves "H", which must reach
		// the engine as a backward delete.
		field.getText().delete(1, 2);
		host.waitForEngineCall("nativeInsertText Hi");
		host.waitForEngineCall("nativeDeleteBackward");
	}

	@Test
	public void backWithNoGameWindowOpenAsksTheEngineForItsExitDialog() {
		host.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.waitForEngineCall("showExitDialog");
	}

	@Test
	public void theEditBoxReturnsItsTextToTheEngine() {
		GameApp.showEditTextDialog();
		host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the edit box");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("Dawn");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.waitForEngineCall("nativeSetEditTextDialogResult Dawn");
		// The positive button must both send the text and close the dialog.
		assertTrue(!dialog.isShowing());
	}
}
