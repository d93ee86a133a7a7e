/* Stand-in for Google Mobile Ads' AdListener (an ad service): onAdLoaded() and onAdClosed(). */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
