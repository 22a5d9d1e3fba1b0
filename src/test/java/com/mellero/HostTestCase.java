/*
 * Base class for the extension tests. load plays the AIR host: it builds an activity, registers it
 * with AndroidActivityWrapper before the context is created, and records each status event as
 * "code:level" in events. call converts plain Java arguments to FREObjects, invokes the named
 * function with the shared context, and then idles the main looper for zero milliseconds, so
 * events posted by the call are already in events when it returns. waitMs advances Robolectric's
 * clock for delayed work.
 */
package com.mellero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Joins an extension as the AIR host does and collects its status events. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestCase {
    protected final List<String> events = new ArrayList<>();
    protected ActivityController<Activity> controller;
    protected FREContext context;

    protected void load(FREExtension extension) {
        controller = Robolectric.buildActivity(Activity.class).setup();
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(controller.get());
        extension.initialize();
        context = extension.createContext("");
        context.setStatusListener((code, level) -> events.add(code + ":" + level));
    }

    /** Calls the function with String, Integer, Boolean or String[] arguments, then runs what is due. */
    protected FREObject call(String name, Object... args) {
        FREObject[] objects = Arrays.stream(args).map(HostTestCase::object).toArray(FREObject[]::new);
        // The function map is fetched fresh on every call; an unknown name gives null and a
        // NullPointerException.
        FREObject result = context.getFunctions().get(name).call(context, objects);
        waitMs(0);
        return result;
    }

    private static FREObject object(Object arg) {
        if (arg instanceof String[]) {
            return new FREArray(Arrays.stream((String[]) arg).map(FREObject::newObject).toArray(FREObject[]::new));
        }
        // Any other type is cast to String, so a Long argument throws ClassCastException.
        return arg instanceof Integer ? FREObject.newObject((int) arg)
                : arg instanceof Boolean ? FREObject.newObject((boolean) arg) : FREObject.newObject((String) arg);
    }

    protected void waitMs(long ms) {
        // idleFor with zero still runs the tasks already due, which is how call flushes posted
        // events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
