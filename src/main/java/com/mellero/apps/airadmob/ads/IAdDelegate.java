package com.mellero.apps.airadmob.ads;

/**
 * Receives the ad classes' events, tagged with the ad type and markId.
 */
public interface IAdDelegate {
    void onAdLoaded(String type, String markId);

    void onAdFailed(String type, String markId, String message);

    void onAdShowed(String type, String markId);

    void onAdDismissed(String type, String markId);

    void onBannerShow(int widthPx, int heightPx);
}
