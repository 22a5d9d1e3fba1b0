// Stand-in for the Adobe AIR runtime's FREContext (the host program is not available here).
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
    private BiConsumer<String, String> statusListener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    /** The host's ear for status events, as ActionScript's StatusEvent listener (code, level). */
    public void setStatusListener(BiConsumer<String, String> listener) {
        statusListener = listener;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (statusListener != null) {
                statusListener.accept(code, level);
            }
        });
    }
}
