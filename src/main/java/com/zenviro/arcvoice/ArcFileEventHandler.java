/*
 * Uploads report the local path, plus the URL on success; downloads report both, and a failed
 * download also passes an exception.
 */
package com.zenviro.arcvoice;

/**
 * Callbacks of audio file uploads and downloads.
 */
public interface ArcFileEventHandler {

    void onAudioFileUploadSuccess(String url, String filePath);

    void onAudioFileUploadFailure(String filePath, ArcError error);

    void onAudioFileDownloadSuccess(String url, String filePath);

    void onAudioFileDownloadFailure(String url, String filePath, ArcError error, Exception e);
}
