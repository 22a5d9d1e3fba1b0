/*
 * Tests the billing extension end to end through HostTestCase, against a BillingClient that offers
 * completeNextPurchase to control payment. Each test first starts the billing service, so events
 * always begins with "AS:Ready". buyGold lists gold, arranges for the next purchase to complete,
 * then buys it. logged searches the log entries under tag BillingImpl. owned pulls the
 * BillingClient out of the context's private billing and billingClient fields by reflection and
 * queries the purchases it holds.
 */
package com.mellero.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mellero.HostTestCase;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BillingTest extends HostTestCase {
    @Before
    public void start() {
        load(new BillingExtension());
        call("startBillingService");
    }

    private void buyGold() {
        // The (Object) cast keeps the String[] as one argument; without it the array itself would
        // become the varargs array and pass a single string.
        call("loadPlayerInventory", (Object) new String[] {"gold"});
        // Without this step the purchase goes unpaid, as unpaidPurchaseIsCancelled shows by
        // leaving it out.
        BillingClient.completeNextPurchase();
        call("purchaseItem", "gold");
    }

    private boolean logged(String message) {
        return ShadowLog.getLogsForTag("BillingImpl").stream().anyMatch(l -> l.msg.equals(message));
    }

    private List<Purchase> owned() throws Exception {
        Field billing = BillingContext.class.getDeclaredField("billing");
        Field client = BillingImpl.class.getDeclaredField("billingClient");
        billing.setAccessible(true);
        client.setAccessible(true);
        // The field names must match BillingContext and BillingImpl, or getDeclaredField throws.
        BillingClient store = (BillingClient) client.get(billing.get(context));
        return store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    @Test
    public void startIsReady() {
        assertEquals(List.of("AS:Ready"), events);
    }

    @Test
    public void inventoryListsCatalogueProductsOnly() {
        call("loadPlayerInventory", (Object) new String[] {"gems", "nope", "gold"});
        // "nope" is dropped, and the two known items keep the requested order, each with its
        // price.
        assertEquals(List.of("AS:Ready", "AS:List|[{\"itemId\":\"gems\",\"price\":\"$4.99\"},{\"itemId\":\"gold\",\"price\":\"$0.99\"}]"), events);
    }

    @Test
    public void completedPurchaseIsReportedAndAcknowledged() throws Exception {
        buyGold();
        assertTrue(events.contains("AS:Purchase|[\"gold\"]"));
        assertTrue(owned().get(0).isAcknowledged());
    }

    @Test
    public void unpaidPurchaseIsCancelled() {
        call("loadPlayerInventory", (Object) new String[] {"gold"});
        call("purchaseItem", "gold");
        assertTrue(logged("use canceled"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("AS:Purchase")));
    }

    @Test
    public void unlistedProductLaunchesNoFlow() {
        call("loadPlayerInventory", (Object) new String[] {"gold"});
        call("purchaseItem", "gems");
        assertTrue(logged("the product is wrong"));
        assertFalse(logged("purchase update"));
    }

    @Test
    public void consumedItemIsGoneFromNextInventory() throws Exception {
        buyGold();
        call("consume", "gold");
        // Cleared so the check below sees only what the second inventory load reports.
        events.clear();
        call("loadPlayerInventory", (Object) new String[] {"gold"});
        assertTrue(owned().isEmpty());
        assertFalse(events.stream().anyMatch(e -> e.startsWith("AS:Purchase")));
    }

    @Test
    public void logIsLogged() {
        call("log", "hello");
        assertTrue(logged("log hello"));
    }

    @Test
    public void resumeRechecksOwnedPurchases() {
        buyGold();
        events.clear();
        // No function is called here; the pause and resume alone cause the owned purchase to be
        // reported again.
        controller.pause().resume();
        // Needed because nothing here goes through call, which would otherwise flush the posted
        // events.
        waitMs(0);
        assertEquals(List.of("AS:Purchase|[\"gold\"]"), events);
    }
}
