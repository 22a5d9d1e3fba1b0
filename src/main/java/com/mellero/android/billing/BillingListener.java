package com.mellero.android.billing;

/**
 * What BillingImpl reports back to the extension's context.
 */
public interface BillingListener {
    void onReady();

    void onProductsListed(String products);

    void onInventoryLoaded(String itemIds);

    void onPurchased(String itemId);
}
