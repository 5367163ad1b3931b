/*
 * Static bridge between the Unity game and Android services. MainActivity stores itself in
 * _activity and then constructs an instance so the vibrator can be fetched. After that, static
 * methods start the ad and data plugins and report attribution, events, consent and ad revenue
 * through Adjust. They also run purchases through IAPGoogleMgr, open rating, store and mail
 * screens, and read device facts such as screen size, memory and multi-window state. Many methods
 * return early or return a neutral value while _activity is null, and purchase notes, the level
 * and cached attribution strings live in static fields shared across calls.
 */
package com.vallatro.triple.drop.goods.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.BaseApplication;
import com.fineboost.core.plugin.InfoUpdateCallback;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONObject;

public class LongSortSdk {
    /**
     * Game mode prefix for the fallback notes built by GetVerifyPurchaseNotes; nothing in this
     * class changes it from its initial value.
     */
    static String ls_gameMode = "000";
    /**
     * Written by SetLevel and appended to the fallback purchase notes.
     */
    public static int CurrentLevel = 0;
    /**
     * Assigned in MainActivity.onCreate before this class is constructed, and null until then,
     * which is what the null checks in many methods guard against.
     */
    public static MainActivity _activity;
    /**
     * These attribution strings are filled lazily by ProcessCampaignInformation; an empty string
     * means not yet resolved, so the getters retry on every call until a value arrives.
     */
    static String mCreative = "";
    static String mAdgroup = "";
    static String mNetwork = "";
    static String mCampaign = "";

    /**
     * Stays null if the constructor ran before _activity was set, and in that case both shake
     * methods do nothing.
     */
    private static Vibrator mVibrator;

    /**
     * Cached screen height in pixels; 0 means unknown. getScreenHeight() fills it lazily and
     * MainActivity.onConfigurationChanged overwrites it.
     */
    public static int mHeight;

    /**
     * Notes passed to BuyCoins; an empty value makes GetVerifyPurchaseNotes fall back to mode and
     * level.
     */
    private static String mVerifyPurchaseNotes = "";

    public static String TAG = "Sort Match";

    /**
     * The instance exists only to load the vibrator into the static field, so it must be created
     * after _activity is set.
     */
    public LongSortSdk() {
        if (_activity == null)
            return;
        mVibrator = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * Initializes the application-level plugin, turns off its automatic policy display and hands
     * it the activity, then starts the data agent with logging off. Both callbacks are empty, so
     * success or failure is not reported back to the caller.
     */
    public static void LoadAds() {
        if (_activity == null) return;

        BaseApplication.init(_activity.getApplication());
        BaseAgent.autoShowPolicy(false);
        BaseAgent.onCreate(_activity, new InfoUpdateCallback() {
            @Override
            public void onCall() {

            }
        });
        YFDataAgent.setLogSwitch(false);
        YFDataAgent.init(_activity, new AcquInitCallBack() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed(String e) {

            }
        });
    }

    /**
     * Only 0 makes Adjust forget this device; any other value does nothing here.
     */
    public static void SetPolicyResult(int iResult) {
        if (_activity == null)
            return;
        // 0 - Non personal ads
        // 1 - person ads
        if (iResult == 0) {
            Adjust.gdprForgetMe(_activity);
        }
    }

