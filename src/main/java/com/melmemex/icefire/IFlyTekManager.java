/*
 * Runs iFlytek speech recognition on recorded PCM files instead of live microphone input.
 * startVoiceRecognize reads <audioFileDirectory>/<name>.pcm, splits it into about ten chunks, and
 * a new background thread writes them to the recognizer. Result fragments collect in the static
 * strResult. On the last fragment, the text goes to native onRecognizeResult on the GL thread with
 * code 0; a recognizer error reports -1, and an unreadable or empty file reports -2. initIFlyTek
 * should run first so the recognizer exists and its parameters are set. All state is static, so
 * overlapping recognitions share and overwrite strResult and pcmFileName.
 */
package com.melmemex.icefire;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class IFlyTekManager {
    public static SpeechRecognizer mSpeechRecognizer;
    public static String TAG = "icefirevoice";
    public static String myUserId = "";
    /**
     * Evaluated when the class loads. If getAssetsOutDir() is null, concatenation produces the
     * literal text "null/zenviro", and initIFlyTek then replaces it with the cache directory.
     */
    public static String audioFileDirectory = UpdateEngineActivity.getAssetsOutDir()
            + "/zenviro";
    /**
     * 语音处理
     */
    public static String pcmFilePath = audioFileDirectory + "/";
    /**
     * Name without extension, echoed back to native with every result so the caller can match it
     * to its recording.
     */
    public static String pcmFileName = "";
    /**
     * Reset at the start of each startVoiceRecognize and appended to by every onResult callback.
     */
    public static String strResult = "";

    public static InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "mInitListener init() code = " + code);
            // A nonzero code means initialization failed; it is only logged, and the recognizer is
            // still used afterwards.
            if (code != 0) {
                Log.d(TAG, "初始化失败,错误码：" + code);
            }
        }
    };
    public static RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Fragments are appended in arrival order; with result_type set to plain they are
            // plain text.
            strResult += result.getResultString();

            Log.d(TAG, "识别结果=" + strResult);
            // Native code is notified only once, on the final fragment, with the full accumulated
            // text.
            if (isLast) {
                GameApp.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "识别结果=" + strResult);
                        // strResult is read when the runnable runs on the GL thread, not when it
                        // was queued.
                        GameJNILib.onRecognizeResult(0, strResult, pcmFileName);
                    }
                });
            }

        }

        @Override
        public void onVolumeChanged(int arg0) {

        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onError(SpeechError arg0) {
            // The SpeechError details are not forwarded; native code only sees code -1 and empty
            // text.
            GameApp.mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "识别结果不正确。");
                    GameJNILib.onRecognizeResult(-1, "", pcmFileName);
                }
            });

        }
    };

    public static void setParam() {
        // 清空参数
        mSpeechRecognizer.setParameter("params", null);
        // 设置听写引擎
        mSpeechRecognizer.setParameter("domain", "iat");
        // 设置语言
        mSpeechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        mSpeechRecognizer.setParameter("accent", "mandarin");
        // Asks for plain-text results, which onResult concatenates directly.
        mSpeechRecognizer.setParameter("result_type", "plain");

        // Audio is not taken from a device; writeAudio supplies it chunk by chunk.
        mSpeechRecognizer.setParameter("audio_source", "-1");
        // The written PCM bytes are interpreted at 16000 Hz.
        mSpeechRecognizer.setParameter("sample_rate", "16000");
    }

    /**
     * Sizes the buffer from available() and fills it with one read call. Returns null if anything
     * throws, for example when the file is missing, which startVoiceRecognize treats as failure.
     */
    public static byte[] readFileFromPath(String path) {
        InputStream inputStream = null;
        byte[] data = null;
        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            data = new byte[inputStream.available()];
            inputStream.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Cuts the first length bytes into pieces of spsize, with a shorter last piece. For example,
     * length 25 and spsize 10 give pieces of 10, 10 and 5. Returns an empty list if either size is
     * not positive, buffer is null, or buffer is shorter than length.
     */
    public static ArrayList<byte[]> splitBuffer(byte[] buffer, int length, int spsize) {
        ArrayList<byte[]> array = new ArrayList<byte[]>();
        if (spsize <= 0 || length <= 0 || buffer == null || buffer.length < length)
            return array;
        int size = 0;
        while (size < length) {
            int left = length - size;
            if (spsize < left) {
                byte[] sdata = new byte[spsize];
                System.arraycopy(buffer, size, sdata, 0, spsize);
                array.add(sdata);
                size += spsize;
            } else {
                byte[] sdata = new byte[left];
                System.arraycopy(buffer, size, sdata, 0, left);
                array.add(sdata);
                size += left;
            }
        }
        return array;
    }

    public static void writeAudio(final ArrayList<byte[]> buffers) {
        // Each call starts its own thread, so the 40 ms pauses do not block the caller.
        Thread network_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mSpeechRecognizer.startListening(mRecognizerListener);
                for (int j = 0; j < buffers.size(); j++) {
                    try {
                        mSpeechRecognizer.writeAudio(buffers.get(j), 0, buffers.get(j).length);
                        // A 40 ms pause between chunks paces the writes. An interrupt is only
                        // logged, and the loop moves on to the next chunk.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Marks the end of input; results then arrive through mRecognizerListener's
                // callbacks.
                mSpeechRecognizer.stopListening();
            }
        });
        network_thread.start();
    }


    /**
     * Created lazily with the app as context. Callers treat a null return as recognition being
     * unavailable and return early.
     */
    public static SpeechRecognizer getRecognizer() {
        if (mSpeechRecognizer == null) {
            mSpeechRecognizer = SpeechRecognizer.createRecognizer(GameApp.getApp(), mInitListener);
        }
        return mSpeechRecognizer;
    }

    public static void initIFlyTek() {
        // The same directory as ArcVoiceManager's, where the recorded PCM files are written.
        if (UpdateEngineActivity.getAssetsOutDir() == null)
            audioFileDirectory = GameApp.getApp().getCacheDir() + "/zenviro";
        // Without a recognizer, parameters are not set and later startVoiceRecognize calls also
        // return early.
        if (getRecognizer() == null)
            return;

        setParam();
    }

    public static void startVoiceRecognize(String fileName) {
        if (getRecognizer() == null)
            return;

        Log.d(TAG, "startVoiceRecognize:" + fileName);

        // Cleared before reading so fragments from a previous recognition don't leak into this
        // one.
        strResult = "";
        pcmFileName = fileName;

        // Also updates the shared pcmFilePath field, so it always holds the last requested file's
        // full path.
        pcmFilePath = audioFileDirectory + "/" + fileName + ".pcm";
        byte[] data = readFileFromPath(pcmFilePath);
        // data is null when the file could not be opened
        if (data == null || data.length <= 0) {
            Log.d(TAG, "识别结果不正确。" + "data.length =" + (data == null ? 0 : data.length));
            GameApp.mView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GameJNILib.onRecognizeResult(-2, "", pcmFileName);
                }
            });
            return;
        }

        // Splits into roughly tenths. For example, 32000 bytes gives spsize 3200 and ten chunks.
        // With fewer than 10 bytes spsize is 0, splitBuffer returns an empty list, and the
        // recognizer is started and stopped with no audio written.
        ArrayList<byte[]> speech = splitBuffer(data, data.length, data.length / 10);
        writeAudio(speech);

    }
}
