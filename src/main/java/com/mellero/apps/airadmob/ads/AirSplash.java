/*
 * Shows an app-open ad as a splash screen and, when the splash ends, logs "AD|SplashComplete"
 * through the extension. The ad is loaded with once set, so it is not reloaded after closing.
 * show(wait) completes at once if the load failed, shows the ad if it loaded, or else puts a
 * spinner over the activity and waits. While loadingView is non-null the splash is waiting: a
 * later load shows the ad, a later failure completes it, or the timer completes it, whichever
 * comes first.
 */
package com.mellero.apps.airadmob.ads;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.adobe.air.AndroidActivityWrapper;
import com.mellero.apps.airadmob.AirAdmobExtension;

public class AirSplash {


    private AirOpenAd ad;

    private ProgressBar loadingView;

    private Boolean loaded;
    private Boolean failed;


    public AirSplash(String adUnitId) {
        loaded = failed = false;
        ad = new AirOpenAd(adUnitId, true, new AirAdListener<AirOpenAd>() {
            @Override
            public void onAdClose(AirOpenAd ad) {
                super.onAdClose(ad);
                // Closing the ad or failing to show it ends the splash.
                onSplashComplete();
            }

            @Override
            public void onAdFailed(AirOpenAd ad, String str) {
                super.onAdFailed(ad, str);
                failed = true;
                Log.d("AirAdmob", "failed to load splash " + str);
                // Before show() is called, a failure is only recorded; show() then completes at
                // once.
                if (loadingView != null) {
                    onSplashComplete();
                }
            }

            @Override
            public void onAdLoaded(AirOpenAd ad) {
                super.onAdLoaded(ad);
                Log.d("AirAdmob", "splash loaded");
                loaded = true;

                // If the load arrives after show() started waiting, drop the spinner and show the
                // ad now; earlier loads are only recorded.
                if (loadingView != null) {
                    removeLoading();
                    AirSplash.this.ad.show();
                }

            }

            @Override
            public void onAdShow(AirOpenAd ad) {
                super.onAdShow(ad);

            }
        });

    }


    public void show(int wait) {
        Log.d("AirAdmob", "show splash in " + wait + "seconds");
        Log.d("AirAdmob", "splash status failed?" + failed.toString() + ",loaded" + loaded.toString());
        if (failed) {

            onSplashComplete();

        } else {
            if (loaded) {
                ad.show();
            } else {
                createLoading();

                // Handler() binds to the calling thread's Looper, and postDelayed takes wait in
                // milliseconds; the work then moves to the UI thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Completes only if the spinner is still up, i.e. neither a load
                                // nor a failure ended the wait first.
                                if (loadingView != null) {
                                    onSplashComplete();
                                }
                            }
                        });


                    }
                }, wait);
            }
        }
    }

    private void onSplashComplete() {
        removeLoading();
        AirAdmobExtension.context.logEvent("AD|SplashComplete");
    }

    private void removeLoading() {
        // The null check makes repeat calls harmless, since completion can be triggered from
        // several paths.
        if (loadingView != null) {
            ViewGroup viewGroup = (ViewGroup) loadingView.getParent();
            viewGroup.removeView(loadingView);
            loadingView = null;
        }
    }

    private void createLoading() {
        Log.d("AirAdmob", "create loading");
        loadingView = new ProgressBar(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity().addContentView(loadingView, layoutParams);
        Log.d("AirAdmob", "loading view added");
    }
}
