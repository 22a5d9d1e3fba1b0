package com.adobe.air;

/**
 * The activity state listener that the billing context hands to AndroidActivityWrapper.
 */
public interface BillingStateChangeCallback extends AndroidActivityWrapper.StateChangeCallback {
}
