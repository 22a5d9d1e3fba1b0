// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper: holds the host's activity and tells
// its listeners when that activity's state changes.
package com.adobe.air;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
    public enum ActivityState { STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    public interface StateChangeCallback {
        void onActivityStateChanged(ActivityState state);

        void onConfigurationChanged(Configuration config);
    }

    private static final AndroidActivityWrapper wrapper = new AndroidActivityWrapper();
    private final List<StateChangeCallback> listeners = new ArrayList<>();
    private Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return wrapper;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The host hands over its activity; a new activity starts a new run, without the old listeners. */
    public void setActivity(Activity activity) {
        this.activity = activity;
        listeners.clear();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {}
            public void onActivityStarted(Activity a) { tell(a, ActivityState.STARTED); }
            public void onActivityResumed(Activity a) { tell(a, ActivityState.RESUMED); }
            public void onActivityPaused(Activity a) { tell(a, ActivityState.PAUSED); }
            public void onActivityStopped(Activity a) { tell(a, ActivityState.STOPPED); }
            public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            public void onActivityDestroyed(Activity a) { tell(a, ActivityState.DESTROYED); }
        });
    }

    public void addActivityStateChangeListner(StateChangeCallback listener) {
        listeners.add(listener);
    }

    private void tell(Activity a, ActivityState state) {
        if (a == activity) {
            for (StateChangeCallback listener : new ArrayList<>(listeners)) {
                listener.onActivityStateChanged(state);
            }
        }
    }
}
