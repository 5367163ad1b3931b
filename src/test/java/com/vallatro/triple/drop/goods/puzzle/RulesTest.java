/*
 * These tests take the branches the bridge's entry points depend on that JobsTest does not reach:
 * device model and API level, note length, which attribution source is present, a SKU the store
 * does not sell, JSON that does not parse, device features, and calls made before any launch.
 * Device conditions come from ShadowBuild, setApiLevel and Robolectric qualifiers.
 */
package com.vallatro.triple.drop.goods.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.fineboost.core.plugin.BaseApplication;
import com.fineboost.sdk.dataacqu.YFDataAgent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVibrator;

/** The rules the jobs rest on: each branch once. */
public class RulesTest extends UnityBridgeFixture {

    @Test
    public void unityCommandLine() {
        MainActivity activity = launch().get();
        assertEquals("-a", activity.updateUnityCommandLineArguments("-a"));
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Nexus 6");
        assertEquals("not a Pixel", "-a", activity.updateUnityCommandLineArguments("-a"));
        // The manufacturer and non-matching model are the same, but at API 22 the gles flag is
        // expected after a space, so this branch turns on the API level.
        setApiLevel(22);
        assertEquals("-a -force-gles20", activity.updateUnityCommandLineArguments("-a"));
        // A matching model at the same level is expected to give the vulkan flag instead of the
        // gles one, not both.
        ShadowBuild.setModel("Pixel 3");
        assertEquals("Vulkan wins", "-a -force-vulkan", activity.updateUnityCommandLineArguments("-a"));
    }

    @Test
    public void purchaseNotesUpTo50Characters() {
        launch();
        LongSortSdk.SetLevel(7);
        String fifty = String.join("", Collections.nCopies(50, "n"));
        LongSortSdk.BuyCoins("", fifty);
        assertEquals(fifty, LongSortSdk.GetVerifyPurchaseNotes());
        // Fifty-one characters are refused, and the earlier note is expected to be gone too, so
        // the default "000," plus level 7 comes back.
        LongSortSdk.BuyCoins("", fifty + "n");
        assertEquals("000,7", LongSortSdk.GetVerifyPurchaseNotes());
    }

    @Test
    public void trackerNameWinsUnlessUnattributed() throws Exception {
        launch();
        startAdjust(attribution("Organic", "Organic Tracker", "{\"fb_install_referrer_campaign_group_name\":\"c\"}"), null);
        // A tracker name other than "Unattributed" is expected to become the campaign, leaving the
        // referrer JSON unread.
        assertEquals("Organic Tracker", LongSortSdk.GetPlayerCampaignInformation());
        assertEquals("", LongSortSdk.GetPlayerAdGroupInformation());
        assertEquals("", LongSortSdk.GetPlayerCreativeInformation());
    }

    @Test
    public void missingReferrerKeyKeepsWhatWasReadBeforeIt() throws Exception {
        launch();
        startAdjust(attribution("Facebook Installs", "Unattributed", "{\"fb_install_referrer_ad_objective_name\":\"APP_INSTALLS\","
                + "\"fb_install_referrer_adgroup_name\":\"ad set\"}"), null);
        // Reading is expected to stop at the first missing key. The objective and ad group names
        // were read, while the campaign ones keep the empty values the fixture set.
        assertEquals("ad set", LongSortSdk.GetPlayerCreativeInformation());
        // mNetwork is expected to be a fixed prefix joined to the objective name with no
        // separator.
        assertEquals("facebookAPP_INSTALLS", LongSortSdk.mNetwork);
        assertEquals("", LongSortSdk.GetPlayerCampaignInformation());
        assertEquals("", LongSortSdk.GetPlayerAdGroupInformation());
    }

    @Test
    public void noAttributionGivesEmptyText() {
        launch();
        assertEquals("", LongSortSdk.GetPlayerChannelInfomation());
        assertEquals("", LongSortSdk.GetPlayerCampaignInformation());
        assertEquals("", LongSortSdk.GetPlayerCreativeInformation());
    }

    @Test
    public void storeRefusesSkuItDoesNotSell() {
        launch();
        LongSortSdk.InitProductIds("gem_1");
        assertEquals("no listing for an empty list", "", LongSortSdk.getIapJson());
        LongSortSdk.BuyCoins("gem_1", "n");
        // The store fails an unsold SKU with ITEM_UNAVAILABLE, whose value 4 ends the error text.
        // The empty listing also sent no OnGetIapJson.
        assertEquals(Arrays.asList("OnPayError:PurchaseFailed FailedCode:4"), sentToUnity());
    }

    @Test
    public void malformedJson() {
        assertNull(EASProSDK.getMapForJson("{level"));
        assertNull(EASProSDK.getlistForJson("[{"));
        // The second element, 2, is not an object, so the map read before it is kept rather than
        // the whole list becoming null.
        assertEquals("entries read before a bad one", "[{a=1}]", EASProSDK.getlistForJson("[{\"a\":\"1\"},2]").toString());
        EASProSDK.TrackEvent("level_end", "{level");
        assertNull(YFDataAgent.events.get(0).getValue());
    }

    @Test
    public void vibrationWithAmplitudeControl() {
        MainActivity activity = launch().get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        vibrator.setHasAmplitudeControl(true);
        assertTrue(LongSortSdk.has_Shake());
        LongSortSdk.on_Shake();
        // With amplitude control, a single 25 ms vibration is expected instead of the pattern.
        assertEquals(25, vibrator.getMilliseconds());
    }

    @Test
    public void padForLargeAndXlarge() {
        RuntimeEnvironment.setQualifiers("large");
        launch();
        assertTrue(LongSortSdk.IsPad());
        RuntimeEnvironment.setQualifiers("xlarge");
        launch();
        assertTrue(LongSortSdk.IsPad());
    }

    @Test
    public void statusBarHeightInMultiWindow() {
        RuntimeEnvironment.setQualifiers("tvdpi");
        MainActivity activity = launch().get();
        shadowOf(activity).setInMultiWindowMode(true);
        assertTrue(LongSortSdk.GetMultiWindowStyle());
        // tvdpi is 213 dpi, so 25 dp is 25 × 213 / 160 = 33.28 px, rounded up to 34.
        assertEquals(Math.ceil(25 * 213 / 160.0), LongSortSdk.GetStatusBarHeight(), 0);
    }

    @Test
    public void guardedEntryPointsBeforeStart() {
        // There is no launch, so LongSortSdk._activity is still the null the fixture set. Each
        // entry point is expected to return its fallback.
        assertEquals(-1, LongSortSdk.getScreenWidth());
        assertEquals(-1, LongSortSdk.getScreenHeight());
        assertEquals(0, LongSortSdk.GetStatusBarHeight(), 0);
        assertFalse(LongSortSdk.IsPad());
        assertFalse(LongSortSdk.has_Shake());
        assertEquals("", LongSortSdk.getIapJson());
        LongSortSdk.SetLevel(9);
        assertEquals(0, LongSortSdk.CurrentLevel);
        // This is cleared so that any BaseApplication.init from LoadAds would show. Without an
        // activity it must stay null.
        BaseApplication.application = null;
        LongSortSdk.LoadAds();
        assertNull(BaseApplication.application);
    }
}
