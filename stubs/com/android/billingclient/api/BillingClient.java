// Stand-in for the Google Play Billing client 3.x API (Play Billing is not available here): an
// in-memory Play Store. Its catalogue is billing-products.properties (sku=price); it answers unpaid
// unless a test calls completeNextPurchase(). Callbacks are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    private static boolean completeNextPurchase;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Properties catalogue = new Properties();
    private final List<Purchase> owned = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-products.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests only: the next purchase flow is paid and completes. */
    public static void completeNextPurchase() {
        completeNextPurchase = true;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This does nothing here; Play's client instead makes build() throw unless it was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response code " + code);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds here and never calls onBillingServiceDisconnected, while Play's
        // client can fail or disconnect.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.containsKey(sku)) {
                details.add(new SkuDetails(sku, catalogue.getProperty(sku)));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens here. The flow is paid only after completeNextPurchase();
        // otherwise it reports USER_CANCELED.
        if (completeNextPurchase) {
            completeNextPurchase = false;
            Purchase purchase = new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString());
            owned.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase)));
        } else {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    /**
     * The SKU type is ignored, and every owned purchase is returned.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    private Purchase find(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(
                result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        owned.remove(purchase);
        main.post(() -> responseListener.onConsumeResponse(
                result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }
}
