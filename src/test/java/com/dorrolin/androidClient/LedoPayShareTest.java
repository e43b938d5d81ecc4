/*
 * Robolectric tests that start LedoCore's pay, share, float window and push jobs the way the game
 * does, then check the callback bundles and the last request bodies LedoServer recorded. Google
 * Play billing is driven through BillingClient's static test setters: a test sets the purchase,
 * product details and consume answer before paying. Most tests share the inherited result field,
 * which each call's callback fills, together with open() and awaitResult() from LedoScreenTest. A
 * test clears result before a call and reads it only after waiting, so only this call's bundle is
 * checked. Pay and push tests log in as a guest first.
 */
package com.dorrolin.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.fcm.push.FcmNotificationReceiver;
import com.dorrolin.androidClient.fcm.push.FcmUrlPage;
import com.dorrolin.androidClient.fcm.push.MyMessagingService;
import com.dorrolin.androidClient.floatwindow.FloatService;
import com.dorrolin.androidClient.floatwindow.FloatWindowManager;
import com.dorrolin.clashfordawn.googleplay.GcmNotificationReceiver;
import com.dorrolin.oversea.googleplay.activity.LedoGooglePlayPay;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.enumtype.ShareType;
import fendebex.framework.listener.ShareResultListener;
import sdkplugin.framework.protocol.PluginShare;
import stubs.ledo.LedoServer;

/** The Ledo pay, share, float window and push jobs, started as the game starts them: LedoCore calls. */
@RunWith(RobolectricTestRunner.class)
public class LedoPayShareTest extends LedoScreenTest {
    /**
     * The billing setters are static, so a purchase, product list or failing consume set by one
     * test would carry into the next; this puts back no purchase, no products and an OK consume
     * after each test.
     */
    @After
    public void resetBilling() {
        BillingClient.setTestPurchase(null);
        BillingClient.setTestSkuDetails(List.of());
        BillingClient.setTestConsumeResponse(BillingClient.BillingResponseCode.OK);
    }

    /**
     * Adds the package to the shadow package manager, so share paths that look for an app
     * (Facebook, WeChat) find it at this versionCode.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /** Answers the screen MainActivity started for result, as the user finishing it would. */
    private void answer(int resultCode) {
        // Needs a screen already started for result by the current activity; the result goes back
        // with an empty data Intent, so only resultCode tells the caller what happened.
        Intent started = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(started, resultCode, new Intent());
    }

    /** LedoCore.pay for a product of the store, its pay screen opened as MainActivity starts it. */
    private Bundle pay(String sku) throws Exception {
        // Default price for tests that don't care; "US$1.99" is the one whose amounts the first
        // pay test checks as "199".
        return pay(sku, "US$1.99");
    }

    private Bundle pay(String sku, String price) throws Exception {
        // The product the billing client will report; its productId must equal the sku paid for,
        // and price is the text the pay flow has to turn into an amount.
        BillingClient.setTestSkuDetails(List.of(new SkuDetails(
                "{\"productId\":\"" + sku + "\",\"price\":\"" + price + "\",\"price_currency_code\":\"USD\"}")));
        result = null;
        // The order id and product name are fixed; the callback only stores its bundle in result.
        LedoCore.GetInstance().pay(game, "order-1", "gems", sku, b -> result = b);
        // The pay job must go through MainActivity, which must start LedoGooglePlayPay; if it
        // started anything else, the class-name check fails here.
        Intent payScreen = shadowOf(open()).getNextStartedActivity();
        assertEquals(LedoGooglePlayPay.class.getName(), payScreen.getComponent().getClassName());
        // The pay screen is built with the exact Intent MainActivity sent and run through setup,
        // so its billing flow starts as it would on a device.
        Robolectric.buildActivity(LedoGooglePlayPay.class, payScreen).setup();
        return awaitResult();
    }

