/*
 * Hosts the whole game in one Android activity and gives static entry points to the live instance
 * through getApp(). onCreate puts classes from an asset archive ahead of the app's own class
 * loader, picks the language, takes a wake lock and starts launch music. Once per process it also
 * runs the SDK hook, which calls initializeApplication only for INIT_DIRECTLY. After the splash
 * delay, a handler opens the update screen for a result, and only result code 99999999 runs
 * initializeGame, which builds the GL view, launch overlay and text input and loads the native
 * library. Lifecycle, key, back and battery events are then queued onto the GL thread through
 * mView.
 */
package com.melmemex.icefire;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.cloud.SpeechUtility;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnPayListener;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * Base activity for the game. Subclasses supply the SDK, tracking and store hooks; this class owns
 * startup, the launch overlay, input forwarding to the GL thread and assorted platform helpers.
 * The constructor stores the instance in a static, so getApp() returns the most recently
 * constructed activity, unless that copy finishes at once in onCreate.
 */
public abstract class GameApp extends Activity implements IcefireHelper.IcefireHelperListener {

	public abstract String GetAppID();

	protected abstract void initializeFaceBook();

	protected abstract void initializeMAT();

	protected abstract void initializeNanigans();

	/**
	 * Its result decides the startup path in onCreate: INIT_DIRECTLY starts the splash timer right
	 * away, and any other value skips initializeApplication there.
	 */
	protected abstract GameAppInitType initializeSDK(); // SDK初始化

	/**
	 * Supplies the R class in which getUpdateResourceId looks up names such as
	 * "R.string.channel_id", so subclasses decide which resources the update and launch code read.
	 */
	protected abstract Class<?> getUpdateResourceClass();

	public abstract void TrackUserEvent(String eventName, String categoery,
String event, String position, String userId, String sessionId,
String extras);

	public abstract void TrackPurchaseEvent(String productId, String currentType,
String price, String utmSource, String refId, String eventId,
String extras);

	public abstract void ReportAchievementPercent(String achievement, double percent); // 成就百分比

	public abstract void AuthenticateLocalPlayer(boolean autoAuth); // 授权玩家

	public abstract void RequestStoreProductsInfo(ArrayList<String> productsID);

	public abstract void SetUserId(String goEasyId); // 设置用户ID

	public abstract void LogLevelUp(String goEasyLevel);

	public abstract void LogCompletedTutorial();

	public abstract void LogPurchase(String productId, String currentType,
int netPrice);

	/**
	 * The value sits in a static field, so it outlives any one activity instance and every
	 * instance shares it.
	 */
	public static void setPlayerData(String data) {
		extdata = data;
	};

	public static String getPlayerData() {
		return extdata;
	}

	/**
	 * This is a native method, so it can only be called once GameJNILib.loadLib has loaded the
	 * library; initializeGame calls it last, with the crash directory from NativeCrashManager.
	 */
	private native void setUpBreakpad(String ip);

	/**
	 * Holds the newest constructed instance; m_prevApp keeps the one it replaced so that a copy
	 * which finishes at once in onCreate can hand the static back.
	 */
	private static GameApp m_gameApp;
	private GameApp m_prevApp;

	public static GameApp getApp() {
		return m_gameApp;
	}

	/**
	 * Runs before onCreate, so getApp() already returns this instance even when onCreate finishes
	 * it right away; the channel id stays "0" until the first onCreate of the process reads the
	 * resource.
	 */
	public GameApp() { // 初始化对象
		m_prevApp = m_gameApp;
		m_gameApp = this;
		SystemUIUtil.setActivity(m_gameApp);
		m_channelID = "0";
	}

	/**
	 * Created in initializeGame; showDialog and both showEditTextDialog variants post to it, so
	 * they need the game to be initialised first.
	 */
	public static IcefireHandler mHandler;
	/**
	 * Set in initializeGame; lifecycle, key and dialog code queue work on its GL thread, and
	 * onResume and onPause touch it only once UpdateEngineActivity.HasCopiedSo is set.
	 */
	public static GameView mView;
	public static boolean isTouch = false;
	public static String m_language;
	/**
	 * Used as the message code for the splash-timer message to GameAppHandler, which ignores the
	 * code, and for dialog messages sent to mHandler.
	 */
	private static final int HANDLER_SHOW_DIALOG = 1;

	private static final int HIDE_LAUNCH_VIEW = 0;
	private static final String TAG = "GameApp:";
	private static String extdata = null;

	private static final int EYE_FRAME_TIME = 33;
	private static final int LOADING_FRAME_TIME = 40;
	private static final int MOUTH_FRAME_TIME = 20;
	private static final int M_EYE_COUNT = 19;
	private static final int M_LAODING_COUNT = 10;
	private static final int M_MOUTH_COUNT = 20;
	private static String packageName;

	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	public static ImageView m_launchView = null;
	public static ImageView m_launchView_eye = null;
	public static String m_CpuInfo;
	public static ImageView m_launchView_mouth = null;
	public static ImageView m_launchView_loading = null;
	public static RelativeLayout m_launchLayout = null;
	/**
	 * Static, so the SDK setup in onCreate runs once per process, not once per activity instance.
	 */
	public static Boolean m_isStart = true;
	/**
	 * Free memory in kilobytes, taken when initializeGame runs; for example, 2147483648 bytes
	 * available gives 2097152. M_maxmemory holds the total in the kilobyte units of /proc/meminfo.
	 */
	public static int MEM_UNUSED = 0;
	public static int M_maxmemory = 0;

