/* Stand-in for Google Mobile Ads' InterstitialAd (an ad service, no network): shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** No network here, so the unit is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Never calls onAdLoaded, unlike the real ad.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which uses it up, and reports it closed. */
    public void show() {
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
