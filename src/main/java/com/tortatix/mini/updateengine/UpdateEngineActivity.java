/*
 * Brings the game's unpacked resources up to date on a launch screen, then hands control back to
 * the game application. onCreate shows a rotating background image and a one-time intro video, and
 * briefly hosts a GLSurfaceView whose renderer captures the GL extension string. That capture
 * posts UPDATE_ENGINE_NOTIFY_GOT_GLINFO, which starts an app-version check and an UpdateThread
 * that refreshes local assets and starts the native update engine. Static Notify methods post
 * progress to m_UpdateHandler on the UI thread, while download results go to the UpdateThread's
 * looper or are queued on GameApp.mView. The activity finishes only when both the update and the
 * video have ended.
 */
package com.tortatix.mini.updateengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.icefire.AndroidSystemInfo;
import com.melmemex.icefire.Cocos2dxVideoView;
import com.melmemex.icefire.CrashHandler;
import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameJNILib;
import com.melmemex.icefire.JniProxy;
import com.melmemex.icefire.NativeCrashManager;
import com.melmemex.icefire.R;
import com.melmemex.icefire.SystemUIUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class UpdateEngineActivity extends Activity {
	/**
	 * Codes 1 to 11 and 15 are handled by m_UpdateHandler on the UI thread; codes 12 to 14 are
	 * handled by the handler that each UpdateThread creates on its own looper.
	 */
	public static final int UPDATE_ENGINE_NOTIFY_MSG = 1;
	public static final int UPDATE_ENGINE_NOTIFY_START = 2;
	public static final int UPDATE_ENGINE_NOTIFY_END = 3;
	public static final int UPDATE_ENGINE_NOTIFY_STEP = 4;
	public static final int UPDATE_ENGINE_NOTIFY_LOCALVERSION = 5;
	public static final int UPDATE_ENGINE_NOTIFY_LATESTVERSION = 6;
	public static final int UPDATE_ENGINE_NOTIFY_DOWNLOADSIZE = 7;
	public static final int UPDATE_ENGINE_NOTIFY_DOWNLOADEND = 8;
	public static final int UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE = 9;
	public static final int UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE_2 = 15;
	public static final int UPDATE_ENGINE_NOTIFY_FAIL = 10;
	public static final int UPDATE_ENGINE_NOTIFY_GOT_GLINFO = 11;
	public static final int ASYNC_DOWNLOAD_SUC = 12;
	public static final int ASYNC_DOWNLOAD_FAILED = 13;
	public static final int ASYNC_DOWNLOAD_NOTIFYSIZE = 14;
	public static final int ASYNC_DOWNLOAD_URL_SUC = 16;
	public static final int ASYNC_DOWNLOAD_URL_FAILED = 17;
	public static final String TAG = "UpdateEngine";
	/**
	 * Extension names searched for in the string captured by NullRender; GetSupportedTextureType
	 * tests them in the order PVR, ATC, DXT.
	 */
	public static final String PVR_MAGIC = "GL_IMG_texture_compression_pvrtc";
	public static final String ATC_MAGIC = "GL_AMD_compressed_ATC_texture";
	public static final String DXT_MAGIC = "GL_NV_texture_compression_s3tc";
	public static final int TFORMAT_COMMON = 1;
	public static final int TFORMAT_PVR = 2;
	public static final int TFORMAT_ATC = 3;
	public static final int TFORMAT_DXT = 4;
	/**
	 * These hold the platform's sensor-landscape orientation value and the Gingerbread API level
	 * as literals; onCreate requests the orientation only on API 9 and above.
	 */
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	public static final boolean UPDATEENGINE_ENABLED = true;
	public static final boolean UPDATEENGINE_COPYGAMESO = true;
	private static Random rand = new Random();
	private TextView m_UpdateInfo;
	private TextView m_Percent;
	private TextView m_CurVer;
	private TextView m_NewVer;
	private ImageView m_Image;
	private UpdateProgressReciever m_Receiver;
	/**
	 * Counters that scale CopyAssetsWithoutVersion's progress: m_CopyCount divided by m_FilesCount
	 * is mapped onto 0 to 85 percent.
	 */
	private int m_FilesCount = 0;
	private int m_CopyCount = 0;
	/**
	 * Set once checkVersion shows the app-update dialog; after that the UI handler ignores both
	 * DOWNLOADTOOLARGE codes, so the native update is not resumed.
	 */
	private static boolean m_UpdateFlag = false;
	/**
	 * m_UpdateThread is replaced on every StartUpdate call, including retries, and the static
	 * download notifiers post to whichever instance is current.
	 */
	public static UpdateThread m_DownLoadThread;
	public static UpdateThread m_UpdateThread;
	/**
	 * Progress animator started by the three-argument NotifyStep; at most one is referenced here
	 * at a time.
	 */
	public static ProRunnable s_ProThread = null;
	/**
	 * Written on the GL thread by NullRender.onSurfaceCreated and read on the UI thread after the
	 * GOT_GLINFO message that it posts.
	 */
	private static String m_strGlExtensions = null;
	private GLSurfaceView mGlView = null;
	/**
	 * Static, so the count of automatic retries after UPDATE_ENGINE_NOTIFY_FAIL carries over to a
	 * new instance of this activity within the same process.
	 */
	private static int m_TryTimes = 0;
	/**
	 * Shared store of download base URLs, keyed by attribute name or by the file name they serve,
	 * plus the serverstatusBin and serverstatusMd5 flags; it is passed to Utils.saveConfig after
	 * updates.
	 */
	public static Properties mProperties = new Properties();
	/**
	 * Notice indices parsed from file names such as notice_3.xml; each queued callback reads the
	 * value and then resets it to 1.
	 */
	public static int mNoticeXml_Index = 1;
	public static int mNoticeMd5_Index = 1;
	/**
	 * Set when a newer app version exists; updateEngineRunEnd then keeps this screen open instead
	 * of finishing, and the first DOWNLOADTOOLARGE code is ignored.
	 */
	public static boolean cantChangeActivity = false;
	public static boolean HasCopiedSo = false;
	/**
	 * Static so the static path helpers can use it; it is assigned only in onCreate, so
	 * getAssetsOutDir and getAppPrivateDir depend on onCreate having run first.
	 */
	private static String m_PackageName;
	private Handler imageTimerHandler =null;
	private Runnable imageTimerRunnable = null;
	static {
		// Loads the native library when the class is initialised, before any of the native methods
		// declared below can be called; if the library is missing, class loading fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("updateengine");
	}
	/**
	 * Interval in milliseconds (20 s) between automatic background image changes.
	 */
	public static final int CHANGE_IMAGE_TIME = 20*1000;
	/**
	 * Each flag is set the first time a step message reports exactly 15, 65 or 75 percent; they
	 * are static and nothing in this class clears them.
	 */
	private static boolean flag15 = false, flag65 = false, flag75 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// Both static activity references point at this screen while it runs; updateEngineRunEnd
		// points Utils.currentActivity back at the game application before finishing.
		Utils.currentActivity = this;
		HasCopiedSo = false;
		CrashHandler.getInstance().init();
		JniProxy.currentActivity = this;
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Layout and view ids are looked up by resource name through GameApp rather than through a
		// compiled R field.
		setContentView(GameApp.getApp().getUpdateResourceId("R.layout.updateengine"));
		
		mVideoContainer = (FrameLayout) findViewById(GameApp.getApp().getUpdateResourceId("R.id.videoContainer"));
		
		LinearLayout customLayout = (LinearLayout)this.findViewById(GameApp.getApp().getUpdateResourceId("R.id.linearLayout2"));
		if (customLayout == null)
			Log.d(TAG, "error: find layout node");
		// The skip button stays hidden until the video callback reports event 4; tapping it ends
		// the video through the same path as natural completion.
		mVideoSkip = (Button) this.findViewById(GameApp.getApp().getUpdateResourceId("R.id.btnskip"));
		mVideoSkip.setVisibility(View.GONE);
		mVideoSkip.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                onVideoPlayEnd();
            }
        });

		// This GL ES 2 surface exists only so NullRender.onSurfaceCreated can read the extension
		// string. The view is removed again when UPDATE_ENGINE_NOTIFY_GOT_GLINFO arrives, and that
		// message is what starts the update.
		mGlView = new GLSurfaceView(this);
		mGlView.setEGLContextClientVersion(2);
		mGlView.setRenderer(new NullRender());
		customLayout.addView(mGlView);
		m_PackageName = this.getPackageName();
		// Registered for the custom UPDATE_RECEIVER action and unregistered in onDestroy; these
		// two calls must stay paired.
		m_Receiver = new UpdateProgressReciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.UPDATE_RECEIVER");
		registerReceiver(m_Receiver, filter);
		m_UpdateInfo = (TextView) this.findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewInfo"));
		m_Percent = (TextView) this.findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewPercent"));
		m_CurVer = (TextView) this.findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewCurVer"));
		m_NewVer = (TextView) this.findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewNewVer"));
		m_Image = (ImageView)findViewById(GameApp.getApp().getUpdateResourceId("R.id.image"));
        // Offset 0 resets the slideshow to its first image, loadingback1.jpg.
        Bitmap bm = getBackImagebyoffset(0);
        m_Image.setImageBitmap(bm);
		m_UpdateInfo.setText( "");
		m_Percent.setText("");
		m_CurVer.setText("");
		m_NewVer.setText("");
		NativeCrashManager.createUpdateLogFile();
		// 处理更新流程的通知消息
		m_UpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String strinfo_update_fail_tip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_update_fail_tip"));
					String strinfo_update_retry_tip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_update_retry_tip"));
					String strinfo_retry = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_retry"));
					String strinfo_exit = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_exit"));
					String strinfo_go_on = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_go_on"));

				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case UPDATE_ENGINE_NOTIFY_MSG:
					// 提示消息到窗口
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_MSG"+ (String) msg.obj);
					m_UpdateInfo.setText((String) msg.obj);
					break;
				case UPDATE_ENGINE_NOTIFY_START:
					// 资源更新初始化完成，开始更新资源
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_START");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_START" );
					NativeCrashManager.SDXLLog("OS version:"+AndroidSystemInfo.getOSVersion()+",ProductModel ="+AndroidSystemInfo.getProductModel()+",CurNetWorkType="+AndroidSystemInfo.getCurNetWorkType()+",MacAddress=" + AndroidSystemInfo.getMacAddress());
					NativeCrashManager.SDXLLog("Storage Space Left "+AndroidSystemInfo.getAvailabeSpace()/(1024*1024)+ "M");

					m_UpdateInfo.setText((String) msg.obj);

					m_Percent.setText(0 + "%");
					break;
				case UPDATE_ENGINE_NOTIFY_END:
					// 资源更新完成，进入新的流程
					mUpdateEnd = true;
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_END");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_END");
					m_Percent.setText(100 + "%");
					AsynFileDownloader.ShutDown();
					updateEngineRunEnd();
					break;
				case UPDATE_ENGINE_NOTIFY_STEP:
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_STEP");
					if(msg.arg1 == 15 && !flag15){
						flag15 = true;
					}
					if(msg.arg1 == 65 && !flag65){
						flag65 = true;
					}
					if(msg.arg1 == 75 && !flag75){
						flag75 = true;
					}

					// arg1 is shown as a percentage without clamping.
					m_Percent.setText(msg.arg1 + "%");
					break;
				case UPDATE_ENGINE_NOTIFY_LOCALVERSION:
					// 显示当前版本号
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_LOCALVERSION");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_LOCALVERSION,"+msg.obj);	
					m_CurVer.setText((String) msg.obj);
					break;
				case UPDATE_ENGINE_NOTIFY_LATESTVERSION:
					// 显示最新版本号
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_LATESTVERSION");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_LATESTVERSION, " + msg.obj);
					m_NewVer.setText((String) msg.obj);
					break;
				case UPDATE_ENGINE_NOTIFY_DOWNLOADSIZE:				
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_DOWNLOADSIZE");
					m_UpdateInfo.setText((String) msg.obj);
					break;
				case UPDATE_ENGINE_NOTIFY_DOWNLOADEND:		
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_DOWNLOADEND");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_DOWNLOADEND");
					break;
				case UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE:	
					// Resumes the paused native update unless the app-update dialog has been shown
					// or a newer app version was detected; the _2 variant below checks only the
					// dialog flag.
					if (m_UpdateFlag || cantChangeActivity)
						break;
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE");
					nativeContinueResourceUpdate();
					break;
				case UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE_2:	
					if (m_UpdateFlag)
						break;
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE");
					nativeContinueResourceUpdate();
					break;
				case UPDATE_ENGINE_NOTIFY_FAIL:
					// stopVideo sets mVideoPlayEnd, so a later successful retry can finish the
					// activity without waiting for the video. The downloader is shut down and the
					// whole update is restarted.
					stopVideo();
					// 下载失败
					Log.d(TAG, "UPDATE_ENGINE_NOTIFY_FAIL");
					NativeCrashManager.SDXLLog("UPDATE_ENGINE_NOTIFY_FAIL");

					AsynFileDownloader.ShutDown();

					m_Percent.setText(100 + "%");
					
					NativeCrashManager.handleUpdateFiles();
					
					// m_TryTimes allows five restarts. Example: the first failure sees 0 and
					// restarts; the sixth sees 5 and shows only the retry hint. The counter is not
					// reset here.
					if(m_TryTimes < 5)
					{
						++m_TryTimes;
						StartUpdate();
					}
					else
					{
						String sMsg = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_net_connect_retry_tip"));
						m_UpdateInfo.setText(sMsg);
					}
					break;
				case UPDATE_ENGINE_NOTIFY_GOT_GLINFO:
					// 结束search 布局，开始更新资源
					Log.d(TAG, "receive gl extensions notify");
					// A missing extension string is only logged; GetSupportedTextureType then
					// falls back to TFORMAT_COMMON.
					if ((m_strGlExtensions == null)
							|| (m_strGlExtensions.length() == 0))
						Log.d(TAG, "fail to get gl extensions!!!");

					LinearLayout customLayout = (LinearLayout)UpdateEngineActivity.this.findViewById(GameApp.getApp().getUpdateResourceId("R.id.linearLayout2"));
					if (customLayout == null)
						Log.d(TAG, "error: get layout node");
					// The probe view is dropped once its job is done, and the update is started
					// from here on the UI thread.
					customLayout.removeView(mGlView);
					mGlView = null;
					StartUpdate();
					break;
				default:
					Log.d(TAG, "msg " + msg.what + " not defined!");
					break;
				}

			}
		};

		imageTimerHandler = new Handler();
		// Self-rescheduling timer: each run advances the image by one and posts itself again after
		// CHANGE_IMAGE_TIME, until onDestroy removes it.
		imageTimerRunnable = new Runnable

       (){

		   @Override

           public void run() {

			   changeImageTimer();

               imageTimerHandler.postDelayed(this,CHANGE_IMAGE_TIME);

           }

       };

		imageTimerHandler.postDelayed(imageTimerRunnable, CHANGE_IMAGE_TIME);
		// The video starts alongside the GL probe; if it is skipped or already played,
		// updateEngineRunEnd is called at once and does nothing until the update has also ended.
		playVideo();
	}
	private void changeImageTimer(){

		Bitmap bm = getBackImagebyoffset(1);
		m_Image.setImageBitmap(bm);

	}
	public void onUpdateLeftBtnClick( View v){
		// Steps backwards with wrap-around and restarts the 20 s timer, so the next automatic
		// change comes a full interval after the click rather than on the old schedule.
		Bitmap bm = getBackImagebyoffset(-1);
		m_Image.setImageBitmap(bm);
		imageTimerHandler.removeCallbacks(imageTimerRunnable);
		imageTimerHandler.postDelayed(imageTimerRunnable, CHANGE_IMAGE_TIME);
	}

	public void onUpdateRightBtnClick( View v){

		// Same as the left button but forwards; removeCallbacks before postDelayed keeps a single
		// pending timer.
		Bitmap bm = getBackImagebyoffset(1);
		m_Image.setImageBitmap(bm);
		imageTimerHandler.removeCallbacks(imageTimerRunnable);
		imageTimerHandler.postDelayed(imageTimerRunnable, CHANGE_IMAGE_TIME);
	}
	
	private boolean mUpdateEnd = false;
	/**
	 * Starts true so that when playVideo skips the video, the update alone decides when to leave;
	 * playVideo sets it false only when it actually starts playback.
	 */
	private boolean mVideoPlayEnd = true;
	/**
	 * Reached from both the update-end message and the video-end paths; whichever finishes last
	 * passes the two-flag check. The game library is copied first, then result code 99999999 is
	 * set and the activity finishes, unless cantChangeActivity keeps it open.
	 */
	private void updateEngineRunEnd() {
		if (mVideoPlayEnd && mUpdateEnd) {	
			copyGameSo();
			if (!cantChangeActivity) {
				setResult(99999999, new Intent(this, GameApp.getApp().getClass()));
				Utils.currentActivity = GameApp.getApp();
				this.finish();
			}
		}
	}

	// 以下部分代码实现处理内部类（处理异步下载）
	public static void NotifyDownloadSuc(String path) {
		// Forwards downloader results to the current UpdateThread's looper. Its handler is created
		// inside run(), so these calls require StartUpdate to have run and the thread to have
		// reached that point.
		Message msg = new Message();
		msg.obj = path;
		msg.what = ASYNC_DOWNLOAD_SUC;
		m_UpdateThread.m_UpdateEngineThreadHandler.sendMessage(msg);
	}

	public static void NotifyDownloadFailed(String path) {
		Message msg = new Message();
		msg.obj = path;
		msg.what = ASYNC_DOWNLOAD_FAILED;
		m_UpdateThread.m_UpdateEngineThreadHandler.sendMessage(msg);
	}
	
	private static int mCurImageDownIndex=0;
	/**
	 * Dispatches a finished URL download by file name. Branch order matters: the notice_ checks
	 * come before index > 0, and that check comes before the maintain, multi_pkg_, replaylist.xml
	 * and 24_ checks. Most branches shut the downloader down and queue the native callback on
	 * GameApp.mView instead of calling it on the downloader's thread.
	 */
	public static void NotifyUrlDownloadSuc(String path,int index) {
		
		if(path == "serverstatus.bin") {
			// The flag is stored as text and saved to artres/serverinfo.ini. Then serverstatus.md5
			// is fetched from the URL attribute chosen by device language, so the checksum
			// download follows the binary whether it succeeded or failed.
			mProperties.put("serverstatusBin", "true");
			Utils.saveConfig(getAssetsOutDir()+"/artres/serverinfo.ini", mProperties);
			String serverstatusBin = (String) mProperties.get("serverstatusBin");
			AsynFileDownloader.DownLoadShutDown();
		    if("cn".equals(AndroidSystemInfo.getGlobalLanguage())) {
			  DownloadOneFileByAsyn("url.lst", "downloadUrl_china","serverstatus.md5","serverlist");  
			}  else {
			  DownloadOneFileByAsyn("url.lst", "downloadUrl","serverstatus.md5","serverlist");  
			} 
		} else if(path == "serverstatus.md5") {
			mProperties.put("serverstatusMd5", "true");
			Utils.saveConfig(getAssetsOutDir()+"/artres/serverinfo.ini", mProperties);
			String serverstatusMd5 = (String) mProperties.get("serverstatusMd5");	
			AsynFileDownloader.DownLoadShutDown();
			
		} else if(path.contains("titles.md5")) {
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			// Two events are queued in order: the success report first, then the three message
			// strings are read by id into GameApp fields, so they are read after the native side
			// has handled the report.
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLSuc("titleMd5", 1);
	            }
	        });
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	
	            	GameApp.filtername =GameJNILib.getMsgByID(1028630);
	            	GameApp.savename =GameJNILib.getMsgByID(1028631);
	            	GameApp.backname =GameJNILib.getMsgByID(1029322);
	            }
	        });
		} else if(path.contains("titles.xml")){		
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLSuc("titleXml", 1);
	            }
	        });
		} else if(path.contains("notice_") && path.contains(".md5")){
			mNoticeMd5_Index=1;
			// Index parsing: notice_3.md5 splits on _ into notice and 3.md5, then on .md5 into 3,
			// giving index 3; a non-numeric middle part makes Integer.valueOf throw
			// NumberFormatException.
			String[] strArray = path.split("_");
			if (strArray.length>1) {
				String[] strArray2 = strArray[1].split(".md5");
				if (strArray2.length>0) {
					mNoticeMd5_Index = Integer.valueOf(strArray2[0]);
				}
			}
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLSuc("noticeMd5", mNoticeMd5_Index);
	            	mNoticeMd5_Index=1;
	            }
	        });
		} else if(path.contains("notice_") && path.contains(".xml")){
			mNoticeXml_Index=1;
			String[] strArray = path.split("_");
			if (strArray.length>1) {
				String[] strArray2 = strArray[1].split(".xml");
				if (strArray2.length>0) {
					mNoticeXml_Index = Integer.valueOf(strArray2[0]);
				}
			}
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLSuc("noticeXml", mNoticeXml_Index);
	            	mNoticeXml_Index=1;
	            }
	        });
		} else if(index>0){
			// The index is kept in mCurImageDownIndex for the queued event, which also clears
			// AsynFileDownloader.m_Index after reporting.
			mCurImageDownIndex = index;
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
                @Override
				public void run() {
                	GameJNILib.OnDownloadURLSuc("noticeImage", mCurImageDownIndex);
                	AsynFileDownloader.m_Index = 0;
                }
            });
		}else if(path.contains("maintain")){
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLSuc("maintain", 1);
	            }
	        });
		} else if(path.contains("multi_pkg_")){
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLSuc(path, 0);
	            }
	        });
		} else if(path.contains("replaylist.xml")){		
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLSuc(path, 1);
	            }
	        });
		} else if(path.contains("24_")){
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLSuc(path, 1);
	            }
	        });
		}
	}
	public static String GetUrlDownloadStatus(String url) {
		// Returns the stored value for the key, or an empty string when nothing was stored, so
		// callers never receive null.
		String status=(String) mProperties.get(url);
		if(status == null) {
			status ="";
		}
		return status;
	}
	/**
	 * Fetches serverstatus.bin synchronously from the base URL that DownloadOneFileByAsyn stored
	 * under that file name; because it does network I/O, it must not run on the UI thread. Returns
	 * false on a 4xx or 5xx code, on any exception, or when no base URL was stored, because
	 * null/serverstatus.bin has no protocol and fails URL parsing.
	 */
	public static Boolean ServerUrlDownloadStatus() {
		String downloadUrl=(String) mProperties.get("serverstatus.bin");				
		HttpURLConnection connection = null;
			try {
				URL url = new URL(downloadUrl+"/serverstatus.bin");				
				connection = (HttpURLConnection) url.openConnection();


				connection.setRequestProperty("Content-Type",
						"application/octet-stream");
				// Five-second connect and read limits bound how long a slow server can block the
				// caller.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				int code = connection.getResponseCode();
				if (connection.getResponseCode() / 100 == 4
						|| connection.getResponseCode() / 100 == 5) {
					return false;
				}

				InputStream inputStream = connection.getInputStream();
				String apkDir = getAssetsOutDir() + "/artres";
				// createNewFile does not create parent folders, so artres/serverlist must already
				// exist; otherwise the IOException path returns false.
				String soPath = apkDir + "/serverlist" + "/"+"serverstatus" + ".bin";
				File soFile = new File(soPath);
				// 判断文件是否存在
				if (!soFile.exists())
					soFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(soFile, false);
				byte[] buffer = new byte[1024 * 4];
				int len = 0;
				while ((len = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				inputStream.close();
				fos.close();
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		
	}
	
	/**
	 * Pushes each stored server and maintenance URL that is present to the native side, then
	 * reports whether both status downloads are recorded. maintainSubUrl is read from the
	 * maintainUrl key and downloadSubUrl_cn from downloadUrl_cn. Returns false when either flag is
	 * missing or matches the false literal stored by NotifyUrlDownloadFailed.
	 */
	public static Boolean GetStatus() {
		String downloadUrl=(String) mProperties.get("serverstatus.bin");
		String serverstatusBin = (String) mProperties.get("serverstatusBin");
		String serverstatusMd5 = (String) mProperties.get("serverstatusMd5");	
		String maintainUrl=(String) mProperties.get("maintainUrl");
		String maintainSubUrl=(String) mProperties.get("maintainUrl");
		String maintainUrl_cn=(String) mProperties.get("maintainUrl_cn");
		String downloadUrl_cn=(String) mProperties.get("downloadUrl");
		String downloadSubUrl_cn=(String) mProperties.get("downloadUrl_cn");	
		
		if(maintainSubUrl != null) {
			GameJNILib.SetDownLoadMaintainUrl(maintainSubUrl);			
		}
		
		if(downloadUrl != null) {
			GameJNILib.SetDownLoadServerUrl(downloadUrl);			
		}
		if(maintainUrl_cn != null) {
			GameJNILib.SetDownLoadMaintainUrlCN(maintainUrl_cn);			
		}
		if(downloadSubUrl_cn != null) {
			GameJNILib.SetDownLoadServerUrlCN(downloadSubUrl_cn);			
		}
		
		if(serverstatusBin == null || serverstatusBin =="false" ||  serverstatusMd5 == null  || serverstatusMd5 =="false"	) {		
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Reports the two stored status flags to the native side as success or failure with index 0; a
	 * missing flag counts as failure.
	 */
	public static void loadStatus(){
		String serverstatusBin = (String) mProperties.get("serverstatusBin");
		String serverstatusMd5 = (String) mProperties.get("serverstatusMd5");
		if(serverstatusBin != null && serverstatusBin =="true") {		
			GameJNILib.OnDownloadURLSuc("serverstatusBin", 0);
		}else {
			GameJNILib.OnDownloadURLFailed("serverstatusBin", 0);
		}
		if(serverstatusMd5 != null  && serverstatusMd5 =="true"	) {		
			GameJNILib.OnDownloadURLSuc("serverstatusMd5", 0);
		}else {
			GameJNILib.OnDownloadURLFailed("serverstatusMd5", 0);
		}
		
	}
	/**
	 * Mirror of NotifyUrlDownloadSuc, with failure callbacks and the same branch order. A failed
	 * serverstatus.bin still records false and then fetches serverstatus.md5, without first
	 * shutting the downloader down as the success path does. A maintain failure reports index 0,
	 * where success reports 1.
	 */
	public static void NotifyUrlDownloadFailed(String path,int index){
		if(path == "serverstatus.bin") {
			mProperties.put("serverstatusBin", "false");
			Utils.saveConfig(getAssetsOutDir()+"/artres/serverinfo.ini", mProperties);
			String serverstatusBin = (String) mProperties.get("serverstatusBin");
			if("cn".equals(AndroidSystemInfo.getGlobalLanguage())) {
				DownloadOneFileByAsyn("url.lst", "downloadUrl_china","serverstatus.md5","serverlist");
			} else {
				DownloadOneFileByAsyn("url.lst", "downloadUrl","serverstatus.md5","serverlist");
			}
			
		} else if(path == "serverstatus.md5") {
			mProperties.put("serverstatusMd5", "false");
			Utils.saveConfig(getAssetsOutDir()+"/artres/serverinfo.ini", mProperties);
			String serverstatusMd5 = (String) mProperties.get("serverstatusMd5");	
			AsynFileDownloader.DownLoadShutDown();
		} else if(path.contains("titles.md5")) {
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
                @Override
				public void run() {
                	GameJNILib.OnDownloadURLFailed("titleMd5", 1);
                }
            });
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
					
	            	GameApp.filtername =GameJNILib.getMsgByID(1028630);
	            	GameApp.savename =GameJNILib.getMsgByID(1028631);
	            	GameApp.backname =GameJNILib.getMsgByID(1029322);
	            }
	        });
		} else if(path.contains("titles.xml")){		
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
                @Override
				public void run() {
                	GameJNILib.OnDownloadURLFailed("titleXml", 1);
                }
            });
		} else if(path.contains("notice_") && path.contains(".md5")){
			mNoticeMd5_Index=1;
			String[] strArray = path.split("_");
			if (strArray.length>1) {
				String[] strArray2 = strArray[1].split(".md5");
				if (strArray2.length>0) {
					mNoticeMd5_Index = Integer.valueOf(strArray2[0]);
				}
			}
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLFailed("noticeMd5", mNoticeMd5_Index);
	            	mNoticeMd5_Index=1;
	            }
	        });
		} else if(path.contains("notice_") && path.contains(".xml")){
			mNoticeXml_Index=1;
			String[] strArray = path.split("_");
			if (strArray.length>1) {
				String[] strArray2 = strArray[1].split(".xml");
				if (strArray2.length>0) {
					mNoticeXml_Index = Integer.valueOf(strArray2[0]);
				}
			}
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLFailed("noticeXml", mNoticeXml_Index);
	            	mNoticeXml_Index=1;
	            }
	        });
		} else if(index>0){
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
                @Override
				public void run() {
                	GameJNILib.OnDownloadURLFailed("noticeImage", index);
                	AsynFileDownloader.m_Index = 0;
                }
            });
		} else if(path.contains("maintain")){
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLFailed("maintain", 0);
	            }
	        });
		} else if(path.contains("multi_pkg_")){
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLFailed(path, 0);
	            }
	        });
		} else if(path.contains("replaylist.xml")){		
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLFailed(path, 0);
	            }
	        });
		} else if(path.contains("24_")){		
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp();
			GameApp.mView.queueEvent(new Runnable() {
	            @Override
				public void run() {
	            	GameJNILib.OnDownloadURLFailed(path, 0);
	            }
	        });
		}
	}
		
	/**
	 * Size updates follow the same route as success and failure, arriving on UpdateThread's looper
	 * with the size in arg1.
	 */
	public static void NotifyDownloadSize(int size, String path) {
		Message msg = new Message();
		msg.obj = path;
		msg.arg1 = size;
		msg.what = ASYNC_DOWNLOAD_NOTIFYSIZE;
		m_UpdateThread.m_UpdateEngineThreadHandler.sendMessage(msg);
	}
	
	/**
	 * Only multi_pkg_ downloads report size changes to the native side; the values are copied into
	 * finals for the queued event, and other paths are ignored.
	 */
	public static void NotifyUrlDownloadSize(int size, String path) {
		if(path.contains("multi_pkg_")){
			final int arg1 = size;
			final String obj = path;
			GameApp.mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					GameJNILib.OnDownloadURLSizeChanged(arg1, obj);
				}
			});
			Log.d("main", "notifysize:" + Integer.toString(size)+" /"+path);
		}
	}
	
	/**
	 * Returns true when the no-space case belongs to a multi_pkg_ download and has been passed to
	 * the native side; false means nothing was done for this URL.
	 */
	public static boolean NotifyUrlDownloadNoSpace(String url){
		if(url.contains("multi_pkg_")){
			final String u=url;
			AsynFileDownloader.DownLoadShutDown();
			GameApp.getApp().runOnGLThread(new Runnable() {
                @Override
				public void run() {
                	GameJNILib.OnDownloadURLNoSpace(u);
                }
            });
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Reports lack of storage. When the game view exists, the native side is told on the GL
	 * thread; otherwise a dialog is built on Utils.currentActivity, touching outside does not
	 * close it, and its button exits the app. The static alertDialog field prevents a second call
	 * from stacking another dialog.
	 */
	public static void NotifyDownloadNoSpace(String trackable, String device) {
		GameApp.getApp();
		if(GameApp.mView != null)
		{
			GameApp.getApp().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					GameJNILib.OnDownloadURLNoSpace("update_fail_no_space");
				}
			});
		}else{
			if(alertDialog == null) {
				final String msg = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
				final String sConfirm=GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_res_error_verify"));
				AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
				builder.setMessage(msg).setCancelable(true).setPositiveButton(sConfirm, new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						alertDialog.dismiss();
						GameApp.exitAndroidApp();
					}
				});
				alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		}
	}
	// 以上部分代码实现处理内部类（处理异步下载）

	private static Handler m_UpdateHandler = null;

	// 启动版本检查和资源更新线程
	private void StartUpdate() {

		// The app version check and the resource update run concurrently; if checkVersion finds a
		// newer app, it flags the current m_UpdateThread to drop further download messages.
		new Thread(new Runnable() {
			@Override
			public void run() {

				checkVersion();
			}
		}).start();

		// 启动线程开始更新
		m_UpdateThread = new UpdateThread();
		m_UpdateThread.start();
	}

	private void StartDownLoad() {

		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();

		m_DownLoadThread = new UpdateThread();
		m_DownLoadThread.start();
	}

	/**
	 * A worker with its own looper. It must create its handler after Looper.prepare and before
	 * starting the native update, so download notifications have a target; it then blocks in
	 * Looper.loop to process them.
	 */
	public class UpdateThread extends Thread {
		public boolean interrupt = false;
		public Handler m_UpdateEngineThreadHandler = null;

		@Override
		public void run() {
			// 创建handler
			Looper.prepare();
			m_UpdateEngineThreadHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Once checkVersion sets interrupt, queued download messages are discarded
					// without reaching AsynFileDownloader.
					if (interrupt)
						return;

					switch (msg.what) {
					case ASYNC_DOWNLOAD_SUC:
						AsynFileDownloader.OnDownloadSuc((String) msg.obj);
						break;
					case ASYNC_DOWNLOAD_FAILED:
						AsynFileDownloader.OnDownloadFailed((String) msg.obj);
						break;
					case ASYNC_DOWNLOAD_NOTIFYSIZE:
						AsynFileDownloader.OnDownloadSizeChanged(msg.arg1,
								(String) msg.obj);
						break;
					default:
						break;
					}
				}
			};
			// Local assets are refreshed before the native update starts, so the native side sees
			// the copied version.meta and configuration files.
			unzipAndCopyAssetsTo();
			nativeStartResourceUpdate();
			Looper.loop();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the slideshow timer before the activity goes away and balances the
		// registerReceiver call in onCreate.
		imageTimerHandler.removeCallbacks(imageTimerRunnable);
		unregisterReceiver(m_Receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, the video view is hidden; onResume shows it again, or resumes the launch
		// music when no video exists.
		if (mVideoView != null) {
			mVideoView.setVisibility(View.INVISIBLE);
		}
		GameApp.getLaunchBGMp3().pauseBackgroundMusic();
	}

	@Override
	protected void onResume() {		
		super.onResume();
		if (mVideoView != null) {
			mVideoView.setVisibility(View.VISIBLE);
			
		} else
			GameApp.getLaunchBGMp3().resumeBackgroundMusic();
		
	}

	// 在assets里面拷贝文件的过程中，先统计文件的个数来估计本地资源更新的进度
	private void CountAssetsWithoutVersion(String dir) {
		// Adds the number of direct entries in eleven fixed asset folders, then subtracts 11.
		// Example: listings totalling 211 entries raise m_FilesCount by 200. An IOException keeps
		// whatever was counted so far.
		AssetManager as = getResources().getAssets();
		try {
			// 1
			String strData[] = as.list(dir);
			m_FilesCount += strData.length;

			// 2
			strData = as.list(dir + "/artres");
			m_FilesCount += strData.length;

			// 3
			strData = as.list(dir + "/artres/cfg");
			m_FilesCount += strData.length;

			// 4
			strData = as.list(dir + "/artres/cfg/movie");
			m_FilesCount += strData.length;

			// 5
			strData = as.list(dir + "/artres/fonts");
			m_FilesCount += strData.length;

			// 6
			strData = as.list(dir + "/artres/lib");
			m_FilesCount += strData.length;

			// 7
			strData = as.list(dir + "/artres/sound");
			m_FilesCount += strData.length;

			// 8
			strData = as.list(dir + "/artres/sound/monster");
			m_FilesCount += strData.length;

			// 9
			strData = as.list(dir + "/artres/sound/music");
			m_FilesCount += strData.length;

			// 10
			strData = as.list(dir + "/artres/sound/skill");
			m_FilesCount += strData.length;

			// 11
			strData = as.list(dir + "/artres/sound/ui");
			m_FilesCount += strData.length;

			m_FilesCount -= 11;// 去掉11个文件夹
		} catch (IOException e) {
		}
	}

	/**
	 * Recursively mirrors an asset folder into aim, skipping .version.meta files; aim must end
	 * with a slash because child paths are built by plain concatenation. Every call, including
	 * each recursive one, first clears the external <package>cache folder.
	 */
	private void CopyAssetsWithoutVersion(String targetFolder, String aim) {
		// 先清空缓存目录，然后从assets拷贝一遍过去
		RemoveDir(new File(Environment.getExternalStorageDirectory(),
				m_PackageName + "cache").getPath());
		// 拷贝过程设计成递归算法
		String strData[] = null;
		AssetManager as = getResources().getAssets();
		try {
			// 先获取该路径上的所有文件，如果是目录则递归复制，如果是文件则直接复制。
			strData = as.list(targetFolder);
		} catch (IOException e2) {
			return;
		}

		File externalArtresFile = new File(aim);
		if (!externalArtresFile.exists())
			externalArtresFile.mkdirs();
		for (int j = 0; j < strData.length; ++j) {
			String fileName = strData[j];
			try {
				// 特殊判断
				if (fileName.contains(".version.meta"))
					continue;
				// as.list returns an empty array for a plain file, so a non-empty listing means a
				// folder to recurse into; an empty folder is treated as a file, and opening it
				// fails into the IOException handler.
				if (targetFolder.length() == 0) {
					if (as.list(fileName).length != 0) {
						CopyAssetsWithoutVersion(fileName, aim + fileName + "/");
						continue;
					}
				} else {
					if (as.list(targetFolder + "/" + fileName).length != 0) {
						CopyAssetsWithoutVersion(targetFolder + "/" + fileName,
								aim + fileName + "/");
						continue;
					}
				}

				String dstName = fileName;
				// Names are cut to the text before the first dot plus the extension: ui.pfs.bak
				// becomes ui.pfs and libgame.so.1 becomes libgame.so. When a name contains both,
				// the .so rule runs last and wins.
				if (fileName.contains(".pfs")) {
					String strTemp = fileName.substring(0,
							fileName.indexOf("."));
					dstName = strTemp + ".pfs";
				}

				if (fileName.contains(".so")) {
					String strTemp = fileName.substring(0,
							fileName.indexOf("."));
					dstName = strTemp + ".so";
				}

				File dst = new File(externalArtresFile, dstName);
				// The old copy is deleted first because the stream below opens in append mode.
				if (dst.exists())
					dst.delete();
				InputStream istream = null;
				if (targetFolder.length() != 0) {
					istream = this.getAssets().open(
							targetFolder + "/" + fileName);
				} else {
					istream = this.getAssets().open(fileName);
				}
				Log.d(TAG, "copy file " + fileName);
				OutputStream ostream = new FileOutputStream(dst, true);
				byte[] data = new byte[1024];
				int length = -1;
				while ((length = istream.read(data)) > 0) {
					ostream.write(data, 0, length);
				}
				istream.close();
				ostream.close();
				++m_CopyCount;
				// Example: 40 of 200 counted files gives (int)(0.2 * 85) = 17 percent, so this
				// phase reports at most 85 as long as the count holds.
				NotifyStep((int) ((float) m_CopyCount / m_FilesCount * 85));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies a single asset only when its name contains .version.meta, replacing targetFile.
	 */
	private void CopyAssetsVersion(String fileName, String targetFile) {
		try {
			// 特殊判断
			if (!fileName.contains(".version.meta"))
				return;

			File dst = new File(targetFile);
			if (dst.exists())
				dst.delete();
			InputStream istream = this.getAssets().open(fileName);
			Log.d(TAG, "copy file " + fileName);
			OutputStream ostream = new FileOutputStream(dst, true);

			byte[] data = new byte[1024];
			int length = -1;
			while ((length = istream.read(data)) > 0) {
				ostream.write(data, 0, length);
			}
			istream.close();
			ostream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// lib复制代码
	public static void copyLib(String path1,String path2){
		NativeCrashManager.SDXLLog("copyLib "+path1+","+path2);
		InputStream inStream = null;  
        FileOutputStream outStream = null;  
        try{  
        	// The parent folder is rebuilt from every segment except the last:
        	// /data/data/pkg/lib/libgame.so yields /data/data/pkg/lib/, which is created if
        	// missing. A failed copy is only logged.
        	String[] Strings = path2.split("/");
			String s1 = "";
			for (int i = 0; i < Strings.length-1; i++) {
				s1+=Strings[i]+"/";	
			}
			File file = new File(s1);
			if(!file.exists()){
				file.mkdirs();
	        }
        	File f = new File(path1); 
        	File f2 = new File(path2);
            inStream = new FileInputStream(f);//读入原文件  
            outStream = new FileOutputStream(f2);  
                        
            byte[] buf = new byte[1024];  
            int nLen;  
            while ((nLen = inStream.read(buf)) > 0) {  
                outStream.write(buf, 0, nLen);  
            }  
            inStream.close();  
            outStream.close();  
           
        } catch(IOException e) {   
            e.printStackTrace();   
        }finally{
			try {
				if(inStream != null)
					inStream.close();
				if(outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Copies lib<name>.so from the unpacked resource folder into the app's private folder; the
	 * name and both sub-paths come from string resources. When the source is absent, nothing is
	 * copied, yet HasCopiedSo is still set.
	 */
	private static void copyGameSo(){
		final String apkName = "lib" + GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_name"))+".so";
		String gameso_res_path = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_res_path"));
		String resPath = getAssetsOutDir() + gameso_res_path + apkName;
		File file = new File(resPath);
		if(file.exists()){
			String gameso_private_path = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path"));
			String aimPath = getAppPrivateDir() + gameso_private_path + apkName;
			copyLib(resPath, aimPath);
		}
		HasCopiedSo = true;
	}
	
	public static void UploadErrorFiles(String fileName) {
		NativeCrashManager.uploadUpdateErrorLog(fileName);
	}
	
	private static String m_ApkDir = null;
	/**
	 * Resolves and caches the installed package's source path; a missing package aborts with
	 * RuntimeException.
	 */
	public static String getApkDir() {
		if(m_ApkDir != null) {
			return m_ApkDir;
		}

		String packageName =  GameApp.getApp().getApplication().getPackageName();
		PackageManager packageManager =  GameApp.getApp().getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo =
					packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		m_ApkDir = applicationInfo.sourceDir;
		return m_ApkDir;
	}
	
	/**
	 * Chosen once and cached: the app's external files folder plus /gamedata when that folder is
	 * available, otherwise a string-resource prefix plus the package name plus /assets. The choice
	 * is not revisited if storage availability changes later.
	 */
	public  static String getAssetsOutDir( ) {
		if(m_AssetsDir != null) {
				return m_AssetsDir;
		}
		
		if( GameApp.getApp().getExternalFilesDir(null) != null) {
			Log.d("getAssetsOutDir",  GameApp.getApp().getExternalFilesDir(null) + "/gamedata");
			m_AssetsDir =  GameApp.getApp().getExternalFilesDir(null) + "/gamedata";
		} else {
			Log.d("getAssetsOutDir",  GameApp.getApp().getString(R.string._data_data_) + m_PackageName + "/assets");
			m_AssetsDir =  GameApp.getApp().getString(R.string._data_data_) + m_PackageName + "/assets";
		}
			return m_AssetsDir;
	}

	private static String m_AssetsDir = null;


	/**
	 * Not cached, and built from the same resource prefix as the fallback above, so without
	 * external storage the assets folder lies inside this private folder.
	 */
	public static String getAppPrivateDir( ) {
			return  GameApp.getApp().getString(R.string._data_data_) + m_PackageName;
	}

	/**
	 * Copies asset firDirName/srcFileName to secDirName/srcFileName, replacing any previous file.
	 */
	private void copyAssetsFile(String srcFileName, String firDirName,
			String secDirName) {
		InputStream is = null;
		OutputStream os = null;
		try {
			File dst = new File(secDirName + "/" + srcFileName);
			if (dst.exists()) {
				dst.delete();
			}
			
			is = this.getResources().getAssets().open(firDirName + "/" + srcFileName);
			Log.d(TAG, "copy file " + srcFileName);
			
			boolean bRet = true;
			// dst.isDirectory() can only hold here when the delete above failed, as it does for a
			// non-empty folder; mkdirs then returns false and the warning below is logged.
			if (dst.isDirectory()) {
				bRet = dst.mkdirs();
				Log.d(TAG,"CopyAssetsWithoutVersion:copyFile: "+ dst.getPath());
			} else {
				File tempFile = dst.getParentFile();
				if (!tempFile.exists()) tempFile.mkdirs();
				bRet = dst.createNewFile();
				os = new FileOutputStream(dst, true);
				byte[] data = new byte[1024];
				int length = -1;
				while ((length = is.read(data)) > 0) {
					os.write(data, 0, length);
				}
				os.close();
				os = null;
			}
			if (bRet == false)
				Log.d(TAG,
						"May be there is some error when copyAssetsFile");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Class<?> cls = e.getClass();
			// Only a plain IOException whose text mentions running out of space triggers the
			// no-space report; subclasses do not. Missing assets raise FileNotFoundException and
			// are caught above instead. The built-in message is used only when the string resource
			// cannot be loaded.
			if (IOException.class == cls) {
				if (e.toString().indexOf("No space left on device") != -1) {
					String noSpaceTip = "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\ufffd";
					try {
						noSpaceTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					NotifyDownloadNoSpace("", noSpaceTip);
					FlurryManager.LogEventException("EVENT_NO_SPACE_LEFT_ON_DEVICE", e);
				}
			}
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/***
	 * 将assets/artres下的zip包解压到目标目录
	 */
	private void unZipFile(String zipFile, String targetPath) {
		try {
			Log.d(TAG,"CopyAssetsWithoutVersion:Init Unzip Classes");
			// Each entry is resolved through resolveZipEntry before writing, and one 1 MB buffer
			// is reused for every entry.
			InputStream zipIn = this.getResources().getAssets().open("artres/" + zipFile);
			BufferedInputStream bis = new BufferedInputStream(zipIn);
			ZipInputStream zis = new ZipInputStream(bis);
			FileOutputStream fos = null;

			ZipEntry entry;
			int size;
			byte[] buffer = new byte[1024 * 1024];
			Log.d(TAG,"CopyAssetsWithoutVersion:Unzip Start");
			while ((entry = zis.getNextEntry()) != null) {
				File file = resolveZipEntry(targetPath, entry.getName());
				if ( entry.isDirectory()) {
					file.mkdirs();
					Log.d(TAG,"CopyAssetsWithoutVersion:Unzip File: "+ file.getPath());
				} else {
					File tempFile = file.getParentFile();
					if (!tempFile.exists()) tempFile.mkdirs();
					fos = new FileOutputStream(file);
					while ((size = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, size);
					}
					fos.close();
					fos = null;
					Log.d(TAG,"CopyAssetsWithoutVersion:Unzip File: "+ file.getPath());
				}
			}
			Log.d(TAG,"CopyAssetsWithoutVersion:Unzip End");
			zis.close();
			bis.close();
			zipIn.close();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}

	/**
	 * Returns the file for an entry only when its canonical path lies inside baseDir or is baseDir
	 * itself. With base /x/out, entry a/b.txt gives /x/out/a/b.txt and passes; entry ../b.txt
	 * gives /x/b.txt and throws IOException, which ends the extraction.
	 */
	private static File resolveZipEntry(String baseDir, String entryName) throws IOException {
		String basePath = new File(baseDir + "/").getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		File file = new File(baseDir + "/" + entryName);
		String filePath = file.getCanonicalPath();
		if (!filePath.startsWith(basePath) && !(filePath + File.separator).equals(basePath))
			throw new IOException("Zip entry outside target directory: " + entryName);
		return file;
	}

	/**
	 * Reads base URLs from attributes on the root element of asset artres/<xmlFile>. oneNode names
	 * the attribute for this download; the maintenance and download URLs for both regions are
	 * stored as well. The base URL is also stored under fileName, where ServerUrlDownloadStatus
	 * reads it, and base/fileName is then downloaded asynchronously into the output folder's
	 * subDir. This save goes to serverinfo.ini directly in the output folder, while the status
	 * callbacks use artres/serverinfo.ini.
	 */
	public  static void DownloadOneFileByAsyn(final String xmlFile,final String oneNode,final String fileName,final String subDir)
	{
		InputStream istream = null;
		try {
			String dir = "artres/" + xmlFile;
			DocumentBuilderFactory b = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = b.newDocumentBuilder();
			istream = GameApp.getApp().getResources().getAssets().open(dir);
			Document d = db.parse(istream);
			Element rootEl = d.getDocumentElement();
			String downloadUrl=rootEl.getAttribute(oneNode);
			String maintainSubUrl=rootEl.getAttribute("maintainUrl");
			String maintainUrl_cn=rootEl.getAttribute("maintainUrl_china");
			String downloadSubUrl=rootEl.getAttribute("downloadUrl");
			String downloadSubUrl_cn=rootEl.getAttribute("downloadUrl_china");
			if(downloadUrl != null)
			{			
				String destPath = getAssetsOutDir() + "/";
				String path = destPath + subDir;
				File filePath = new File(path);
				if(!filePath.exists()) {
					filePath.mkdirs();
				}
				if (mProperties == null)
					mProperties = new Properties();
				if(maintainSubUrl != null) {
					mProperties.put("maintainUrl", maintainSubUrl);
				}
				if(maintainUrl_cn != null) {
					mProperties.put("maintainUrl_cn", maintainUrl_cn);	
				}
				if(downloadSubUrl != null) {
					mProperties.put("downloadUrl", downloadSubUrl);
				}
				if(downloadSubUrl_cn != null) {
					mProperties.put("downloadUrl_cn", downloadSubUrl_cn);
				}
				mProperties.put(fileName, downloadUrl);
				Utils.saveConfig(getAssetsOutDir()+"/serverinfo.ini",mProperties); 
				AsynFileDownloader.StartDownloadUrl(downloadUrl+"/"+fileName,path,fileName,5000,0);
				
			}	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Decides whether bundled resources must be recopied, starts the serverstatus.bin download,
	 * and then copies if needed. needCopy stays true unless artres/version.meta exists and the
	 * bundled version is not newer.
	 */
	public void unzipAndCopyAssetsTo() {
		String aimDir = getAssetsOutDir() + "/artres";
		File file = new File(aimDir);
		boolean needCopy;

		// 如果本地资源版本不比包内的旧，则不需要重新拷贝
		try {
			needCopy = true;
			if (file.exists()) {
				String verFile = aimDir + "/version.meta";
				if (new File(verFile).exists()) {
					boolean bRet = needToCopyNewRes("artres/version.meta", aimDir);
					if (!bRet)
						needCopy = false;
				}
			} else {
				// A newly created artres leaves needCopy true, so below it is cleared and
				// recreated again, together with the private library folder.
				file.mkdirs();
			}

		} catch (Exception e) {
			// Any exception, including a non-numeric bundled version, returns before the server
			// status download starts.
			e.printStackTrace();
			return;
		}
	      if("cn".equals(AndroidSystemInfo.getGlobalLanguage())) {
		    DownloadOneFileByAsyn("url.lst", "downloadUrl_china","serverstatus.bin","serverlist");
	      } else {
			DownloadOneFileByAsyn("url.lst", "downloadUrl","serverstatus.bin","serverlist");
		  }
		
		// 如果存在新版本
		// 先清空artres文件夹，然后从assets拷贝一遍过去
		if (needCopy) {
			// 先清空文件夹
			if (file.exists()) {
				// The private library folder is cleared along with artres, so no library copied
				// from older resources remains there.
				RemoveDir(file.getPath());
				String gameso_private_path = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path"));
				String so_pro_path = getAppPrivateDir()+gameso_private_path;
				RemoveDir(so_pro_path);
				file.mkdirs();
			}
			try {
				// Progress steps 0, 33, 66 and 100 roughly follow the files copied. version.meta
				// is written last, so if copying stops early, the next launch finds no
				// version.meta and copies again.
				NotifyStep(0);			
				copyAssetsFile("darkatdawn.project","artres", aimDir);
				NotifyStep(33);
				copyAssetsFile("engine.xml","artres", aimDir);
				NotifyStep(66);
				copyAssetsFile("lordlog.cfg","artres", aimDir);
				copyAssetsFile("updateselect.json","artres", aimDir);
				NotifyStep(100);
				copyAssetsFile("version.meta","artres", aimDir);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Extracts a zip from the file system into aimDir with the same entry check as unZipFile;
	 * returns false on any IOException, including an entry that resolves outside aimDir.
	 */
	public static boolean unZipFileToTargetDir(String  nTempFileName, String  aimDir) {
		
		InputStream zipIn = null;
		try {
			zipIn = new FileInputStream(nTempFileName);
			BufferedInputStream bis = new BufferedInputStream(zipIn);
			ZipInputStream zis = new ZipInputStream(bis);
			FileOutputStream fos = null;
			ZipEntry entry;
			int size;
			byte[] buffer = new byte[1024 * 1024];
			Log.d(TAG,"CopyAssetsWithoutVersion:Unzip Start");
			while ((entry = zis.getNextEntry()) != null) {
				File file = resolveZipEntry(aimDir, entry.getName());
				if ( entry.isDirectory()) {
					file.mkdirs();
					Log.d(TAG,"CopyAssetsWithoutVersion:Unzip File: "+ file.getPath());
				}
				else {
					File tempFile = file.getParentFile();
					if (!tempFile.exists()) tempFile.mkdirs();
					fos = new FileOutputStream(file);
					while ((size = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, size);
					}
					fos.close();
					Log.d(TAG,"CopyAssetsWithoutVersion:Unzip File: "+ file.getPath());
				}
			}
			Log.d(TAG,"CopyAssetsWithoutVersion:Unzip End");
			zis.close();
			bis.close();
			zipIn.close();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Parses an asset XML file and returns the integer version attribute of its root element.
	 * Returns -1 when the file is missing or cannot be parsed; a non-numeric attribute throws
	 * NumberFormatException to the caller.
	 */
	private int getAppResVersion(String path) {
		int version = -1;
		InputStream istream = null;

		try {
			DocumentBuilderFactory b = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = b.newDocumentBuilder();
			istream = GameApp.getApp().getResources().getAssets().open(path);
			Document d = db.parse(istream);
			Element rootEl = d.getDocumentElement();
			version = Integer.parseInt(rootEl.getAttribute("version"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return version;
	}

	/**
	 * Copying is needed only when the bundled version is valid and strictly newer than the
	 * installed one from native getDocResVersion: 12 against 11 copies; 12 against 12, or -1
	 * against anything, does not.
	 */
	private boolean needToCopyNewRes(String inPath, String docResPath) {
		int appVersion = getAppResVersion(inPath);
		int docVersion = getDocResVersion(docResPath);
		if (appVersion >= 0 && appVersion >  docVersion)
			return true;

		return false;
	}
	/**
	 * 校验文件的MD5是否与md5文件第一行中的值一致
	 */	
	public static boolean CheckMD5(String pfsFilePath,String md5FilePath) {
		// Compares the file's MD5 with the first line of the checksum file; returns false when
		// either file is missing or unreadable.
		File file = new File(pfsFilePath);
        if (!file.exists() || !file.isFile()) 
        	return false;
        
        byte buffer[] = new byte[1024];
 		int len;
 		MessageDigest digest;
	 	
	 	try {
	 		digest = MessageDigest.getInstance("MD5");
	 		FileInputStream in = new FileInputStream(file);
	 		while ((len = in.read(buffer, 0, 1024)) != -1) {
	 			digest.update(buffer, 0, len);
	 		}
	 		in.close();
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 		return false;
	 	}	 		
	 	
	 	BigInteger bigInt = new BigInteger(1, digest.digest());//生成16进制字符串
        // BigInteger drops leading zero bytes and %032x pads back to 32 lowercase hex digits, so a
        // digest whose first byte is 0x0a still prints starting with 0a. The first line must match
        // exactly, with no trimming or case folding.
        String hash = String.format("%032x", bigInt);
       
        
        String filePath = md5FilePath;
        BufferedReader reader = null;
        String line = "";
        File file2 = new File(filePath);
        if (!file2.exists() || !file2.isFile()) 
        	return false;
        try{
        	FileInputStream in = new FileInputStream(file2);  
			InputStreamReader inr = new InputStreamReader(in);  
			reader = new BufferedReader(inr); 
			line = reader.readLine();
        	reader.close();
        }catch (Exception e) {
	 		e.printStackTrace();
	 		return false;
	 	}
 
        NativeCrashManager.SDXLLog("hash = "+hash+" ,hash2 = "+line);
        if(!hash.equals("")&&line != null&&!line.equals("")&&hash.equals(line))
        {
        	NativeCrashManager.SDXLLog("hash equal");
        	return true;
        }
        NativeCrashManager.SDXLLog("hash not equal");
        NativeCrashManager.SDXLLog(String.valueOf(hash.equals(line)));
        return false;
	}

	/**
	 * 计算文件的MD5，文件不存在或出错时返回空字符串
	 */	
	public static String GetFileMD5(String pfsFilePath) {
		// Same hashing as CheckMD5; returns the 32-digit hex string, or an empty string on any
		// failure.
		File file = new File(pfsFilePath);
        if (!file.exists() || !file.isFile()) 
        	return "";
        
        byte buffer[] = new byte[1024];
 		int len;
 		MessageDigest digest;
	 	
	 	try {
	 		digest = MessageDigest.getInstance("MD5");
	 		FileInputStream in = new FileInputStream(file);
	 		while ((len = in.read(buffer, 0, 1024)) != -1) {
	 			digest.update(buffer, 0, len);
	 		}
	 		in.close();
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 		return "";
	 	} 
	 	
	 	BigInteger bigInt = new BigInteger(1, digest.digest());//生成16进制字符串
        String hash = String.format("%032x", bigInt);
        return hash;
	}
	
	/**
	 * Each Notify helper wraps its values in a Message for m_UpdateHandler; that handler is
	 * created in onCreate, so these helpers need the activity to have been created.
	 */
	private static void NotifyMsg(String strMsg) {
		Log.d(TAG,"NotifyMsg  "+strMsg);
		Message msg = new Message();
		 msg.obj = strMsg;
		 msg.what = UPDATE_ENGINE_NOTIFY_MSG;
		 m_UpdateHandler.sendMessage(msg);
	}

	private static void NotifyStart(String strMsg) {
		Message msg = new Message();
		msg.obj = strMsg;
		msg.what = UPDATE_ENGINE_NOTIFY_START;
		m_UpdateHandler.sendMessage(msg);
	}

	private static void NotifyEnd() {
		Message msg = new Message();
		msg.what = UPDATE_ENGINE_NOTIFY_END;
		m_UpdateHandler.sendMessage(msg);
	}
	
	private static void NotifyFail() {
		Message msg = new Message();
		msg.what = UPDATE_ENGINE_NOTIFY_FAIL;
		m_UpdateHandler.sendMessage(msg);
	}

	static void NotifyStep(int per) {
		Message msg = new Message();
		msg.arg1 = per;
		msg.what = UPDATE_ENGINE_NOTIFY_STEP;
		m_UpdateHandler.sendMessage(msg);
	}

	/***
	 * @param beginPro
	 *            起始进度
	 * @param endPro
	 *            结束进度，与起始进度相同时直接显示该进度
	 * @param speed
	 *            传给进度线程的递增时间
	 ****/
	public static void  NotifyStep(int beginPro, int endPro, int speed) {
		// Equal bounds post the value once from a short-lived thread, hand any running ProRunnable
		// -1 as its end value and drop it. Different bounds do the same to the previous runner,
		// then start a new one with the given start, end and step time.
		if (beginPro == endPro) {
			final int per = beginPro;
			new Thread(new Runnable() {
				@Override
				public void run() {
					NotifyStep(per);
				}
			}).start();
			
			if (s_ProThread != null) {
				s_ProThread.setEpro(-1);
				s_ProThread = null;
			}
		} else
		{
			if (s_ProThread != null)
			{
				s_ProThread.setEpro(-1);
			}
			s_ProThread = new ProRunnable();
			s_ProThread.setSpro(beginPro);
			s_ProThread.setEpro(endPro);
			s_ProThread.setSec(speed);
			new Thread(s_ProThread).start();
		}
	}

	private static void NotifyLocalVersion(String strMsg) {
		Message msg = new Message();
		msg.obj = strMsg;
		msg.what = UPDATE_ENGINE_NOTIFY_LOCALVERSION;
		m_UpdateHandler.sendMessage(msg);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("LocalVersion", strMsg);
	}

	private static void NotifyLatestVersion(String strMsg) {
		Message msg = new Message();
		msg.obj = strMsg;
		msg.what = UPDATE_ENGINE_NOTIFY_LATESTVERSION;
		m_UpdateHandler.sendMessage(msg);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("LatestVersion", strMsg);
	}

	/**
	 * Posted from a new thread, so this size text can arrive after messages sent directly just
	 * before it.
	 */
	public static void NotifyDownLoadSize(String strMsg) {
		final String msg = strMsg;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg1 = new Message();
				msg1.obj = msg;
				msg1.what = UPDATE_ENGINE_NOTIFY_DOWNLOADSIZE;
				m_UpdateHandler.sendMessage(msg1);
			}
		}).start();

	}

	private static void NotifyDownloadEnd() {
		Message msg = new Message();
		msg.what = UPDATE_ENGINE_NOTIFY_DOWNLOADEND;
		m_UpdateHandler.sendMessage(msg);
	}

	/**
	 * Type 1 and type 2 map to the two DOWNLOADTOOLARGE codes; any other type sends nothing.
	 */
	private static void NotifyDownLoadSizeTooLarge(String strMsg, int type) {
		
		if(type == 1){
			Message msg = new Message();
			msg.obj = strMsg;
			msg.what = UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE;
			m_UpdateHandler.sendMessage(msg);
		}else if(type == 2){
			
			Message msg = new Message();
			msg.obj = strMsg;
			msg.what = UPDATE_ENGINE_NOTIFY_DOWNLOADTOOLARGE_2;
			m_UpdateHandler.sendMessage(msg);
		}
		
	}

	/**
	 * True for any existing path, file or folder.
	 */
	public static boolean IsDirectoryExisting(String strName) {
		File file = new File(strName);
		return file.exists();
	}

	public static void CreateDir(String strName) {
		File file = new File(strName);
		if (!file.exists())
			file.mkdirs();
	}

	public static void RemoveDir(String strName) {
		File file = new File(strName);
		if (file.exists())
			DeleteRecuresive(file);
	}

	/**
	 * Joins the names of a folder's direct entries, each followed by a semicolon, e.g.
	 * a.pfs;b.pfs; and returns an empty string for a missing path, a plain file or an empty
	 * folder.
	 */
	public static String GetAllFileNamesByPath(String filePath) {
		String str = "";
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) {
					str += files[i].getName() + ";";
				}
			}
		}
		return str;
	}

	// 删除前先改名，避免删除后立即重建同名文件时出错
	private static void DeleteRecuresive(File dir) {
		// Children are removed depth-first, so each folder is empty when it is renamed and
		// deleted; the timestamp suffix makes the renamed path differ from the original.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File childFile = new File(dir, children[i]);
				if (childFile.isDirectory()) {
					DeleteRecuresive(childFile);
				} else {
					File deletingFile = new File(
							childFile.getAbsolutePath() + System.currentTimeMillis());
					childFile.renameTo(deletingFile);
					deletingFile.delete();
				}
			}
			File deletingFile = new File(dir.getAbsolutePath()
					+ System.currentTimeMillis());
			dir.renameTo(deletingFile);
			deletingFile.delete();
		} else {
			File deletingFile = new File(dir.getAbsolutePath()
					+ System.currentTimeMillis());
			dir.renameTo(deletingFile);
			deletingFile.delete();
		}
	}

	public static native void nativeStartResourceUpdate();

	public static native void nativeContinueResourceUpdate();

	/**
	 * Returns the installed resource version that needToCopyNewRes compares against the bundled
	 * one.
	 */
	private static native int getDocResVersion(String docResPath);
	private static native int nativemountArtresTest(String artresFile);

	private static String m_ChipsetName = "common";
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, ChipsetUnit> ChipsetInfo = new HashMap<Integer, ChipsetUnit>();
	
	private static int GetSupportedTextureType()
	{ 
		// Falls back to TFORMAT_COMMON when no extensions were captured; otherwise the first match
		// in the order PVR, ATC, DXT wins, so a string listing both ATC and DXT gives TFORMAT_ATC
		// (3).
		if ((m_strGlExtensions == null) || (m_strGlExtensions.length() == 0)) 
		{ 
			Log.d(TAG, "error: glextensions is not inited");  
			return TFORMAT_COMMON;  
		} else 
		{  
			if (m_strGlExtensions.indexOf(PVR_MAGIC) >= 0) 
				return TFORMAT_PVR;  
			 
			if (m_strGlExtensions.indexOf(ATC_MAGIC) >= 0) 
				return TFORMAT_ATC;  
			 
			if (m_strGlExtensions.indexOf(DXT_MAGIC) >= 0) 
				return TFORMAT_DXT; 
			 
			return TFORMAT_COMMON; 
		}    
	}
	
	private static int m_ResScreenHeight = 960;
	private static int m_ResScreenWidth = 480;
	private static String m_ResType = "70";
	private static int Res70Height = 800;
	private static int Res70Width = 480;
	private static int Res100Height	= 960;
	private static int Res100Width = 640;
	/**
	 * Returns the display width in pixels as text, taken through JniProxy.currentActivity, or an
	 * empty string if that fails.
	 */
	public static String getScreenWidthInfo()
	{
		String screenWidth = "";
	    DisplayMetrics dm = new DisplayMetrics();
	    try
	    {
	    	JniProxy.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    screenWidth += dm.widthPixels;
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return screenWidth;
	}
	public static String getScreenHeightInfo()
	{
		String screenHeight = "";
		DisplayMetrics dm = new DisplayMetrics();
	    try
	    {
	    	JniProxy.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	screenHeight += dm.heightPixels;
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
		return screenHeight;
	}
	
	//得到分辨率
	private static void GetResolution()
	{
		// Integer.parseInt throws NumberFormatException if either helper returned an empty string.
		m_ResScreenHeight = Integer.parseInt(getScreenHeightInfo());
		m_ResScreenWidth = Integer.parseInt(getScreenWidthInfo());
	}
	
	//判断是否要选择资源更新服务器
	public static boolean needToSelectUpdateUrl(){
		// A resource value of 0 turns selection off; otherwise selection is needed until
		// artres/updatetype records haveselected=yes. The resource must parse as an integer.
		int isNeedSel = Integer.parseInt(GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_need_select")));
		if(isNeedSel == 0){
			return false;
		} else 
		{
			final String type = "updatetype";
			Properties retProp = Utils.loadConfig(getAssetsOutDir()+"/artres/"+type);
			
			String updateselect = "false";
			if(retProp != null) {
				Object update = retProp.get("haveselected");
				if(update != null){
					updateselect = (String)update;
				}
			}
			if(updateselect != null && updateselect.equals("yes")){
				return false;
			}else{
				return true;
			}
			
		}
	}
	
	//保存已经选择的资源更新服务器
	public static void saveHaveSelectUpdateUrl(){
		// Writes a new Properties holding only haveselected=yes, which makes needToSelectUpdateUrl
		// return false from then on.
		Properties properties = new Properties();
		properties.put("haveselected","yes");
		Utils.saveConfig(getAssetsOutDir()+"/artres/"+"updatetype", properties);
	}
	
	//从updateselect.json得到服务器更新地址
	public static String getResourceSelectUrl(){
		// Starts from the resource default and replaces it with updateurl from the first object in
		// artres/updateselect.json, read as GBK; a missing file, bad JSON, an empty array or a
		// missing key keeps the default.
		String default_select_url = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_select_url"));
		File file = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		try{
			file = new File(getAssetsOutDir() + "/artres/updateselect.json");
			inputStream = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(inputStream, "gbk");
			int intTemp = 0;
			String jsonString = "";
			while((intTemp = inputStreamReader.read()) != -1){
				jsonString += (char)intTemp;
			}
			JSONArray jsonInfos = new JSONArray(jsonString);
			if (jsonInfos.length() > 0) {
				JSONObject jsonObject = jsonInfos.getJSONObject(0);
				try{
					default_select_url = jsonObject.getString("updateurl");
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			if(inputStream != null){
				inputStream.close();
			}	
		}catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return default_select_url;
	}
	
	//从R.string得到资源更新服务器地址
	public static String getResourceUpdateUrl(){
		// The returned address depends only on the language: cn selects the second default key.
		String default_key = "R.string.update_default_select_url";
		if(GameApp.m_language.equals("cn")){
			default_key = "R.string.update_default_select_url2";
		}
		getResourceSelectUrl();
		GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.verfile_select_name"));
		return GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId(default_key));
	}

	private class NullRender implements GLSurfaceView.Renderer {

		@Override
		public void onDrawFrame(GL10 gl) {

		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {

		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Runs on the GL thread once the probe surface exists; the message hands control back
			// to the UI thread, where the view is removed and the update started.
			m_strGlExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
			m_UpdateHandler
					.sendEmptyMessage(UpdateEngineActivity.UPDATE_ENGINE_NOTIFY_GOT_GLINFO);
		}
	}

	public boolean checkVersion()
	{
		// When a newer app exists, further resource work is stopped and a dialog that cannot be
		// cancelled sends the user to the store and ends the process; returns true. Otherwise any
		// previously downloaded package file is deleted and false is returned.
		if(AppUpdateManager.hasNewVersion(this))
		{
			cantChangeActivity = true;
			try {
				m_UpdateThread.interrupt = true;
				AsynFileDownloader.ShutDown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
                @Override
				public void run() {// 弹出不可取消的模态对话框，提示更新软件
                	AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
                	String update_title;
					String update_msg;
					String update_positive;
					try{
						update_title = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_software_update"));
						update_msg = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_update_immediate"));
						update_positive = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_update"));
					}catch(Exception ex){
						ex.printStackTrace();
						update_title = "\u675e\ue219\u6b22\u9357\u56e9\u9a87";
						update_msg = "\u9359\u6220\u5e47\u93c2\u626e\u5897\u93c8\ue10a\u7d1d\u7ed4\u5b2a\u5d46\u93c7\u5b58\ufffd";
						update_positive = "\u93c7\u5b58\ufffd";
					}
					
					// While this flag is set, the UI handler ignores both DOWNLOADTOOLARGE codes.
					m_UpdateFlag = true;
					builder.setTitle(update_title);
					builder.setMessage(update_msg);
					builder.setPositiveButton(update_positive, new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SystemUIUtil.openUrl(getGooglePlayStroeUrl());
							GameApp.getApp().finish();
                            System.exit(0);
			
						}
					});
					builder.setCancelable(false);
					try {
						builder.create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            });
			return true;
		}
		else
		{
			String apkName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.local_apkName"));
			File file;
			// The leftover package is looked for under external storage when it is mounted,
			// otherwise under AppUpdateManager.m_DownloadDir used as a path on its own.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			    // We can read and write the media
				File parentFile = new File(Environment.getExternalStorageDirectory(), AppUpdateManager.m_DownloadDir);
				file = new File(parentFile.getPath(),apkName);
			} else {
				File parentFile = new File(AppUpdateManager.m_DownloadDir);
				file = new File(parentFile.getPath(),apkName);
			}
			
			if(file.exists()) 
			 file.delete();
			return false;
		}
	}

	/**
	 * Uses the market: scheme when an installed activity can handle it, and falls back to the
	 * store's web address for the same package.
	 */
	private String getGooglePlayStroeUrl() {
		String packageName = getPackageName();
		PackageManager localPackageManager = getApplicationContext().getPackageManager();
		Uri localUri = Uri.parse("market://details?id=" + packageName);
		Intent localIntent = new Intent("android.intent.action.VIEW").setData(localUri);
		if (localIntent.resolveActivity(localPackageManager) != null)
			return "market://details?id=" + packageName;

		return "https://play.google.com/store/apps/details?id=" + packageName;
	}
	
	@Override
	public void onBackPressed()
    {
		// Back either shows the platform's exit screen or finishes the game application and ends
		// the process at once; it never returns to a previous activity.
		if (JniProxy.usePlatformExit){
			JniProxy.showExitScreen();
		} else{
			GameApp.getApp().finish();
            System.exit(0);
		}
    }
	
	private class ViewCallBack implements Cocos2dxVideoView.OnVideoEventListener{
		@Override
		public void onVideoEvent(int eventType, int currentTime) {
			// currentTime carries the event code here. 3 ends the video after a 500 ms pause taken
			// on a separate thread, with the end posted back to the UI thread; 4 reveals the skip
			// button.
			if (currentTime == 3) {
				new Thread() {
					@Override
					public void run() {
						try {
							TimeUnit.MILLISECONDS.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						GameApp.getApp().runOnUiThread(new Runnable() {
							@Override
							public void run() {					
								onVideoPlayEnd();						
							}
						});
					}
				}.start();
			} else if (currentTime == 4) {
				mVideoSkip.setVisibility(View.VISIBLE);
			}
		}
	}
    private FrameLayout mVideoContainer;
	private Cocos2dxVideoView mVideoView;
	private Button mVideoSkip;
	/**
	 * Steps the slideshow by value with wrap-around, or resets to the first image when value is 0,
	 * and loads loadingback<index+1>.jpg from assets; returns null if the asset cannot be opened.
	 * With three entries, +1 from index 2 wraps to 0 (loadingback1.jpg) and -1 from 0 wraps to 2
	 * (loadingback3.jpg).
	 */
	private Bitmap getBackImagebyoffset(int value) {
		
		int[] arrays = this.getResources().getIntArray(GameApp.getApp().getUpdateResourceId("R.array.backimage"));
		int background = arrays[arrays.length - 1];
		int tmpIndex = mCurImageIndex + value;
		if(value == 0){
			tmpIndex = 0;
		}
		//左右边界处理，越界时循环
		if(tmpIndex < 0){
			tmpIndex = arrays.length - 1;
		}
		if(tmpIndex > arrays.length - 1){
			tmpIndex = 0;
		}
		int i = tmpIndex;
		Log.d("UpdateEngine", "getBackImage " +  i );
		String path = null;
		path = "loadingback" + String.valueOf((i + 1)) + ".jpg";
		mCurImageIndex = i;
		if(path == null)
		{
			path = "loadingback1.jpg";
			mCurImageIndex = 0;
		}
		InputStream fis = null;
		Bitmap bmp = null;
		try {
			Log.d("getBackImage", "getBackImage try1");
			fis = this.getAssets().open(path);
			Log.d("getBackImage", "getBackImage try2");
			bmp = BitmapFactory.decodeStream(fis);
			Log.d("getBackImage", "getBackImage try3");
		} catch (IOException e) {
			Log.d("getBackImage", "getBackImage IOException");
			e.printStackTrace();
			Log.d("getBackImage", "getBackImage null");
			return null;
		}
		return bmp;
		
	}
	/**
	 * Static, so the slideshow position is shared across instances; only getBackImagebyoffset
	 * updates it.
	 */
	private static int mCurImageIndex = 0;
	private Bitmap getBackImage() {
		int[] arrays = this.getResources().getIntArray(GameApp.getApp().getUpdateResourceId("R.array.backimage"));
		int background = arrays[arrays.length - 1];
		Random rand = new Random();
		// Entries are cumulative weights and the last is the total, which nextInt requires to be
		// positive. Example with 30, 70, 100: r = 45 is first below 70, giving index 1 and
		// loadingback2.jpg.
		int r = rand.nextInt(background);
		Log.d("UpdateEngine", "getBackImage " +  r );
		// 按数组中的累计权重选择背景图
		String path = null;
		for (int i = 0; i < arrays.length; i++) {
			if (r < arrays[i]) {
				path = "loadingback" + String.valueOf((i + 1)) + ".jpg";
				break;
			}
		}
		if(path == null)
			path = "loadingback2.jpg";
		InputStream fis = null;
		Bitmap bmp = null;
		try {
			Log.d("getBackImage", "getBackImage try1");
			fis = this.getAssets().open(path);
			Log.d("getBackImage", "getBackImage try2");
			bmp = BitmapFactory.decodeStream(fis);
			Log.d("getBackImage", "getBackImage try3");
		} catch (IOException e) {
			Log.d("getBackImage", "getBackImage IOException");
			e.printStackTrace();
			Log.d("getBackImage", "getBackImage null");
			return null;
		}
		return bmp;
	}
	
	private void playVideo() {
		// The video plays only while cgsetting lacks played=yes; that flag is written before
		// playback starts, so an interrupted or failed playback is not shown again. One platform
		// id always skips the video.
		boolean played = false;
		Properties oProperties = Utils.loadConfig(getAssetsOutDir()+"/cgsetting");
		if(oProperties != null)
		{
			Object update = oProperties.get("played");
			if(update != null) {
				String iniUpdate = (String)update;
				played = iniUpdate.equals("yes") ? true : false;
			}
		}
		if(JniProxy.getPlatformID().equals("dwyy") || played){
			updateEngineRunEnd();
			return;
		}
		mVideoPlayEnd = false;
		
		try {
			
			Properties properties = new Properties();
			properties.put("played", "yes");
			Utils.saveConfig(getAssetsOutDir()+"/cgsetting", properties);
			
			// 800 by 600 is used only if reading the display metrics fails.
			int width = 800;
			int height = 600;
			DisplayMetrics metric = new DisplayMetrics(); 
			try{
				this.getWindowManager().getDefaultDisplay().getMetrics(metric);
				width = metric.widthPixels;     
				height = metric.heightPixels;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			int viewTag = 1;
		
			MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)  
				{
					// A playback error counts as the end of the video, so the update alone decides
					// when to leave; returning true tells MediaPlayer the error has been handled.
					mVideoPlayEnd = true;
					try{
						mVideoView.stop();
						mVideoContainer.removeView(mVideoView);
					}catch(Exception ex){
						ex.printStackTrace();
					}
					mVideoView = null;
					updateEngineRunEnd();
					Log.d(TAG, "CG Play Error");
					return true;
				}
			};
			
			mVideoView = new Cocos2dxVideoView(this, viewTag);
			mVideoView.setVideoFileName("logo.mp4");
			mVideoView.setVideoRect(0,  0, width, height);
			mVideoView.setFullScreenEnabled(true, width, height);
			mVideoView.setCanPause(false);
			mVideoView.setCanSeekPlay(false);
			mVideoView.setOnErrorListener(errorListener);
			Cocos2dxVideoView.OnVideoEventListener callback = new ViewCallBack();
			mVideoView.setOnCompletionListener(callback);
			
			mVideoContainer.addView(mVideoView);
			GameApp.getLaunchBGMp3().pauseBackgroundMusic();
			mVideoView.start();
		} catch (Exception e) {
			// Any setup failure likewise marks the video finished and tries the hand-off.
			e.printStackTrace();
			mVideoPlayEnd = true;
			updateEngineRunEnd();
		}
	}
	
	/**
	 * Used on update failure: marks the video finished without calling updateEngineRunEnd, which a
	 * retried update calls when it ends.
	 */
	public void stopVideo() {
		mVideoPlayEnd = true;
		if (mVideoView != null) {
			mVideoView.stop();
			mVideoContainer.removeView(mVideoView);
			mVideoView = null;
			mVideoSkip.setVisibility(View.GONE);
			GameApp.getLaunchBGMp3().resumeBackgroundMusic();
		}
	}
	
	/**
	 * Shared end path for natural completion, the skip button and event 3; it calls
	 * updateEngineRunEnd, which leaves only if the update has also ended.
	 */
	public void onVideoPlayEnd() {
		mVideoPlayEnd = true;
		mVideoContainer.removeView(mVideoView);
		mVideoView = null;
		mVideoSkip.setVisibility(View.GONE);
		GameApp.getLaunchBGMp3().resumeBackgroundMusic();
		updateEngineRunEnd();
	}
	/**
	 * The single no-space dialog; while it is non-null, NotifyDownloadNoSpace builds no other.
	 */
	public static AlertDialog alertDialog = null;
}
