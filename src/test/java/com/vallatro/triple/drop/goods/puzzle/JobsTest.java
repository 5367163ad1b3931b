/*
 * Calls each entry point of LongSortSdk and EASProSDK as the game does, then checks the effect on
 * the SDK classes it feeds, on Robolectric's shadowed Android services or in Adjust's verbose log.
 * Every test but analyticsEvents calls launch() first, because the bridge works through the
 * activity that the launch hands it in LongSortSdk._activity. Tests that reach Adjust call
 * startAdjust and then poll the log, since Adjust builds its packages on its own threads.
 * UnityBridgeFixture resets the shared statics before each test.
 */
package com.vallatro.triple.drop.goods.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.BaseApplication;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** One test for each job of the bridge, as the Unity side calls it. */
public class JobsTest extends UnityBridgeFixture {

    @Test
    public void start() {
        // These are set before launch() because the command line is rewritten only once, in
        // onCreate, into the intent's "unity" extra. For this manufacturer and model the test
        // expects just "-force-vulkan" from an empty start.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 8");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertSame(activity, LongSortSdk._activity);
        assertSame(activity, BaseAgent.resumedActivity);
        assertEquals("-force-vulkan", activity.getIntent().getStringExtra("unity"));
        LongSortSdk.on_Shake();
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The first read comes before the configuration change, so the assertion below shows that
        // the height follows the new configuration rather than the value read at launch.
        LongSortSdk.getScreenHeight();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.screenHeightDp = 800;
        controller.configurationChange(config);
        // Expected pixels are dp times density, truncated: at density 1.5, 800 dp gives 1200.
        assertEquals((int) (800 * activity.getResources().getDisplayMetrics().density), LongSortSdk.getScreenHeight());
    }

    @Test
    public void adsAndAnalyticsStart() {
        MainActivity activity = launch().get();
        LongSortSdk.LoadAds();
        assertSame(app, BaseApplication.application);
        // BaseAgent.autoShowPolicy and YFDataAgent.logSwitch start true, so false here shows that
        // LoadAds switched both off.
        assertFalse(BaseAgent.autoShowPolicy);
        assertSame(activity, BaseAgent.createdActivity);
        assertFalse(YFDataAgent.logSwitch);
        assertSame(activity, YFDataAgent.context);
    }

    @Test
    public void privacyConsent() throws Exception {
        launch();
        startAdjust(null, null);
        LongSortSdk.SetPolicyResult(1);
        LongSortSdk.SetAdjustEEA(1);
        // With the policy accepted and the user in the EEA, all three consent flags are expected
        // as "1" in the third-party sharing package.
        String sharing = awaitAdjustLog("Path:\\s+/third_party_sharing");
        assertTrue(sharing, sharing.contains("{\"google_dma\":{\"eea\":\"1\",\"ad_user_data\":\"1\",\"ad_personalization\":\"1\"}}"));
        // Accepting must not forget the device. Only the refusal below, value 0, is expected to
        // log a gdpr_forget_device package.
        assertFalse(adjustLogged("gdpr_forget_device"));

        LongSortSdk.SetPolicyResult(0);
        awaitAdjustLog("Path:\\s+/gdpr_forget_device");
    }

