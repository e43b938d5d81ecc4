package com.dorrolin.clashfordawn.googleplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ledo.LedoServer;

/**
 * The program's start (README): MyGame launched in Robolectric with the stand-in servers; prints
 * what each screen shows, from the splash through the update screen to the game view, then the calls
 * the native engine stand-in got.
 * Run with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		LedoServer.start(18443);
		GameHost host = new GameHost(true);
		host.launchToGameView();
		LedoServer.stop();
		GameHost.stopServers();
		// Printed after the servers stop, so the list holds every call the run made.
		System.out.println("engine calls:\n  " + String.join("\n  ", GameHost.engineCalls()));
	}
}
