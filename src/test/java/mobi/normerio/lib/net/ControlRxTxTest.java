/*
 * Registers an ArcVoiceApp session against the local VoiceServer and watches the ControlRxTx link
 * through timeOfLastGoodConnection and isServerContacted(). Raising
 * ConnectivityReceiver.networkEvents is what makes checkConnectivity see a new network change. The
 * @After hook unregisters so each test begins without a registered voice manager.
 */
package mobi.normerio.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcVoiceApp;
import com.zenviro.arcvoice.ArcVoiceEventHandler;
import com.zenviro.arcvoice.client.VoiceManager;

import voice.VoiceServer;

/**
 * The control link's own rules, against the voice server stand-in: a network change seen by
 * checkConnectivity drops and rebuilds the link once, and a check with no new change only sends a
 * keep-alive.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlRxTxTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final ControlRxTx link = ControlRxTx.getInstance();

    @After
    public void unregister() {
        if (VoiceManager.INSTANCE.isInitialized()) {
            ArcVoiceApp.getInstance().unregister(false);
        }
    }

    /** Waits until the link has connected after since and the server has answered a keep-alive. */
    private long awaitContact(long since) throws InterruptedException {
        // Polls every 20 ms for up to 20 s and returns the new connection time, so the caller can
        // pass it back as since to demand a strictly later reconnect.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            long connected = link.timeOfLastGoodConnection;
            if (connected > since && link.isServerContacted()) {
                return connected;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("control link not up");
    }

    @Test
    public void networkChangeRebuildsTheLinkOnce() throws Exception {
        VoiceServer.start();
        if (VoiceManager.INSTANCE.isInitialized()) {
            ArcVoiceApp.getInstance().unregister(false);
        }
        ArcVoiceEventHandler quiet = new ArcVoiceEventHandler() {
            public void onRegister() { }
            public void onError(ArcError error) { }
            public void onCallConnected() { }
            public void onCallDisconnected() { }
            public void onOutgoingCallRinging() { }
            public void onIncomingCallFromUser(String userId) { }
            public void onUserCallNoAnswer(String userId) { }
            public void onGroupCallNoAnswer(String groupId) { }
        };
        // One millisecond is taken off so that a connection stamped in the very millisecond of
        // start still passes the strict greater-than in awaitContact.
        long start = System.currentTimeMillis() - 1;
        ArcVoiceApp.getInstance().register(RuntimeEnvironment.getApplication(), "YOUR_ARC_APP_ID",
                "YOUR_ARC_APP_CREDENTIALS", ArcRegion.VIRGINIA_GAMING, "dave", null, quiet, dir.getRoot().getPath(),
                null, null, null, null);
        long first = awaitContact(start);

        // With no network event since the link came up, the check must keep the connection. The
        // 500 ms wait gives any rebuild started by mistake time to change the timestamp.
        link.checkConnectivity();
        Thread.sleep(500);
        assertEquals(first, link.timeOfLastGoodConnection);

        // Raising the event count marks a change, and awaitContact(first) then requires a
        // connection newer than the first one.
        ConnectivityReceiver.networkEvents++;
        link.checkConnectivity();
        long second = awaitContact(first);

        // Checking again with the same count must not rebuild a second time.
        link.checkConnectivity();
        Thread.sleep(500);
        assertEquals(second, link.timeOfLastGoodConnection);
        assertTrue(link.isServerContacted());
    }
}
