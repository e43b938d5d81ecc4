/*
 * Downloads the update APK in a started service and reports progress and outcome as broadcasts.
 * onStartCommand picks the target file and starts a worker thread running updateRunnable, which
 * streams AppUpdateManager.m_APKURL into that file and broadcasts DOWNLOADING percentages as it
 * goes. At the end the worker posts one message to a Handler, which broadcasts completion or
 * failure with the file's Uri and stops the service.
 */
package com.tortatix.mini.updateengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateService extends Service {

	/**
	 * Set in onStartCommand before the thread starts, then read by both the worker and the
	 * handler.
	 */
	private File updateDir = null;
	private File updateFile = null;

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
	
	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		Log.i("AppUpdateService", "enter Service");
		updateIntent = new Intent(this, AppUpdateService.class);
		
		String fileName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.local_apkName"));
        // With external storage mounted the file goes under its root; otherwise the relative
        // download path is used as given.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
        	updateDir = new File(Environment.getExternalStorageDirectory(), AppUpdateManager.m_DownloadDir);
    		updateFile = new File(updateDir.getPath(), fileName);
        }else{
        	updateDir = new File(AppUpdateManager.m_DownloadDir);
    		updateFile = new File(updateDir.getPath(), fileName);
        }
        Log.d("AppUpdateService","updateRunnable");
		Thread thread = new Thread(new updateRunnable());
		thread.start();

		return super.onStartCommand(intent, flags, startId);
	}

	// 下载线程接口
	public class updateRunnable implements Runnable{
		
		// 下载状态常量
		public static final int DOWNLOAD_COMPLETE = 0;	// 下载完成
		public static final int DOWNLOAD_FAIL = 1;		// 下载失败
		public static final int DOWNLOADING = 2;		// 下载中
		
		/**
		 * 更新状态信息和下载状态
		 * 
		 * */
		private Handler updateHandler = new Handler(){
			// This Handler is created when onStartCommand builds the runnable, so it is bound to
			// the main thread's looper and this method runs there, not on the download thread.
			@Override
			public void handleMessage(Message msg) {
				
				String strinfo_game_name;
                String strinfo_download_fail_tip;
                String strinfo_download_finish_tip;
                
                // If any lookup throws, all three labels fall back to empty strings.
                try {
                    strinfo_game_name = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name"));
                    strinfo_download_finish_tip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_finish_tip"));
                    strinfo_download_fail_tip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_fail_tip"));
                } catch (Exception e) {
                    e.printStackTrace();
                    
                    strinfo_game_name = "";
                    strinfo_download_finish_tip = "";
                    strinfo_download_fail_tip = "";
                }
				
				switch(msg.what) {
				case DOWNLOAD_COMPLETE:
					Uri localIcePath = Uri.fromFile(updateFile);
					Intent iceIntent = new Intent(Intent.ACTION_VIEW);                             
					iceIntent.setDataAndType(localIcePath ,"application/vnd.android.package-archive");        
					updatePendingIntent = PendingIntent.getActivity(AppUpdateService.this, 0, iceIntent, 0);
					
					 // 通过广播通知Activity
	                 Intent it1 = new Intent(); 
	                 // Receivers of this action get the file Uri under urifile and the outcome
	                 // under flag.
	                 it1.setAction("android.intent.action.UPDATE_RECEIVER");
	                
	                 
	                 it1.putExtra("urifile", localIcePath);
	                 it1.putExtra("flag", DOWNLOAD_COMPLETE);
	                 AppUpdateService.this.sendBroadcast(it1); 
	                 
					FlurryManager.LogEvent("EVENT_APPUPDATESERVICE_HANDLEMESSAGE_DOWNLOAD_COMPLETE");
					// Stops this service through the explicit intent made in onStartCommand, after
					// the result has been broadcast.
					stopService(updateIntent);
					
					break;
				case DOWNLOAD_FAIL:
					localIcePath = Uri.fromFile(updateFile);
					iceIntent = new Intent(Intent.ACTION_VIEW);                             
					iceIntent.setDataAndType(localIcePath ,"application/vnd.android.package-archive");        
					updatePendingIntent = PendingIntent.getActivity(AppUpdateService.this, 0, iceIntent, 0);
					
					 // 通过广播通知Activity
	                 it1 = new Intent(); 
	                 it1.setAction("android.intent.action.UPDATE_RECEIVER");
	                
	                 
	                 it1.putExtra("urifile", localIcePath);
	                 it1.putExtra("flag", DOWNLOAD_FAIL);
	                 AppUpdateService.this.sendBroadcast(it1); 
					
					FlurryManager.LogEvent("EVENT_APPUPDATESERVICE_HANDLEMESSAGE_DOWNLOAD_COMPLETE");
					stopService(updateIntent);
					
					break;
				default:
					// 停止掉当前的服务
					stopService(updateIntent);
				}
			}
		};
		
		/**
		 * One Message is obtained up front; run sets its what field and sends it once at the end.
		 */
		Message message = updateHandler.obtainMessage();
		
		// 文件下载线程
		public void run() {
			Log.d("AppUpdateService", "update start");
			// Assumes success; only an exception switches it to DOWNLOAD_FAIL.
			message.what = DOWNLOAD_COMPLETE;
			try {
				// 若指定文件夹不存在
				if (!updateDir.exists()) {
					updateDir.mkdirs();	// 创建文件夹
				}
				// 若指定文件不存在
				if (!updateFile.exists()) {
					updateFile.createNewFile();	// 创建文件
				}
				
				// Reads the static URL now, so it reflects whatever AppUpdateManager last stored.
				long downloadSize = downloadUpdateFile(AppUpdateManager.m_APKURL, updateFile);	// 下载文件

				if ( downloadSize < 0) {
					return;// 下载失败返回
				}
				Log.d("AppUpdateService", "update finsh size:" + downloadSize);
				// 下载完成发送更新说
				updateHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}

		/**
		 * 下载apk文件
		 * 		返回实际下载的文件大小，出现异常时抛出
		 * 
		 * */
		public long downloadUpdateFile(String urlPath, File file) throws Exception{
			HttpURLConnection con = null;
			InputStream inStream = null;
			FileOutputStream outStream = null;
			int totalSize = 0;
			long downloadCnt = 0;
			try{
				URL url = new URL(urlPath);
		        con = (HttpURLConnection) url.openConnection();
		        con.setRequestProperty("User-Agent", "PacificHttpClient");
		        con.setConnectTimeout(10000);
		        con.setReadTimeout(20000);
		        // getContentLength gives -1 when the server sends no length; percentages then come
		        // out negative and only the first chunk is reported.
		        totalSize = con.getContentLength();	// 获取需要下载文件的总大小
		        if (con.getResponseCode()/100==4 || con.getResponseCode()/100==5) {
		        	throw new Exception("fail!");
		        }
		        inStream = con.getInputStream();
		        // Passing false truncates any earlier partial file instead of appending.
		        outStream =new FileOutputStream(file,false);  
		        byte buffer[] = new byte[4096];

		        int readSize = 0;
		        int i = 0;
		        String strinfo_downloading_tip;
		        try {
		        	strinfo_downloading_tip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_downloading_tip"));
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        
		        while ((readSize = (inStream.read(buffer))) > 0) {
		        	outStream.write(buffer, 0, readSize);
		        	downloadCnt += readSize;
		        	
		        	// 每下载3%生成一条进度通知
		        	if ( i == 0 || ((int) (downloadCnt*100/totalSize) - 3) > i) {
		        		i += 3;
		        		String progressString  = downloadCnt*100/totalSize + "%";
		        		Log.d("AppUpdateService", "updating");
		                Intent intent = new Intent();
		                intent.setAction("android.intent.action.UPDATE_RECEIVER");                        
		                intent.putExtra("flag", DOWNLOADING);
		                intent.putExtra("progress", progressString);		                
		                AppUpdateService.this.sendBroadcast(intent); 
		        	}
				}
			}finally{
				// Cleanup runs on success and failure alike; exceptions still reach run, which
				// turns them into DOWNLOAD_FAIL.
				if(con!=null){
					con.disconnect();
				}
				if(inStream!=null){
					inStream.close();
				}
				if(outStream!=null){
					outStream.close();
				}
			}
			return downloadCnt;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}	
}
