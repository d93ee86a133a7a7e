/* Stand-in for Google Mobile Ads' banner (an ad service, no network): a plain coloured bar. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads at once and tells the listener. */
    public void loadAd(AdRequest request) {
        // Skips the real banner's unit-and-size check.
        if (listener != null) listener.onAdLoaded();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
