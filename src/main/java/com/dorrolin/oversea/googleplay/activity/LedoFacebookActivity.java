/*
 * Runs a Facebook login in a full-screen activity and passes the profile to the app's network
 * layer as one login request or, when the static mIsBind flag is set, one bind request. onCreate
 * registers login and share callbacks on a single CallbackManager and clicks the login button in
 * code, and onActivityResult feeds results back to that manager. A successful login or a profile
 * change reaches updateUI through handlePendingAction. The request's listener then closes the
 * progress dialog and finishes the activity.
 */
package com.dorrolin.oversea.googleplay.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

/**
 * Layouts, ids and most strings are looked up by name through MainActivity's resources with
 * getIdentifier, so renaming a resource breaks the lookup at runtime rather than at compile time.
 */
public class LedoFacebookActivity extends FragmentActivity {

	/**
	 * When true, updateUI performs a bind instead of a login and clears the flag, so it applies to
	 * one request only.
	 */
	public static boolean mIsBind = false;

	/**
	 * Reset to true in onCreate and set false just before a server request is sent, so later calls
	 * to updateUI from the login callback or the profile tracker send nothing further.
	 */
	private static boolean mOnlyLoginOrBind = true;

	private CallbackManager callbackManager;
	private ProgressDialog xh_pDialog;
	private ShareDialog shareDialog;
	/**
	 * Bundle key under which the pending action's enum name is saved and restored across
	 * recreation.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.example.hellofacebook:PendingAction";
	private PendingAction pendingAction = PendingAction.NONE;
	private LoginButton mFaceBookLoginButton;
	/**
	 * When true, postStatusUpdate shows the share dialog instead of trying ShareApi.
	 */
	private boolean canPresentShareDialog;

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}
	
	/**
	 * Receives the outcome of the share dialog or ShareApi.share; a cancel is only logged, while
	 * an error, or a success that carries a post id, shows an alert.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

		@Override
		public void onCancel() {
			Log.d("HelloFacebook", "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
			// The title comes from the string resource named "error" and the message from the
			// exception itself.
			String title = MainActivity.GetMainActivity().getString(
					MainActivity
							.GetMainActivity()
							.getResources()
							.getIdentifier("error", "string",
									MainActivity.GetMainActivity().getPackageName()));
			String alertMessage = error.getMessage();
			showResult(title, alertMessage);
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d("HelloFacebook", "Success!");
			if (result.getPostId() != null) {
				String title = MainActivity
						.GetMainActivity()
						.getString(
								MainActivity
										.GetMainActivity()
										.getResources()
										.getIdentifier(
												"success",
												"string",
												MainActivity
														.GetMainActivity()
														.getPackageName()));
				String id = result.getPostId();
				// Formats the "successfully_posted_post" string with the post id as its argument.
				String alertMessage = getString(
						MainActivity
								.GetMainActivity()
								.getResources()
								.getIdentifier(
										"successfully_posted_post",
										"string",
										MainActivity.GetMainActivity()
												.getPackageName()), id);
				showResult(title, alertMessage);
			}
		}

		private void showResult(String title, String alertMessage) {
			// The button label is passed as a resource id, so the int overload of
			// setPositiveButton loads the text; a null listener just closes the dialog.
			new AlertDialog.Builder(LedoFacebookActivity.this)
					.setTitle(title)
					.setMessage(alertMessage)
					.setPositiveButton(
							MainActivity
									.GetMainActivity()
									.getResources()
									.getIdentifier(
											"ok",
											"string",
											MainActivity.GetMainActivity()
													.getPackageName()), null)
					.show();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failure to initialise the SDK is printed and creation continues into the callback
		// setup.
		try {
			FacebookSdk.sdkInitialize(getApplicationContext());
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
		}

		// 初始化Facebook回调
		try {
			// This one CallbackManager serves both the login callback and the share dialog, so
			// neither fires unless onActivityResult forwards results to it.
			callbackManager = CallbackManager.Factory.create();
			mOnlyLoginOrBind = true;
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							// handlePendingAction runs updateUI, which sends the request once both
							// a token and a profile exist; if the profile has not loaded yet, the
							// profile tracker repeats this when it changes.
							handlePendingAction();
							updateUI();
						}

						@Override
						public void onCancel() {
							// A cancel, or an authorization error, shows the alert only while an
							// action is pending, then clears it.
							if (pendingAction != PendingAction.NONE) {
								showAlert();
								pendingAction = PendingAction.NONE;
							}
						}

						@Override
						public void onError(FacebookException exception) {
							if (pendingAction != PendingAction.NONE
									&& exception instanceof FacebookAuthorizationException) {
								showAlert();
								pendingAction = PendingAction.NONE;
							}
						}

						// Title, message and button are passed as resource ids, so the builder's
						// int overloads load the text.
						private void showAlert() {
							new AlertDialog.Builder(
									LedoFacebookActivity.this)
									.setTitle(
											MainActivity
													.GetMainActivity()
													.getResources()
													.getIdentifier(
															"cancelled",
															"string",
															MainActivity
																	.GetMainActivity()
																	.getPackageName()))
									.setMessage(
											MainActivity
													.GetMainActivity()
													.getResources()
													.getIdentifier(
															"permission_not_granted",
															"string",
															MainActivity
																	.GetMainActivity()
																	.getPackageName()))
									.setPositiveButton(
											MainActivity
													.GetMainActivity()
													.getResources()
													.getIdentifier(
															"ok",
															"string",
															MainActivity
																	.GetMainActivity()
																	.getPackageName()),
											null).show();
						}
					});

			shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(callbackManager, shareCallback);

			// Restores the pending action that onSaveInstanceState stored by enum name, turning it
			// back into the enum with valueOf.
			if (savedInstanceState != null) {
				String name = savedInstanceState
						.getString(PENDING_ACTION_BUNDLE_KEY);
				pendingAction = PendingAction.valueOf(name);
			}

			// Window features must be requested before setContentView, which is why this precedes
			// the layout load.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// 加载布局
			try {
				setContentView(MainActivity
						.GetMainActivity()
						.getResources()
						.getIdentifier("ledo_facebook_main", "layout",
								MainActivity.GetMainActivity()
										.getPackageName()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Calls handlePendingAction whenever the current profile changes, which covers a
			// profile that arrives after onSuccess has already run without one.
			profileTracker = new ProfileTracker() {
				@Override
				protected void onCurrentProfileChanged(Profile oldProfile,
						Profile currentProfile) {
					handlePendingAction();
				}
			};

			// An existing token with a profile is logged out so the click below starts a fresh
			// login instead of reusing the old session.
			boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
			Profile profile = Profile.getCurrentProfile();
			if (enableButtons && profile != null) {
				LoginManager.getInstance().logOut();
			}

			// 初始化Facebook按钮
			mFaceBookLoginButton = (LoginButton) findViewById(MainActivity
					.GetMainActivity()
					.getResources()
					.getIdentifier("button_ledo_facebook_main", "id",
							MainActivity.GetMainActivity().getPackageName()));
			// Clicking the login button in code starts the login as soon as the activity opens,
			// with no user tap.
			try {
				mFaceBookLoginButton.performClick();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the login and share callbacks registered in onCreate are never
		// invoked.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
		// For request code 64206, returning without an access token ends the activity.
		if (requestCode == 64206) {
			if (!enableButtons) {
				finish();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private ProfileTracker profileTracker;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker started in onCreate so it no longer calls back into this activity.
		profileTracker.stopTracking();
	}

	/**
	 * Sends one bind or login request keyed by the Facebook profile id and shows a progress dialog
	 * while it runs. Nothing happens unless mOnlyLoginOrBind is still true and both an access
	 * token and a profile exist.
	 */
	private void updateUI() {
		if (!mOnlyLoginOrBind)
			return;

		boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
		Profile profile = Profile.getCurrentProfile();
		if (enableButtons && profile != null) {
			showProgressDialog();
			if (mIsBind) {
				mIsBind = false;
				final Profile profilecopy = profile;
				// The bind endpoint URL is read from the string resource named "Binduser_QQ_url".
				String requestURLUrl = MainActivity
						.GetMainActivity()
						.getResources()
						.getString(
								MainActivity
										.GetMainActivity()
										.getResources()
										.getIdentifier(
												"Binduser_QQ_url",
												"string",
												MainActivity.GetMainActivity()
														.getPackageName()));

				String strIdfa = SystemInfoHelper.makeDeviceIdfa();
				mOnlyLoginOrBind = false;
				NetTaskManager.GetNetManager().RequestBindByFaceBook(
						requestURLUrl, profilecopy.getId(), strIdfa,
						new INetTaskListener() {
							// On a network interruption the dialog is closed, an error toast is
							// shown and the activity finishes.
							@Override
							public void onNetInterrupt() {
								closeDialog();
								String strInterruptMessage = getResources().getString(getResources().getIdentifier("toast_internet_error_Message", "string", getPackageName()));
								Toast.makeText(LedoFacebookActivity.this,strInterruptMessage, Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public String getResult(String bindByGoogle) {
								// The bind reply is passed first and the full profile name second;
								// the login path below uses the opposite order and passes the
								// first name.
								String strFirstName = profilecopy.getName();
								NetTaskManager.GetNetManager().ResponseBindByFaceBook(bindByGoogle, strFirstName);
								
								finish();
								closeDialog();
								return null;
							}

						});
			} else {
				// 正常流程
				mOnlyLoginOrBind = false;
				if (NetTaskManager.GetNetManager() != null) {
					final Profile profilecopy = profile;
					NetTaskManager.GetNetManager().RequestLoginByFaceBookPlus(
							profilecopy.getId(), new INetTaskListener() {
								@Override
								public void onNetInterrupt() {
									closeDialog();
									String strInterruptMessage = getResources().getString(getResources().getIdentifier("toast_internet_error_Message", "string", getPackageName()));
									Toast.makeText(LedoFacebookActivity.this,strInterruptMessage, Toast.LENGTH_SHORT).show();
									finish();
								}

								@Override
								public String getResult(String str1) {
									String strFirstName = profilecopy
											.getFirstName();
									if (NetTaskManager.GetNetManager() != null) {
										NetTaskManager.GetNetManager()
												.ResponseLoginFromFaceBook(
														strFirstName, str1);
									}
									RecordEventUtil.ledoSdkRecordEvent("home_facebooklogin_success", true);
									closeDialog();
									finish();
									return null;
								}

							});
				}
			}
		}
	}

	/**
	 * Clears pendingAction before calling updateUI and the switch, so a postStatusUpdate that
	 * cannot share yet can store it again for the next login or profile change.
	 */
	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;
		updateUI();

		switch (previouslyPendingAction) {
		case NONE:
			break;
		case POST_PHOTO:
			break;
		case POST_STATUS_UPDATE:
			postStatusUpdate();
			break;
		}
	}

	/**
	 * Shares a fixed link, trying the share dialog first, then ShareApi when a profile exists and
	 * the token holds publish_actions; otherwise it stores the action as pending.
	 */
	private void postStatusUpdate() {
		Profile profile = Profile.getCurrentProfile();
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle("Hello Facebook")
				.setContentDescription(
						"The 'Hello Facebook' sample  showcases simple Facebook integration")
				.setContentUrl(
						Uri.parse("http://developers.facebook.com/docs/android"))
				.build();
		if (canPresentShareDialog) {
			shareDialog.show(linkContent);
		} else if (profile != null && hasPublishPermission()) {
			ShareApi.share(linkContent, shareCallback);
		} else {
			pendingAction = PendingAction.POST_STATUS_UPDATE;
		}
	}

	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains("publish_actions");
	}

	/**
	 * Runs the given action at once when a token exists or allowNoToken is true; otherwise it does
	 * nothing.
	 */
	private void performPublish(PendingAction action, boolean allowNoToken) {
		if (AccessToken.getCurrentAccessToken() != null || allowNoToken) {
			pendingAction = action;
			handlePendingAction();
		}
	}

	// 横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int ot = this.getResources().getConfiguration().orientation;

		int o = this.getResources().getConfiguration().orientation;

	}

	// 显示Progress
	public void showProgressDialog() {
		// Title and message come from this activity's own resources, not MainActivity's; the
		// spinner cannot be dismissed by the user, and any failure leaves no dialog shown.
		try {
			String strProgressTitle = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName()));
			String strProgressMessage = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName()));
			xh_pDialog = new ProgressDialog(this);
			xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			xh_pDialog.setTitle(strProgressTitle);
			xh_pDialog.setMessage(strProgressMessage);
			xh_pDialog.setIndeterminate(false);
			xh_pDialog.setCancelable(false);
			xh_pDialog.show();
		} catch (Exception e) {
		}

	}

	// 关闭Progress
	public void closeDialog() {
		// Exceptions are swallowed, including when no dialog was ever created.
		try {
			xh_pDialog.dismiss();
		} catch (Exception e) {
		}
	}
}
