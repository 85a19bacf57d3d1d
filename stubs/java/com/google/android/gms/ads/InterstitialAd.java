// Stand-in for Google Mobile Ads, which is not served here. No ad loads: loadAd reports a failure
// later on the main looper, isLoaded stays false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Makes no ad unit id check here, while the real loadAd throws if none was set.
     */
    public void loadAd(AdRequest request) {
        AdListener.failLater(() -> listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
