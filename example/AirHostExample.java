/*
 * Plays the AIR host for the billing and ads extensions under Robolectric and runs a script of
 * calls against them. run sets up an activity and registers it with AndroidActivityWrapper. load
 * then initializes each extension, creates its context, attaches a listener that prints status
 * events, and stores the context and its function map under a short name. Each script line either
 * advances the main looper's clock, pauses and resumes the activity, or calls a function. The
 * first word picks the extension, the second the function, and typed turns the remaining words
 * into FREObject arguments.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.mellero.android.billing.BillingExtension;
import com.mellero.apps.airadmob.AirAdmobExtension;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the AIR runtime's part under Robolectric. Loads each extension, then runs the
 * calls in the file named by -Dcalls, one a line: "extension function args...", "wait ms" or
 * "resume". It prints each return value, each status event and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    private final Map<String, FREContext> contexts = new HashMap<>();
    /**
     * Each context's function map is fetched once in load and reused for every call line.
     */
    private final Map<String, Map<String, FREFunction>> functions = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the extensions' own logs, to standard output
        // next to the printed results.
        ShadowLog.stream = System.out;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Must come before load: AirAdmobContext builds its interstitials field from getActivity()
        // while the context is being constructed, and FREContext.getActivity reads this wrapper.
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(controller.get());
        load("billing", new BillingExtension());
        load("ads", new AirAdmobExtension());

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            String[] words = line.trim().split("\\s+");
            // A blank line still splits into one empty word, so words[0] is safe here; "#note" and
            // "# note" are both skipped.
            if (line.isBlank() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (words[0].equals("wait")) {
                // For example, "wait 1500" advances the main looper's clock by 1500 ms and runs
                // every task that falls due in that time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
            } else if (words[0].equals("resume")) {
                // Fires the PAUSED and RESUMED lifecycle callbacks, which AndroidActivityWrapper
                // passes on to its listeners.
                controller.pause().resume();
            } else {
                // For example, "ads showBanner unit 1 1 a" calls showBanner with a string, two
                // integers and a string.
                FREObject[] args = Arrays.stream(words, 2, words.length).map(AirHostExample::typed).toArray(FREObject[]::new);
                // An unknown extension or function name gives null from the maps, so the resulting
                // NullPointerException ends the run.
                FREObject result = functions.get(words[0]).get(words[1]).call(contexts.get(words[0]), args);
                if (result != null) {
                    System.out.println("returned " + result);
                }
            }
            // Runs the work the line posted, such as status events from dispatchStatusEventAsync,
            // so they print before the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void load(String name, FREExtension extension) {
        extension.initialize();
        // Both extensions shown here ignore the type argument.
        FREContext context = extension.createContext("");
        context.setStatusListener((code, level) -> System.out.println("event " + code + " " + level));
        contexts.put(name, context);
        functions.put(name, context.getFunctions());
    }

    /** An integer, true/false, [a,b] an array of strings, "" the empty string, else a string. */
    private static FREObject typed(String word) {
        // The checks run in this order. "-5" and "007" become integers, and parseInt throws on a
        // number beyond int range. Only the exact words "true" and "false" become booleans.
        if (word.matches("-?\\d+")) {
            return FREObject.newObject(Integer.parseInt(word));
        } else if (word.equals("true") || word.equals("false")) {
            return FREObject.newObject(Boolean.parseBoolean(word));
        } else if (word.startsWith("[") && word.endsWith("]")) {
            // Items are not typed further, so "[1,2]" gives the strings "1" and "2", and "[]"
            // gives one empty string because splitting "" yields [""].
            return new FREArray(Arrays.stream(word.substring(1, word.length() - 1).split(","))
                    .map(FREObject::newObject).toArray(FREObject[]::new));
        }
        // A script word can't be empty, so the two-character word "" stands for the empty string.
        return FREObject.newObject(word.equals("\"\"") ? "" : word);
    }
}