	public static InputMethodManager imm;
	public static String filtername = "";
	public static String savename = "";
	public static String backname = "";
	/**
	 * Load-type tags handed to LedowebviewActivity: loadUrlWebview passes "load", and getHttpUrl
	 * passes "get" along with its post data.
	 */
	private static final String LOADTYPE_LOAD = "load";
	private static final String LOADTYPE_GET = "get";
	private String m_channelID;
	/**
	 * Created once on the first start, on the main thread, so the splash thread's message is
	 * handled there.
	 */
	private static GameApp.GameAppHandler handler;
	/**
	 * Static and created in each onCreate that gets past the brought-to-front check; onResume and
	 * onPause resume and pause it without a null check.
	 */
	private static IcefireMusic m_launchBGMp3;

	/**
	 * m_handler is created with the activity, and so on the main thread; posting to it lets a
	 * caller on any thread hide the overlay.
	 */
	public void onGameLaunched() {
		Message hideMessage = new Message();
		hideMessage.what = HIDE_LAUNCH_VIEW;
		m_handler.sendMessage(hideMessage);
	}

	private Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Needs initializeGame to have built m_launchLayout. Once the layout is GONE, it is no
			// longer shown, so onBackPressed stops exiting the process and hands back presses to
			// the game.
			if (msg.what == HIDE_LAUNCH_VIEW) {
				m_launchLayout.setVisibility(View.GONE);
				m_launchLayout.removeAllViews();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs first so that every class this loader resolves from here on is looked up in
		// libs.apk before the app's own classes.
		dexTool();
		
		Intent intent = getIntent();
		// A launch that only brings the task forward makes a second instance; it hands the static
		// back to the earlier one and finishes. Its wakeLock stays null, which is how onDestroy
		// spots it.
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
			if (m_prevApp != null) {
				m_gameApp = m_prevApp;
				SystemUIUtil.setActivity(m_prevApp);
			}
			finish();
			return;
		}

		// The language comes from the first "language" value in the "system" section of system.ini
		// under the extracted art resources. A missing key, an empty list, a RuntimeException or
		// an empty first value all fall back to the system language.
		String filePath = getAssetsOutDir() + "/system.ini";
		
		List<String> lang = null;
        try
        {
        	lang  = new ConfigReader(filePath).get("system", "language");
        }
        catch (RuntimeException e)
        {
            	lang = null;
        }
			
		String language;
		if (lang == null || lang.isEmpty()) {
			language = AndroidSystemInfo.getLanguage();
		} else {
			language = lang.get(0);
		}
		// Catches the case where the file holds an empty first value, e.g. "language=" yields ""
		// and so the system language is used.
		m_language = language.isEmpty() ? AndroidSystemInfo.getLanguage() : language;

		// Must run before anything reads m_bFirstRun; it also clears the stored flag at once.
		initFirstRun();
		NativeCrashManager.UpLoadSDCrash();	
		FlurryManager.checkFirstInstall();

		FlurryManager.LogEvent("EVENT_GAMESTART");
		
		Log.i(TAG, "onCreate called");
		
