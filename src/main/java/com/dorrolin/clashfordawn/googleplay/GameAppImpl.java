/*
 * Connects the game's abstract GameApp activity to Google Play Billing, Google Play Games
 * achievements, and the analytics and ad-tracking SDKs. initializeSDK builds the MyPlatform, hands
 * it to JniProxy, and creates the Google API client and the billing client that later requests
 * reuse. When the billing client is missing, the next product query rebuilds it instead of
 * querying. Achievement data flows from Games.Achievements.load into onResult, which caches the
 * buffer for ReportAchievementPercent and posts percentages to GameCenterManager on the GL thread.
 * Sign-in is gated by m_bShowLogin and m_intentInProcessing, so a failed connection opens the
 * resolution screen only when a login was asked for and only once at a time.
 */
package com.dorrolin.clashfordawn.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.Plus;
import com.dorrolin.androidClient.Interface.FaceBookDataAnalytics;
import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameAppInitType;
import com.melmemex.icefire.GameCenterManager;
import com.melmemex.icefire.JniProxy;
import com.melmemex.icefire.NanigansManager;
import com.melmemex.icefire.StoreProductManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract; MyGame is the concrete activity. The class listens to its own Google API client's
 * connection events and to achievement load results, so the callbacks at the end of the class
 * serve m_googleApiClient and RequestAchievementsFromGoogle.
 */
public abstract class GameAppImpl extends GameApp implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Achievements.LoadAchievementsResult> {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the sign-in
     * resolution (9001) from the achievements screen (9002).
     */
    private static int RC_SIGN_IN = 9001;
    private static int REQUEST_ACHIEVEMENTS = 9002;
    private static String TAG = "GameAppImpl";

    /**
     * Created in initializeSDK; the lifecycle overrides dereference it without a check, so they
     * rely on initializeSDK having run first.
     */
    protected MyPlatform m_platform = null;

    private GoogleApiClient m_googleApiClient = null;
    /**
     * Last successfully loaded achievements; null until the first load, and
     * ReportAchievementPercent does nothing while it is null.
     */
    private AchievementBuffer m_achievementBuffer = null;

    /**
     * Set by AuthenticateLocalPlayer when it has to connect; onConnectionFailed starts sign-in
     * resolution only while it is true, and sign-in OK or failure results clear it.
     */
    private boolean m_bShowLogin = false;
    /**
     * True while the sign-in resolution activity is open, so further connection failures during it
     * don't launch a second one.
     */
    private boolean m_intentInProcessing = false;

    /**
     * Null before initInAppBillingService and again after the service disconnects;
     * RequestStoreProductsInfo takes null as a cue to reconnect.
     */
    private BillingClient billingClient;