    @Test
    public void exit() {
        MainActivity activity = launch().get();
        LongSortSdk.on_Exit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOnStorePage() {
        MainActivity activity = launch().get();
        LongSortSdk.on_Rate();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.vallatro.triple.drop.goods.puzzle", started.getDataString());
    }

    @Test
    public void inAppReview() {
        MainActivity activity = launch().get();
        LongSortSdk.onRateInApp();
        // Runs the review request's pending callbacks on the main thread. The failure they report
        // must not open any screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no Play Store: the failed request is ignored", shadowOf(activity).getNextStartedActivity());

        // At API 21 the test expects no review request, only the store page, started at once
        // without idling the looper. restoreApiLevel in the fixture undoes this level.
        setApiLevel(21);
        LongSortSdk.onRateInApp();
        assertEquals("market://details?id=com.vallatro.triple.drop.goods.puzzle",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeProducts() {
        launch();
        LongSortSdk.InitProductIds("coin_100,coin_500");
        // Each sold SKU gives one line, "sku|price|0.00" with a trailing newline, in the order
        // given. The same text is both sent as OnGetIapJson and returned by getIapJson.
        String listing = "coin_100|$0.99|0.00\ncoin_500|$4.99|0.00\n";
        assertEquals(Arrays.asList("OnGetIapJson:" + listing), sentToUnity());
        assertEquals(listing, LongSortSdk.getIapJson());
    }

    @Test
    public void purchase() throws Exception {
        launch();
        LongSortSdk.InitProductIds("coin_100");
        UnityPlayer.messages.clear();
        LongSortSdk.BuyCoins("coin_100", "note1");
        LongSortSdk.BuyCoins("", "x");
        // Two calls give one message: the unpaid purchase is cancelled, and the empty SKU is
        // expected to send nothing.
        assertEquals(Arrays.asList("OnPayCancel:"), sentToUnity());

        GoogleBillingUtil.setPaid(true);
        LongSortSdk.BuyCoins("coin_100", "note2");
        // Index 1 skips the OnPayCancel above, and the split limit of 2 keeps any colons inside
        // the JSON in the message.
        String[] sent = sentToUnity().get(1).split(":", 2);
        assertEquals("OnPayOver", sent[0]);
        JSONObject paid = new JSONObject(sent[1]);
        assertEquals("coin_100", paid.getString("ProductId"));
        // The note of this purchase, not note1, is expected to reach the verify request filed
        // under the order id that Unity was sent.
        assertEquals("note2", VerifyPurchaseUtil.getInstance().verifyRequests.get(paid.getString("OrderId")));
    }

    @Test
    public void levelAndPurchaseNotes() {
        launch();
        LongSortSdk.SetLevel(12);
        // With no note stored, the notes are expected to default to "000," followed by the level,
        // here 12.
        assertEquals("000,12", LongSortSdk.GetVerifyPurchaseNotes());
    }

    @Test
    public void attribution() throws Exception {
        launch();
        startAdjust(attribution("Facebook Installs", "Unattributed", "{\"fb_install_referrer_ad_objective_name\":\"APP_INSTALLS\","
                + "\"fb_install_referrer_adgroup_name\":\"ad set\",\"fb_install_referrer_campaign_group_name\":\"campaign\","
                + "\"fb_install_referrer_campaign_name\":\"ad\"}"), "adid-1");
        // The tracker name is "Unattributed", so the referrer JSON supplies the fields, and it
        // does so crosswise: campaign reads campaign_group_name, ad group reads campaign_name and
        // creative reads adgroup_name.
        assertEquals("Facebook Installs", LongSortSdk.GetPlayerChannelInfomation());
        assertEquals("campaign", LongSortSdk.GetPlayerCampaignInformation());
        assertEquals("ad", LongSortSdk.GetPlayerAdGroupInformation());
        assertEquals("ad set", LongSortSdk.GetPlayerCreativeInformation());
        assertEquals("adid-1", LongSortSdk.GetAdjustId());
        assertEquals("adid-1", LongSortSdk.getUniqueId());
    }

    @Test
    public void adjustEvents() throws Exception {
        launch();
        startAdjust(null, null);
        LongSortSdk.SetAdjustEvent("abc123");
        LongSortSdk.SetAdjustEvent("def456", 1.5f);
        LongSortSdk.SetAdjustEventLevelComplete("ghi789", "12");
        LongSortSdk.SetRevenueForAd(0.5, "admob", "banner", "home");
        awaitAdjustLog("event_token\\s+abc123");
        // The newline ending each revenue pattern ties the value to the end of its line, so "0.5"
        // cannot match "0.55". A float revenue of 1.5 is expected with five decimals.
        assertFields(awaitAdjustLog("event_token\\s+def456"), "revenue\\s+1.50000\n", "currency\\s+USD");
        assertTrue(awaitAdjustLog("event_token\\s+ghi789").contains("{\"level_complete\":\"12\"}"));
        // The ad revenue package is expected to carry a fixed source and USD, plus the network,
        // unit and placement strings in the order SetRevenueForAd takes them.
        assertFields(awaitAdjustLog("Path:\\s+/ad_revenue"), "source\\s+applovin_max_sdk", "revenue\\s+0.5\n",
                "currency\\s+USD", "ad_revenue_network\\s+admob", "ad_revenue_unit\\s+banner",
                "ad_revenue_placement\\s+home");
    }

    private static void assertFields(String adjustPackage, String... fields) {
        for (String field : fields) {
            // find() matches anywhere in the dump, so the fields may come in any order. The
            // pattern that fails becomes the assertion message.
            assertTrue(field, Pattern.compile(field).matcher(adjustPackage).find());
        }
    }

    @Test
    public void feedbackMail() {
        MainActivity activity = launch().get();
        LongSortSdk.onSendMail();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("Sort Match (User Feedback 132 )", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] { "feedback@studio.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void appAndDeviceInfo() {
        MainActivity activity = launch().get();
        assertSame(activity, LongSortSdk.GetActivity());
        assertEquals("com.vallatro.triple.drop.goods.puzzle", LongSortSdk.GetPackageName());
        assertEquals(132, LongSortSdk.GetAppVersionCode());
        assertEquals("1.3.2", LongSortSdk.GetAppVersionName());
        assertEquals(Build.VERSION.SDK_INT, LongSortSdk.GetSystemVersion());
        assertEquals(Build.MODEL, LongSortSdk.GetDeviceInfo());
        assertEquals("android", LongSortSdk.GetPlatform());
        assertTrue(LongSortSdk.GetDeviceMemory() > 0);
        assertEquals(Locale.getDefault().getLanguage(), LongSortSdk.getLanguage());
        assertEquals(Locale.getDefault().getCountry(), LongSortSdk.getCountry());
    }

    @Test
    public void screen() {
        MainActivity activity = launch().get();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        assertEquals(real.widthPixels, LongSortSdk.getScreenWidth());
        assertEquals(real.heightPixels, LongSortSdk.getScreenHeight());
        assertEquals(0, LongSortSdk.GetStatusBarHeight(), 0);
        assertFalse(LongSortSdk.GetMultiWindowStyle());
        assertFalse(LongSortSdk.IsPad());
    }

    @Test
    public void vibration() {
        MainActivity activity = launch().get();
        // Robolectric's vibrator lacks amplitude control by default, so the pattern is used: 0 ms
        // off, then 4 ms on, since Android vibration patterns start with an off time.
        assertFalse("no amplitude control", LongSortSdk.has_Shake());
        LongSortSdk.on_Shake();
        assertArrayEquals(new long[] { 0, 4 },
                shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void analyticsEvents() {
        EASProSDK.TrackEvent("level_end", "{\"level\":\"12\"}");
        EASProSDK.UserSetOnce("{\"first\":\"a\"}");
        EASProSDK.UserSet("{\"name\":\"b\"}");
        EASProSDK.UserAdd("{\"coins\":\"5\"}");
        // User property calls are recorded as events named after the call, so one list keeps all
        // four calls in order, with the JSON values as strings.
        assertEquals("[level_end={level=12}, user_set_once={first=a}, user_set={name=b}, user_add={coins=5}]",
                YFDataAgent.events.toString());
        List<Map<String, Object>> list = EASProSDK.getlistForJson("[{\"a\":\"1\"},{\"b\":2}]");
        assertEquals("[{a=1}, {b=2}]", list.toString());
    }
}
