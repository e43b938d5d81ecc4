/*
 * Wraps the ArcVoice SDK behind static calls for joining voice sessions, recording and playing
 * .tmf audio files, and uploading or downloading them under audioFileDirectory. InitInfo must run
 * first: it fixes the directory, wipes it, registers with the SDK and creates the recorder, and
 * every other method dereferences the arcVoice or audioRecorder fields it sets. Results flow back
 * to GameJNILib, mostly wrapped in Runnables posted to GameApp.mView's event queue. volumeLowered
 * and fMoodSystemVolume are shared by the start, stop and callback paths to save and restore the
 * system volume, and playAfterDownload links download callbacks back to play requests.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorder;
import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcFileEventHandler;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcSessionState;
import com.zenviro.arcvoice.ArcVoice;
import com.zenviro.arcvoice.ArcVoiceEventHandler;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArcVoiceManager {

	public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";

	public static final	String ARC_APP_CREDENTIALS = "YOUR_ARC_APP_CREDENTIALS";
	public static final String TAG = "ArcVoiceManager";
	/**
	 * Set by InitInfo before setupArc, which passes it to register, so a change after registration
	 * does not reach the SDK.
	 */
	public static String userId = "";
	private static ArcVoice arcVoice;
	private static ArcVoiceEventHandler eventHandler;
	protected static ArcAudioRecorder audioRecorder;

	public static String uploadFileName = "";
	private static String uploadedUrl = "";

	/**
	 * Evaluated at class load; if getAssetsOutDir() is null here, string concatenation yields
	 * "null/zenviro", which InitInfo then replaces with the cache directory.
	 */
	public static String audioFileDirectory = UpdateEngineActivity.getAssetsOutDir()+"/zenviro";

	/**
	 * Written in the SDK playback callbacks and read inside the Runnables they queue.
	 */
	private static String onFinishPlayFileName = "";
	/**
	 * Playback and recording set the system volume to this value, so 0 silences other sound while
	 * they run.
	 */
	private static float initVolume = 0f;
	/**
	 * Volume saved before it is lowered and restored when playback or recording ends; 1 until the
	 * first save.
	 */
	private static float fMoodSystemVolume = 1.f;
	/**
	 * Keeps a second start call from saving the already lowered volume: playback saves 0.7 and
	 * sets 0, then recording sees true and keeps 0.7 instead of saving 0. It is read and written
	 * both on the calling thread and inside queued Runnables.
	 */
	private static volatile boolean volumeLowered = false;
	private static String mFoldPath;
	// downloads to play once they end: file path -> name
	private static final Map<String, String> playAfterDownload = new ConcurrentHashMap<String, String>();
	
	/**
	 * The steps run in a fixed order: the directory fallback comes first because the wipe and
	 * setupArc both read audioFileDirectory. setupArc must come before setupArcVoiceAudioRecorder,
	 * since the recorder is obtained from the arcVoice field that setupArc assigns.
	 */
	public static void InitInfo(String userId){
		if (UpdateEngineActivity.getAssetsOutDir() == null)
			audioFileDirectory = GameApp.getApp().getCacheDir() + "/zenviro";
		// Removes the whole audio directory; setupArc recreates it before registering.
		cleanAllAudioFiles();
		ArcVoiceManager.userId=userId;
		setupArc();
		setupArcVoiceAudioRecorder();
		// The voice folder is deleted and recreated with an empty "open" file inside it.
		mFoldPath = getStoragePath();
		cleanCacheData(mFoldPath);
	}

	/**
	 * The outcome arrives through onCallConnected, which calls GameJNILib.joinSessionCallBack(0).
	 */
	public static void JoinSession(String sessionId){
		arcVoice.joinSession(sessionId);
	}

	public static void LeaveSession(){
		arcVoice.leaveSession();
	}

	public static void MuteSelf(){
		arcVoice.muteSelf();
	}

	public static void UnMuteSelf(){
		arcVoice.unmuteSelf();
	}

	public static void MuteOthers(){
		arcVoice.muteOthers();
	}

	public static void UnmuteOthers(){
		arcVoice.unmuteOthers();
	}

	// return arcVoice session is open
	public static Boolean IsInSession(){
		// Only CONNECTED counts as being in a session; every other state returns false.
		if( ArcSessionState.CONNECTED == arcVoice.getArcSessionState())
			return true;
		return false;
	}

	// async upload file , have callback result
	public static void UploadArcAudio(String uploadFileName){
		// The name is kept, and the upload result arrives later in onAudioFileUploadSuccess or
		// onAudioFileUploadFailure. For example, "msg1" becomes audioFileDirectory + "/msg1.tmf".
		ArcVoiceManager.uploadFileName = uploadFileName;
		String filePath = audioFileDirectory + "/"+uploadFileName+".tmf";
		
		arcVoice.uploadArcAudioFile(filePath);

	}

	public static void DownloadArcAudioFromUrlAndPlay(String url, String fileName)
	{
		String filePath = audioFileDirectory + "/"+fileName+".tmf";

		// Played from the download callback, once the file is whole.
		playAfterDownload.put(filePath, fileName);
		// The map entry is written before the download starts, so even an immediate success
		// callback finds it and plays the file.
		arcVoice.downloadArcAudioFile(url, filePath);
	}

	public static void DownloadArcAudioFromUrl(String url, String fileName)
	{
		String filePath = audioFileDirectory + "/"+fileName+".tmf";

		// No playAfterDownload entry is added, so the success callback only reports
		// onOnlyDownloadAudio.
		arcVoice.downloadArcAudioFile(url, filePath);
	}

	// playing audio file
	public static void StartPlayingAudioRecording(String fileName)
	{
		// The current system volume is saved, unless it is already lowered, before being set to
		// initVolume, so a later callback can restore it.
		if (!volumeLowered) fMoodSystemVolume = GameJNILib.getSystemVolum();
		volumeLowered = true;
		GameJNILib.setSystemVolum(initVolume);
        String filePath = audioFileDirectory + "/"+fileName+".tmf";
		// The file name gets the same ".tmf" suffix that downloads and recordings use, so both
		// resolve to the same path.
		audioRecorder.startPlayingAudioRecording(filePath);
	}

	//	start record audio file
	public static void StartRecordingAudio(String fileName, String pcmFileName){

		if (!volumeLowered) fMoodSystemVolume = GameJNILib.getSystemVolum();
		volumeLowered = true;
		GameJNILib.setSystemVolum(initVolume);
		String tmfFile = audioFileDirectory + "/"+fileName+ ".tmf";
		String pcmFile = audioFileDirectory + "/"+pcmFileName+ ".pcm";
		audioRecorder.startRecordingAudio(tmfFile,pcmFile);
	}

	//	stop playing audio file
	public static void StopPlayingAudioRecording()
	{
		// The volume is not restored here; only the playback callbacks and StopRecordingAudio
		// restore it. onStopPlay(0) is called directly, not through the event queue.
		audioRecorder.stopPlayingAudioRecording();
		GameJNILib.onStopPlay(0);
	}

	//stop recoder audio file
	public static void StopRecordingAudio()
	{
		audioRecorder.stopRecordingAudio();
		// Clearing the flag lets the next start save a fresh volume before the saved one is
		// written back.
		volumeLowered = false;
		GameJNILib.setSystemVolum(fMoodSystemVolume);
		GameJNILib.onStopRecord(0);
	}

	// return lastest volume
	public static float getRecordingVolume()
	{
		// Converts the recorder's reading to float for the caller.
		return (float)audioRecorder.getCurrentRecordingVolume();
	}

	public static void SendAudioMsgToUser(String playerId, String fileName)
	{

	}

	public static void SendAudioMsgToGroup(String groupId, String fileName)
	{

	}
	
	public static void StopPlayingandResumeMusic(){
	}

	/**
	 * Holds the URL of the most recent successful upload, and "" until the first one. Each new
	 * upload overwrites it.
	 */
	public static String GetDownLoadUrl(){
		return uploadedUrl;
	}
	
	/**
	 * Needs arcVoice to be set already; the handler's four callbacks report playback and recording
	 * outcomes to GameJNILib with 0 for success and -1 for failure.
	 */
	public static void setupArcVoiceAudioRecorder() {
		ArcAudioRecorderHandler audioRecordHandler = new ArcAudioRecorderHandler(){


			@Override
			public void onAudioPlaybackFinished(String fileName, boolean isMessagePlayback) {
				Log.d(TAG, "audioPlaybackFinished"+fileName);
				onFinishPlayFileName = fileName;
				
				// Posting to the view's queue makes the volume restore and the GameJNILib call run
				// on the thread that drains that queue, not on the SDK callback thread.
				GameApp.mView.queueEvent(new Runnable(){
					public void run(){
						volumeLowered = false;
						GameJNILib.setSystemVolum(fMoodSystemVolume);//播放完恢复播放前音量
						GameJNILib.onFinishPlay(0, onFinishPlayFileName);//播放成功返回
					}
				});
			}

			@Override
			public void onAudioPlaybackFailed(String fileName, ArcError error) {
				Log.d(TAG, "onAudioPlaybackFailed palying:"+fileName);
				onFinishPlayFileName = fileName;
				GameApp.mView.queueEvent(new Runnable(){
					public void run(){
						volumeLowered = false;
						GameJNILib.setSystemVolum(fMoodSystemVolume);//播放完恢复播放前音量
						GameJNILib.onFinishPlay(-1, onFinishPlayFileName);//播放失败返回
					}
				});
				
			}

			@Override
			public void onAudioRecordingFailed(String fileName, ArcError error) {
				Log.d(TAG, "onAudioRecordingFailed recording to:"+fileName);
				GameApp.mView.queueEvent(new Runnable(){
					public void run(){
						volumeLowered = false;
						GameJNILib.setSystemVolum(fMoodSystemVolume);//录音失败恢复录音前音量
						// A recording failure is reported through onStartRecord with -1, the same
						// callback that reports a successful start with 0.
						GameJNILib.onStartRecord(-1);//录音失败返回
					}
				});
			}

			@Override
			public void onAudioRecordingStartSuccess(String fileName) {
				Log.d(TAG, "onAudioRecordingStartSuccess recording: "+fileName);
				GameApp.mView.queueEvent(new Runnable(){
					public void run(){
						GameJNILib.onStartRecord(0);//录音录音成功返回
					}
				});
			}
		};
		audioRecorder = arcVoice.getAudioRecorder(audioRecordHandler);
	}

	public static void setupArc(){
		
		// Only onCallConnected and onCallDisconnected forward to GameJNILib; the other events are
		// just logged.
		eventHandler = new ArcVoiceEventHandler(){

			@Override
			public void onGroupCallNoAnswer(String groupId) {
				Log.d(TAG, "onGroupCallNoAnswer");
				
			}

			@Override
			public void onIncomingCallFromUser(String userId) {
				Log.d(TAG, "onIncomingCallFromUser");
				 
			}

			@Override
			public void onOutgoingCallRinging() {
				Log.d(TAG, "onOutgoingCallRinging");
				
			}

			@Override
			public void onUserCallNoAnswer(String userId) {
				Log.d(TAG, "onUserCallNoAnswer");
				
			}

			@Override
			public void onCallConnected() {
				// Called directly on the SDK callback thread, unlike the file callbacks, which
				// queue their work.
				GameJNILib.joinSessionCallBack(0);
				Log.d(TAG, "onCallConnected");
				
			}

			@Override
			public void onCallDisconnected() {
				GameJNILib.leaveSessionCallBack(0);
				Log.d(TAG, "onCallDisconnected");
				
			}

			@Override
			public void onCallStatusUpdate(Map info) {
				Log.d(TAG, "onCallStatusUpdate");
				
			}

			@Override
			public void onError(ArcError error) {
				Log.d(TAG, "onError");
				
			}

			@Override
			public void onRegister() {
				Log.d(TAG, "onRegister");
				
			}
		};

		ArcFileEventHandler fileEventHandler =  new ArcFileEventHandler(){

			@Override
			public void onAudioFileUploadSuccess(final String url, final String filePath) {
				Log.d(TAG, "onAudioFileUploadSuccess: "+ url);
				// The URL is stored before queueing, so GetDownLoadUrl already returns it when
				// onUploadAudio runs.
				uploadedUrl = url;
				GameApp.mView.queueEvent(new Runnable() {
					public void run() {
						GameJNILib.onUploadAudio(0, uploadedUrl, filePath);
					}
				});
			}

			@Override
			public void onAudioFileUploadFailure(final String filePath, ArcError error) {

				Log.d(TAG, "onAudioFileUploadFailure with error: " + error.name());
				GameApp.mView.queueEvent(new Runnable() {
					public void run() {
						GameJNILib.onUploadAudio(-1, "", filePath);
					}
				});

			}

			@Override
			public void onAudioFileDownloadSuccess(String url, final String filePath) {
				Log.d(TAG, "onAudioFileDownloadSuccess: "+ filePath);
				// remove both returns the name and clears the entry, so each
				// DownloadArcAudioFromUrlAndPlay request plays at most once. Playback starts here
				// on the callback thread, before the queued report.
				String playName = playAfterDownload.remove(filePath);
				if (playName != null) {
					StartPlayingAudioRecording(playName);
				}
				GameApp.mView.queueEvent(new Runnable() {
					public void run() {
						GameJNILib.onOnlyDownloadAudio(0, filePath);
					}
				});

			}

			@Override
			public void onAudioFileDownloadFailure(String url, final String filePath, ArcError error, Exception e) {
				Log.d(TAG, "onAudioMessageReceiveFailure  with error: " + error.name());

				if(e!=null){
					e.printStackTrace();
				}
				// A failed download that was meant to play also reports onFinishPlay(-1). That
				// call receives the full file path, whereas the playback callbacks pass the SDK's
				// file name.
				final boolean toPlay = playAfterDownload.remove(filePath) != null;
				GameApp.mView.queueEvent(new Runnable() {
					public void run() {
						GameJNILib.onOnlyDownloadAudio(-1, filePath);
						if (toPlay) {
							GameJNILib.onFinishPlay(-1, filePath);
						}
					}
				});
				
			}};


		File afd = new File(audioFileDirectory);
			// mkdir creates only the last path segment, so the parent directory must already
			// exist.
			if(!afd.exists()) afd.mkdir();
		arcVoice = ArcVoice.getInstance();


		// Registers the app with the region, user id and both handlers, and gives the SDK
		// audioFileDirectory as its file directory.
		ArcVoice.getInstance().register(
				GameApp.getApp(),
				ARC_APP_ID,
				ARC_APP_CREDENTIALS,
				ArcRegion.VIRGINIA_GAMING,
				userId,
				eventHandler,
				audioFileDirectory, fileEventHandler);
	}
	
	public static void cleanAllAudioFiles(){
		Log.d(TAG, "cleanAllAudioFiles");
		UpdateEngineActivity.RemoveDir(audioFileDirectory);
	}
	
	/**
	 * Mirrors the audio directory choice: "/voice" under the update engine's output directory when
	 * it is set, otherwise under the app cache directory.
	 */
	public static String getStoragePath(){
		String path = null;
		if(UpdateEngineActivity.getAssetsOutDir() != null)
		{
			// for update engine environment
			path = UpdateEngineActivity.getAssetsOutDir()+"/voice";
		}else{
			// for packaged application
			File cacheDir = GameApp.getApp().getCacheDir();
			path = cacheDir + "/voice";
		}
		
		return path;
	}
	
	private static void cleanCacheData(String path) {
		File p = new File(path);
		if (p.exists()) {
			UpdateEngineActivity.RemoveDir(path);
		}
		// mkdirs also creates missing parents, unlike the mkdir call in setupArc.
		p.mkdirs();
		String verFlFoldPath = path + "/open";
		p = new File(verFlFoldPath);
		try {
			// Any failure to create the "open" marker file is ignored, so the method never throws
			// from this step.
			p.createNewFile();
		} catch (Throwable e) {
		}
	}
}
