/*
 * Receives download lifecycle events: size at start, progress, pause, cancel, failure, completion.
 */
package com.dalsato.vip.download;

public interface CallBack {
    void onStart(long fileSize);
    void onProgress(long downloadedSize, long fileSize);
    void onPaused();
    void onCancel();
    void onFailed(Exception e);
    void onCompleted();
}
