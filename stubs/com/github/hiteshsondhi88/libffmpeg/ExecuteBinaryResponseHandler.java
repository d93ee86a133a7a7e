/*
 * Stand-in for FFmpeg for Android's response handler: onStart(), onProgress(line) for each line,
 * onSuccess(output) or onFailure(output), then onFinish().
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String line) {
    }

    public void onFailure(String output) {
    }

    public void onSuccess(String output) {
    }

    public void onFinish() {
    }
}
