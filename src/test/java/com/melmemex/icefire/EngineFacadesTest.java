/*
 * Calls the static Java facades the engine uses (speech recognition, cloud file storage, local
 * notifications, the web view, store prices, achievements, device info, rate-us, photos, Ledo
 * payment wrappers and analytics) after launching the game to its game view with the account
 * server running. Each test checks the result where it lands: in the engine-call log through
 * host.waitForEngineCall, in Robolectric's shadows for alarms, notifications, dialogs, toasts and
 * logs, or in files and server-side records. Tests that wait twice for the same engine call delete
 * the engine log in between, so the second wait cannot match the first call.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.clashfordawn.googleplay.GameHost;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.ledo.LedoServer;
import voice.VoiceServer;

/** The static facades the native engine calls, once the game is up; their results reach the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngineFacadesTest {
	private final GameHost host = new GameHost(false);

	@Before
	public void startGame() throws Exception {
		LedoServer.start(18443);
		host.launchToGameView();
	}

	@After
	public void stopServers() {
		LedoServer.stop();
		GameHost.stopServers();
	}

	@Test
	public void speechOfARecordedPcmIsRecognized() throws Exception {
		File dir = new File(IFlyTekManager.audioFileDirectory);
		// The directory is created first because Files.write does not create missing parent
		// directories.
		dir.mkdirs();
		// one second of 16 kHz 16-bit audio, and a clip too short to be cut into chunks
		Files.write(new File(dir, "clip.pcm").toPath(), new byte[32000]);
		Files.write(new File(dir, "short.pcm").toPath(), new byte[5]);
		IFlyTekManager.initIFlyTek();
		// 32000 bytes at 2 bytes per sample and 16000 samples per second give the 1000 ms in the
		// expected 0 result; the 5-byte clip must give -1 and a name with no file -2.
		IFlyTekManager.startVoiceRecognize("clip");
		host.waitForEngineCall("onRecognizeResult 0 [1000 ms of speech]");
		IFlyTekManager.startVoiceRecognize("short");
		host.waitForEngineCall("onRecognizeResult -1 ");
		IFlyTekManager.startVoiceRecognize("missing");
		host.waitForEngineCall("onRecognizeResult -2 ");
	}

	@Test
	public void cloudFilesUploadAndDownloadThroughTheStore() throws Exception {
		VoiceServer.start();
		// The voice server is stopped in finally, so a failing upload or download does not leave
		// it running for the next test.
		try {
			uploadAndDownload();
		} finally {
			VoiceServer.stop();
		}
	}

	private void uploadAndDownload() throws Exception {
		byte[] voice = "a recorded voice message".getBytes(StandardCharsets.UTF_8);
		File clip = new File(UpdateEngineActivity.getAssetsOutDir(), "12_clip.tmf");
		Files.write(clip.toPath(), voice);
		qiniumanager.UploadFile(clip.getPath(), "12_clip.tmf", "upload-token");
		// A successful upload reports 1 and the key name.
		host.waitForEngineCall("OnQiniuUploadResult 1 12_clip.tmf");

		File down = new File(UpdateEngineActivity.getAssetsOutDir(), "downloads");
		// Downloads read from the same store the upload used, whose base url comes from the
		// qiniu.upload.url system property.
		String store = System.getProperty("qiniu.upload.url") + "/";
		qiniumanager.DownloadFile(store + "12_clip.tmf", down.getPath(), "12_clip.tmf", 5000);
		// the role id is the name's part before "_"
		host.waitForEngineCall("OnQiniuDownloadSuccess 12 12_clip.tmf");
		assertArrayEquals(voice, Files.readAllBytes(new File(down, "12_clip.tmf").toPath()));
		// A name never uploaded must report OnQiniuDownloadFail ending in that name, and must
		// leave a StartDownloadUrl onFailure line in the package's update log.
		qiniumanager.DownloadFile(store + "7_gone.tmf", down.getPath(), "7_gone.tmf", 5000);
		host.waitFor(() -> GameHost.engineCallsContain("OnQiniuDownloadFail"), "the failed download");
		assertTrue(GameHost.engineCalls().stream().anyMatch(c -> c.startsWith("OnQiniuDownloadFail") && c.endsWith(" 7_gone.tmf")));
		File updateLog = new File(UpdateEngineActivity.getAssetsOutDir(), host.game.getPackageName() + "_update.log");
		assertTrue(new String(Files.readAllBytes(updateLog.toPath())).contains("StartDownloadUrl onFailure"));
	}

	@Test
	public void localNotificationsAreScheduledPostedAndRemoved() throws Exception {
		AlarmManager alarms = (AlarmManager) host.game.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadowAlarms = shadowOf(alarms);
		LocalNotificationManager.InitTuiSong();
		long now = System.currentTimeMillis();
		// Tag 7, due in 30 minutes: an RTC_WAKEUP alarm at now plus 1,800,000 ms, with 5 seconds
		// allowed for the time between reading the clock and scheduling.
		LocalNotificationManager.TuiAfterMinute(7, 30, 0, 24, "Your troops are ready");
		ScheduledAlarm alarm = shadowAlarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + TimeUnit.MINUTES.toMillis(30), alarm.getTriggerAtMs(), 5000);

		// the alarm goes off: the receiver posts the notification
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) host.game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(notifications).getNotification(7);
		assertEquals("Your troops are ready", shadowOf(posted).getContentText());
		assertEquals(host.game.getString(R.string.app_name), shadowOf(posted).getContentTitle());

		// A year one ahead keeps RegistTuiSong's fixed date and time in the future.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		LocalNotificationManager.TuiAfterMinuteAt(8, 0, 20, 30, "Evening raid");
		LocalNotificationManager.RegistTuiSong(nextYear.get(Calendar.YEAR), 1, 1, 9, 0, 0, 0, 5, "New year");
		// Two, not three, because getNextScheduledAlarm took the first alarm off the shadow's
		// list.
		assertEquals(2, shadowAlarms.getScheduledAlarms().size());
		// Removing by tag 5, the tag given to RegistTuiSong, leaves one alarm.
		LocalNotificationManager.delTuiByTag(5);
		assertEquals(1, shadowAlarms.getScheduledAlarms().size());
		LocalNotificationManager.removeAllAlarm();
		assertEquals(0, shadowAlarms.getScheduledAlarms().size());
	}

	@Test
	public void webPageShowsWithItsButtonsAndTheGetModeSendsItsData() throws Exception {
		String page = "http://127.0.0.1:18181/web/notice.html";
		GameApp.loadUrlWebview(page);
		Activity screen = host.openStartedActivity();
		WebView web = screen.findViewById(R.id.ledowebView);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// a link in the page opens in the same view
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "#news"));
		assertEquals(page + "#news", shadowOf(web).getLastLoadedUrl());
		// With no history, back shows the firstpage toast instead of going back; once the shadow
		// says the view can go back, the same button calls goBack exactly once.
		host.click("ledowebviewBack");
		assertEquals(screen.getString(R.string.firstpage), ShadowToast.getTextOfLatestToast());
		shadowOf(web).setCanGoBack(true);
		host.click("ledowebviewBack");
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		host.click("ledowebviewReload");
		assertEquals(1, shadowOf(web).getReloadInvocations());
		host.click("ledowebviewfinish");
		assertTrue(screen.isFinishing());

		// In GET mode the data is appended to the url as its query string, as the path the server
		// received shows.
		GameApp.getHttpUrl("http://127.0.0.1:18181/web/report", "uid=12&score=3");
		// host.current is pointed back at the game before the next openStartedActivity, since the
		// web screen above has finished.
		host.current = host.game;
		host.openStartedActivity();
		assertEquals("/web/report?uid=12&score=3", GameHost.updateServer.webRequests.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void storePricesComeFromTheBillingProducts() throws Exception {
		BillingClient.setTestSkuDetails(Arrays.asList(new SkuDetails(
				"{\"productId\":\"gems_100\",\"price\":\"$4.99\",\"price_currency_code\":\"USD\",\"price_amount_micros\":4990000}")));
		// Cleared so products left over from an earlier request cannot satisfy the price
		// assertions.
		StoreProductManager.m_products.clear();
		StoreProductManager.requestProductsInfo(new ArrayList<>(Arrays.asList("gems_100")));
		host.waitForEngineCall("onReceivedProductsInfo");
		assertEquals(Arrays.asList("$4.99"), StoreProductManager.getProductPrice());
		StoreProductManager.getProductCurrencyAndPrice("gems_100");
		// Currency and amount reach the engine as two separate calls: the product priced "$4.99"
		// in USD gives USD and 4.99.
		host.waitForEngineCall("SetAndroidCurrencyCode USD");
		host.waitForEngineCall("SetItemPrice 4.99");
	}

	@Test
	public void achievementsArePostedAndFetchedAfterLogin() throws Exception {
		JniProxy.login("manualLogin");
		host.openStartedActivity();
		host.waitForEngineCall("nativeOnLogined 0");
		// the login's own fetch ends first
		host.waitForEngineCall("onReceivedAchievementsFromSDK");
		HashMap<String, Integer> counters = new HashMap<>();
		counters.put("win_10", 4);
		GameCenterManager.postAchievementsToSDK(counters, true);
		// Deleting the engine log lets the next wait match only the fetch made after the post, not
		// the one from the login.
		Files.deleteIfExists(new File(GameHost.ENGINE_LOG).toPath());
		GameCenterManager.getAchievementsFromSDK();
		host.waitForEngineCall("onReceivedAchievementsFromSDK");
		assertEquals(4, GameCenterManager.getSDKAchievementCountByID("win_10"));
		// The server keeps counters per numeric user id, so the posted 4 is checked on both the
		// device and the server side.
		assertEquals(4, (int) GameHost.updateServer.achievements.get(Integer.parseInt(JniProxy.getUserID())).get("win_10"));
	}

	@Test
	public void deviceInfoAndResourceLoadErrors() throws Exception {
		assertEquals(Build.VERSION.RELEASE, AndroidSystemInfo.getOSVersion());
		assertEquals("1.0", AndroidSystemInfo.getVersionName());
		assertEquals(JniProxy.getPlatformID() + "big", AndroidSystemInfo.getAppSrc());
		// the system's 0-255 setting is read on the window's 0-1 scale
		Settings.System.putInt(host.game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		// 51 of 255 is 0.2.
		assertEquals(0.2f, AndroidSystemInfo.GetScreenBrightness(), 0.001f);
		AndroidSystemInfo.SetScreenBrightness(0.5f);
		// The window attribute shows the new brightness only after the main looper has been idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.5f, host.game.getWindow().getAttributes().screenBrightness, 0);
		// breakpad writes native crashes to the crash directory
		assertTrue(GameHost.engineCalls().contains("setUpBreakpad " + NativeCrashManager.getCrashesDir()));

		// The resource-load error dialog must show the error text and the verify text together.
		GameResLoadErrorHandle.showMessageBox();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.screen().contains("dialog: \"" + host.game.getString(R.string.strinfo_res_error) + "\" \""
				+ host.game.getString(R.string.strinfo_res_error_verify) + "\""));
	}

	@Test
	public void rateUsOpensTheStorePageOrTheServiceFaq() throws Exception {
		GameApp.evaluateDialog();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(host.screen().contains("\"101129\""));
		// The positive button opens the Play store details page for this package and tells the
		// engine goEvaluate.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=" + host.game.getPackageName(), store.getDataString());
		host.waitForEngineCall("goEvaluate");
		// A second dialog's negative button instead tells the engine openServiceFAQ.
		GameApp.evaluateDialog();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.waitForEngineCall("openServiceFAQ");
	}

	@Test
	public void pickedPictureAndTakenPhotoReachTheEngine() throws Exception {
		Uri picked = Uri.parse("content://media/external/images/1");
		byte[] picture = { 1, 2, 3, 4 };
		// The picked image's content is served from these four bytes, so the copy in photo.jpg can
		// be compared exactly.
		shadowOf(host.game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
		GameApp.takePicture();
		Activity camera = host.openStartedActivity();
		// The started screen asks for a pick with ACTION_PICK; returning RESULT_OK with the uri
		// must put the image's bytes in photo.jpg under the assets out dir and report that path to
		// the engine.
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		String path = UpdateEngineActivity.getAssetsOutDir() + "/photo.jpg";
		host.waitForEngineCall("OnTakePhotoFinish " + path);
		assertArrayEquals(picture, Files.readAllBytes(new File(path).toPath()));

		Files.deleteIfExists(new File(GameHost.ENGINE_LOG).toPath());
		host.current = host.game;
		GameApp.takePhoto();
		camera = host.openStartedActivity();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera result carries an 8x8 bitmap in the "data" extra and is reported under the
		// same photo.jpg path.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, photo);
		host.waitForEngineCall("OnTakePhotoFinish " + path);
	}

	@Test
	public void ledoPayWrappersOpenThePayScreenWithTheOrder() throws Exception {
		TelephonyManager phone = (TelephonyManager) host.game.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM, the SMS pay call sends the engine a tip message by id; with a ready SIM, it
		// starts a pay screen carrying the order and the price.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		GameApp.BluePaySMS("order-1", "price-9", "gems", "desc", "THB");
		host.waitForEngineCall("addMsgTipsByID 1029116");
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		GameApp.BluePaySMS("order-1", "price-9", "gems", "desc", "THB");
		shadowOf(Looper.getMainLooper()).idle();
		Intent pay = shadowOf(host.game).getNextStartedActivity();
		assertEquals("order-1", pay.getStringExtra("gameorder"));
		assertEquals("price-9", pay.getStringExtra("BluePayPrice"));
		// The card pay wrapper is called with the login flag set, and the screen it starts gets
		// the card-pay command with the amount and currency as given.
		LedoCore.isLogin_ = true;
		GameApp.CashCardPay("order-2", "50", "gems", "desc", "THB");
		pay = shadowOf(host.game).getNextStartedActivity();
		assertEquals(LedoCore.commandValueCardPay, pay.getStringExtra("command"));
		assertEquals("50", pay.getStringExtra("amount"));
		assertEquals("THB", pay.getStringExtra("currency"));
		LedoCore.isLogin_ = true;
	}

	@Test
	public void analyticsFacadesReachTheirSdks() throws Exception {
		// Each analytics call is checked where it surfaces: Flurry in an event file and in the
		// log, AppsFlyer and the GD events in the log, and Nanigans in an ini file under the
		// assets out dir.
		FlurryManager.LogEvent("EVENT_BATTLE_WON");
		String flurryFile = new String(Files.readAllBytes(new File(UpdateEngineActivity.getAssetsOutDir(), "flurryEventFile.log").toPath()));
		assertTrue(flurryFile.contains("EVENT_BATTLE_WON"));
		assertTrue(logged("FlurryAgent", "logFirst_EVENT_BATTLE_WON"));
		// Level 12 is logged as the af_level_achieved event with af_level=12.
		AppsFlyerManager.trackLevelEvent(12);
		assertTrue(logged("AppsFlyerLib", "trackEvent af_level_achieved {af_level=12}"));
		NanigansManager.SetUserId("4242");
		String nanigans = new String(Files.readAllBytes(new File(UpdateEngineActivity.getAssetsOutDir(), "artres/NanigansEvent.ini").toPath()));
		assertTrue(nanigans.contains("userId=4242"));
		JqgpManager.Init();
		JqgpManager.trackRevenue(4.99f);
		assertTrue(logged("GDEventUtil", "adPurchaseEvent 4.99"));

		// the GD sample screen's three buttons
		Activity sample = Robolectric.buildActivity(com.gd.sdk.test.MainActivity.class).setup().get();
		sample.findViewById(R.id.init).performClick();
		sample.findViewById(R.id.login).performClick();
		sample.findViewById(R.id.purchase).performClick();
		assertTrue(logged("GDEventUtil", "adInit AHTH"));
		assertTrue(logged("GDEventUtil", "adLoginEvent"));
		assertTrue(logged("GDEventUtil", "adPurchaseEvent 10.0"));
	}

	/**
	 * True when any log entry for the tag contains the message as a substring, so log lines may
	 * carry extra text.
	 */
	private static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
	}
}
