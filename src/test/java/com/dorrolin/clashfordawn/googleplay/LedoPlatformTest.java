/*
 * Drives the engine-facing JniProxy calls for login, logout, guest binding and purchase, and
 * checks which screen each call starts and what reaches the engine. Before each test the account
 * server is started and the game is launched to its game view, and afterwards both are stopped.
 * All four tests first log in through the login helper, then make their own call. Results are read
 * from the intent of the screen the call started and from the log of engine calls, which the
 * helper waits on.
 */
package com.dorrolin.clashfordawn.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.oversea.googleplay.activity.LedoGooglePlayPay;
import com.melmemex.icefire.JniProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ledo.LedoServer;

/** The engine's platform calls (JniProxy) reaching the Ledo SDK's screens, and their results the engine. */
@RunWith(RobolectricTestRunner.class)
public class LedoPlatformTest {
	private final GameHost host = new GameHost(false);

	@Before
	public void startGame() throws Exception {
		// Started fresh in each setup and stopped in stopServers, so each test gets its own server
		// run.
		LedoServer.start(18443);
		host.launchToGameView();
	}

	/** The account server forgets this device. */
	@After
	public void stopServers() {
		LedoServer.stop();
		GameHost.stopServers();
	}

	/** The engine asks for a login; a first login on this device logs in as a guest. */
	private void login() {
		JniProxy.login("manualLogin");
		// The login call must start the platform's MainActivity carrying a "login" command; the
		// helper fails here if anything else was started.
		Activity screen = host.openStartedActivity();
		assertTrue(screen instanceof MainActivity);
		assertEquals("login", screen.getIntent().getStringExtra("command"));
		// The helper returns only once the engine has been told of a 0 login result, so later
		// isLogined and getUserID checks see the logged-in state.
		host.waitForEngineCall("nativeOnLogined 0");
	}

	@Test
	public void loginOpensTheLedoScreenAndItsResultReachesTheEngine() {
		login();
		assertTrue(GameHost.engineCallsContain("enableEnterButton"));
		// once logged in, the game fetches the account's achievement counters from the url.lst server
		host.waitForEngineCall("onReceivedAchievementsFromSDK");
		assertTrue(JniProxy.isLogined());
		assertFalse(JniProxy.getUserID().isEmpty());
	}

	@Test
	public void logoutReachesTheEngine() {
		login();
		JniProxy.logoutPlatform();
		assertEquals("logout", host.openStartedActivity().getIntent().getStringExtra("command"));
		host.waitForEngineCall("nativeOnLogout");
		assertFalse(JniProxy.isLogined());
	}

	@Test
	public void guestRegisterBindsTheGuestAndTellsTheEngine() {
		login();
		JniProxy.guestRegister();
		Activity screen = host.openStartedActivity();
		assertEquals("bind", screen.getIntent().getStringExtra("command"));
		host.click("Button_mail_binduser_other_method");
		host.type("EditText_username_binduser_phone", "dawn@example.com");
		host.click("Button_confirm_binduser_phone");
		host.type("EditText_phoneOrmail_binduser_verify_phone", LedoServer.mailbox("dawn@example.com"));
		host.click("Button_confirm_binduser_verify_phone");
		host.type("EditText_password_binduser_phone_password", "secret7");
		host.type("EditText_confirmpassword_binduser_phone_password", "secret7");
		host.click("Button_register_binduser_phone_password");
		// the engine gets (user type, the server's result, bound id); a new mail account answers 1
		host.waitFor(() -> GameHost.engineCallsContain("onBindResult"), "the bind result");
		assertTrue(GameHost.engineCallsContain("onBindResult 2 1 "));
	}

	@Test
	public void purchaseOpensThePayScreenWithTheOrder() {
		login();
		// The order id and purchaseId must pass through unchanged, while the 5 given as the second
		// argument reaches the pay screen as the two-character ext "05".
		JniProxy.purchase("order-77", 5, "gems", 1, 0.99f, 3, "google", "Ayla", "role-9", "10");
		Activity screen = host.openStartedActivity();
		assertEquals("pay", screen.getIntent().getStringExtra("command"));
		assertEquals("order-77", screen.getIntent().getStringExtra("gameorder"));
		// The pay screen in turn starts the Google Play pay activity, whose intent must carry the
		// same order.
		Intent pay = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(LedoGooglePlayPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("order-77", pay.getStringExtra("gameorder"));
		assertEquals("05", pay.getStringExtra("ext"));
		assertEquals("gems", pay.getStringExtra("purchaseId"));
	}
}
