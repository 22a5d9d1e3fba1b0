package com.mellero.android.billing;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * One ActionScript-callable function: hands its name and arguments to BillingContext.execute.
 */
public class BillingFunc implements FREFunction {
    private final String name;

    public BillingFunc(String name) {
        this.name = name;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        return ((BillingContext) context).execute(name, args);
    }
}
