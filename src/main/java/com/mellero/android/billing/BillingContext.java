/*
 * Bridges an AIR native extension to the billing layer. getFunctions registers one BillingFunc per
 * exposed name, and execute routes each name to a BillingImpl. Results come back asynchronously
 * through the BillingListener callbacks, which tag each payload ("Ready", "List|", "Purchase|",
 * "PurchaseItem|") and dispatch it to ActionScript as a status event with code "AS". The context
 * also listens for activity state changes and rechecks owned purchases when the activity starts or
 * resumes. Every function except "log" uses the billing field that "startBillingService" assigns,
 * so that call has to come first.
 */
package com.mellero.android.billing;

import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.StateChangeCallback;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingContext extends FREContext implements BillingListener,
        StateChangeCallback {
    private BillingImpl billing;

    /**
     * constructor
     */
    public BillingContext() {
        // Registering here lets onActivityStateChanged receive state changes for the whole life of
        // the context.
        AndroidActivityWrapper.GetAndroidActivityWrapper()
                .addActivityStateChangeListner(this);
    }

    /**
     * get function
     * @return
     */
    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        // Each name must match a case in execute; a listed name without a case would return null
        // and do nothing.
        String[] names = { "startBillingService", "loadPlayerInventory",
                "purchaseItem",
                "consume", "log"};

        for (String name : names) {
            functionMap.put(name, new BillingFunc(name));
        }

        return functionMap;
    }

    /**
     * execute script
     * @param functionName
     * @param args
     * @return
     */
    public FREObject execute(String functionName, FREObject[] args) {

        // Every branch returns null to the caller; data reaches ActionScript only later, through
        // the listener callbacks.
        switch (functionName) {
            case "startBillingService":
                // Each call builds a new BillingImpl and billing client, replacing any earlier
                // one.
                billing = new BillingImpl();
                billing.init(getActivity(), this);
                break;
            case "loadPlayerInventory":
                // check runs before query, so owned purchases are reported along with the product
                // list request.
                billing.check();
                billing.query(objects2List(args));
                break;
            case "purchaseItem":
                billing.purchase(object2String(args[0]));
                break;
            case "consume":
                billing.consume(object2String(args[0]));
                break;
            case "log":
                nativeLog(args);
                break;
        }

        return null;
    }

    /**
     * convert object to string. use when need to convert object to string
     * @param o
     * @return
     */
    private String object2String(FREObject o) {
        // Any conversion failure yields an empty string instead of an exception.
        String myString;
        try {
            myString = o.getAsString();
        } catch (Exception e) {
            myString = "";
        }
        return myString;
    }

    /**
     * parse FREObject to string List
     * @param args
     * @return
     */
    private List<String> objects2List(FREObject[] args) {
        List<String> result = new ArrayList<String>();
        // Expects args[0] to be an FREArray. If its length cannot be read, the list is empty.
        // Elements that fail to convert are skipped, so the result can be shorter than the array.
        FREArray array = (FREArray) args[0];
        long length;
        try {
            length = array.getLength();
        } catch (Exception e1) {
            return result;
        }

        for (long ndx = 0; ndx < length; ndx++) {
            try {
                FREObject object = array.getObjectAt(ndx);
                result.add(object.getAsString());
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * on products list changed
     * @param s
     */
    @Override
    public void onProductsListed(String s) {
        callAs("List|" + s);
    }

    /**
     * on purchase changed
     * @param itemId
     */
    @Override
    public void onPurchased(String itemId) {
        callAs("PurchaseItem|" + itemId);
    }

    /**
     * on billing ready
     */
    @Override
    public void onReady() {
        callAs("Ready");
    }

    /**
     * log the message and dispatch it to ActionScript
     * @param message
     */
    private void callAs(String message) {
        Log.d("BillingImpl", "call Ads " + message);
        // "AS" is the event code and the tagged message is the level, e.g. "List|[...]".
        dispatchStatusEventAsync("AS", message);
    }

    /**
     * on product purchased
     * @param s
     */
    @Override
    public void onInventoryLoaded(String s) {
        callAs("Purchase|" + s);
    }

    /**
     * log the first argument
     * @param args
     */
    private void nativeLog(FREObject[] args) {
        String message = "log " + object2String(args[0]);
        Log.d("BillingImpl", message);
    }

    /**
     * activity status change
     * @param state
     */
    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        switch (state) {
            case STARTED:
            case RESUMED:
                // billing stays null until startBillingService, and state changes can arrive
                // before that.
                if (billing != null) {
                    billing.check();
                }
                break;
            default:
                break;
        }
    }

    /**
     * dispose context
     */
    @Override
    public void dispose() {

    }

    /**
     * on configuration changed
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
