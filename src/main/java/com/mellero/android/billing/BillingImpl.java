/*
 * Wraps the Play Billing client for one-time (INAPP) products. init builds the client with this
 * object as purchase listener and connects; each public operation first calls isReady, which drops
 * the request and reconnects if the service had disconnected. query caches SkuDetails by sku and
 * reports a JSON list of ids and prices, and purchase only accepts a sku from that cache. check
 * and onPurchasesUpdated both pass purchases to handlePurchase, which records tokens by sku,
 * acknowledges them and reports owned skus. consume reads the token recorded there, so check or a
 * completed purchase must precede consume for that sku.
 */
package com.mellero.android.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingImpl implements PurchasesUpdatedListener {

    private static final String TAG = "BillingImpl";
    private Activity activity;
    private BillingListener listener;
    private Map<String, SkuDetails> products; // item skus to detail
    private BillingClient billingClient;
    /**
     * Set only by onBillingServiceDisconnected and cleared by connect. isReady reconnects only
     * when it is set, so a connection that is still being set up does not trigger a second
     * startConnection.
     */
    private boolean disconnected;
    private Map<String, String> purchaseTokens; // item skus to purchase tokens

    private boolean isFirst = true;

    public void init(Activity activity, BillingListener listener) {
        this.listener = listener;
        purchaseTokens = new HashMap<>();
        this.activity = activity;
        // setListener(this) routes purchase flow results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        isFirst = true;

        connect();
    }

    private void connect() {
        disconnected = false;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d(TAG, "Connected");
                // Only an OK setup notifies the listener. Other codes are just logged, and
                // disconnected stays false, so isReady will not retry after a failed setup.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    listener.onReady();
                } else {
                    Log.d(TAG, "setup response code:" + billingResult.getResponseCode() + ", msg =" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Disconnected!");
                disconnected = true;
            }
        });
    }

    private boolean isReady() {
        // A not-ready client makes the caller return without doing anything; the request is not
        // queued, so a reconnect only helps later calls.
        if(!billingClient.isReady()) {
            Log.d(TAG, "billing not ready !!!");
            if(disconnected) {
                connect();
            }
            return false;
        }
        return true;
    }

    public void query (List<String> skuList) {
        if (!isReady()) return;

        Log.d(TAG, "query list " + TextUtils.join(",", skuList));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     @Nullable List<SkuDetails> details) {
                        Log.d(TAG, "query detail result " + billingResult.getResponseCode());

                        // Any non-null list, whatever the response code, replaces the cache. For
                        // skus "a" and "b" the payload is
                        // [{"itemId":"a","price":...},{"itemId":"b","price":...}]. An empty list
                        // yields an empty cache and "[]".
                        if(details != null) {
                            // A fresh map each time means purchase only works for skus returned by
                            // the latest query.
                            products = new HashMap<>();
                            JSONArray ja = new JSONArray();
                            for(SkuDetails detail : details) {
                                products.put(detail.getSku(), detail);

                                try {
                                    JSONObject jo = new JSONObject();
                                    jo.put("itemId", detail.getSku());
                                    jo.put("price", detail.getPrice());

                                    ja.put(jo);
                                } catch (Exception e) {
                                }
                            }

                            listener.onProductsListed(ja.toString());
                        }
                    }
                });
    }

    public void purchase(String itemId) {
        if (!isReady()) return;

        if(products == null || !products.containsKey(itemId)) {
            Log.d(TAG, "the product is wrong");
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(products.get(itemId))
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
        // OK only means the flow was launched; the outcome arrives later in onPurchasesUpdated.
        if(result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "start purchase flow failed!");
        }
    }

    public void check() {
        if (!isReady()) return;

        Log.d(TAG, "check");
        // queryPurchases returns the client's cached purchases synchronously, so the result is
        // handled on this thread.
        Purchase.PurchasesResult r = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        handlePurchase(r.getPurchasesList());
    }

    private void handlePurchase(@Nullable List<Purchase> purchases) {
        Log.d(TAG, "handle purchase " + purchases);
        if(purchases == null) {
            return;
        }

        JSONArray ja = new JSONArray();
        for(Purchase purchase : purchases) {
            // Pending or other non-purchased states are skipped: no token is stored, nothing is
            // acknowledged or reported.
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String itemId = purchase.getSku();
                Log.d(TAG, "found purchase " + itemId);
                // The first token seen for a sku is kept. If token t1 is stored for "a", a later
                // purchase of "a" with t2 leaves t1 in place.
                if(!purchaseTokens.containsKey(itemId)) {
                    purchaseTokens.put(itemId, purchase.getPurchaseToken());
                }

                // Acknowledge the purchase if it hasn't already been acknowledged.
                if (!purchase.isAcknowledged()) {
                    // The acknowledgement result is not examined; its callback is empty.
                    acknowledgePurchase(purchase.getPurchaseToken());
                }

                try {
                    ja.put(itemId);
                } catch (Exception e) {
                }
            }
        }

        // The listener hears nothing when no purchased items were found, including for an empty
        // list.
        if (ja.length() > 0) {
            listener.onInventoryLoaded(ja.toString());
        }
    }

    private boolean verify() {
        return false;
    }

    private void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.d(TAG, "purchase update");

        int responseCode = billingResult.getResponseCode();
        // Only OK results reach handlePurchase. Cancellation and errors are just logged, and the
        // listener is not notified.
        if(responseCode == BillingClient.BillingResponseCode.OK) {
            handlePurchase(list);
        } else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "use canceled");
        } else {
            Log.d(TAG, "result : " + billingResult.getDebugMessage());
        }
    }

    public void consume(String itemId) {
        if (!isReady()) return;

        // Uses the token that handlePurchase recorded for this sku.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseTokens.get(itemId))
                        .build();

        // The consume result is not reported to the BillingListener; this callback is empty.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }
}
