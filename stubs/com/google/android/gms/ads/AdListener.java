/* Stand-in for Google Mobile Ads' AdListener (an ad service): a() on load, b() on close. */
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void b() {
    }
}
