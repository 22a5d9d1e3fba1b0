// Stand-in for Google Mobile Ads (the ad network is not available here).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
