/*
 * Signs the user in to Google+ with a GoogleApiClient, then either logs in to the game server or
 * binds the account, depending on static flags. onCreate shows a spinner and builds the client,
 * and onStart connects it. A failed connection is cached in onConnectionFailed, which sets
 * mIsLogin and, while mIsOnlyLogin holds, checks Play services and starts the resolution intent.
 * onActivityResult reconnects after a successful resolution and finishes the activity otherwise.
 * On connection, onConnected takes the bind path if mIsBind and mIsLogin are both set, the login
 * path if only mIsLogin is set, or otherwise clears the default account and reconnects. Each
 * server path closes the spinner and finishes the activity when its reply or a network failure
 * arrives.
 */
package com.dorrolin.clashfordawn.googleplay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.helper.MomentUtil;
import com.dorrolin.androidClient.helper.SystemInfoHelper;
import com.dorrolin.androidClient.manager.NetTaskManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LedoGoogleSignInActivity extends Activity implements
                View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener,
                GoogleApiClient.ServerAuthCodeCallbacks
{

    /**
     * Also passed to Log.isLoggable, so verbose logging follows the log level set for this tag.
     */
    private static final String TAG = "SignInActivity";

    /**
     * Bundle key under which mServerAuthCodeRequired survives activity recreation.
     */
    private static final String KEY_NEW_CODE_REQUIRED = "codeRequired";

    /**
     * onActivityResult handles both request codes in the same way.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

    /**
     * The only dialog id that onCreateDialog builds itself.
     */
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    
    /**
     * Set by onConnectionFailed and cleared by onConnected before it sends a server request, so
     * each sign-in triggers at most one request.
     */
    private static boolean mIsLogin = false;
    
    /**
     * onConnected binds instead of logging in only when this and mIsLogin are both true, and then
     * clears both.
     */
    public static boolean mIsBind = false;

    private boolean mIsLogVerbose;

    /* Client for accessing Google APIs */
    private GoogleApiClient mGoogleApiClient;

    /* Is there a ConnectionResult resolution in progress? */
    private boolean mIntentInProgress;

    /* Whether sign-in has been requested. */
    private boolean mSignInClicked;

    /* Store the connection result from onConnectionFailed callbacks so that it
     * can be resolved on sign-in.
     */
    private ConnectionResult mConnectionResult;

    /* Whether a new server auth code is required. */
    private final AtomicBoolean mServerAuthCodeRequired = new AtomicBoolean(false);

    /* Whether we are requesting the Google+ profile scope on this attempt */
    private ToggleButton mScopeSelector;
    
    /**
     * Reset to true in onCreate and set false once a server request is started; onConnectionFailed
     * launches sign-in only while it is true.
     */
    private static boolean mIsOnlyLogin = true;
    
    /**
     * Holds only the most recent spinner, which is the one closeDialog dismisses.
     */
    private ProgressDialog xh_pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mIsLogVerbose = Log.isLoggable(TAG, Log.VERBOSE);
        
        // The window feature has to be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(
        		this.getResources().getIdentifier(
        				"sign_in_activity", 
        				"layout", 
        				this.getPackageName()));

        // Runs before the client is built, so the auth-code flag is already set when the first
        // connection checks it.
        restoreState(savedInstanceState);

        logVerbose("Activity onCreate, creating new GoogleApiClient");

        // The field is static and may have been left false by an earlier instance, so it is reset
        // for each new activity.
        mIsOnlyLogin = true;
        this.showProgressDialog();
        
        // Passing false selects the login scope with activity types, not the profile-only scope.
        mGoogleApiClient = buildGoogleApiClient(false);
    }

    /**
     * Restore state from the passed in bundle, or set the server auth code requirement to true
     * if using offline access.
     */
    private void restoreState(Bundle savedInstanceState) 
    {
        // On a fresh start, a server auth code is required only when a server client id string is
        // configured.
        if (savedInstanceState == null) 
        {
            mServerAuthCodeRequired.set(isUsingOfflineAccess());
        } 
        else 
        {
            mServerAuthCodeRequired.set(savedInstanceState.getBoolean(KEY_NEW_CODE_REQUIRED, false));
        }
    }

    /**
     * Create a new GoogleApiClient, with or without the profile scope.
     * 
     * @param includeProfile Whether to request the Google+ Profile scope on this connection.
     */
    private GoogleApiClient buildGoogleApiClient(boolean includeProfile) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this);

        // With true, only the profile scope is requested; with false, the Plus API gets
        // MomentUtil's activity types and the login scope.
        if (includeProfile) {
            builder.addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_PROFILE);
        } else {
            builder.addApi(Plus.API, Plus.PlusOptions.builder()
                            .addActivityTypes(MomentUtil.ACTIONS)
                            .build())
                    .addScope(Plus.SCOPE_PLUS_LOGIN);
        }

        return builder.build();
    }

    /**
     * Returns true if the server client ID is not empty.
     */
    private boolean isUsingOfflineAccess() 
    {
        // The id is looked up through MainActivity's resources and package but read with this
        // activity's getString, so both must resolve the same resource.
        return !TextUtils.isEmpty(this.getString(
        		MainActivity.GetMainActivity().getResources().getIdentifier(
                "server_client_id", 
                "string", 
                MainActivity.GetMainActivity().getPackageName())));
    }

    @Override
    public void onStart() 
    {
        super.onStart();

        logVerbose("Activity onStart, starting connecting GoogleApiClient");
        // connect() is asynchronous, so the isConnected check below is true only if the client was
        // already connected when onStart began.
        if (!mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.connect();
        }
        
        //Request a server auth code on every start.
        mServerAuthCodeRequired.set(true);
        if (mGoogleApiClient.isConnected())
        {
            // For an already connected client, access is revoked and the client reconnects in the
            // callback, which makes the next connection ask for a new auth code.
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>()
            {
                @Override
                public void onResult(Status status)
                {
                    mGoogleApiClient.reconnect();
                }
            });
        }
    }

    @Override
    public void onStop()
    {
        logVerbose("Activity onStop, disconnecting GoogleApiClient");

        // Paired with connect in onStart, so the client is connected only while the activity is
        // visible.
        mGoogleApiClient.disconnect();
        
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(KEY_NEW_CODE_REQUIRED, mServerAuthCodeRequired.get());
    }

    @Override
    public void onClick(View view) 
    {
    }

    @Override
    protected Dialog onCreateDialog(int id) 
    {
        if (id != DIALOG_GET_GOOGLE_PLAY_SERVICES)
        {
            return super.onCreateDialog(id);
        }
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Returning null means no dialog is shown when Play services are available.
        if (available == ConnectionResult.SUCCESS) 
        {
            return null;
        }

        // A recoverable error uses Play services' own dialog, whose result comes back to
        // onActivityResult with REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES.
        if (GooglePlayServicesUtil.isUserRecoverableError(available)) 
        {
            return GooglePlayServicesUtil.getErrorDialog(available, this,
                    REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
        }

        // setMessage(int) treats the looked-up number as a string resource id.
        return new AlertDialog.Builder(this)
                .setMessage(
                		MainActivity.GetMainActivity().getResources().getIdentifier(
                        "plus_generic_error", 
                        "string", 
                        MainActivity.GetMainActivity().getPackageName()))
                .setCancelable(true)
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        logVerbose(String.format("onActivityResult - requestCode:%d resultCode:%d", requestCode, resultCode));

        if (requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES)
        {
            // Clearing the flag lets onConnectionFailed cache and act on later failures again.
            mIntentInProgress = false;

            // On success the spinner returns and the client reconnects, so onConnected or
            // onConnectionFailed follows; any other result closes the spinner and ends the
            // activity.
            if (resultCode == RESULT_OK) 
            {
                showProgressDialog();
                
                if (!mGoogleApiClient.isConnected()) 
                {
                    logVerbose("Previous resolution completed successfully, try connecting again");
                    mGoogleApiClient.reconnect();
                }
            }
            else
            {
            	mSignInClicked = false;
            	try
                {
                	this.closeDialog();
                }
                catch(Exception ex)
                {
                	
                }

            	this.finish();
			}
        }
    }

    @Override
    public GoogleApiClient.ServerAuthCodeCallbacks.CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopeSet) 
    {
        CheckResult checkResult;
        // When a code is required, it asks for the profile or login scope, chosen by the toggle's
        // checked state, plus an app-data scope; otherwise no authorization is requested.
        if (mServerAuthCodeRequired.get()) 
        {
            Set<Scope> scopes = new HashSet<Scope>();
            if (mScopeSelector.isChecked()) 
            {
                scopes.add(Plus.SCOPE_PLUS_PROFILE);
            } 
            else 
            {
                scopes.add(Plus.SCOPE_PLUS_LOGIN);
            }
            scopes.add(new Scope("https://www.googleapis.com/auth/drive.appdata"));
            checkResult = CheckResult.newAuthRequiredResult(scopes);
        } 
        else
        {
            checkResult = CheckResult.newAuthNotRequiredResult();
        }
        return checkResult;
    }

    @Override 
    public boolean onUploadServerAuthCode(String idToken, String serverAuthCode) 
    {
        // No upload takes place; clearing the flag makes later checks return not-required until
        // onStart sets it again.
        Log.d(TAG, "upload server auth code requested, faking success");
        mServerAuthCodeRequired.set(false);
       
        return true;
    }

    @Override
    public void onConnected(Bundle connectionHint) 
    {
        logVerbose("GoogleApiClient onConnected");

        // GoogleAccount Name
        final Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        String accountName = "";
        if (currentUser != null) 
        {
            accountName = currentUser.getDisplayName();
        } 
        else 
        {
            accountName = this.getString(
            		MainActivity.GetMainActivity().getResources().getIdentifier(
                    "dialogValue_ShowConfirm_Message", 
                    "string", 
                    MainActivity.GetMainActivity().getPackageName()));
        }

        mSignInClicked = false;
        
        // Both flags are cleared first, so a reconnect does not repeat the bind.
        if(mIsBind && mIsLogin)
        {
        	mIsBind = false;
        	mIsLogin = false;
        	
        	// The bind request needs the person's id, so without a person the activity simply
        	// ends.
        	if(currentUser == null)
        	{
        		LedoGoogleSignInActivity.this.finish();
        		return;
        	}
        	
        	String BindGoogleUrl = 
        			MainActivity.GetMainActivity().getResources().getString(
        					MainActivity.GetMainActivity().getResources().getIdentifier(
        							"Binduser_QQ_url", "string", MainActivity.GetMainActivity().getPackageName()));;
        	String idfa = SystemInfoHelper.makeDeviceIdfa();
        	
        	// Prevents later connection failures from starting the sign-in flow again while the
        	// request is pending.
        	mIsOnlyLogin = false;
        	
        	// Sends the bind address, the Google person id and a device id; the listener reports
        	// the outcome.
        	NetTaskManager.GetNetManager().RequestBindByGoogle(
        			BindGoogleUrl, 
        			currentUser.getId(),
        			idfa,
        			new INetTaskListener() 
	    	{
				// On a network failure: close the spinner, show the localized error toast, and end
				// the activity.
				@Override
				public void onNetInterrupt() 
				{
					LedoGoogleSignInActivity.this.closeDialog();
					
		        	String Message = 
		        			LedoGoogleSignInActivity.this.getResources().getString(
		        					LedoGoogleSignInActivity.this.getResources().getIdentifier(
	            							"toast_internet_error_Message", 
	            							"string", 
	            							LedoGoogleSignInActivity.this.getPackageName()));
					
		        	Toast.makeText(
		        			LedoGoogleSignInActivity.this, 
		        			Message, 
		        			Toast.LENGTH_SHORT).show();
					
		        	LedoGoogleSignInActivity.this.finish();
				}
				
				// Passes the server reply and the person's family name to ResponseBindByGoogle,
				// then ends the activity; the return value is null.
				@Override
				public String getResult(String result) 
				{
					LedoGoogleSignInActivity.this.closeDialog();
					Person.Name account = currentUser.getName();
					NetTaskManager.GetNetManager().ResponseBindByGoogle(
							result,
							account.getFamilyName());
		        	
		        	LedoGoogleSignInActivity.this.finish();
		        	
					return null;
				}
			});
        }
        else if(mIsLogin)
        {
        	try
        	{
        		mIsLogin = false;
        		
        		if(currentUser == null)
            	{
            		LedoGoogleSignInActivity.this.finish();
            	}
        		
        		mIsOnlyLogin = false;
        		
        		// The login request identifies the user by Google person id only.
        		NetTaskManager.GetNetManager().RequestLoginByGooglePlus(
        				currentUser.getId(),
        				new INetTaskListener()
        		{
					@Override
					public void onNetInterrupt()
					{
						LedoGoogleSignInActivity.this.closeDialog();
						
						String Message = 
			        			LedoGoogleSignInActivity.this.getResources().getString(
			        					LedoGoogleSignInActivity.this.getResources().getIdentifier(
		            							"toast_internet_error_Message", 
		            							"string", 
		            							LedoGoogleSignInActivity.this.getPackageName()));
						
			        	Toast.makeText(
			        			LedoGoogleSignInActivity.this, 
			        			Message, 
			        			Toast.LENGTH_SHORT).show();
			        	
			        	LedoGoogleSignInActivity.this.finish();
					}					
				
					@Override
					public String getResult(String result)
					{
						Person.Name name = currentUser.getName();
	            		// The family name serves as the user name handed to
	            		// ResponseLoginFromGoogle.
	            		String userName = name.getFamilyName();
	            		
	            		LedoGoogleSignInActivity.this.closeDialog();
	            		
	            		NetTaskManager.GetNetManager().ResponseLoginFromGoogle(userName, result);
	    	        	
	    	        	LedoGoogleSignInActivity.this.finish();
	            		
						return null;
					}
        		});
        	}
        	catch(Exception ex)
        	{
        		// Any exception raised while the login request is being started, including from a
        		// null person, ends the activity.
        		LedoGoogleSignInActivity.this.finish();
        	}
        }
        else
        {
	        // Clear the default account and reconnect.
	        if(mGoogleApiClient.isConnected())
	        {
	        	// Reached when neither flag is set, for example when the first connection succeeds
	        	// with a remembered account; clearing it means an account is chosen again before
	        	// any server request.
	        	mGoogleApiClient.clearDefaultAccountAndReconnect();
	        }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) 
    {
        logVerbose("GoogleApiClient onConnectionSuspended");
        // A suspended connection is retried at once.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) 
    {
        logVerbose(String.format("GoogleApiClient onConnectionFailed, error code: %d, with resolution: %b",
                result.getErrorCode(), result.hasResolution()));

        // Failures that arrive while a resolution intent is running are ignored, so only one
        // resolution is in progress at a time.
        if (!mIntentInProgress) 
        {
            logVerbose("Caching the failure result");

            mConnectionResult = result;

            //Auto Login With Google
            mIsLogin = true;
            
            if(mIsOnlyLogin)
            {
            	this.loginGoogleplus();
            }
        }
        else 
        {
            logVerbose("Intent already in progress, ignore the new failure");
        }
    }

    /**
     * Requires mConnectionResult to have been cached by onConnectionFailed. It starts the
     * resolution UI, whose reply comes back to onActivityResult with REQUEST_CODE_SIGN_IN; without
     * a resolution, it closes the spinner and ends the activity.
     */
    private void resolveSignInError() 
    {
        if (mConnectionResult.hasResolution())
        {
            try
            {
                mIntentInProgress = true;
                logVerbose("Start the resolution intent, flipping the intent-in-progress bit.");
                
                // The spinner is dismissed before the resolution UI appears.
                this.closeDialog();
                mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
            }
            catch (IntentSender.SendIntentException e)
            {
                // If the intent cannot be sent, the flag is cleared and the client connects again,
                // which can lead back to onConnectionFailed.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
                Log.w(TAG,
                        "Error sending the resolution Intent, connect() again.");
            }
        }
        else
        {
            mSignInClicked = false;
            this.closeDialog();
            this.finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int itemId = item.getItemId();
        switch (itemId) 
        {
            case android.R.id.home:
                // The home item is consumed without any action.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Log a message if mIsLogVerbose is true.
     */
    private void logVerbose(String msg) 
    {
        if (mIsLogVerbose)
            Log.v(TAG, msg);
    }

    private void loginGoogleplus()
    {
        // Skipped while a connection attempt is running. The named Play services errors and the
        // numeric code 4 each show a toast and end the activity; only SUCCESS goes on to
        // resolveSignInError, and any other result does nothing.
        if (!mGoogleApiClient.isConnecting())
        {
        	//Whether Google exist
        	int iGoogleFlag = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this); 
        	
        	if(iGoogleFlag == ConnectionResult.SERVICE_MISSING)
        	{
        		Toast.makeText(this,"Google Service Missing",Toast.LENGTH_LONG).show();
        		
        		this.finish();
        	}
        	else if(iGoogleFlag == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
        	{
        		Toast.makeText(this,"Google Service Version Update Required",Toast.LENGTH_LONG).show();
        		
        		this.finish();
        	}
        	else if(iGoogleFlag == ConnectionResult.SERVICE_DISABLED)
        	{
        		Toast.makeText(this,"Google Service Disabled",Toast.LENGTH_LONG).show();
        		
        		this.finish();
        	}
        	else if(iGoogleFlag == 4)
        	{
        		Toast.makeText(this,"Google Service Invalid",Toast.LENGTH_LONG).show();
        		
        		this.finish();
        	} 
        	
        	if(iGoogleFlag == ConnectionResult.SUCCESS)
			{
	            resolveSignInError();
			}
        }
    }

    public void showProgressDialog()
    {
    	try
    	{
    		String DialogShowProgressTitle = 
	        		this.getResources().getString(
	        				this.getResources().getIdentifier(
	        						"dialogValue_ShowProgress_Title", 
	        						"string", 
	        						this.getPackageName()));
			String DialogShowprogressMessage = 
					this.getResources().getString(
							this.getResources().getIdentifier(
    										"dialogValue_ShowProgress_Message", 
    										"string", 
    										this.getPackageName()));
    		
    		xh_pDialog = new ProgressDialog(this);
    		
    		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		xh_pDialog.setTitle(DialogShowProgressTitle);
    		xh_pDialog.setMessage(DialogShowprogressMessage);
    		xh_pDialog.setIndeterminate(false);
    		// Not cancelable, so it stays on screen until closeDialog is called.
    		xh_pDialog.setCancelable(false);
    		xh_pDialog.show();
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    public void closeDialog()
    {
    	try
    	{
    		// Exceptions are swallowed, so calling this before any spinner exists, or calling it
    		// twice, has no effect.
    		xh_pDialog.dismiss();
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration cu)
    {
    	super.onConfigurationChanged(cu);
    	
    	int iType = this.getResources().getConfiguration().orientation;
        Configuration configuration = this.getResources().getConfiguration();
        int ori = configuration.orientation; //获取屏幕方向
    }
}
