/*
 * Tests the ads extension through HostTestCase, timing loads with Robolectric's clock. A 1500 ms
 * wait lets a load finish, and the unit "malformed" produces a load failure. drain returns and
 * clears the collected events with their "AS:AD|" prefix removed, so assertions read like
 * "Loaded|Banner|a". banners finds the AdViews added to the activity's content view, and gravity
 * reads each one's FrameLayout gravity. loadedHoursAgo ages the open ad by rewriting its private
 * loadTime through reflection.
 */
package com.mellero.apps.airadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.mellero.HostTestCase;
import com.mellero.apps.airadmob.ads.AirOpenAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AdsTest extends HostTestCase {
    /**
     * A well-formed unit id that loads in these tests, unlike "malformed", which fails with
     * "Invalid ad unit id".
     */
    private static final String UNIT = "ca-app-pub-1/2";

    @Before
    public void start() {
        load(new AirAdmobExtension());
    }

    private boolean ready(String function, Object... args) {
        return call(function, args).getAsBool();
    }

    /** The events since the last call of this, without their "AS:AD|" prefix. */
    private List<String> drain() {
        List<String> ads = new ArrayList<>();
        // replace removes the prefix anywhere in the text, not only at its start.
        events.forEach(e -> ads.add(e.replace("AS:AD|", "")));
        events.clear();
        return ads;
    }

    private List<AdView> banners() {
        // Only direct children of android.R.id.content are counted.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        List<AdView> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                views.add((AdView) content.getChildAt(i));
            }
        }
        return views;
    }

    /** Moves the open ad's load time back, as Robolectric's clock doesn't drive System.currentTimeMillis(). */
    private void loadedHoursAgo(int hours) throws Exception {
        Field openAd = AirAdmobContext.class.getDeclaredField("openAd");
        Field loadTime = AirOpenAd.class.getDeclaredField("loadTime");
        openAd.setAccessible(true);
        loadTime.setAccessible(true);
        Object ad = openAd.get(context);
        // For example, hours = 4 subtracts 14,400,000 ms; the long literal keeps the product in
        // long arithmetic.
        loadTime.setLong(ad, loadTime.getLong(ad) - hours * 3600_000L);
    }

    private int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void bannerShowsLoadsMovesHidesAndGoes() {
        call("showBanner", UNIT, 1, 1, "a");
        // Banner b uses type 7 and position 2; it is still added and reports BannerShow, but its
        // load fails.
        call("showBanner", "malformed", 7, 2, "b");
        waitMs(1500);
        // Both BannerShow events arrive during the showBanner calls, ahead of both load results,
        // which come only within the wait.
        assertEquals(List.of("BannerShow|320|50", "BannerShow|320|50", "Loaded|Banner|a",
                "Failed|Banner|b|error Invalid ad unit id: malformed"), drain());
        AdView a = banners().get(0);
        // Type 1 with position 1 is centred at the top, and b's position 2 puts it at the bottom.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, gravity(a));
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity(banners().get(1)));
        // The gravity changes on the existing view, so the same AdView a is checked again.
        call("setBannerPosition", "a", 2);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity(a));
        call("hideBanner", "a", true);
        // Hiding uses GONE rather than INVISIBLE, so the banner also gives up its layout space.
        assertEquals(View.GONE, a.getVisibility());
        call("hideBanner", "a", false);
        assertEquals(View.VISIBLE, a.getVisibility());
        call("removeBanner", "a");
        assertNull(a.getParent());
        assertEquals(1, banners().size());
    }

    @Test
    public void bannerTypesOneToSevenShowAndOthersDoNot() {
        // Types 0 and 8 add no view and send no event, which leaves 7 banners and 7 BannerShow
        // events; no load has finished because there is no wait.
        for (int type = 0; type <= 8; type++) {
            call("showBanner", UNIT, type, 1, "t" + type);
        }
        assertEquals(7, banners().size());
        assertEquals(7, drain().size());
    }

    @Test
    public void interstitialsMatchMarkIdOrAnyAndRefillAfterClose() {
        call("cacheInterstitial", UNIT, "one");
        // "one" has no JSON argument and "two" has valid JSON; neither is ready before the wait.
        call("cacheInterstitial", UNIT, "two", "{\"k\":1}");
        assertFalse(ready("isInterstitialReady", ""));
        waitMs(1500);
        assertTrue(ready("isInterstitialReady", "two"));
        assertFalse(ready("isInterstitialReady", "never"));
        // An empty markId asks whether any cached interstitial is ready, while "never" matches
        // none.
        assertTrue(ready("isInterstitialReady", ""));
        drain();
        // Showing with "" picks "one"; the shown ad closes at once in this test, after which "one"
        // is no longer ready.
        call("showInterstitial", "");
        assertEquals(List.of("Showed|Interstitial|one", "Dismissed|Interstitial|one"), drain());
        assertFalse(ready("isInterstitialReady", "one"));
        call("showInterstitial", "two");
        waitMs(1500);
        // The reloads of "one" and "two", each started when that ad closed, both finish within the
        // wait.
        assertEquals(List.of("Showed|Interstitial|two", "Dismissed|Interstitial|two",
                "Loaded|Interstitial|one", "Loaded|Interstitial|two"), drain());
    }

    @Test
    public void failedInterstitialIsRetriedOnIsReady() {
        call("cacheInterstitial", "malformed", "bad");
        waitMs(1500);
        drain();
        // Asking isReady for a failed markId also starts a new load, which is why a second Failed
        // event arrives after the next wait; the first failure was already drained.
        assertFalse(ready("isInterstitialReady", "bad"));
        waitMs(1500);
        assertEquals(List.of("Failed|Interstitial|bad|error Invalid ad unit id: malformed"), drain());
    }

    @Test
    public void rewardedVideoRewardsThenReloads() {
        call("loadRewardedVideo", UNIT, "v");
        waitMs(1500);
        assertTrue(ready("isRewardedVideoReady", "v"));
        call("showRewardedVideo", "v");
        // Once shown, the video is not ready until its automatic reload finishes in the next wait.
        assertFalse(ready("isRewardedVideoReady", "v"));
        waitMs(1500);
        assertTrue(ready("isRewardedVideoReady", "v"));
        // The Reward event falls between Showed and Dismissed.
        assertEquals(List.of("Loaded|Video2|v", "Showed|Video2|v", "Reward|Video2|v", "Dismissed|Video2|v",
                "Loaded|Video2|v"), drain());
    }

    @Test
    public void rewardedInterstitialRewardsAndLoadsAgainOnlyWhenAsked() {
        call("loadRewardedInterstitial", UNIT, "r");
        waitMs(1500);
        assertTrue(ready("isRewardedInterstitialReady", "r"));
        call("showRewardedInterstitial", "r");
        // Unlike the video, this ad reloads only on an explicit load call, which execute turns
        // into retry on the existing object.
        call("loadRewardedInterstitial", UNIT, "r");
        assertFalse(ready("isRewardedInterstitialReady", "r"));
        waitMs(1500);
        // Only Loaded, Reward and Loaded are expected here, with no Showed or Dismissed events.
        assertEquals(List.of("Loaded|RewardedInterstitial|r", "Reward|RewardedInterstitial|r",
                "Loaded|RewardedInterstitial|r"), drain());
    }

    @Test
    public void openAdShowsThenReloads() {
        call("loadOpenAd", UNIT);
        assertFalse(ready("isOpenAdReady"));
        waitMs(1500);
        assertTrue(ready("isOpenAdReady"));
        call("showOpenAd");
        // Showing makes it not ready until the reload that follows its dismissal completes.
        assertFalse(ready("isOpenAdReady"));
        waitMs(1500);
        assertEquals(List.of("Loaded|OpenAd|" + UNIT, "Showed|OpenAd|" + UNIT, "Dismissed|OpenAd|" + UNIT,
                "Loaded|OpenAd|" + UNIT), drain());
    }

    @Test
    public void openAdIsNotReadyPastFourHours() throws Exception {
        call("loadOpenAd", UNIT);
        waitMs(1500);
        assertTrue(ready("isOpenAdReady"));
        loadedHoursAgo(4);
        // An age just over four hours makes the ad invalid, and isOpenAdReady then answers false.
        assertFalse(ready("isOpenAdReady"));
        // An expired ad is reloaded instead of shown, so it is ready again after the wait and no
        // Showed event appears.
        call("showOpenAd");
        waitMs(1500);
        assertTrue(ready("isOpenAdReady"));
        assertFalse(drain().contains("Showed|OpenAd|" + UNIT));
    }

    @Test
    public void splashCompletesAfterTheAdCloses() {
        call("loadSplash", UNIT);
        waitMs(1500);
        // With the splash loaded beforehand, one SplashComplete arrives within the call itself.
        call("showSplash", 3000);
        assertEquals(List.of("SplashComplete"), drain());
        // The second show also yields exactly one SplashComplete, with no other events.
        call("showSplash", 3000); // the shown ad fails to show again
        assertEquals(List.of("SplashComplete"), drain());
    }

    @Test
    public void splashCompletesOnTimeoutOrLoadFailure() {
        call("loadSplash", UNIT);
        // With no ad loaded, completion comes exactly at the 500 ms timeout: nothing at 499 ms,
        // and the event at 500.
        call("showSplash", 500);
        waitMs(499);
        assertTrue(drain().isEmpty());
        waitMs(1);
        assertEquals(List.of("SplashComplete"), drain());

        call("loadSplash", "malformed");
        // Here the load fails after showSplash, and the failure itself completes the splash, well
        // before the 3000 ms timeout.
        call("showSplash", 3000);
        waitMs(1000);
        assertEquals(List.of("SplashComplete"), drain());

        call("loadSplash", "malformed");
        waitMs(1000);
        // If the load has already failed, showSplash completes at once, and its timeout later adds
        // no second completion.
        call("showSplash", 3000);
        assertEquals(List.of("SplashComplete"), drain());
        waitMs(3000);
        assertTrue(drain().isEmpty());
    }
}
