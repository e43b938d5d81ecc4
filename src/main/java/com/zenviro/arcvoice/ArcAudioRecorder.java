/*
 * Records and plays voice clips through one shared instance. Recording goes to AsyncMessageManager
 * and playback to AudioPlayer, and a recording request is refused when VoiceManager reports that a
 * call should be active. Results and failures reach the caller through the single handler stored
 * on the instance.
 */
package com.zenviro.arcvoice;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.im.AudioPlayer;

public class ArcAudioRecorder {

    /**
     * Created eagerly, so every caller shares this object and its handler.
     */
    private static final ArcAudioRecorder instance = new ArcAudioRecorder();

    private ArcAudioRecorderHandler audioRecorderHandler;

    private ArcAudioRecorder(){
    }
    /**
     * Overwrites the handler on the shared instance, so the handler passed in the latest call
     * receives events for every holder of the recorder.
     */
    protected static ArcAudioRecorder getInstance(ArcAudioRecorderHandler audioRecorderHandler) {
        instance.audioRecorderHandler = audioRecorderHandler;
        return instance;
    }

    /**
     * Starts recording the audio file.
     * Failure while on a call is reported via {@link com.zenviro.arcvoice.ArcAudioRecorderHandler#onAudioRecordingFailed}.
     * @param inputFileName the name of the file to save the audio recording to.
     */
    public void startRecordingAudio(String inputFileName) {
        if(VoiceManager.INSTANCE.shouldBeInCall()){
            if(audioRecorderHandler != null) {
                // With a null handler the refusal is dropped silently and no recording starts.
                audioRecorderHandler.onAudioRecordingFailed(inputFileName, ArcError.CANNOT_RECORD_WHILE_ON_CALL);
            }
        } else {
            AsyncMessageManager.INSTANCE.startRecording(inputFileName, audioRecorderHandler);
        }

    }


    public void startRecordingAudio(String directory, String inputFileName) {
        if(VoiceManager.INSTANCE.shouldBeInCall()){
            if(audioRecorderHandler != null) {
                // This overload reports the directory, not the file name, as the failed name.
                audioRecorderHandler.onAudioRecordingFailed(directory, ArcError.CANNOT_RECORD_WHILE_ON_CALL);
            }
        } else {
            AsyncMessageManager.INSTANCE.startRecording(directory, inputFileName, audioRecorderHandler);
        }

    }

    public void stopRecordingAudio(){
        AsyncMessageManager.INSTANCE.stopRecording();
    }

    public void startPlayingAudioRecording(String filePathName) {
        // Playback events go to the same handler that recording uses.
        AudioPlayer.play(filePathName, audioRecorderHandler);
    }

    public void stopPlayingAudioRecording() {
        AudioPlayer.stopPlaying();
    }

    public double getCurrentRecordingVolume() {
        return AsyncMessageManager.INSTANCE.getCurrentRecordingVolume();
    }

    public void setAudioPlayVolume(double playVolume) {
        AudioPlayer.setPlayVolume(playVolume);
    }
}
