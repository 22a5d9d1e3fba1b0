// Stand-in for Google Mobile Ads (the ad network is not available here).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }

    /**
     * Unlike the SDK's loadAd, which throws IllegalStateException if the size or unit id is unset,
     * this checks neither.
     */
    public void loadAd(AdRequest request) {
        request.send(adUnitId, this, new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public void destroy() {
        listener = new AdListener() {
        };
    }
}
