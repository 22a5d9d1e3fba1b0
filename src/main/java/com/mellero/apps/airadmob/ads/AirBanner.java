/*
 * Creates an AdMob banner, sizes it from a numeric type code, pins it to the top or bottom centre
 * of the activity content, and starts loading it, all in the constructor. Load, failure, open and
 * close events go to the delegate, tagged with the banner type and markId, and the banner's pixel
 * size is reported right after the request is sent. After that, setPosition, hide and remove act
 * on the same view; remove nulls the view, so later calls do nothing.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.air.AndroidActivityWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.mellero.apps.airadmob.AirAdmobExtension;

public class AirBanner {
    private IAdDelegate delegate;

    private AdView adView;
    public String markId;
    private FrameLayout.LayoutParams layoutParams;
    private final int POSITION_TOP = 1;
    private final int POSITION_BOTTOM = 2;

    private final String AD_TYPE = "Banner";

    public AirBanner(Context context, String adUnitID, int bannerType, int position, String markId, IAdDelegate delegate) {


        this.delegate = delegate;

        adView = new AdView(context);

        adView.setAdUnitId(adUnitID);
        this.markId = markId;
        AdSize adSize;
        // Codes 1 to 6 pick fixed sizes and 7 picks an adaptive width; any other code returns
        // here, so the view is never sized, added to the screen or loaded.
        switch (bannerType) {
            case 1:
                adSize = AdSize.BANNER;
                break;
            case 2:
                adSize = AdSize.LARGE_BANNER;
                break;
            case 3:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case 4:
                adSize = AdSize.FULL_BANNER;
                break;
            case 5:
                adSize = AdSize.LEADERBOARD;
                break;
            case 6:
                adSize = AdSize.SMART_BANNER;
                break;
            case 7:
                Display display = AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;

                // Adaptive width is in dp: the pixel width divided by the density and truncated,
                // e.g. 1080 px at density 2.625 gives 411.
                int adWidth = (int) (widthPixels / density);
               adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity(), adWidth);
                break;
            default:
                return;
        }
        adView.setAdSize(
                adSize
        );

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Only 1 means top; 2 and every other value fall through to bottom.
        if (position == POSITION_TOP) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }

        // The context must be an Activity; the banner is layered over the existing content as a
        // FrameLayout child.
        Activity activity = (Activity) context;

        activity.addContentView(adView, layoutParams);


        // The listener is attached before loadAd, so no load result is missed.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (delegate!=null) {
                    delegate.onAdLoaded(AD_TYPE, markId);
                }

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("Ads", "banner failed to load " + loadAdError.getMessage()+",code="+loadAdError.getCode());

                if (delegate!=null) {
                    delegate.onAdFailed(AD_TYPE, markId, "error " + loadAdError.getMessage());
                }
            }

            @Override
            public void onAdOpened() {
                if (delegate!=null) {
                    delegate.onAdShowed(AD_TYPE, markId);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                if (delegate!=null) {
                    delegate.onAdDismissed(AD_TYPE, markId );
                }

            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        adView.loadAd(AirAdmobExtension.context.getRequest());

        if (delegate!=null) {
            // The size is reported as soon as the request is sent, before any load result, by
            // converting the requested AdSize to pixels for this activity.
            delegate.onBannerShow(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity));
        }

    }

    /**
     * Changes the params object that was given to addContentView and requests a layout so the new
     * gravity takes effect; does nothing after remove().
     */
    public void setPosition(int position) {
        if (layoutParams != null && adView != null) {
            if (position == POSITION_TOP) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            } else {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
            adView.requestLayout();
        }
    }


    public void hide(boolean flag) {
        if (adView != null) {
            // true hides the banner with GONE, so it takes no layout space; false shows it again.
            adView.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Detaches the view from its parent, releases it with destroy() and clears the field, so
     * repeat calls are no-ops.
     */
    public void remove() {
        if (adView != null) {
            ViewGroup viewGroup = (ViewGroup) adView.getParent();
            viewGroup.removeView(adView);
            adView.destroy();
            adView = null;
        }
    }
}