    @Test
    public void googlePlayPayIsOrderedBoughtAndVerified() throws Exception {
        guestLogin();
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_1\",\"purchaseToken\":\"tok-1\"}", "sig"));
        assertEquals("0", pay("gem_1").getString("PayResult"));
        assertEquals("199", LedoServer.lastBody("/pay/order").getString("amount"));
        assertEquals("199", LedoServer.lastBody("/pay/google/verify").getString("payamount"));
        await(() -> LedoServer.lastBody("/pay/google/status") != null);
        assertEquals("7", LedoServer.lastBody("/pay/google/status").getString("status"));
    }

    @Test
    public void anUnreadablePriceOrAFailedConsumeEndsThePayAsFailed() throws Exception {
        guestLogin();
        assertEquals("-1", pay("gem_1", "Free").getString("PayResult"));
        assertNull(LedoServer.lastBody("/pay/order"));
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"gem_1\",\"purchaseToken\":\"tok-2\"}", "sig"));
        BillingClient.setTestConsumeResponse(BillingClient.BillingResponseCode.ERROR);
        assertEquals("-1", pay("gem_1").getString("PayResult"));
        assertNull(LedoServer.lastBody("/pay/google/verify"));
    }

    @Test
    public void serverRefusesAnOrderWithoutALogin() throws Exception {
        assertEquals("-1", pay("gem_1").getString("PayResult"));
        assertFalse(LedoServer.lastBody("/pay/order").has("uid"));
        assertNull(LedoServer.lastBody("/pay/google/verify"));
    }

    @Test
    public void bluePaySmsAsksForThePhoneThenOrders() throws Exception {
        guestLogin();
        result = null;
        // as GameApp.BluePaySMS calls it: price id, SMS id 0, name, currency, no description
        LedoCore.GetInstance().BluePaySMS(game, "order-2", "300", 0, "Gems", "THB", "", b -> result = b);
        MainActivity pay = open();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(pay).getLastRequestedPermission().requestedPermissions[0]);
        pay.onRequestPermissionsResult(shadowOf(pay).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("ret :0", awaitResult().getString("PayResult"));
        JSONObject order = LedoServer.lastBody("/pay/blueorder");
        assertEquals("300", order.getString("productid"));
        assertEquals("THB", order.getString("currency"));
    }

    @Test
    public void thaiCashCardPaysTheChosenCard() throws Exception {
        // Cash card pay shows a list of cards; a click on the second child (index 1) picks that
        // card, whose order the server gets with type "truemoney" and the amount "150".
        guestLogin();
        result = null;
        LedoCore.GetInstance().CashCardPay(game, "order-3", "Gems", "150", "THB", "", "THB", b -> result = b);
        MainActivity pay = open();
        android.view.ViewGroup cards = (android.view.ViewGroup) pay.findViewById(pay.getResources().getIdentifier(
                "LinearLayout_cards_bluepay_cash_card", "id", game.getPackageName()));
        cards.getChildAt(1).performClick();
        // The pay asks for READ_PHONE_STATE after the card is picked, so the grant has to come
        // after the click.
        pay.onRequestPermissionsResult(shadowOf(pay).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("ret :0", awaitResult().getString("PayResult"));
        JSONObject order = LedoServer.lastBody("/pay/order");
        assertEquals("150", order.getString("amount"));
        assertEquals("truemoney", order.getString("type"));
    }

    @Test
    public void facebookMessengerAndInviteReportToTheirListeners() throws Exception {
        install("com.facebook.orca", 1);
        install("com.facebook.katana", 1);
        result = null;
        LedoCore.GetInstance().facebookMessenger(game, "https://127.0.0.1/game", b -> result = b);
        open();
        answer(Activity.RESULT_OK);
        assertTrue(awaitResult().getBoolean("FbMessenger"));
        result = null;
        LedoCore.GetInstance().facebookInvite(game, "https://127.0.0.1/app", b -> result = b);
        open();
        answer(Activity.RESULT_CANCELED);
        assertTrue(awaitResult().containsKey("FbInvite"));
        assertFalse(result.getBoolean("FbInvite"));
        // the game's share plugin passes the cancelled invite on as a failure
        ShareResultCode[] shared = new ShareResultCode[1];
        PluginShare plugin = new PluginShare();
        // The share plugin gets the game as its context before it is used; the listener must be
        // set before share() so the result can reach it.
        plugin.setDefaultData(game, true, false);
        plugin.setResultListener(new ShareResultListener() {
            public void onShareResult(ShareResultCode code, String message, HashMap<String, String> info) {
                shared[0] = code;
            }
        });
        HashMap<String, String> link = new HashMap<>();
        link.put("link", "https://127.0.0.1/app");
        plugin.share(ShareType.kShareTypeFacebookForText, link);
        // The Facebook text share opens a screen for result like the invite does; cancelling it
        // must come back to the plugin as kShareFail.
        open();
        answer(Activity.RESULT_CANCELED);
        await(() -> shared[0] != null);
        assertEquals(ShareResultCode.kShareFail, shared[0]);
    }

    @Test
    public void weChatShareHandsTheTextToWeChat() {
        install("com.tencent.mm", 0x21020001);
        // a text (1) to a chat (titleName 1); the game's picture shares take the same path
        LedoCore.GetInstance().Share(game, "111111111", 1, 1, "Clash", "Join me", null, null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.SEND_MESSAGE", sent.getAction());
        assertEquals(0, sent.getIntExtra("scene", -1));
        assertEquals("Join me", sent.getStringExtra("description"));
    }

    @Test
    public void floatWindowOpensTheForumAndTheSharePage() throws Exception {
        guestLogin();
        Bundle[] bbs = {null}, share = {null};
        // the system makes the service and hands its binder to the connection
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class);
        // Robolectric has no service manager, so the binder of a FloatService built here is
        // registered for its component; openFloatWindow's bindService then connects to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, FloatService.class), service.get().onBind(null));
        LedoCore.GetInstance().openFloatWindow(game, b -> bbs[0] = b, b -> share[0] = b);
        // The service is created after openFloatWindow, and the test then waits until the float
        // view exists and has its click listener, because both are set up after the connection.
        service.create();
        await(() -> FloatWindowManager.GetInstance().mFloatView != null && FloatWindowManager.GetInstance().mFloatView.hasOnClickListeners());

        FloatWindowManager.GetInstance().mFloatView.performClick();
        // Idling the main looper two seconds runs the delayed steps the click posts, so the tab
        // layout is ready before tab 30 is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FloatWindowManager.GetInstance().mTablayout.findViewById(30).performClick();
        open();
        // The forum page is a WebView on the opened screen; its last URL is checked, and closing
        // the page reports bbs = 2 to the first callback.
        WebView forum = (WebView) screen.get().findViewById(screen.get().getResources().getIdentifier(
                "WebView_float_window_bbs_page", "id", game.getPackageName()));
        assertEquals("https://127.0.0.1:18443/bbs?1001", shadowOf(forum).getLastLoadedUrl());
        screen.get().findViewById(screen.get().getResources().getIdentifier(
                "Button_close_float_window_bbs_page", "id", game.getPackageName())).performClick();
        await(() -> bbs[0] != null);
        assertEquals(2, bbs[0].getInt("bbs"));

        // The looper is idled again before the float view is clicked a second time, so the first
        // close has run its delayed steps; tab 31 then opens the share page and share = true
        // reaches the second callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FloatWindowManager.GetInstance().mFloatView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FloatWindowManager.GetInstance().mTablayout.findViewById(31).performClick();
        open();
        await(() -> share[0] != null);
        assertTrue(share[0].getBoolean("share"));
    }

    @Test
    public void fcmTokenIsRegisteredAndATappedPushOpensItsPage() throws Exception {
        Bundle login = guestLogin();
        await(() -> LedoServer.lastBody("/push/register") != null);
        assertEquals(login.getString("userid"), LedoServer.lastBody("/push/register").getString("userid"));

        // The extras are laid out like an FCM notification message: title and body under
        // gcm.notification keys, plus the click_id and page url.
        Intent push = new Intent().putExtra("gcm.notification.title", "Castle").putExtra("gcm.notification.body", "Your troops are ready")
                .putExtra("click_id", "c-7").putExtra("url", "https://127.0.0.1:18443/bbs?news");
        // The message service handles the Intent at once; the notification it posts has id 123.
        Robolectric.buildService(MyMessagingService.class, push).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
        assertEquals("Castle", shadowOf(shown).getContentTitle());
        // One second for a click report to arrive if the service sent one without a tap; none may
        // be recorded before the tap below.
        Thread.sleep(1000);
        assertNull("a push not tapped is reported as clicked", LedoServer.lastBody("/push/click"));

        // The tap is played by giving the notification's content Intent to the receiver, which
        // reports the click_id and starts two activities.
        new FcmNotificationReceiver().onReceive(game, shadowOf(shown.contentIntent).getSavedIntent());
        await(() -> LedoServer.lastBody("/push/click") != null);
        assertEquals("c-7", LedoServer.lastBody("/push/click").getString("click_id"));
        // Started activities are read in order: the page Intent is first, then the game's own
        // activity.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(game.getClass().getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The page Intent is used to build FcmUrlPage, whose content view's first child is the
        // WebView that must load the pushed url.
        Activity shownPage = Robolectric.buildActivity(FcmUrlPage.class, page).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) shownPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://127.0.0.1:18443/bbs?news", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void gcmMessageTapReportsItsClickAndOpensTheGame() throws Exception {
        Intent message = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("title", "Castle").putExtra("text", "Ready")
                .putExtra("click_id", "g-9").putExtra("url", "");
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
        Notification shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
        assertEquals("Ready", shadowOf(shown).getContentText());

        new GcmNotificationReceiver().onReceive(game, shadowOf(shown.contentIntent).getSavedIntent());
        await(() -> LedoServer.lastBody("/push/click") != null);
        assertEquals("g-9", LedoServer.lastBody("/push/click").getString("click_id"));
        assertEquals(game.getClass().getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
