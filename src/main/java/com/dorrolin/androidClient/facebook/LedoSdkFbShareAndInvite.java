/*
 * Runs one Facebook action for the game, either a Messenger link share or an app invite, and
 * reports its outcome back through MainActivity. The caller sets the static setInvoke and
 * gameIntent before the fragment's view is created, since onCreateView registers both dialog
 * callbacks on a fresh callbackManager and only then calls invokeFunction. Dialog results reach
 * those callbacks only because onActivityResult forwards them. For the share, isLogout and
 * isFristLogin let onResume report failure when the user comes back from Messenger without any
 * callback.
 */
package com.dorrolin.androidClient.facebook;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.MessageDialog;
import com.dorrolin.androidClient.IFragment;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

public class LedoSdkFbShareAndInvite extends IFragment {

	private static String TAG = "LedoSdkFbShareAndInvite";
	private MessageDialog messageDialog;
	private AppInviteDialog appInviteDialog;

	private static final int FRAGMENT_COUNT = 3;
	private static final int CONTENT = 2;
	private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
	/**
	 * Both choices start at INVALID_CHOICE and nothing here changes them, so the guard in
	 * shareUsingMessengerDialog lets the share go ahead.
	 */
	private int playerChoice = RpsGameUtils.INVALID_CHOICE;
	private int computerChoice = RpsGameUtils.INVALID_CHOICE;

	/**
	 * False until the first onResume after onCreateView, so the resume that follows showing the
	 * dialog is not taken for a return from Messenger.
	 */
	private static boolean isFristLogin = false;
	/**
	 * Static and replaced on every onCreateView; onActivityResult uses whichever instance was
	 * created last.
	 */
	public static CallbackManager callbackManager;

	/**
	 * Overwritten from the intent's shareGameLink extra before any share, so this default is never
	 * what gets shared.
	 */
	private static String mShareGameLink = "http://www.game.example";
	private static String mInviteUrl = "";

	// true while the Messenger share dialog is showing and no callback has arrived yet
	private static boolean isLogout = false;

	/**
	 * Without this forwarding no share or invite callback would fire, and the Messenger case would
	 * only end through the fallback in onResume.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				getActivity().getResources().getIdentifier("ledo_sdk_fb_share_and_invite", "layout", getActivity().getPackageName()),
				container, false);

		try {
			// initialize the Facebook SDK
			FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			Log.e("shareandinvite", "init:err");
		}

		isFristLogin = false;

		//////////添加分享设置///////////////////
		callbackManager = CallbackManager.Factory.create();

		// Every outcome clears isLogout, so the later onResume does not report a second result for
		// the same share.
		FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

			@Override
			public void onCancel() {
				Log.d(TAG, "Canceled");
				isLogout = false;
				MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
			}

			@Override
			public void onError(FacebookException error) {
				Log.d(TAG, String.format("Error: %s", error.toString()));
				isLogout = false;
				MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d(TAG, "Success!");

				String id = result.getPostId();
				isLogout = false;

				RecordEventUtil.ledoSdkRecordEvent("Facebook_share_success", true);
				MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(true);
			}

		};

		messageDialog = new MessageDialog(getActivity());
		messageDialog.registerCallback(callbackManager, shareCallback);

		// Unlike the share callback, this leaves isLogout alone, so onResume has no fallback for
		// invites that end with no callback.
		FacebookCallback<AppInviteDialog.Result> inviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				Log.d(TAG, "Success!");
				RecordEventUtil.ledoSdkRecordEvent("Facebook_inviteFriends_success", true);
				MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(true);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "Canceled");
				MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
			}

			@Override
			public void onError(FacebookException exception) {
				Log.d(TAG, String.format("Error: %s", exception.toString()));
				MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
			}
		};

		appInviteDialog = new AppInviteDialog(getActivity());
		appInviteDialog.registerCallback(callbackManager, inviteCallback);

		// Must come after both registerCallback calls, because invokeFunction may show a dialog at
		// once.
		invokeFunction();

		return view;
	}

	/**
	 * Trace: onCreateView shows the dialog and sets isLogout; the first resume only sets
	 * isFristLogin; on returning from Messenger, if no callback has cleared isLogout yet, this
	 * resume reports false.
	 */
	@Override
	public void onResume() {
		
		// back from the Messenger dialog without any callback: report failure
		if(isLogout && isFristLogin){
			MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
			isLogout = false;
			isFristLogin = false;
		}
		
		isFristLogin = true;
		super.onResume();
	}

	/**
	 * The two branches are separate ifs, but setInvoke can equal only one of the names, so at most
	 * one action runs per call.
	 */
	public void invokeFunction(){


		if(setInvoke.equals("facebookSendMessenger")) {
			mShareGameLink = gameIntent.getExtras().getString("shareGameLink");

			// An empty or missing link reports failure and the share is not attempted.
			if(mShareGameLink == null || mShareGameLink.equals("")){
				MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
				return;
			}

			shareUsingMessengerDialog();
			LedoSdkLog.i(TAG, "message", true, false);
			RecordEventUtil.ledoSdkRecordEvent("Facebook_share", true);
		}

		if(setInvoke.equals("facebookInviteFriends")) {

			mInviteUrl = gameIntent.getExtras().getString("inviteUrl");

			// Only null counts as missing here, and the invite is then not attempted; an empty URL
			// goes through to the dialog.
			if(mInviteUrl == null){
				MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
				return;
			}

			presentAppInviteDialog();
			LedoSdkLog.i(TAG, "invoke", true, false);
			RecordEventUtil.ledoSdkRecordEvent("Facebook_inviteFriends", true);
		}

	}




	/**
	 * isLogout is set only after show(), so a device without Messenger gets a toast and a direct
	 * false result rather than the onResume fallback.
	 */
	public void shareUsingMessengerDialog() {
		if (playerChoice == RpsGameUtils.INVALID_CHOICE || computerChoice == RpsGameUtils.INVALID_CHOICE) {

			ShareLinkContent linkContent = getLinkContent();
			if (messageDialog.canShow(linkContent)) {
				messageDialog.show(linkContent);
				isLogout = true;
			} else {
				Toast.makeText(getActivity(), "Install or upgrade the Messenger application on your device and get cool new sharing features for this application.", Toast.LENGTH_LONG).show();
				MainActivity.GetMainActivity().ReturnFbMessengerResultToGameApp(false);
			}

		}
	}

	/**
	 * Reads mShareGameLink, so it must be set before this is called.
	 */
	private ShareLinkContent getLinkContent() {

		return new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(mShareGameLink)).build();
	}


	/**
	 * canShow() is a static check made before showing; if it fails, the user sees a toast and the
	 * game gets false.
	 */
	public void presentAppInviteDialog() {
		AppInviteContent content = new AppInviteContent.Builder()
				.setApplinkUrl(mInviteUrl)
				.build();

		if (AppInviteDialog.canShow()) {
			appInviteDialog.show(content);
		} else {
			showError("Cannot present App Invite Dialog.");
			MainActivity.GetMainActivity().ReturnFbInviteResultToGameApp(false);
		}
	}

	private void showError(String message) {
		Toast.makeText(MainActivity.GetMainActivity(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Both statics are read in invokeFunction, so they must be set before the fragment's view is
	 * created.
	 */
	public static Intent gameIntent;
	public static String setInvoke = "";
}
