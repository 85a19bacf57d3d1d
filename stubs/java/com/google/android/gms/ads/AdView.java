// Stand-in for Google Mobile Ads, which is not served here. No ad loads: loadAd reports a failure
// later on the main looper, so a listener attached right after loadAd still hears it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.failLater(() -> listener);
    }

    public void destroy() {
    }
}
