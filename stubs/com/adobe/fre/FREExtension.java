// Stand-in for the Adobe AIR runtime's FREExtension: the class that the host loads.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String type);

    void dispose();
}
