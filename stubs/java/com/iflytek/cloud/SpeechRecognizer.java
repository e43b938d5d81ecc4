// Stand-in for the iFlyTek speech SDK's SpeechRecognizer, whose recognition runs on iFlyTek's
// cloud, which is not part of this project: a recognition takes the audio and ends in one last
// result that tells how much audio (16-bit mono at the sample_rate parameter) it heard, or in an
// error when no audio came. Callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    public static final int ERROR_NO_AUDIO = 10118;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private int audioBytes;
    private int sampleRate = 16000;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.mainHandler.post(() -> initListener.onInit(0));
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("sample_rate".equals(key)) {
            sampleRate = Integer.parseInt(value);
        }
        return true;
    }

    public int startListening(final RecognizerListener recognizerListener) {
        listener = recognizerListener;
        audioBytes = 0;
        mainHandler.post(recognizerListener::onBeginOfSpeech);
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        audioBytes += length;
        return 0;
    }

    public void stopListening() {
        final RecognizerListener ended = listener;
        final int heardMillis = (int) (audioBytes * 1000L / (2L * sampleRate));
        mainHandler.post(() -> {
            ended.onEndOfSpeech();
            if (heardMillis > 0) {
                // Real results carry the recognized text, not this length note.
                ended.onResult(new RecognizerResult("[" + heardMillis + " ms of speech]"), true);
            } else {
                ended.onError(new SpeechError(ERROR_NO_AUDIO, "no audio"));
            }
        });
    }
}