		CrashHandler crash = CrashHandler.getInstance();
		crash.init();
  
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held while the activity is in the foreground; released in onPause and onDestroy.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "my tag");
        this.wakeLock.acquire(); // 申请设备电源锁
  
        // Music starts before the SDK and the update screen, so it plays during the whole splash
        // and update phase.
        m_launchBGMp3 = new IcefireMusic(this);
        m_launchBGMp3.playBackgroundMusic("select.mp3", true);
           
		if (m_isStart) {
			m_isStart = false;
			// Set before initializeSDK so the SDK hook can already reach this activity through
			// JniProxy.
			JniProxy.currentActivity = (Activity)this;
			handler = new GameApp.GameAppHandler();
			// Replaces the "0" set by the constructor with the channel id resource of the
			// subclass's R class.
			m_channelID = this.getString(this.getUpdateResourceId("R.string.channel_id"));
			// Android accepts window features only before content is set; setContentView comes
			// later in initializeGame, so this order must hold.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			GameAppInitType retType = this.initializeSDK();
			if(retType == GameAppInitType.INIT_DIRECTLY) {
				this.initializeApplication();
			}
			// getApp() is this instance here, because the constructor has just stored it.
			SpeechUtility.createUtility(GameApp.getApp(), "appid=IFLYTEK_APP_ID");
		}
		
		// Registered on every onCreate that gets past the brought-to-front check; the receiver
		// drops events until the native library is ready.
		monitorBatteryState();

		initializeMAT();
		
		initializeFaceBook();

		initializeNanigans();

		// The platform id picks which attribution or platform manager starts; since the three ids
		// differ, at most one of them runs.
		String platformId = JniProxy.getPlatformID();
		if (platformId.equals("megp")) {
			AppsFlyerManager.Init();
		}		
		
		if (platformId.equals("blgp")) {
			AppsFlyerManager.InitBlgp();
		}		
		
		if(platformId.equals("jqgp")) {
			JqgpManager.Init();
		}
	}
	
	// 把 assets 中的 libs.apk 拷出并挂到类加载器的父加载器上
	@SuppressLint("NewApi")
	private void dexTool() {
	    // Copies libs.apk from the assets into files/dlibs only when the stored file's length
	    // differs from available() on the asset stream. A missing file has length 0, so it is
	    // copied unless the stream also reports 0.
	    File filesDir = new File(this.getFilesDir(), "dlibs");//data/data/包名/files/dlibs
	    filesDir.mkdir();//创建dlibs文件夹 
	    File libsApk = new File(filesDir, "libs.apk");
	    //cache路径
	    File outDir = this.getCacheDir();//data/data/包名/cache文件夹
	    
	    //从assets里拷贝libs.apk到data/data/包名/files/dlibs/libs.apk
	    //先判断本地文件和asset里的文件大小是否一样，如果不一样就覆盖
	    try {
	        InputStream ais = this.getAssets().open("libs.apk");
	        
	        if(libsApk.length() != ais.available()){
	        	// Opened without append, so a stale copy is replaced, not extended.
	        	OutputStream os = new FileOutputStream(libsApk);
		        byte[] buf = new byte[4*1024];
		        int len = -1;
		        while((len = ais.read(buf)) != -1){
		            os.write(buf, 0, len);
		        }
		        os.close();
	        }
	        
	        ais.close();
	    } catch (FileNotFoundException e) {
	        // A build without libs.apk has no classes to load ahead of the app's own.
	        return;
	    } catch (Exception e) {
	        // Any other I/O failure is rethrown and ends onCreate, because the class-loader chain
	        // below would point at a partial file.
	        throw new RuntimeException(e);
	    }
	    
	    ClassLoader systemClassLoader = this.getClassLoader();
	    ApplicationInfo info = this.getApplicationInfo();
	    String libraryPath = null;
	    // nativeLibraryDir exists from API 9 on; older devices use the fixed data path, so
	    // libs.apk can still find native code.
	    if(Build.VERSION.SDK_INT > 8){
	        libraryPath = info.nativeLibraryDir;
	    }else{
	        libraryPath = "/data/data/"+info.packageName+"/lib/";
	    }
	    // The new loader takes the app loader's old parent as its own parent, and the app loader's
	    // private "parent" field is then pointed at it. Lookups then go system parent, then
	    // libs.apk, then the app's own dex, so a class in libs.apk shadows a same-named app class.
	    DexClassLoader dcl = new DexClassLoader(libsApk.getAbsolutePath(), outDir.getAbsolutePath(), libraryPath, systemClassLoader.getParent());
	    try {
	        Field parentField = ClassLoader.class.getDeclaredField("parent");
	        parentField.setAccessible(true);
	        parentField.set(systemClassLoader, dcl);
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Vibrates for 1000 ms through the current activity; this needs the VIBRATE permission.
	 */
	public static void shake(){
		Vibrator myVibrator = (Vibrator)getApp().getSystemService(Context.VIBRATOR_SERVICE);
		myVibrator.vibrate(1000);
	}
	
	public static IcefireMusic getLaunchBGMp3(){
		return m_launchBGMp3;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		// Only result code 99999999 from the update screen builds the game; any other result
		// leaves the activity without a game view.
		if(resultCode == 99999999){
			Log.d("gameapp","initialize game!");
			initializeGame();
			JniProxy.currentActivity = (Activity)this;
		}
	}
	
	/**
	 * The flag reads true by default and is written false at once with a blocking commit. So
	 * m_bFirstRun is true only for the first onCreate after the app data is created.
	 */
	private void initFirstRun(){
		SharedPreferences sp = this.getSharedPreferences("share", MODE_PRIVATE);
		boolean isFirstRun = sp.getBoolean("isFirstRun", true);
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstRun", false);
		editor.commit();
		
		m_bFirstRun = isFirstRun;
	}
	
	/**
	 * The splash delay is the string resource splash_time parsed as milliseconds, e.g. "2000"
	 * opens the update screen after two seconds. The sleep runs on a new thread so that onCreate
	 * is not blocked.
	 */
	public void initializeApplication(){
		new Thread(new Runnable() {
			@Override 
			public void run() { 
				long sleepTime = 0; 
				String resid = GameApp.getApp().getString(getUpdateResourceId("R.string.splash_time"));
				sleepTime = Integer.parseInt(resid);
				try { 
					Thread.sleep(sleepTime); 
					Message message = new Message();
					message.what = HANDLER_SHOW_DIALOG;
					// handler is assigned in onCreate before initializeSDK runs, so it exists when
					// onCreate calls this method.
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace(); 
				} 
			}
		}).start();
	}
	
	/**
	 * Handles the splash message by starting UpdateEngineActivity with request code 0; its result
	 * comes back to onActivityResult on the activity returned by getApp().
	 */
	private class GameAppHandler extends Handler{
		@Override
		public void handleMessage(Message message) {
			GameApp.getApp().runOnUiThread(new Runnable() { 
				public void run() { 	
					Intent intent = new Intent(GameApp.getApp(), UpdateEngineActivity.class);
					GameApp.getApp().startActivityForResult(intent, 0);
				}
			}); 
		}
	}

	/**
	 * The order matters here. The GL view is set as content first, and the overlay and edit text
	 * are stacked over it. The renderer is attached before the native library loads, and
	 * setUpBreakpad runs last because it needs that library.
	 */
	private void initializeGame() {
		mHandler = new IcefireHandler(this);
		getSDCardPath();
		IcefirePhoneStateListener iPSListener = new IcefirePhoneStateListener();
		TelephonyManager telManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		telManager.listen(iPSListener, PhoneStateListener.LISTEN_CALL_STATE);

		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		manager.getMemoryInfo(outInfo);
		// availMem is in bytes; dividing by 1024 gives kilobytes, which matches the units
		// getTotalMemory reads from /proc/meminfo.
		MEM_UNUSED = (int) (outInfo.availMem / 1024);
		M_maxmemory = getTotalMemory();
		// Keeps only the model string; the second entry is dropped.
		m_CpuInfo = getCpuInfo()[0];

		mView = new GameView(getApplication());

		m_launchView = new ImageView(this);
		m_launchView.setImageResource(R.drawable.gamelaunch);
		m_launchView_eye = new ImageView(this);
		m_launchView_mouth = new ImageView(this);
		m_launchView_loading = new ImageView(this);

		m_launchLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		m_launchLayout.setLayoutParams(layoutParams);
		m_launchLayout.setGravity(Gravity.CENTER);

		m_launchLayout.addView(m_launchView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		m_launchLayout.addView(m_launchView_eye,
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
		m_launchLayout.addView(m_launchView_mouth,
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));

		RelativeLayout.LayoutParams layoutParams_loading = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_loading.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams_loading.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams_loading.bottomMargin = 0;
		// The margin is in raw pixels, so the loading image's distance from the right edge changes
		// with screen density.
		layoutParams_loading.rightMargin = 105;
		m_launchLayout.addView(m_launchView_loading, layoutParams_loading);

		// setContentView makes the GL view the base layer; addContentView stacks the launch
		// overlay over it until onGameLaunched hides it.
		setContentView(mView);
		addContentView(m_launchLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		mView.setLordRenderer(
			new LordRender(getApplication())
		);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		IcefireEditText et = new IcefireEditText(this);
		et.setLayoutParams(params);
		addContentView(et, params);
		mView.setIcefireEditText(et);
		// Registers this activity as the helper's listener, so the helper's dialog and GL-thread
		// requests arrive at showDialog, showEditTextDialog and runOnGLThread.
		IcefireHelper.init(this, this);
		GameJNILib.loadLib();
		setUpBreakpad(NativeCrashManager.getCrashesDir());
	}

	public static String getCurrentLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		return language;
	}

	/**
	 * Requests finish and then ends the process with System.exit.
	 */
	public static void exitAndroidApp() {
		getApp().finish();
		System.exit(0);
	}

	public static void terminateProcess() {
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** Called when the activity is become visible. */
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart called"); 
	}

	/**
	 * Called when the Activity become inactive and is not in the foreground.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestarted called");
	}

	/**
	 * Called when the Activity is resumed by user. (including after on Create)
	 */

	@Override
	protected void onResume() {
		// Takes back the wake lock that onPause released; the isHeld check stops a second acquire
		// when onCreate already holds it.
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		m_launchBGMp3.resumeBackgroundMusic();
		super.onResume();
		 
		Log.i(TAG, "onResume called");

		// HasCopiedSo marks that the native library is ready; before that, mView may not exist and
		// the native calls cannot run.
		if (UpdateEngineActivity.HasCopiedSo) {
			mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					GameJNILib.onResume();
					if (mView != null) {
						int width = mView.mlordrender.mWidth;
					}
				}
			});
		}

		// Called on every resume, including the first one after onCreate.
		JniProxy.showPauseScreen();
	}

	/**
	 * Called as part of the activity lifecycle when an activity is going into
	 * the background, but has not (yet) been killed. The counterpart to
	 * onResume().
	 */

	@Override
	protected void onPause() {
		// Releases the wake lock only while the app is in the background, so the screen can turn
		// off; onResume takes it again.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		m_launchBGMp3.pauseBackgroundMusic();
		super.onPause();
		 
		Log.i(TAG, "onPause called");
		if (UpdateEngineActivity.HasCopiedSo) 
		{
			mView.queueEvent(new Runnable() {
				@Override
				public void run() { 
					GameJNILib.onPause();
				}
			});
		}
		Log.w("onPause", "");
	}

	@Override
	protected void onDestroy() {
		// A copy that finished in onCreate (brought to front) leaves the running game alone.
		if (wakeLock == null) {
			super.onDestroy();
			return;
		}
		// Only a fully started instance reaches this point; it ends the session and then the whole
		// process.
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONDESTROY", true);
		if (this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
		
		// Logs out of the platform before System.exit below ends the process.
		JniProxy.logoutPlatform();
		
		GameApp.getApp().finish();
		System.exit(0);
		super.onDestroy();
		 
		Log.i(TAG, "onDestroy called");
		
		FlurryManager.EndSession(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		 
		Log.i(TAG, "OnSaveInstanceState called");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, "OnRestoreInstanceState called");
	}
	
    /**
     * Only checks that the package exists and logs its APK path; an unknown package throws a
     * RuntimeException. The parameter hides the static packageName field, which is left unchanged.
     */
    protected void setPackageName(String packageName) {
        PackageManager pm = getApplication().getPackageManager();
        ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
        String path = ai.sourceDir;
        Log.w("apk path", path);
    }

	
	@SuppressWarnings("deprecation")
	@Override
	public void showDialog(String title, String message) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		msg.obj = new IcefireHandler.DialogMessage(title, message);
		mHandler.sendMessage(msg);
	}

	@Override
	public void showEditTextDialog(String title, String message, int inputMode,
			int inputFlag, int returnType, int maxLength) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = new IcefireHandler.EditBoxMessage(title, message, inputMode, inputFlag,
				returnType, maxLength);
		mHandler.sendMessage(msg);
	}

	/**
	 * Same request with an empty title and message and zero for every mode, flag and length.
	 */
	public static void showEditTextDialog() {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = new IcefireHandler.EditBoxMessage("", "", 0, 0, 0, 0);
		mHandler.sendMessage(msg);
	}

	@Override
	public void runOnGLThread(Runnable r) {
		mView.queueEvent(r);
	}

	/** 是否为第一次启动 */
	public static boolean m_bFirstRun;

	public static String getApkAssetsOutDir() {
		return UpdateEngineActivity.getApkDir();
	}

	/**
	 * The art resources sit in an "artres" folder under the update engine's output directory;
	 * system.ini is read from there.
	 */
	public static String getAssetsOutDir() {
		return UpdateEngineActivity.getAssetsOutDir() + "/artres";
	}

	/**
	 * 递归拷贝资源。
	 * 
	 * @param assetDir
	 *            asset目录路径
	 * @param outDir
	 *            文件保存路径
	 */
	private void CopyAssets(String assetDir, String outDir) {
		String[] files = null;

		try {
			files = this.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File out = new File(outDir);
		if (!out.exists()) {
			out.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			try {
				final String filename = files[i];
				if (filename.contains(".")) {
					String saveFileName = filename;

					// Cuts the name at the first dot. Because the output below opens in append
					// mode, "data.001.pfs" and "data.002.pfs" are both written, in listing order,
					// into a single "data.pfs".
					if (filename.contains(".pfs"))
						saveFileName = filename.substring(0, filename.indexOf(".")) + ".pfs";

					File outFile = new File(out, saveFileName);

					InputStream in = null;
					if (assetDir.length() != 0) {
						in = this.getAssets().open(assetDir + "/" + filename);
					} else {
						in = this.getAssets().open(filename);
					}

					Log.d("activity", "copy file " + filename);

					OutputStream out_strm = new FileOutputStream(outFile, true);
					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out_strm.write(buf, 0, len);
					}
					in.close();
					out_strm.close();
				} else {
					if (assetDir.length() != 0) {
						CopyAssets(assetDir + "/" + filename, outDir + filename + "/");
					} else {
						CopyAssets(filename, outDir + filename + "/");
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param f
	 */
	public void deleteFile(File f) {
		if (!f.exists()) {
			return;
		}
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (File file : files) {
				deleteFile(file);
			}
		}
		f.delete();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 获取存储卡的路径
	public void getSDCardPath() {
		Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Entry 0 joins every token after the first two on the first line of /proc/cpuinfo and keeps a
	 * trailing space. For example, "Processor : ARMv7 rev 10" gives "ARMv7 rev 10 ". Entry 1 is
	 * the third token of the second line; after an IOException, whatever was filled so far is
	 * returned.
	 */
	public String[] getCpuInfo() {
		String str1 = "";
		String str2 = "";

		String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
		String[] arrayOfString;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			str1 = localBufferedReader.readLine();
			arrayOfString = str1.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}
			str2 = localBufferedReader.readLine();
			arrayOfString = str2.split("\\s+");
			cpuInfo[1] += arrayOfString[2];
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return cpuInfo;
	}

	/**
	 * The regex "//s+" matches two literal slashes, so a line such as "MemTotal: 1882540 kB" stays
	 * whole. Stripping non-digits then leaves 1882540, the total in kilobytes. The method returns
	 * 0 after an IOException.
	 */
	private int getTotalMemory() {
		String str1 = "/proc/meminfo";
		String str2;
		String[] arrayOfString;
		int initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			str2 = localBufferedReader.readLine();// meminfo
													// 的第一行是系统总内存大小

			arrayOfString = str2.split("//s+");
			for (String num : arrayOfString) {
				Log.i(str2, num + "/t");
			}
			String content = arrayOfString[0];
			content = content.replaceAll("\\D", "");
			initial_memory = Integer.valueOf(content);
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return initial_memory;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {

		boolean bres = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			onBackPressed();
			return true;
		}

		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_S:
		case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_W: {
			mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					mView.mlordrender.handleKeyDown(keyCode);
				}
			});
			bres = true;
			break;
		}
		}

		if (bres || super.onKeyDown(keyCode, event)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(final int keyCode, KeyEvent event) {
		boolean bres = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_S:
		case KeyEvent.KEYCODE_W: {
			mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					mView.mlordrender.handleKeyup(keyCode);
				}
			});
			bres = true;
			break;
		}
		}
		if (bres || super.onKeyUp(keyCode, event)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK)
				&& event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Returns available memory in whole megabytes, rounded up to at least 1, e.g. 512 KB free
	 * becomes 1. A result of 0 means the query threw.
	 */
	public int getCurFreeMemSize() {
		int curFreeMem = 0;
		try {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memInfo);
			curFreeMem = (int) (memInfo.availMem / (1024 * 1024));
			if (curFreeMem < 1) {
				curFreeMem = 1;
			}
			Log.i("getCurFreeMemSize", curFreeMem + "MByte");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curFreeMem;
	}

	/**
	 * Returns "" when there is no connectivity service. Otherwise it returns "WIFI" or "EDGE" by
	 * type name, "OTHERS" for any other connected type, "no connection" when nothing is connected,
	 * and "invalidResult" if the query throws.
	 */
	public String getCurNetWorkType() {
		String curNetWorkType = "";

		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			try {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getTypeName().equals("WIFI")) {
						curNetWorkType = "WIFI";
					} else if (info.getTypeName().equals("EDGE")) {
						curNetWorkType = "EDGE";
					} else {
						curNetWorkType = "OTHERS";
					}
				} else {
					curNetWorkType = "no connection";
				}
			} catch (Exception e) {
				e.printStackTrace();
				curNetWorkType = "invalidResult";
			}
		}

		return curNetWorkType;
	}

	/**
	 * Returns "" when the Wi-Fi service or its connection info is unavailable; otherwise it
	 * returns whatever WifiInfo reports.
	 */
	public String getMacAddress() {
		String strMacAddr = "";
		WifiManager wifiMgr = null;
		try {
			wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		WifiInfo wifiInfo = null;
		if (wifiMgr != null) {
			wifiInfo = wifiMgr.getConnectionInfo();
		}
		if (wifiInfo != null) {
			strMacAddr = wifiInfo.getMacAddress();
		}
		return strMacAddr;
	}

	/**
	 * Width in pixels as a decimal string; returns "" when the display query throws.
	 */
	public String getScreenWidthInfo() {

		DisplayMetrics metric = new DisplayMetrics();
		String WidthInfo = "";
		int width = 0;
		try {
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels; // 屏幕宽度（像素）
			WidthInfo = width + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return WidthInfo;
	}

	public String getScreenHeightInfo() {
		DisplayMetrics metric = new DisplayMetrics();
		String HeightInfo = "";
		int height = 0;
		try {
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			height = metric.heightPixels; // 屏幕高度（像素）
			HeightInfo = height + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return HeightInfo;
	}

	/**
	 * Formatted as width, "x", height, e.g. "1080x1920"; returns "" when the query throws.
	 */
	public String getScreenResolution() {
		DisplayMetrics metric = new DisplayMetrics();
		String ScreenResolution = "";
		int height = 0;
		int width = 0;
		try {
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			height = metric.heightPixels; // 屏幕高度（像素）
			width = metric.widthPixels; // 屏幕宽度（像素）
			ScreenResolution = width + "x" + height;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ScreenResolution;
	}

	// 安装更新内部用资源ID获取
	public int getUpdateResourceId(String id) {
		return Utils.getResourceId(this.getUpdateResourceClass(), id);
	}

	/**
	 * True only when an active network exists and reports both isConnected and state CONNECTED;
	 * any exception counts as offline.
	 */
	public static boolean checkNetwork(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connMgr != null) {
				NetworkInfo info = connMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public String getChannelId() {
		return m_channelID;
	}

	// 获取 Google Play 商店地址，优先使用商店客户端
	private String getGooglePlayStroeUrl() {
		String packageName = getPackageName();
		PackageManager pm1 = getApplicationContext().getPackageManager();
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		ComponentName cn = intent.resolveActivity(pm1);
		if (cn != null) {
			return "market://details?id=" + packageName;
		} else {
			return "https://play.google.com/store/apps/details?id=" + packageName;
		}
	}

	/**
	 * Safe to call from any thread: the builder is set up on the caller's thread and shown through
	 * runOnUiThread. The message id depends on platform_suffix. The positive button opens the
	 * store and tells the native side; the negative one queues the FAQ call on the GL thread.
	 */
	public static void evaluateDialog() {
		String appName = getApp().getString(getApp().getUpdateResourceId("R.string.app_name"));
		String platform_suffix = getApp().getString(getApp().getUpdateResourceId("R.string.platform_suffix"));
		String message = "";
		if ("elaz".equals(platform_suffix)) {
			message = GameJNILib.getMsgByID(1031853);
		} else if ("blgp".equals(platform_suffix)) {
			message = GameJNILib.getMsgByID(1032133);
		} else {
			message = GameJNILib.getMsgByID(101129);
		}
		String positiveMsg = GameJNILib.getMsgByID(101132);
		String negativeMsg = GameJNILib.getMsgByID(101131);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getApp());
		alertDialog.setTitle(appName);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String storeUrl = GameApp.getApp().getGooglePlayStroeUrl();
				SystemUIUtil.openUrl(storeUrl);
				GameJNILib.goEvaluate();
			}
		});

		alertDialog.setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mView.queueEvent(new Runnable() {
					@Override
					public void run() {
						// 通知游戏引擎打开客服界面
						GameJNILib.openServiceFAQ();
					}
				});
			}
		});

		GameApp.getApp().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog.create().show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		
		if (m_launchLayout != null && m_launchLayout.isShown()) {
			getApp().finish();
			System.exit(0);
			return;
		}

		if (!GameJNILib.isWindowNameEmpty()) {
			mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					mView.mlordrender.handleKeyDown(KeyEvent.KEYCODE_BACK);
				}
			});
		} else {
			mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					GameJNILib.showExitDialog();
				}
			});
			
			if (JniProxy.usePlatformExit)
				JniProxy.showExitScreen();
		}
	}

	private BroadcastReceiver batteryLevelRcvr;
	private IntentFilter batteryLevelFilter;
	/**
	 * Converts the battery broadcast to a percentage for the native side, e.g. level 45 of scale
	 * 50 gives 90. A missing level or a scale of 0 sends -1. Events that arrive before the native
	 * library is ready are dropped.
	 */
	private void monitorBatteryState() {
		batteryLevelRcvr = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if(!UpdateEngineActivity.HasCopiedSo) return;
				StringBuilder sb = new StringBuilder();

				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int status = intent.getIntExtra("status", -1);
				int health = intent.getIntExtra("health", -1);
				int level = -1;
				if (rawlevel >= 0 && scale > 0) {
					level = (rawlevel * 100) / scale;
				}
				GameJNILib.onBatteryPowerChange(level);
			}
		};
		batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelRcvr, batteryLevelFilter);
	}
	
	/**
	 * Fire-and-forget: the POST runs on its own thread, its result is discarded and exceptions are
	 * only printed.
	 */
	private static void postHttpUrl(final String url, final String urlparam)
	{
		final  Thread thread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							sendPOSTRequest(url, urlparam);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
		thread.start();
	}
	
	/**
	 * Sends params as a UTF-8 form body with a 5-second connect timeout and returns true only for
	 * HTTP 200. Content-Length counts bytes, not characters, e.g. "a=é" is 4 bytes.
	 */
	private static boolean sendPOSTRequest(String RequestURL,
			String params) throws Exception {
		String PARAMS = params; // 要发送的数据
		byte[] data = EncodingUtils.getBytes(PARAMS, "UTF-8");
		URL url = new URL(RequestURL);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setConnectTimeout(5 * 1000);
		urlConn.setRequestMethod("POST");
		urlConn.setDoOutput(true);
		urlConn.setDoInput(true);
		urlConn.setUseCaches(false);
		urlConn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		urlConn.setRequestProperty("Content-Length", data.length + "");
		urlConn.connect();
		DataOutputStream outStream = new DataOutputStream(
				urlConn.getOutputStream());
		outStream.write(data);
		outStream.close(); // 以上是拼接成post方式的请求

		if (urlConn.getResponseCode() == 200) {
			urlConn.disconnect();
			return true;
		} else {
			urlConn.disconnect();
			return false;
		}
	}
	
	/**
	 * LedowebviewActivity reads its URL, data and load type from static setters, so these must be
	 * set before the activity starts.
	 */
	public static void getHttpUrl(final String url, final String urlparam)
	{
		LedowebviewActivity.setPreLoadUrl(url);
		LedowebviewActivity.setPostData(urlparam);
		LedowebviewActivity.setLoadType(LOADTYPE_GET);
		Intent intent = new Intent(getApp(), LedowebviewActivity.class);
		getApp().startActivity(intent);
	}
	
	public static void loadUrlWebview(final String url)
	{
		LedowebviewActivity.setPreLoadUrl(url);
		LedowebviewActivity.setLoadType(LOADTYPE_LOAD);
		Intent intent = new Intent(getApp(), LedowebviewActivity.class);
		getApp().startActivity(intent);
	}
	
	
	public static void takePicture(){
		CameraActivity.setSelectProperty(1);
		Intent intent = new Intent(getApp(), CameraActivity.class);
		getApp().startActivity(intent);
	}

	public static void takePhoto(){
		CameraActivity.setSelectProperty(2);
		Intent intent = new Intent(getApp(), CameraActivity.class);
		getApp().startActivity(intent);
	}
	
	/**
	 * Runs screencap inside a su shell and waits for it to exit, so this works only where su is
	 * available; if the shell cannot start, the IOException is printed.
	 */
	public static void snapshot(){
		String filePaht = "mnt/sdcard/capturescreen.png";
		
		String pngCmd="screencap -p "+filePaht;
	  	try {
	  		Process process=Runtime.getRuntime().exec("su");
	  		PrintWriter  pw=new PrintWriter(process.getOutputStream());
	  		pw.println(pngCmd);
	  		pw.flush();
	  		pw.println("exit");
	  		pw.flush();
	  		int exec=-1;
	  		try {
	  			exec = process.waitFor();
	  		} catch (InterruptedException e) {
	  			e.printStackTrace();
	  		}
	  		
			pw.close();
			process.destroy();
	  	} catch (IOException e) {
	  		e.printStackTrace();
		}
	}
	
	/**
	 * The bitmap may be null when the file is missing or unreadable; selectId is shifted by one
	 * before it is passed to the share call.
	 */
	public static void WeixinShareLink(final String filePath,final String title,final String text,final String link,final int selectId){
		Bitmap testBitmap = getBitmapFromPaht(filePath);
		LedoCore.GetInstance().Share(getApp(), "111111111", selectId+1, 3,title, text,link,testBitmap);
	}
	
	/**
	 * Reads the image that snapshot writes, so snapshot must have finished first; only the image
	 * is shared, with no title, text or link.
	 */
	public static void SnapshotAndWeixinSharePhoto(final String message,final int selectId){
		Bitmap testBitmap = getBitmapFromPaht("mnt/sdcard/capturescreen.png");
		LedoCore.GetInstance().Share(getApp(), "111111111", selectId+1, 2, null,null,null, testBitmap);
	}
	
	/**
	 * Decodes at most 1 MiB taken from a single read, so a larger file is cut off. An empty file
	 * makes read return -1, which makes the decode throw, and the method then returns null; a
	 * missing file also returns null.
	 */
	public static Bitmap getBitmapFromPaht(String path) { 
		FileInputStream fis;
		Bitmap bitmap = null;
		File f=new File(path);
		if(!f.exists()){ 
			return null;
		}
		byte[] buffer=new byte[1024*1024]; 
		try { 
			fis=new FileInputStream(path); 
			int len=fis.read(buffer,0,buffer.length);
			bitmap=BitmapFactory.decodeByteArray(buffer, 0, len);
			fis.close();
		 }catch(Exception e){ 
			 e.printStackTrace(); 
		 }
		return bitmap; 
	} 
	
	/**
	 * An unknown or absent SIM shows tip 1029116 and stops. Otherwise the SMS payment starts on
	 * the UI thread, and a "403" result shows the same tip.
	 */
	public static void BluePaySMS(String gameorder,String priceid,String prodName,String prodDesc,String currency){
		TelephonyManager tm = (TelephonyManager) getApp().getSystemService(Context.TELEPHONY_SERVICE);
		int actualSIMState = tm.getSimState();
		if(actualSIMState ==  TelephonyManager.SIM_STATE_UNKNOWN || TelephonyManager.SIM_STATE_ABSENT == actualSIMState){
			GameJNILib.addMsgTipsByID(1029116);
			return;
		}else{
		
			getApp().runOnUiThread(new Runnable() { 
				@Override
				public void run() {
					LedoCore.GetInstance().BluePaySMS(getApp(), gameorder, priceid, 0, prodName,
							currency,"", new LedoOnPayListener() {
								@Override
								public void onPayResult(Bundle bundle) {
									String sResult = bundle.getString("PayResult");
									if(sResult.equals("403")){
										GameJNILib.addMsgTipsByID(1029116);
									}
								}
							});
					}
			});
		}
	}
	
	/**
	 * Uses the same SIM check as BluePaySMS, but starts the payment on the calling thread.
	 */
	public static void LinePay(String orderId,String price,String prodName,String proDesc,String currency){
		TelephonyManager tm = (TelephonyManager) getApp().getSystemService(Context.TELEPHONY_SERVICE);
		int actualSIMState = tm.getSimState();
		if(actualSIMState ==  TelephonyManager.SIM_STATE_UNKNOWN || TelephonyManager.SIM_STATE_ABSENT == actualSIMState){
			GameJNILib.addMsgTipsByID(1029116);
			return;
		}else{
			LedoCore.GetInstance().LinePay(getApp(), orderId, price,prodName, currency,"","cfd://com.dorrolin.clashfordawn.googleplay",new LedoOnPayListener() {
						@Override
						public void onPayResult(Bundle bundle) {
							String sResult = bundle.getString("PayResult");
						}
			});
		}
	}

	/**
	 * Unlike the SMS and Line payments, this skips the SIM check and calls the SDK straight away.
	 */
	public static void CashCardPay(String orderId,String price,String prodName,String proDesc,String currency){
		LedoCore.GetInstance().CashCardPay(getApp(), orderId, prodName, price, currency,"",currency, new LedoOnPayListener(){
			@Override
			public void onPayResult(Bundle bundle) {
				String sResult = bundle.getString("PayResult");
			}
		});
	}
	
	public static void BankCardPay(String orderId,String price,String prodName,String proDesc,String currency){
		LedoCore.GetInstance().BankCardPay(getApp(),orderId,price,prodName,currency,"", new LedoOnPayListener(){
			@Override
			public void onPayResult(Bundle bundle) {
				String sResult = bundle.getString("PayResult");
			}
		});
	}
	
	/**
	 * Always returns the fixed name "icefire", whatever the installed package is.
	 */
	public static String getIceFirePackageName(){
		return "icefire";
	}

}
