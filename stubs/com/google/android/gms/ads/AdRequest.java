// Stand-in for Google Mobile Ads (the ad network is not available here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The stand-in network's answer time, in ms of the main looper's clock. */
    private static final long DELAY_MS = 1000;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers after the delay: loaded for a ca-app-pub-<digits>/<digits> ad unit id, else failed. */
    public <T> void send(String adUnitId, T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + adUnitId));
            }
        }, DELAY_MS);
    }
}