    /**
     * The billing builder requires a listener; purchase updates are only logged here.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.i(TAG, "onPurchasesUpdated");
        }
    };

    @Override
    protected GameAppInitType initializeSDK() {
        // The platform must exist before JniProxy.initialize receives it and before the managers
        // below are handed this activity.
        m_platform = new MyPlatform(this);
        JniProxy.initialize(this, m_platform);

        initGoogleApiClient();
        initInAppBillingService();

        // 初始化store和googleplay
        com.melmemex.icefire.StoreProductManager.initGameAppImpl(this);
        com.melmemex.icefire.GameCenterManager.initGameAppImpl(this);
        // INIT_DIRECTLY is returned at once, while the billing connection started above is still
        // completing asynchronously.
        GameAppInitType initType = GameAppInitType.INIT_DIRECTLY;
        return initType;
    }

    @Override
    protected void initializeNanigans() {
        // The launch event is tracked right after onApplicationCreate registers the context; a
        // null application context is only reported to NanigansManager and doesn't stop the calls.
        NanigansEventManager.getInstance().onApplicationCreate(getApplicationContext(),
                "YOUR_FACEBOOK_APP_ID", 0);
        if (getApplicationContext() == null) {
            NanigansManager.SetNaniLog("getApplicationContext", "null");
        }
        NanigansEventManager.getInstance().trackAppLaunch();

        NanigansEventManager.getInstance().setDebug(false);
    }

    @Override
    protected void initializeFaceBook() {
        // Activation is logged before the shared analytics instance is created.
        FaceBookDataAnalytics.LogActivityApp((Activity) this);
        FaceBookDataAnalytics.CreateInstance((Activity) this);
    }

    @Override
    protected void initializeMAT() {

        // getAdvertisingIdInfo must not run on the main thread, so it gets its own thread; its
        // result is discarded and each listed failure is swallowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NullPointerException e) {

                }

            }
        }).start();
    }

    //==============================================================================================
    private void initInAppBillingService() {
        // Does nothing while a client exists; a disconnect nulls the field so a later call builds
        // a fresh one.
        if (billingClient != null) {
            return;
        }
        // Cached product details are cleared before reconnecting, so RequestStoreProductsInfo
        // doesn't append products from an earlier connection twice.
        StoreProductManager.m_products.clear();
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                billingResult.getDebugMessage();
                // Code 0 is BillingResponseCode.OK, where the ready state is only logged. On any
                // other code the connection is ended, but billingClient stays non-null.
                if (responseCode == 0) {
                    if (!billingClient.isReady()) {
                        Log.e(TAG, "queryPurchases: BillingClient is not ready");
                    }
                    Log.d(TAG, "queryPurchasesAsync: INAPP");
                } else {
                    billingClient.endConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nulling the client makes the next RequestStoreProductsInfo call rebuild the
                // connection instead of querying this one.
                billingClient = null;
            }
        });
    }

    //==============================================================================================
    private void initGoogleApiClient() {
        // Built once; connect is called later from AuthenticateLocalPlayer, not here.
        if (m_googleApiClient != null) {
            return;
        }

        // Requests the Plus login and Games scopes; this activity receives both connection
        // callbacks.
        m_googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    /**
     * Called only from onConnectionFailed. With a resolution, it opens the sign-in screen and
     * marks it in progress until onActivityResult gets RC_SIGN_IN. If the intent can't be sent, it
     * clears the mark and retries connect. Without a resolution, it only shows a toast with the
     * error text.
     */
    private void resolveGoogleSignInError(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                m_intentInProcessing = true;
                result.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException err) {
                m_intentInProcessing = false;
                m_googleApiClient.connect();
            }
        } else {
            Toast.makeText(this, GooglePlayServicesUtil.getErrorString(result.getErrorCode()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Before setup or after a disconnect, the call only restarts billing and returns without
     * querying, so the caller has to request again to get product info.
     */
    @Override
    public void RequestStoreProductsInfo(final ArrayList<String> idList) {
        if (billingClient == null) {
            initInAppBillingService();
            return;
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(idList)
                .build();
        Log.i(TAG, "querySkuDetailsAsync");
        // On OK, every returned SkuDetails is appended to StoreProductManager.m_products and the
        // game is notified. Errors, cancel and an OK with a null list are only logged and send no
        // notification.
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult == null) {
                    Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ERROR:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    case BillingClient.BillingResponseCode.OK:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        if (skuDetailsList == null) {
                            Log.w(TAG, "onSkuDetailsResponse: null SkuDetails list");
                        } else {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                StoreProductManager.m_products.add(skuDetails);
                            }
                            // onReceivedProductsInfo is run on the GL thread rather than on the
                            // billing callback thread.
                            GameApp.getApp().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    StoreProductManager.onReceivedProductsInfo();
                                }
                            });
                        }
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    default:
                        Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }
            }
        });

    }

    @Override
    public  void LogCompletedTutorial(){
        // Like LogLevelUp and LogPurchase, this calls CreateInstance with this activity right
        // before GetInstance.
        FaceBookDataAnalytics.CreateInstance((Activity) this);
        FaceBookDataAnalytics.GetInstance().LogCompletedTutorial();
    }

    @Override
    public  void LogLevelUp(String level){
        FaceBookDataAnalytics.CreateInstance((Activity) this);
        FaceBookDataAnalytics.GetInstance().LogLevelUp(level);
    }

    @Override
    public  void LogPurchase(String productId,String productName,int priceCent){
        FaceBookDataAnalytics.CreateInstance((Activity) this);
        // Price arrives in cents and is passed as a float in whole units, so 499 becomes 4.99; the
        // content type is always the literal "product".
        FaceBookDataAnalytics.GetInstance().LogPurchase(
                productId,
                "product",
                productName,
                priceCent / 100.0F
        );
    }


    @Override
    public void SetUserId(String userId){
        NanigansEventManager.getInstance().setUserId( userId );
    }

    @Override
    public void TrackUserEvent(String eventId,String eventName,String purchaseValue ,String sku,String value,String unique,String currency) {
        // Of the arguments, only eventName and purchaseValue are sent, with purchaseValue under
        // the user_id key.
        NanigansEventManager.getInstance().trackNanigansEvent(
                NanigansEventManager.TYPE.user,
                eventName,
                new NanigansEventParameter("user_id", purchaseValue));

    }

    @Override
    public void TrackPurchaseEvent(String eventId,String eventName,String purchaseValue ,String sku,String value,String unique,String currency) {
        // Sends one purchase event with a single item as sku[0] and value[0]; eventId is not sent
        // and purchaseValue again fills user_id.
        NanigansEventManager.getInstance().trackNanigansEvent(
                NanigansEventManager.TYPE.purchase,
                eventName,
                new NanigansEventParameter("user_id", purchaseValue),
                new NanigansEventParameter("sku[0]", sku),
                new NanigansEventParameter("value[0]", value),
                new NanigansEventParameter("unique", unique),
                new NanigansEventParameter("currency", currency));
    }

    @Override
    public void AuthenticateLocalPlayer(boolean showLogin) {
        // Does nothing until initializeSDK has built the client.
        if (m_googleApiClient == null) {
            return;
        }

        // If already connected and asked to show, it opens the achievements screen and reloads
        // achievements. Otherwise it connects and remembers showLogin, so a failure prompts
        // sign-in only when a login was asked for, and a successful connect reloads through
        // onConnected.
        if (m_googleApiClient.isConnected() && showLogin) {
            Intent intent = Games.Achievements.getAchievementsIntent(m_googleApiClient);
            startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
            RequestAchievementsFromGoogle();

        } else {
            m_googleApiClient.connect();
            m_bShowLogin = showLogin;
        }

    }

    @Override
    public void ReportAchievementPercent(String identifier, double percent) {
        // Needs a live connection and a loaded buffer, otherwise the report is dropped. Only
        // incremental achievements are set, and the first matching id ends the search.
        if (m_googleApiClient != null && m_googleApiClient.isConnected() && m_achievementBuffer != null) {
            Iterator iter = m_achievementBuffer.iterator();

            while (iter.hasNext()) {
                Achievement curAchievement = (Achievement) iter.next();

                if (curAchievement.getAchievementId().equals(identifier)) {
                    if (curAchievement.getType() == Achievement.TYPE_INCREMENTAL) {
                        // Percent runs 0 to 100 of the total steps and is truncated: 25.0 percent
                        // of 10 steps gives 2.5, cast to 2.
                        int totalStep = (int) (curAchievement.getTotalSteps() * (percent / 100));
                        Games.Achievements.setSteps(m_googleApiClient, identifier, totalStep);
                    }
                    break;
                }
            }

        }
    }

    @Override
    public String GetAppID(){
        // Depends on m_platform from initializeSDK.
        return m_platform.getAppID();
    }

    private void RequestAchievementsFromGoogle() {
        if (m_googleApiClient != null && m_googleApiClient.isConnected()) {
            // The true argument forces a fresh load instead of cached data; the answer arrives in
            // onResult on this activity.
            PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load(m_googleApiClient, true);
            result.setResultCallback(this);
        }
    }

    /**
     * 分享
     * @param jsonParam   json字符
     */
    protected void socialShare(String jsonParam){
        // Skipped until initializeSDK has created the platform.
        if (m_platform!=null){
            m_platform.socialShare(jsonParam);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle events are forwarded to the platform's SDK agent with no extra data, here and
        // in onStop, onResume and onPause.
        m_platform.getSDKAgent().onStartHandle(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_platform.getSDKAgent().onStopHandle(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_platform.getSDKAgent().onResumeHandle(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_platform.getSDKAgent().onPauseHandle(null);
        // Besides the SDK agent, a pause hands this activity to the analytics event logger and
        // calls CreateInstance again.
        FaceBookDataAnalytics.LogEventsLogger((Activity) this);
        FaceBookDataAnalytics.CreateInstance((Activity) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either client can be null here: billing after a disconnect, and the Google API client if
        // initializeSDK never ran.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (m_googleApiClient != null) {
            m_googleApiClient.disconnect();
        }
        NanigansEventManager.getInstance().onDestroy();
    }

    @Override
    protected Class<?> getUpdateResourceClass() {
        // Returns this package's generated resource class R.
        return R.class;
    }

    // GoogleApiClient callbacks
    @Override
    public void onConnected(Bundle connectionHint) {
        // Each successful connect reloads achievements, so onResult refreshes the cached buffer.
        RequestAchievementsFromGoogle();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected at once.
        m_googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Sign-in is offered only when a login was asked for and no resolution screen is already
        // open; otherwise the failure is dropped.
        if (!m_intentInProcessing && m_bShowLogin) {
            resolveGoogleSignInError(connectionResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After the achievements screen, RESULT_RECONNECT_REQUIRED means the connection has to be
        // rebuilt, so the client is disconnected.
        if (requestCode == REQUEST_ACHIEVEMENTS) {
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                m_googleApiClient.disconnect();
            }

        } else if (requestCode == RC_SIGN_IN) {
            // Cleared for every sign-in result, so a later failure can open the resolution again.
            m_intentInProcessing = false;

            boolean needReconnect = false;
            // Only RESULT_OK leads to a reconnect. Sign-in failure and misconfiguration show a
            // toast and stop. Any other code, such as a cancel, leaves the client and m_bShowLogin
            // as they are.
            if (resultCode == RESULT_OK) {
                needReconnect = true;
                m_bShowLogin = false;

            } else if (resultCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED) {
                m_bShowLogin = false;
                Toast.makeText(this, "RESULT_SIGN_IN_FAILED", Toast.LENGTH_SHORT).show();
                return;

            } else if (resultCode == GamesActivityResultCodes.RESULT_APP_MISCONFIGURED) {
                m_bShowLogin = false;
                Toast.makeText(this, "RESULT_APP_MISCONFIGURED", Toast.LENGTH_SHORT).show();
                return;
            }

            // Connecting after a successful sign-in leads to onConnected and the achievements
            // reload.
            if (!m_googleApiClient.isConnected() && needReconnect) {
                m_googleApiClient.connect();
            }
        }
    }

    @Override
    public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
        // Each incremental achievement becomes a percentage keyed by its id; other types are
        // skipped, and unlocked ones count as 100 whatever their steps.
        if (loadAchievementsResult.getStatus().isSuccess()) {
            HashMap<String, Double> mapAchievements = new HashMap<String, Double>();

            AchievementBuffer buffer = loadAchievementsResult.getAchievements();
            Iterator iter = buffer.iterator();

            while (iter.hasNext()) {
                Achievement curAchievement = (Achievement) iter.next();

                if (curAchievement.getType() != Achievement.TYPE_INCREMENTAL) {
                    continue;
                }

                if (curAchievement.getState() == Achievement.STATE_UNLOCKED) {
                    mapAchievements.put(curAchievement.getAchievementId(), 100.0);

                } else {
                    // Example: 3 of 12 steps gives 0.25 times 100, which is 25.0.
                    double percent = ((double) curAchievement.getCurrentSteps() / (double) curAchievement.getTotalSteps()) * 100;
                    mapAchievements.put(curAchievement.getAchievementId(), percent);
                }
            }

            // Cached for ReportAchievementPercent, replacing any earlier buffer.
            m_achievementBuffer = buffer;

            // The map is complete before GameCenterManager receives it on the GL thread.
            GameApp.getApp().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GameCenterManager.onReceivedAchievements(mapAchievements);
                }
            });
        } else {
            // On failure, no result reaches GameCenterManager and the earlier cached buffer stays.
            Integer.valueOf(loadAchievementsResult.getStatus().getStatusCode()).toString();
        }
    }


}
