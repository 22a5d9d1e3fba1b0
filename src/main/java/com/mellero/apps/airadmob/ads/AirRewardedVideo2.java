/*
 * Loads a rewarded ad for an ad unit and reports load, failure, show, close and earned reward to
 * an AirAdListener. The constructor builds a load callback and a full-screen content callback once
 * and reuses them for every load. Each loaded ad gets the content callback, and a dismissal or
 * failed show starts the next load straight away. isReady is true only while a loaded ad is
 * waiting to be shown.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mellero.apps.airadmob.AirAdmobExtension;

public class AirRewardedVideo2{
    private RewardedAd rewardedAd;

    private Activity activity;

    private RewardedAdLoadCallback loadCallback;
    private FullScreenContentCallback rewardedAdCallback;
    private String adUnitID;

    public String markId;

    private AirAdListener<AirRewardedVideo2> listener;

    private final String AD_TYPE = "Video2";

    public AirRewardedVideo2(Context context, String adUnitID, String markId,AirAdListener<AirRewardedVideo2> listener) {

        this.listener = listener;
        this.markId = markId;
        // The context must be an Activity, since it is used for both loading and showing.
        this.activity = (Activity) context;
        this.adUnitID = adUnitID;

        final AirRewardedVideo2 instance = this;
        // rewardedAdCallback is read when a load completes, and it is assigned below before
        // createAndLoad runs, so it is set by then.
        loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                instance.rewardedAd = rewardedAd;
                rewardedAd.setFullScreenContentCallback(rewardedAdCallback);
                listener.onAdLoaded(instance);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A load failure does not reload; the owner calls retry().
                listener.onAdFailed(instance, "error " + loadAdError.getMessage());
            }
        };
        rewardedAdCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();

                listener.onAdClose(instance);
                // Reloading here keeps one ad queued for the next show without the caller asking.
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
        createAndLoad();
    }

    private void createAndLoad() {
        // Clears the shown ad first, so isReady() is false until the new load arrives.
        this.rewardedAd = null;
        RewardedAd.load(activity,
                this.adUnitID,
                AirAdmobExtension.context.getRequest(),
                loadCallback);
    }

    public boolean isReady() {
        return rewardedAd != null;
    }


    public void retry() {
        createAndLoad();
    }

    public void show() {
        if (isReady()) {
            final AirRewardedVideo2 instance = this;
            // The reward goes through its own callback passed to show, separate from the show and
            // close events.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                    listener.doReward(instance);
                }
            });
        }
    }


}
