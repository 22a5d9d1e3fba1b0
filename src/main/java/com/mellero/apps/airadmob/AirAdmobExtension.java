package com.mellero.apps.airadmob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer, the class that the AIR runtime loads. The ad classes reach the
 * context through the static field.
 */
public class AirAdmobExtension implements FREExtension {
    public static AirAdmobContext context;

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String type) {
        context = new AirAdmobContext();
        return context;
    }

    @Override
    public void dispose() {
    }
}
