package com.zenviro.arcvoice;

/**
 * Callbacks of the audio recorder: recording start and failure, playback end and failure.
 */
public interface ArcAudioRecorderHandler {

    void onAudioRecordingStartSuccess(String fileName);

    void onAudioRecordingFailed(String fileName, ArcError error);

    /**
     * isMessagePlayback separates two kinds of playback reported through the same callback.
     */
    void onAudioPlaybackFinished(String fileName, boolean isMessagePlayback);

    void onAudioPlaybackFailed(String fileName, ArcError error);
}
