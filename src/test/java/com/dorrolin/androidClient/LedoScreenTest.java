package com.dorrolin.androidClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dorrolin.androidClient.Interface.LedoCore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.ledo.LedoServer;

/** What the Ledo job tests share: a game activity, the SDK made for it, LedoServer, and the screen it opens. */
public abstract class LedoScreenTest {
    protected Activity game;
    protected ActivityController<? extends Activity> screen;
    protected Bundle result;

    @Before
    public void startGame() throws Exception {
        // The same port appears in the page URLs the tests assert.
        LedoServer.start(18443);
        // Each test gets a new SDK singleton, not the one a previous test left.
        LedoCore.RemoveInstance();
        LedoCore.isLogin_ = true;
        game = Robolectric.setupActivity(Activity.class);
        LedoCore.CreateInstance("1001", game, false);
    }

    @After
    public void stopServer() {
        // a screen a failed test left open would keep the SDK's singletons
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        LedoServer.stop();
    }

    /** Opens the activity the last call started, as the system would. */
    protected MainActivity open() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return (MainActivity) screen.get();
    }

    protected MainActivity login(boolean auto) {
        result = null;
        LedoCore.GetInstance().Login(game, false, auto, b -> result = b);
        return open();
    }

    /** Runs the main looper (answers arrive there) until done; a finished screen is destroyed. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 10 ms sleep plus looper work, about 4 s or more, before the
        // timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric never destroys a finishing activity; doing it here runs its onDestroy as
            // a device would.
            if (screen != null && screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected Bundle awaitResult() throws InterruptedException {
        // Callers set result to null before the call, or an earlier answer would pass at once.
        await(() -> result != null);
        return result;
    }

    /** First login on this install: no history on the server, so the guest logs in. */
    protected Bundle guestLogin() throws InterruptedException {
        login(false);
        return awaitResult();
    }
}
