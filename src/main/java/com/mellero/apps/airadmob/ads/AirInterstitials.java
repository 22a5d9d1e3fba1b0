/*
 * Keeps a pool of interstitials, each created by cacheAd and tagged with a markId. Through the
 * listener, loaded ads go into loadedAds and failed loads into failedAds. isReady re-requests
 * every failed ad, and show takes a loaded ad out of the pool before displaying it. Because each
 * ad reloads itself after closing, its next successful load adds it back to loadedAds.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AirInterstitials {
    private List<AirInterstitial> loadedAds;
    private IAdDelegate delegate;
    private Activity activity;

    private final String AD_TYPE = "Interstitial";

    private List<AirInterstitial> failedAds;



    public AirInterstitials(Activity context, IAdDelegate delegate) {
        this.activity = context;
        loadedAds = new ArrayList<AirInterstitial>();
        failedAds = new ArrayList<AirInterstitial>();
        this.delegate = delegate;
    }

    public void cacheAd(String adUnitID, String markID, JSONObject para) {
        // The new object is held only by the lists its listener fills, so it appears in neither
        // list until its first load result.
        new AirInterstitial(activity, adUnitID, markID, para, new AirAdListener<AirInterstitial>(){
            @Override
            public void onAdLoaded(AirInterstitial ad) {
                super.onAdLoaded(ad);
                loadedAds.add(ad);
                delegate.onAdLoaded(AD_TYPE, ad.markId);
            }

            @Override
            public void onAdFailed(AirInterstitial ad, String errorMsg) {
                super.onAdFailed(ad, errorMsg);
                failedAds.add(ad);
                delegate.onAdFailed(AD_TYPE, ad.markId, errorMsg);
            }

            @Override
            public void onAdClose(AirInterstitial ad) {
                super.onAdClose(ad);
                delegate.onAdDismissed(AD_TYPE, ad.markId);
            }

            @Override
            public void onAdShow(AirInterstitial ad) {
                super.onAdShow(ad);
                delegate.onAdShowed(AD_TYPE, ad.markId);
            }
        });

    }

    public boolean isReady(String markId) {
        // Failed ads are copied and the list cleared before retrying, so each is requested again
        // once and re-enters a list only through its listener.
        List<AirInterstitial> l = new ArrayList<AirInterstitial>();
        l.addAll(failedAds);

        failedAds.clear();

        for (AirInterstitial i : l) {
            i.retry();
        }

        failedAds.clear();

        Log.d("AirAdmob", "loaded inters " + loadedAds.size());


        if (TextUtils.isEmpty(markId)) {
            // An empty markId asks whether any ad is loaded; otherwise the first exact markId
            // match decides.
            return loadedAds.size() > 0;
        } else {
            for (AirInterstitial i : loadedAds) {
                if (i.markId.equals(markId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void show(String markId) {

        if(loadedAds.size()==0){
            return;
        }
        if (TextUtils.isEmpty(markId)) {
            // With no markId the oldest loaded ad is shown, e.g. pool [A, B] shows A and leaves
            // [B].
            AirInterstitial ai = loadedAds.get(0);
            loadedAds.remove(0);
            ai.show();
        } else {
            for (AirInterstitial i : loadedAds) {
                if (i.markId.equals(markId)) {
                    // Removing and then returning at once keeps the loop from continuing over the
                    // changed list.
                    loadedAds.remove(i);
                    i.show();
                    return;
                }
            }
        }
    }
}
