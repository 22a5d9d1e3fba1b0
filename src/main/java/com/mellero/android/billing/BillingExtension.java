package com.mellero.android.billing;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer, the class that the AIR runtime loads.
 */
public class BillingExtension implements FREExtension {
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String type) {
        return new BillingContext();
    }

    @Override
    public void dispose() {
    }
}
