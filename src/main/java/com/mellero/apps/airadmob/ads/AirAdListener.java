package com.mellero.apps.airadmob.ads;

/**
 * Callbacks of one ad object; the ad classes override the ones they need.
 */
public class AirAdListener<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailed(T ad, String message) {
    }

    public void onAdClose(T ad) {
    }

    public void onAdShow(T ad) {
    }

    public void doReward(T ad) {
    }
}
