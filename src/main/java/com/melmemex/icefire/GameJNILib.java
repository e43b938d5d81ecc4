/*
 * Declares the Java side of the bridge to the native game library. Java code calls these static
 * native entry points to drive the engine: startup, tick and render, pause and resume, touch and
 * key input. They also deliver results from downloads, audio, speech recognition, photos and store
 * queries. The static initializer calls loadLib the first time the class is used, so the native
 * library is loaded before any native method can be reached. loadLib loads fmod first, then the
 * game library, and prefers a copy in the app's private directory over the one bundled with the
 * app.
 */
package com.melmemex.icefire;

import android.content.res.AssetManager;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

public class GameJNILib {
	/**
	 * Set only after both libraries have loaded without throwing. If System.load or
	 * System.loadLibrary throws, the flag stays false and the next loadLib call starts over from
	 * fmod.
	 */
	private static boolean libLoaded;
	public static native boolean initGame(AssetManager assetManager, int width, int height);

	public static native void tick();

	public static native void Destory();

	public static native void renderframe();

	public static native void onPause();

	public static native void onResume();

    public static native void onOnlyDownloadAudio(int clipId, String audioFile);

    public static native void onFinishPlay(int clipId, String audioFile);

	public static native void SetAndroidCurrencyCode(String code);

	public static native void OnDownloadURLSuc(String path, int fileType);

    public static native void OnDownloadURLSizeChanged(int sizeGBK, String path);

	public static native void OnDownloadURLFailed(String path, int errorId);

	public static native void OnTakePhotoFinish(String photoPath);

    public static native void OnQiniuDownloadFail(String localPath, int refId);

    public static native void OnQiniuDownloadSuccess(String localPath, int refId);

    public static native void OnQiniuUploadResult(String localFilePath, boolean bSuc);

    public static native void OnDownloadURLNoSpace(String filePath);

	public static native void onReceivedProductsInfo();

	public static native void onReceivedAchievements();

	public static native void onReceivedAchievementsFromSDK();

	public static native void resetWindowSize(int w, int h);

	public static native String md5String(String source);

	public static native void setAssetsPath(String path, String writablePath);

	public static native void setWritablePath(String path);

	public static native boolean isWindowNameEmpty();

	public static native void goEvaluate();

	public static native void clickShare();

	public static native void enableEnterButton();

	public static native void addMsgTipsByID(int msgid);

	public static native String getMsgByID(int msgid);

	public static native void showExitDialog();

	public static native void onBatteryPowerChange(int powerLeft);

	public static native void nativeSetEditTextDialogResult(String s);

	public static native void nativeInsertText(final String text);

	public static native void nativeDeleteBackward();

	public static native void touchBegin(int id, int x, int y, int touchDevice);

	public static native void touchMove(int id, int x, int y, int touchDevice);

	public static native void touchEnd(int id, int x, int y, int touchDevice);

	public static native void nativeKeyDown(int pKeyCode);

	public static native void nativeKeyUp(int pKeyCode);

	public static native void nativehandleMotionController(float AmasX, float AmasY, float rotationX, float rotationY, float shooterX, float shooterY);

	public static native void pushPhoneBackBtn();

	public static native void setSystemVolum(float systemV);

	public static native float getSystemVolum();

    public static native void onBindResult(int nType, int result, String openID);

	public static native void joinSessionCallBack(int result);

	public static native void leaveSessionCallBack(int result);

	public static native void setUCVipState(int vip);

    public static native void SetMemory(long mem);

	public static native void SetItemPrice(float price);

	public static native void onStartRecord(int clipId);

	public static native void onStopRecord(int clipId);

	public static native void onDownloadAudio(int clipId, String path);

    public static native void onUploadAudio(int clipId, String localPath, String bucket);

	public static native void onStopPlay(int clipId);

	public static native void onRecognizeResult(int result, String msg, String path);

	public static native void onMixerSuspend();

	public static native void onMixerResume();

	public static native void SetDownLoadServerUrl(String server);

	public static native void SetDownLoadServerUrlCN(String server);

	public static native void SetDownLoadMaintainUrl(String server);

	public static native void SetDownLoadMaintainUrlCN(String server);

	public static native void SetPhoneinformation(int type, int versionCode, String mobileType);

	public static native void shareResult();

	public static native void openServiceFAQ();

	/**
	 * Not synchronized. The static initializer runs it once under class-initialization locking,
	 * and any later call returns at once because of libLoaded.
	 */
	public static void loadLib() {
		if (libLoaded)
			return;
		// 先加载 fmod
		System.loadLibrary("fmod");

		// These are resource key names, not library names. "R." is prepended and
		// getUpdateResourceId turns the key into an id, so both the library name and the private
		// subpath come from string resources.
		String soNameID = "string.gameso_name";
		String sonamePrivatePath = "string.gameso_private_path";
		String soName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R." + soNameID));
		// Builds the platform file name by hand. For a name resource of "game" this gives
		// "libgame.so", because System.load, unlike loadLibrary, does not add the prefix or
		// suffix.
		String pathName = "lib" + soName + ".so";
		String strprivatePath = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R." + sonamePrivatePath));
		// Plain concatenation with no separators added, so the private-path resource must supply
		// its own slashes. For example, getAppPrivateDir() + "/so/" + "libgame.so".
		String fullpath = UpdateEngineActivity.getAppPrivateDir() + strprivatePath + pathName;
		// An existing file at the private path wins over the bundled library. System.load needs
		// this absolute path, while loadLibrary takes the bare name and searches the app's native
		// library directory.
		if (new File(fullpath).exists()) {
			System.load(fullpath);
		} else {
			System.loadLibrary(soName);
		}

		libLoaded = true;
	}

	static {
		// Runs at class initialization, so the first reference to any native method in this class
		// loads the libraries.
		loadLib();
	}
}
