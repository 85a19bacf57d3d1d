// Stand-in for Google Mobile Ads, which is not served here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class AdListener {
    private static final LoadAdError NO_FILL = new LoadAdError(3, "no ad service here");

    /**
     * No ad loads here: tells the listener set by then, later on the main looper, that none came.
     */
    static void failLater(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) listener.get().onAdFailedToLoad(NO_FILL);
        });
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /**
     * Hands the code on to the older form, so a listener may override either.
     */
    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }
}
