/*
 * Loads one rewarded interstitial for an ad unit as soon as it is built, and reports load success
 * or failure to an AirAdListener, plus doReward when the user earns the reward. No full-screen
 * content callback is attached, so this class sends no show or close events and does not reload by
 * itself; retry() starts a new load.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.mellero.apps.airadmob.AirAdmobExtension;

public class AirRewardedInstertitial {

    private String adUnitID;
    private String marker;
    private RewardedInterstitialAd ad;
    private Context context;

    private AirAdListener<AirRewardedInstertitial> listener;

    public AirRewardedInstertitial(Context context, String adUnitID, String marker, AirAdListener<AirRewardedInstertitial> listener) {
        this.context = context;
        this.adUnitID = adUnitID;
        this.marker = marker;
        this.listener = listener;

        createAndLoad();

    }

    private void createAndLoad() {
        // Cleared first so isReady is false while the request is pending.
        this.ad = null;
        final AirRewardedInstertitial  instance = this;
        AdRequest adRequest = AirAdmobExtension.context.getRequest();
        RewardedInterstitialAd.load(context,adUnitID,adRequest,new RewardedInterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                super.onAdLoaded(rewardedInterstitialAd);
                ad = rewardedInterstitialAd;
                listener.onAdLoaded(instance);

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failure leaves ad null; the owner must call retry().
                listener.onAdFailed(instance,loadAdError.getMessage());
            }
        });
    }

    public boolean isReady(){
        return ad!=null;
    }
    public void retry(){
        createAndLoad();
    }
    public void show(){
        // show() does not clear ad, so isReady stays true after a show until retry() or a new load
        // replaces it; the context must be an Activity.
        if(isReady()){
            final AirRewardedInstertitial  instance = this;
            ad.show((Activity)context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    listener.doReward(instance);
                }
            });
        }
    }
}
