// Stand-in for the iFlyTek speech SDK's SpeechRecognizer, whose recognition runs on iFlyTek's
// cloud: none is reachable here, so a recognition takes the audio and ends in an error. Callbacks
// come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    public static final int ERROR_NO_SERVICE = 20001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private int audioBytes;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.mainHandler.post(() -> initListener.onInit(0));
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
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
        final String message = "no recognition service for " + audioBytes + " bytes of audio";
        mainHandler.post(() -> {
            ended.onEndOfSpeech();
            ended.onError(new SpeechError(ERROR_NO_SERVICE, message));
        });
    }
}