    public static void on_Exit() {
        if (_activity == null)
            return;
        // Finishing is posted to the UI thread so this can be called from another thread.
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                _activity.finish();
            }
        });
    }

    public static void on_Rate() {
        if (_activity == null)
            return;
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                Uri uri = Uri.parse("market://details?id=" + _activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                _activity.startActivity(goToMarket);
            }
        });

    }

    /**
     * On API 21 and below this falls back to the store link from on_Rate. Newer devices request a
     * review flow and launch it only if that request task succeeds, so a failed request shows
     * nothing.
     */
    public static void onRateInApp() {
        if (_activity == null)
            return;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            on_Rate();
            return;
        }
        // Google Play In-App Review API
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReviewManager manager = ReviewManagerFactory.create(_activity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        manager.launchReviewFlow(_activity, reviewInfo);
                    }
                });
            }
        });
    }


    public static void InitProductIds(final String sAppSKUS) {
        if (_activity == null)
            return;
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                // The SKU string is handed on unchanged; its format is defined by IAPGoogleMgr.
                IAPGoogleMgr.getInstance().init(_activity, sAppSKUS);
            }
        });
    }

    public static void BuyCoins(final String productId, final String sVerifyPurchaseNotes) {
        if (_activity == null)
            return;
        mVerifyPurchaseNotes = sVerifyPurchaseNotes;
        // Notes longer than 50 characters are discarded, so a 60-character note at level 12 later
        // yields the fallback "000,12" from GetVerifyPurchaseNotes.
        if (sVerifyPurchaseNotes.length() > 50) {
            mVerifyPurchaseNotes = "";
        }
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                IAPGoogleMgr.getInstance().onBuyCoin(productId);
            }
        });
    }

    public static void SetLevel(final int nLevel) {
        if (_activity == null)
            return;
        // Calls made before an activity exists are ignored, leaving the previous level.
        CurrentLevel = nLevel;
    }


    /**
     * Reads the network from Adjust's current attribution on each call, returning an empty string
     * while no attribution is available.
     */
    public static String GetPlayerChannelInfomation() {

        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution != null && attribution.network != null) {
            return attribution.network;
        }
        return "";
    }

    public static String GetPlayerCampaignInformation() {

        // An empty cache triggers another resolution attempt; if that still finds nothing, the
        // empty string is returned.
        if(mCampaign.length() == 0) ProcessCampaignInformation();
        return mCampaign;
    }

    public static String GetPlayerAdGroupInformation() {

        if(mAdgroup.length() == 0) ProcessCampaignInformation();
        return mAdgroup;
    }

    public static String GetPlayerCreativeInformation() {

        if(mCreative.length() == 0) ProcessCampaignInformation();
        return mCreative;
    }

    /**
     * Nothing is set unless an attribution with a campaign exists. A tracker name that does not
     * contain "Unattributed" becomes mCampaign on its own. Otherwise the install-referrer JSON
     * fills network, creative, campaign and ad group, and any other exception is swallowed
     * silently.
     */
    private static void ProcessCampaignInformation() {

        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            if (attribution == null)
                return;
            if (attribution.campaign == null)
                return;

            if(attribution.trackerName != null &&
               attribution.trackerName.length() > 0 &&
               !attribution.trackerName.contains("Unattributed")) {
                mCampaign = attribution.trackerName;
                return;
            }

            if(attribution.fbInstallReferrer == null || attribution.fbInstallReferrer.length() <= 0)
                return;

            String strJson = attribution.fbInstallReferrer;
            if(strJson==null) strJson = "";
            // Referrer strings of 10 characters or fewer are not parsed.
            if( strJson.length() > 10 ) {
                try {
                    JSONObject arrItems = new JSONObject(strJson);

                    // getString throws on a missing key, so fields assigned before that key keep
                    // their new values and the rest stay unchanged. Note that adgroup_name goes to
                    // mCreative, campaign_group_name to mCampaign and campaign_name to mAdgroup.
                    mNetwork = "facebook" + arrItems.getString("fb_install_referrer_ad_objective_name");

                    mCreative = arrItems.getString("fb_install_referrer_adgroup_name");
                    mCampaign = arrItems.getString("fb_install_referrer_campaign_group_name");
                    mAdgroup = arrItems.getString("fb_install_referrer_campaign_name");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        catch( Exception e ) {
        }

    }

    public static String GetAdjustId() {
        // getUniqueId returns this same Adjust id.
        return Adjust.getAdid();
    }

    public static void SetAdjustEEA(int nEEA) {
        // Sends google_dma sharing options in which eea is the caller's number as text (1 becomes
        // "1"), while ad personalization and ad user data are sent as "1" on every call.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        //设置是否为eea地区
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", nEEA + "");//eea地区0为否，1为是
        //设置是否同意 个性化广告
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");//是否同意 1为同意
        //设置广告用户数据配置
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");//是否同意 1为同意
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    public static void SetAdjustEvent(String sEventToken) {
        if (_activity == null) return;
        // Any exception from building or tracking the event is printed and swallowed.
        try {
            AdjustEvent event = new AdjustEvent(sEventToken);
            Adjust.trackEvent(event);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void SetAdjustEvent(String sEventToken, float nRevenue) {
        if (_activity == null)
            return;
        try {
            AdjustEvent event = new AdjustEvent(sEventToken);
            // Revenue is reported in USD, so callers pass amounts in that currency.
            event.setRevenue(nRevenue, "USD");
            Adjust.trackEvent(event);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void SetAdjustEventLevelComplete(String sEventToken, String nLevelComplete) {
        if (_activity == null)
            return;
        try {
            AdjustEvent event = new AdjustEvent(sEventToken);
            // The completed level is passed as the partner parameter "level_complete".
            event.addPartnerParameter("level_complete",nLevelComplete);
            Adjust.trackEvent(event);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports one ad's revenue in USD under a fixed source string, with the caller's network, unit
     * and placement; this method does no activity check.
     */
    public static void SetRevenueForAd(double nRevenue, String network, String unit, String placement) {

        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(nRevenue, "USD");
        adRevenue.setAdRevenueNetwork(network);
        adRevenue.setAdRevenueUnit(unit);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);

    }

    public static void onSendMail() {
        if (_activity == null)
            return;
        // The subject embeds the numeric version code, for example version 42 gives "... Feedback
        // 42 )".
        final String subject = "Sort Match (User Feedback " + GetAppVersionCode() + " )";
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@studio.example" });
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        _activity.startActivity(Intent.createChooser(email, "Select email application."));
    }

    // 获取验证Verify的凭证
    public static String GetVerifyPurchaseNotes() {
        // The fallback has the form mode,level, for example "000,7" at level 7 with the initial
        // mode.
        if (mVerifyPurchaseNotes.length() == 0) {
            return ls_gameMode + "," + CurrentLevel;
        }
        return mVerifyPurchaseNotes;

    }

    public static Activity GetActivity() {
        return _activity;
    }

    public static String GetPackageName() {
        return _activity.getPackageName();
    }

    public static int GetAppVersionCode() {
        PackageManager manager = _activity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(_activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        // Stays 0 when the package lookup fails.
        int version = 0;
        if (info != null) {
            version = info.versionCode;
        }
        return version;
    }

    public static String GetAppVersionName() {
        String agentVersion = "";
        PackageManager manager = _activity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(_activity.getPackageName(), 0);
            // Remains an empty string when the lookup throws.
            agentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return agentVersion;
    }

    public static String getUniqueId() {
        return Adjust.getAdid();
    }

    /**
     * Each digest byte is masked to 0–255 and written as lowercase hex, with a leading 0 for
     * single digits (0x0A gives "0a"), giving 32 characters. getBytes uses the platform default
     * charset.
     */
    private static String toMD5(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");

        byte[] digested = digest.digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digested.length; i++) {
            String hex = Integer.toHexString(0xFF & digested[i]);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static int getScreenWidth() {
        if (_activity == null)
            return -1;
        return getScreenWidth(_activity);
    }

    public static int getScreenHeight() {
        if (_activity == null)
            return -1;
        // Measured only while the cache is 0; after that the cached or configuration-updated value
        // is returned.
        if (mHeight == 0) {
            mHeight = getScreenHeight(_activity);
        }
        return mHeight;
    }

    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // On API 17 and above, getRealMetrics reports the full display including system bars;
        // older versions use getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static double GetStatusBarHeight() {
        if (_activity == null)
            return 0;

        // A nonzero value is returned only in multi-window mode on API 24 and above: 25dp rounded
        // up to pixels, so density 2.75 gives ceil(68.75) = 69.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (_activity.isInMultiWindowMode()) {
                return Math.ceil(25 * _activity.getResources().getDisplayMetrics().density);
            }
        }
        return 0;
    }

    public static boolean GetMultiWindowStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return _activity.isInMultiWindowMode();
        }
        return false;
    }

    public static boolean IsPad() {
        if (_activity == null)
            return false;
        // Large and xlarge layouts count as a tablet because the masked size bits are compared
        // with SCREENLAYOUT_SIZE_LARGE.
        return (_activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    public static String getCountry() {
        return BaseAgent.getGeo();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getIapJson() {
        if (_activity == null)
            return "";
        return IAPGoogleMgr.getInstance().getIapJson();
    }

    public static boolean has_Shake() {
        if (mVibrator == null)
            return false;
        // True only on API 26 and above with a vibrator that has amplitude control, the same
        // condition on_Shake uses for its one-shot effect.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mVibrator.hasVibrator() && mVibrator.hasAmplitudeControl();
    }

    public static void on_Shake() {
        if (mVibrator == null)
            return;
        if (mVibrator.hasVibrator()) {
            // With amplitude control this is 25 ms at amplitude 250 out of 255. Otherwise a
            // pattern of no delay and 4 ms on plays once, since a repeat index of -1 means no
            // repeat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mVibrator.hasAmplitudeControl()) {
                mVibrator.vibrate(VibrationEffect.createOneShot(25, 250));
            } else {
                mVibrator.vibrate(new long[] { 0, 4 }, -1);
            }
        }
    }

    /**
     * Parses the first line of /proc/meminfo, the MemTotal entry in kB, and divides by 1024 to
     * give MB, so 3881220 kB gives 3790. A read failure leaves memTotal null and returns 0.
     */
    public static int GetDeviceMemory() {
        String memTotal = null;

        try {
            String path = "/proc/meminfo";
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 8192);
            memTotal = br.readLine().split("\\s+")[1];
            br.close();
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        if( memTotal == null )
            return 0;
        else
            return Integer.valueOf(memTotal) / 1024;
    }

    static public int GetSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String GetDeviceInfo() {
        return Build.MODEL;
    }

    public static String GetPlatform() {
        return "android";
    }

    public static void InitSDK() {
    }

    public static void HideSplash() {
    }
}
