/*
 * Loads one interstitial for an ad unit, acting as its own load callback, and reports load,
 * failure, show and close to an AirAdListener. The loaded ad is held until it is shown. After it
 * is dismissed or fails to show, a fresh load starts automatically, so one object cycles through
 * load and show for its whole life. isReady is true only between a successful load and the next
 * reload.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mellero.apps.airadmob.AirAdmobExtension;

import java.util.ArrayList;

import org.json.JSONObject;

public class AirInterstitial extends InterstitialAdLoadCallback {
    private Context context;

    private String adUnitId;
    public String markId;

    private InterstitialAd interstitialAd;


    private AirAdListener listener;

    private AirInterstitial instance;

    private final String AD_TYPE = "Interstitial";

    private ArrayList<String> vunglePlacements;

    public AirInterstitial(Context context, String adUnitID, String markID, JSONObject para,AirAdListener listener){
        this.instance = this;
        this.listener = listener;
        this.context = context;

        this.adUnitId = adUnitID;
        this.markId = markID;

        createAndLoad();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        // A load failure does not trigger an automatic reload; the owner must call retry().
        listener.onAdFailed(this,"error " + loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        super.onAdLoaded(ad);
        interstitialAd = ad;

        // The content callback is attached to each loaded ad, so close and show events reach this
        // object's listener.
        ad.setFullScreenContentCallback(fullScreenContentCallback);

        listener.onAdLoaded(this);
    }

    private void createAndLoad(){
        // Clearing first keeps isReady false while the new request is pending.
        this.interstitialAd = null;
        Log.d("AirAdmob","load interstital" +adUnitId);

        InterstitialAd.load(context,this.adUnitId, AirAdmobExtension.context.getRequest(), this);
    }

    public boolean isReady() {
        return interstitialAd != null;
    }

    public void show(){
        if (isReady()) {
            // The context is cast to Activity here, so it must be one; nothing happens when no ad
            // is loaded.
            interstitialAd.show((Activity)context);
        }
    }


    public void retry() {
        this.createAndLoad();
    }
    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * first load returns.
     */
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback(){
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();

            listener.onAdClose(instance);

            createAndLoad();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);

            listener.onAdClose(instance);

            createAndLoad();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();

            listener.onAdShow(instance);
        }
    };
}
