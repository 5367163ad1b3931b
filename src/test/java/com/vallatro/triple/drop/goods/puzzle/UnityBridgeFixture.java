/*
 * Base for the bridge tests. Before each test it resets the statics that LongSortSdk, Adjust,
 * IAPGoogleMgr and the SDK classes keep, and after each test it restores Robolectric's API level.
 * Its helpers launch MainActivity, read the messages sent to Unity, start Adjust over state files
 * written beforehand, and poll Robolectric's log for Adjust's verbose output.
 */
package com.vallatro.triple.drop.goods.puzzle;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.adjust.sdk.ActivityState;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.Constants;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Launches the app under Robolectric with the bridge's static state as on a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityBridgeFixture {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {
        // Stops the running Adjust instance and clears the singleton, so the next Adjust call
        // builds a new instance.
        Adjust.getDefaultInstance().teardown();
        ReflectionHelpers.setStaticField(Adjust.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(IAPGoogleMgr.class, "inst", null);
        ReflectionHelpers.setStaticField(LongSortSdk.class, "mVibrator", null);
        ReflectionHelpers.setStaticField(LongSortSdk.class, "mVerifyPurchaseNotes", "");
        LongSortSdk._activity = null;
        LongSortSdk.mHeight = 0;
        LongSortSdk.CurrentLevel = 0;
        LongSortSdk.mCampaign = LongSortSdk.mAdgroup = LongSortSdk.mCreative = LongSortSdk.mNetwork = "";
        UnityPlayer.messages.clear();
        YFDataAgent.events.clear();
        // GoogleBillingUtil's paid flag is static, so a purchase test that set it must not leave
        // it on.
        GoogleBillingUtil.setPaid(false);
    }

    @After
    public void restoreApiLevel() {
        // RuntimeEnvironment.getApiLevel() is the level Robolectric runs at, so this undoes any
        // setApiLevel made in the test.
        setApiLevel(RuntimeEnvironment.getApiLevel());
    }

    protected ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    protected static void setApiLevel(int level) {
        // Writes Build.VERSION.SDK_INT by reflection, so code that reads the field afterwards sees
        // the new level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    /** Each UnitySendMessage method and message, as "method:message". */
    protected static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            // Element 0, the game object name, is left out.
            sent.add(message[1] + ":" + message[2]);
        }
        return sent;
    }

    /** Starts Adjust as UnityHost does, after storing what it last received in its own files. */
    protected void startAdjust(AdjustAttribution attribution, String adid) throws Exception {
        // Adjust reads its activity state and attribution from these files when it starts, so
        // writing them first makes it start with this adid and attribution.
        if (adid != null) {
            ActivityState state = new ActivityState();
            state.adid = adid;
            store(Constants.ACTIVITY_STATE_FILENAME, state);
        }
        if (attribution != null) {
            store(Constants.ATTRIBUTION_FILENAME, attribution);
        }
        UnityHost.startAdjust(app, "abc123abc123");
        // Adjust loads them on its own thread. With an attribution, this waits up to 100 × 100 ms,
        // about 10 s, until Adjust.getAttribution() returns it.
        for (int i = 0; i < 100 && attribution != null && Adjust.getAttribution() == null; i++) {
            Thread.sleep(100);
        }
    }

    private void store(String fileName, Serializable object) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            // Uses Java serialization, the form in which Adjust reads these files.
            out.writeObject(object);
        }
    }

    /** Waits for Adjust's verbose log to show a package that matches. */
    protected static String awaitAdjustLog(String regex) throws InterruptedException {
        // Makes up to 150 tries 100 ms apart, about 15 s, before the test fails.
        for (int i = 0; i < 150; i++) {
            String found = adjustLog(regex);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Adjust logged nothing that matches " + regex);
    }

    protected static boolean adjustLogged(String regex) {
        return adjustLog(regex) != null;
    }

    private static String adjustLog(String regex) {
        Pattern pattern = Pattern.compile(regex);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            // find() matches anywhere in a message, so one line of a multi-line package dump is
            // enough.
            if (pattern.matcher(item.msg).find()) {
                return item.msg;
            }
        }
        return null;
    }

    protected static AdjustAttribution attribution(String network, String trackerName, String fbInstallReferrer) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        attribution.trackerName = trackerName;
        attribution.campaign = "";
        attribution.fbInstallReferrer = fbInstallReferrer;
        return attribution;
    }
}
