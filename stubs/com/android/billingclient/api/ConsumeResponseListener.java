// Stand-in for the Google Play Billing client 3.x API (Play Billing is not available here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
