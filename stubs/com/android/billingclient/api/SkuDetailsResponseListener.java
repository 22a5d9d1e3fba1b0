// Stand-in for the Google Play Billing client 3.x API (Play Billing is not available here).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> details);
}
