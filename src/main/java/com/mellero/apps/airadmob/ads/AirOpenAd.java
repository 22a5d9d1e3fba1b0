/*
 * Loads a landscape app-open ad with the application context and tells an AirAdListener when it
 * loads, fails, shows or closes. loaded marks an ad that is held but not yet shown, and loadTime
 * records when it arrived, for the four-hour freshness check in isValid. show attaches the content
 * callback and displays the ad on the extension's activity. With once false the ad reloads itself
 * after each close or failed show; with once true it stops there.
 */
package com.mellero.apps.airadmob.ads;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mellero.apps.airadmob.AirAdmobExtension;

public class AirOpenAd extends AppOpenAd.AppOpenAdLoadCallback {
    private AppOpenAd ad;

    private String adUnitId;
    private long loadTime;

    private AirAdListener<AirOpenAd> listener;

    /**
     * 1000 × 3600 × 4 = 14,400,000 ms, which is four hours; the product fits in an int before
     * widening to long.
     */
    private final static long VALID_TIME = 1000 * 3600 * 4;

    private Boolean once;
    private Boolean loaded;
    private Boolean failed;

    public AirOpenAd(String adUnitId, Boolean once, AirAdListener<AirOpenAd> listener) {
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.once = once;
        // loaded is true from a successful load until the ad is shown.
        loaded = failed = false;
        createAndLoad();
    }

    private void createAndLoad() {
        AdRequest request = AirAdmobExtension.context.getRequest();
        AppOpenAd.load(AirAdmobExtension.context.getApplication(), adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, this);
    }

    public Boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);

        loadTime = System.currentTimeMillis();
        loaded = true;
        ad = appOpenAd;

        listener.onAdLoaded(this);

    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // A failure does not reload; callers can use reload().
        listener.onAdFailed(this, loadAdError.getMessage());
        Log.d("AirAdmob", "failed to load open ad " + loadAdError.getMessage());
    }

    public boolean isValid() {
        // Before any load, loadTime is 0, so dt is huge and the ad is invalid; an ad loaded at t
        // is valid at t + 3 h but not at t + 5 h.
        long dt = System.currentTimeMillis() - loadTime;
        return dt < VALID_TIME;
    }


    public void show() {

        // ad is set only by onAdLoaded, so show must follow a successful load.
        final AirOpenAd instance = this;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                listener.onAdClose(instance);
                if (!once) {
                    createAndLoad();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show reports a close and reloads, as a dismissal does.
                super.onAdFailedToShowFullScreenContent(adError);
                Log.d("AirAdmob", "failed to show open ad : " + adError.getMessage());
                listener.onAdClose(instance);
                if (!once) {
                    createAndLoad();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                listener.onAdShow(instance);
            }
        });
        // Cleared before showing, so isLoaded reports false at once, before the show callbacks
        // arrive.
        loaded = false;
        ad.show(AirAdmobExtension.context.getActivity());
    }

    public void reload() {
        createAndLoad();
    }

}
