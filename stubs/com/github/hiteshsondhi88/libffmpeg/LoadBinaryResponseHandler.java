/* Stand-in for FFmpeg for Android's handler of loadBinary: onSuccess() or onFailure(). */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onFailure() {
    }

    public void onSuccess() {
    }
}
