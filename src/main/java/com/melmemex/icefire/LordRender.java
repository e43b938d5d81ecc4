/*
 * Drives a native game engine from a GLSurfaceView render thread. onDrawFrame waits a few frames,
 * then sets asset and writable paths and starts the game with the size saved by onSurfaceChanged.
 * It then reports the launch to GameApp and resets a voice cache folder, and from then on calls
 * tick every frame. Touch, key and motion input reach the engine only after initGame returns true,
 * while text insertion and backspace are forwarded at any time.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LordRender implements GLSurfaceView.Renderer {
    protected Context mContext;
    protected int mWidth = 0;
    protected int mHeight = 0;
    protected int mCount = 0;
    protected boolean mInited = false;
    private static String mFoldPath;
    /**
     * Counts frames drawn before initialization begins.
     */
    private int mDelayCount = 0;
    /**
     * Result of initGame; the touch, key and motion handlers drop input until it is true.
     */
    private Boolean bInitGameOver;

    public LordRender(Context context) {
        mContext = context;
        bInitGameOver = false;
        mDelayCount = 0;
    }

    public void onDrawFrame(GL10 gl) {
        if (!mInited) {
            mDelayCount++;
            // The counter is incremented first, so calls one to five return early and the sixth
            // call (count 6) runs init, by which time mWidth and mHeight hold the surface size.
            if (mDelayCount > 5) {
                GameJNILib.setAssetsPath(GameApp.getAssetsOutDir(),
                        GameApp.getApkAssetsOutDir());
                GameJNILib.setWritablePath(UpdateEngineActivity
                        .getAssetsOutDir());
                bInitGameOver = GameJNILib.initGame(mContext.getAssets(),
                        mWidth, mHeight);
                // When the update engine status is true, its saved state is loaded before the
                // launch callback; in both branches the launch is reported and mInited is set, so
                // this block runs once.
                if (UpdateEngineActivity.GetStatus()) {
                    UpdateEngineActivity.loadStatus();
                    GameApp.getApp().onGameLaunched();
                    mInited = true;
                } else {
                    Boolean status = UpdateEngineActivity
                            .ServerUrlDownloadStatus();
                    if (!status || status) {
                        GameApp.getApp().onGameLaunched();
                        mInited = true;
                    }
                }
            } else {
                return;
            }

            // Runs in the same frame as init, after the flag is set, so the voice folder is reset
            // once.
            mFoldPath = LordRender.getStoragePath();
            cleanCacheData(mFoldPath);
        }

        if (mInited) {
            GameJNILib.tick();
            GameApp.isTouch = true;
        }

        // The early return above keeps delay frames out of this count.
        mCount++;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        mWidth = w;
        mHeight = h;
        GameJNILib.resetWindowSize(w, h);
    }

    public void handleActionDown(int p, float x, float y, int touchDevice) {
        if (bInitGameOver) {
            // Pointer ids are shifted by one, so Android pointer 0 reaches the engine as 1.
            GameJNILib.touchBegin(p + 1, (int) x, (int) y, touchDevice);
        }
    }

    public void handleActionUp(int p, float x, float y, int touchDevice) {

        if (bInitGameOver) {
            GameJNILib.touchEnd(p + 1, (int) x, (int) y, touchDevice);
        }
    }

    public void handleActionCancel(int[] points, float[] x, float[] y) {
        if (bInitGameOver) {
            // Only indexes present in all three arrays are sent: with 3 ids, 2 x values and 3 y
            // values, two touches end, each with touch device 0.
            int m = Math.min(points.length, x.length);
            int n = Math.min(y.length, m);
            for (int i = 0; i < n; i++) {
                GameJNILib.touchEnd(points[i] + 1, (int) x[i], (int) y[i], 0);
            }
        }
    }

    public void handleActionMove(int[] p, float[] x, float[] y, int touchDevice) {
        if (bInitGameOver) {
            int m = Math.min(p.length, x.length);
            int n = Math.min(y.length, m);
            for (int i = 0; i < n; i++) {
                GameJNILib
                        .touchMove(p[i] + 1, (int) x[i], (int) y[i], touchDevice);
            }
        }
    }

    public void handleKeyDown(int p) {
        if (bInitGameOver) {
            GameJNILib.nativeKeyDown(p);
        }
    }

    public void handleKeyup(int p) {
        if (bInitGameOver) {
            GameJNILib.nativeKeyUp(p);
        }
    }

    public void handleMotionController(float RX, float RY, float RZ, float Pitch,
                                       float Yaw, float Roll) {
        if (bInitGameOver) {
            GameJNILib.nativehandleMotionController(RX, RY, RZ, Pitch, Yaw, Roll);
        }
    }

    public void handleInsertText(String text) {
        GameJNILib.nativeInsertText(text);
    }

    public void handleDeleteBackward() {
        GameJNILib.nativeDeleteBackward();
    }

    /**
     * Uses a voice folder under the update engine's assets out dir, or under the app cache dir
     * when that dir is null.
     */
    public static String getStoragePath() {
        if (UpdateEngineActivity.getAssetsOutDir() != null) {
            return UpdateEngineActivity.getAssetsOutDir() + "/" + "voice";
        }

        return GameApp.getApp().getCacheDir() + "/" + "voice";
    }

    /**
     * 清理保存的临时音频文件
     */
    private static void cleanCacheData(String path) {
        File f = new File(path);
        if (f.exists()) {
            UpdateEngineActivity.RemoveDir(path);
        }
        // The folder is recreated after removal and gets an empty file named open; a failure
        // creating that file is ignored.
        f.mkdirs();
        String openPath = path + "/" + "open";
        File openFile = new File(openPath);
        try {
            openFile.createNewFile();
        } catch (Throwable exception) {
        }
    }
}
