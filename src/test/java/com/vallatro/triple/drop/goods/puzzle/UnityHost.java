/*
 * Runs as a test with no assertions, so that a person can drive the bridge from the command line
 * and read the console. Each call is looked up by reflection and invoked. After each call the main
 * looper is idled and, with Adjust on, the log is awaited until it goes quiet, so the printed
 * lines show what the call led to.
 */
package com.vallatro.triple.drop.goods.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity side. Launches MainActivity, starts Adjust when -Dadjust.token is
 * given, then makes each call of -Dunity.calls ("Name arg arg; Name ...", "" for an empty string)
 * on LongSortSdk or EASProSDK and prints what it returned.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log, including Adjust's verbose output, to the console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String token = System.getProperty("adjust.token", "");
        if (!token.isEmpty()) {
            startAdjust(app, token);
        }
        // With no property, or with a trailing ';', the split yields an empty call, which is
        // skipped below.
        for (String call : System.getProperty("unity.calls", "").split(";")) {
            String[] words = call.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            Object result = call(words[0], args);
            // Runs any work the call posted to the main thread before anything is printed.
            shadowOf(Looper.getMainLooper()).idle();
            if (!token.isEmpty()) {
                awaitQuietLog();
            }
            System.out.println("> " + call.trim() + " -> " + result);
            Intent started;
            // Drains every activity the call started, printing one line each.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("  started screen: " + started.toUri(0));
            }
            System.out.println("  finishing: " + activity.isFinishing());
        }
    }

    static void startAdjust(Application app, String token) {
        // Granted because Adjust checks for this permission before starting.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        AdjustConfig config = new AdjustConfig(app, token, AdjustConfig.ENVIRONMENT_SANDBOX);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        // Offline mode keeps packages from being sent while they are still built and logged.
        Adjust.setOfflineMode(true);
        Adjust.onResume();
    }

    /** Waits until a second passes with nothing logged, so that Adjust's own threads are done. */
    static void awaitQuietLog() throws InterruptedException {
        int seen;
        do {
            seen = ShadowLog.getLogs().size();
            // A full second with no new log entry ends the wait.
            Thread.sleep(1000);
        } while (ShadowLog.getLogs().size() != seen);
    }

    /** Calls the static method of that name whose parameters take these arguments, as Unity does. */
    static Object call(String name, String... args) throws Exception {
        for (Class<?> bridge : new Class<?>[] { LongSortSdk.class, EASProSDK.class }) {
            for (Method method : bridge.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                        || types.length != args.length) {
                    continue;
                }
                Object[] values = new Object[args.length];
                // A parameter type that convert does not handle gives null, which drops this
                // method and moves on to the next one with that name.
                for (int i = 0; i < args.length && values != null; i++) {
                    // The two-character word "" stands for an empty string, which the space split
                    // cannot otherwise produce.
                    values[i] = convert(types[i], "\"\"".equals(args[i]) ? "" : args[i]);
                    if (values[i] == null) {
                        values = null;
                    }
                }
                if (values != null) {
                    // The receiver is null because the method is static.
                    return method.invoke(null, values);
                }
            }
        }
        throw new IllegalArgumentException("no static method " + name + " takes " + Arrays.toString(args));
    }

    private static Object convert(Class<?> type, String arg) {
        if (type == String.class) return arg;
        if (type == int.class) return Integer.parseInt(arg);
        if (type == float.class) return Float.parseFloat(arg);
        if (type == double.class) return Double.parseDouble(arg);
        // parseBoolean gives true only for "true" in any letter case, so "1" or "yes" give false.
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        return null;
    }
}
