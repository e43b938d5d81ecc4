/*
 * Starts Google sign-in as soon as the activity opens, requesting the email with the basic
 * profile, and turns the returned account into one server request: a bind when the static mIsBind
 * flag is set, otherwise a login. onActivityResult takes the result under RC_SIGN_IN and passes it
 * through handleSignInResult to handleSignIn, which shows a progress dialog and sends the account
 * id. The request's listener closes the dialog, passes on the display name and server reply, and
 * finishes the activity. A failed or cancelled sign-in finishes it straight away.
 */
package com.dorrolin.oversea.googleplay.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.LedoSdkLog;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.dorrolin.androidClient.sdkevent.RecordEventUtil;

/**
 * Its GoogleApiClient callbacks only log or do nothing; sign-in itself goes through
 * GoogleSignInClient.
 */
public class LedoGoogleSignActivity extends FragmentActivity
		implements GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks {

	private static final String TAG = "SignActivity";
	/**
	 * When true, handleSignIn binds instead of logging in and clears the flag, so it covers one
	 * sign-in only.
	 */
	public static boolean mIsBind = false;
	private static boolean mIsOnlyLogin = true;
	private GoogleApiClient mGoogleApiClient;
	private GoogleSignInClient mGoogleSignInClient;
	/**
	 * Request code that onActivityResult matches to recognise the sign-in result.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int SIGN_IN_CURRENTLY_IN_PROGRESS = 12502;
	private ProgressDialog xh_pDialog;
	/**
	 * Kept in a field so the request listeners can read the display name once the server replies.
	 */
	private GoogleSignInAccount acct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, since window features can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 加载布局
		setContentView(getResources().getIdentifier("sign_in_fragment_activity",
				"layout", getPackageName()));

		mIsOnlyLogin = true;

		// Configure sign-in to request the email in addition to the basic profile.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

		// Build a GoogleSignInClient with the options specified by gso.
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

		// Launches the sign-in screen from onCreate, so it opens with no user action.
		signIn();
		LedoSdkLog.i(TAG, "LedoGoogleSignActivity onCreate() 3333", false,
				false);

	}

	private void signIn() {
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * getResult with ApiException.class throws that exception for a failed or cancelled sign-in
	 * instead of returning, which routes control to the catch.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		LedoSdkLog.i(TAG, "handleSignInResult()", false, false);
		try {
			GoogleSignInAccount account = completedTask
					.getResult(ApiException.class);

			// Signed in successfully, continue with the server login or bind.
			handleSignIn(account);
		} catch (ApiException e) {
			Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
			// Cancelled or failed: back to the Ledo screen.
			finish();
		}
	}

	private void handleSignIn(final GoogleSignInAccount account) {
		showProgressDialog();
		this.acct = account;

		if (mIsBind) {

			mIsBind = false;

			if (this.acct == null) {
				finish();
			}
			// The bind uses the same "Binduser_QQ_url" resource as the Facebook bind, plus the
			// account id and a device identifier.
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
			mIsOnlyLogin = false;
			NetTaskManager.GetNetManager().RequestBindByGoogle(requestURLUrl, this.acct.getId(),
					strIdfa, new INetTaskListener() {

						// On a network interruption the dialog is closed, an error toast is shown
						// and the activity finishes.
						@Override
						public void onNetInterrupt() {
							closeDialog();
							String strInterruptMessage = getResources().getString(getResources().getIdentifier("toast_internet_error_Message", "string", getPackageName()));
							Toast.makeText(LedoGoogleSignActivity.this,strInterruptMessage, Toast.LENGTH_SHORT).show();
							finish();
						}

						// The bind reply goes first and the display name second; the login path
						// passes the display name first and the reply second.
						@Override
						public String getResult(String bindByGoogle) {
							closeDialog();
							String strFirstName = acct.getDisplayName();
							NetTaskManager.GetNetManager().ResponseBindByGoogle(bindByGoogle, strFirstName);

							finish();

							return null;
						}

					});

		} else {
			// 正常流程
			try {
				LedoSdkLog.i(TAG, "LedoGoogleSignActivity handleSignInResult() 1111",
						false, false);
				// 服务器登陆
				if (this.acct == null) {
					finish();
				}

				mIsOnlyLogin = false;
				// The login sends only the account id; the reply and display name are passed on
				// when the listener's getResult runs.
				NetTaskManager.GetNetManager().RequestLoginByGooglePlus(this.acct.getId(),
						new INetTaskListener() {
							@Override
							public void onNetInterrupt() {
								closeDialog();
								String strInterruptMessage = getResources().getString(getResources().getIdentifier("toast_internet_error_Message", "string", getPackageName()));
								Toast.makeText(LedoGoogleSignActivity.this,strInterruptMessage, Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public String getResult(String str1) {
								closeDialog();
								String strFirstName = acct.getDisplayName();
								NetTaskManager.GetNetManager().ResponseLoginFromGoogle(strFirstName, str1);
								RecordEventUtil.ledoSdkRecordEvent("home_googlelogin_success", true);
								finish();
								return null;
							}
						});

			} catch (Exception e) {
				// Any exception while starting the login request closes the dialog and finishes
				// the activity.
				closeDialog();
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LedoSdkLog.i(TAG, "LedoGoogleSignActivity onActivityResult() 1111", false,
				false);
		LedoSdkLog.i(TAG, "requestCode==" + requestCode + ",resultCode=="
				+ resultCode + ",data==" + data, false, false);

		// Result returned from launching the Intent from
		// GoogleSignInClient.getSignInIntent();
		if (requestCode == RC_SIGN_IN) {

			// Other request codes are ignored; getSignedInAccountFromIntent turns the returned
			// intent into a Task whose outcome handleSignInResult reads.
			Task<GoogleSignInAccount> task = GoogleSignIn
					.getSignedInAccountFromIntent(data);

			handleSignInResult(task);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		LedoSdkLog.i(TAG, "onConnectionSuspended", false, false);
	}

	@Override
	public void onConnected(Bundle arg0) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		LedoSdkLog.i(TAG, "onConnectionFailed", false, false);
	}

	// 显示Progress
	public void showProgressDialog() {
		// Strings come from this activity's resources; the spinner cannot be cancelled by the
		// user, and any failure is swallowed so no dialog shows.
		try {
			LedoSdkLog.i(TAG,
					"LedoGoogleSignActivity showProgressDialog() 1111", false,
					false);
			String strProgressTitle = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", getPackageName()));
			String strProgressMessage = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", getPackageName()));
            xh_pDialog = new ProgressDialog(LedoGoogleSignActivity.this);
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
        // Exceptions from dismiss are swallowed, including when no dialog was ever created.
        try {
            LedoSdkLog.i(TAG,
                    "LedoGoogleSignActivity closeDialog() 1111", false, false);
            xh_pDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
