/*
 * Routes ActionScript ad calls to the ad classes and turns their callbacks into status events.
 * getFunctions maps eighteen names to lambdas that call execute. execute switches on the name to
 * create, query or show ads: banners kept by id, rewarded videos and rewarded interstitials kept
 * by markId, one shared interstitial pool, and a single open ad and splash. Banners and
 * interstitials report back through this context as IAdDelegate, while videos, rewarded
 * interstitials and the open ad report through a Forward. Both paths end in logEvent, which logs
 * pipe-separated text and posts it as a status event with code "AS".
 */
package com.mellero.apps.airadmob;

import android.app.Application;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.ads.AdRequest;
import com.mellero.apps.airadmob.ads.AirAdListener;
import com.mellero.apps.airadmob.ads.AirBanner;
import com.mellero.apps.airadmob.ads.AirInterstitials;
import com.mellero.apps.airadmob.ads.AirOpenAd;
import com.mellero.apps.airadmob.ads.AirRewardedInstertitial;
import com.mellero.apps.airadmob.ads.AirRewardedVideo2;
import com.mellero.apps.airadmob.ads.AirSplash;
import com.mellero.apps.airadmob.ads.IAdDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AirAdmobContext extends FREContext implements IAdDelegate {
    /**
     * Keys are ids the caller chose: the banner map uses the fourth argument of showBanner, and
     * the video and rewarded-interstitial maps use the second argument of their load call.
     */
    private final Map<String, AirBanner> banners = new HashMap<>();
    private final Map<String, AirRewardedVideo2> videos = new HashMap<>();
    private final Map<String, AirRewardedInstertitial> rewardedInterstitials = new HashMap<>();
    /**
     * Runs while the context is constructed, so it receives whatever getActivity() returns at that
     * moment.
     */
    private final AirInterstitials interstitials = new AirInterstitials(getActivity(), this);
    /**
     * Each loadOpenAd or loadSplash replaces the previous object, and showOpenAd and showSplash
     * dereference these fields, so they need a load first.
     */
    private AirOpenAd openAd;
    private AirSplash splash;

    /**
     * get function
     * @return
     */
    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        String[] names = { "showBanner", "setBannerPosition", "hideBanner", "removeBanner",
                "cacheInterstitial", "isInterstitialReady", "showInterstitial",
                "loadRewardedVideo", "isRewardedVideoReady", "showRewardedVideo",
                "loadRewardedInterstitial", "isRewardedInterstitialReady", "showRewardedInterstitial",
                "loadOpenAd", "isOpenAdReady", "showOpenAd", "loadSplash", "showSplash"};

        for (String name : names) {
            // Every function ignores the context passed to call and runs execute on this instance.
            functionMap.put(name, (context, args) -> execute(name, args));
        }

        return functionMap;
    }

    /**
     * execute script
     * @param functionName
     * @param args
     * @return a boolean for the isReady functions, else null
     */
    public FREObject execute(String functionName, FREObject[] args) {
        // Read once for every function. Either value is null when the argument is absent or
        // getAsString throws a RuntimeException.
        String first = string(args, 0);
        String markId = string(args, 1);

        switch (functionName) {
            case "showBanner":
                String bannerId = string(args, 3);
                // showBanner takes (unit, type, position, bannerId); args[1] and args[2] are read
                // as integers.
                banners.put(bannerId, new AirBanner(getActivity(), first, args[1].getAsInt(), args[2].getAsInt(), bannerId, this));
                break;
            case "setBannerPosition":
                // setBannerPosition, hideBanner and removeBanner take the banner id first; an
                // unknown id makes get or remove return null, and the call then throws.
                banners.get(first).setPosition(args[1].getAsInt());
                break;
            case "hideBanner":
                banners.get(first).hide(args[1].getAsBool());
                break;
            case "removeBanner":
                // The banner leaves the map before it removes itself, so a later call with that id
                // finds nothing.
                banners.remove(first).remove();
                break;
            case "cacheInterstitial":
                // The third argument is optional JSON and is passed as null when absent or
                // malformed.
                interstitials.cacheAd(first, markId, json(string(args, 2)));
                break;
            case "isInterstitialReady":
                return FREObject.newObject(interstitials.isReady(first));
            case "showInterstitial":
                interstitials.show(first);
                break;
            case "loadRewardedVideo":
                // A repeated load for a known markId retries the existing object, ignoring the new
                // unit id, so each markId keeps exactly one object.
                if (videos.containsKey(markId)) {
                    videos.get(markId).retry();
                } else {
                    videos.put(markId, new AirRewardedVideo2(getActivity(), first, markId, new Forward<>("Video2", markId)));
                }
                break;
            case "isRewardedVideoReady":
                // The query and show functions take the markId as args[0], whereas the load call
                // carries it second. An id that was never loaded answers false here.
                return FREObject.newObject(videos.containsKey(first) && videos.get(first).isReady());
            case "showRewardedVideo":
                videos.get(first).show();
                break;
            case "loadRewardedInterstitial":
                if (rewardedInterstitials.containsKey(markId)) {
                    rewardedInterstitials.get(markId).retry();
                } else {
                    rewardedInterstitials.put(markId, new AirRewardedInstertitial(getActivity(), first, markId,
                            new Forward<>("RewardedInterstitial", markId)));
                }
                break;
            case "isRewardedInterstitialReady":
                return FREObject.newObject(rewardedInterstitials.containsKey(first) && rewardedInterstitials.get(first).isReady());
            case "showRewardedInterstitial":
                rewardedInterstitials.get(first).show();
                break;
            case "loadOpenAd":
                // The open ad's Forward uses the unit id as its markId, so its events read
                // "AD|Loaded|OpenAd|<unit>".
                openAd = new AirOpenAd(first, false, new Forward<>("OpenAd", first));
                break;
            case "isOpenAdReady":
                // The tests expect isValid to turn false once the ad is more than four hours old.
                return FREObject.newObject(openAd != null && openAd.isLoaded() && openAd.isValid());
            case "showOpenAd":
                // An unloaded ad is left alone. A loaded ad that is no longer valid is reloaded
                // instead of shown, so no Showed event follows.
                if (openAd.isLoaded()) {
                    if (openAd.isValid()) {
                        openAd.show();
                    } else {
                        openAd.reload();
                    }
                }
                break;
            case "loadSplash":
                splash = new AirSplash(first);
                break;
            case "showSplash":
                // The integer goes straight to show; the tests use it as a timeout in
                // milliseconds.
                splash.show(args[0].getAsInt());
                break;
        }

        // Every case except the four isReady queries ends here, as does a name that matches no
        // case.
        return null;
    }

    /**
     * the argument as a string, or null when it is missing or not a string
     */
    private static String string(FREObject[] args, int index) {
        try {
            // Any RuntimeException counts, so an index past the end of args also gives null.
            return args[index].getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * the optional JSON argument, or null when it is missing or malformed
     */
    private static JSONObject json(String para) {
        try {
            return para == null ? null : new JSONObject(para);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Each call builds a new request with default settings and nothing added.
     */
    public AdRequest getRequest() {
        return new AdRequest.Builder().build();
    }

    public Application getApplication() {
        return getActivity().getApplication();
    }

    /**
     * log the event and dispatch it to ActionScript
     * @param event
     */
    public void logEvent(String event) {
        Log.d("AirAdmob", event);
        // The event is posted rather than delivered inline, so listeners see it only when the main
        // looper next runs.
        dispatchStatusEventAsync("AS", event);
    }

    @Override
    public void onAdLoaded(String type, String markId) {
        // For example, onAdLoaded("Banner", "a") sends "AD|Loaded|Banner|a".
        logEvent("AD|Loaded|" + type + "|" + markId);
    }

    @Override
    public void onAdFailed(String type, String markId, String message) {
        logEvent("AD|Failed|" + type + "|" + markId + "|" + message);
    }

    @Override
    public void onAdShowed(String type, String markId) {
        logEvent("AD|Showed|" + type + "|" + markId);
    }

    @Override
    public void onAdDismissed(String type, String markId) {
        logEvent("AD|Dismissed|" + type + "|" + markId);
    }

    @Override
    public void onBannerShow(int widthPx, int heightPx) {
        // Carries no id; the tests see "AD|BannerShow|320|50" for each banner shown.
        logEvent("AD|BannerShow|" + widthPx + "|" + heightPx);
    }

    /**
     * dispose context
     */
    @Override
    public void dispose() {
    }

    /**
     * Forwards one ad's callbacks to the delegate's, with its type and markId.
     */
    private class Forward<T> extends AirAdListener<T> {
        /**
         * Fixed when the ad object is created; every callback of that ad reports these two values.
         */
        private final String type;
        private final String markId;

        Forward(String type, String markId) {
            this.type = type;
            this.markId = markId;
        }

        @Override
        public void onAdLoaded(T ad) {
            // Qualified because Forward declares its own onAdLoaded, which would hide the
            // context's two-argument method from an unqualified call; onAdFailed below has the
            // same need.
            AirAdmobContext.this.onAdLoaded(type, markId);
        }

        @Override
        public void onAdFailed(T ad, String message) {
            AirAdmobContext.this.onAdFailed(type, markId, message);
        }

        @Override
        public void onAdShow(T ad) {
            // Forward declares no onAdShowed or onAdDismissed, so these calls reach the outer
            // context without qualification.
            onAdShowed(type, markId);
        }

        @Override
        public void onAdClose(T ad) {
            onAdDismissed(type, markId);
        }

        @Override
        public void doReward(T ad) {
            // IAdDelegate has no reward method, so rewards go straight to logEvent as
            // "AD|Reward|<type>|<markId>".
            logEvent("AD|Reward|" + type + "|" + markId);
        }
    }
}
