/*
 * Connects Unity game code to Google Play in-app billing through the GoogleBillingUtil and
 * VerifyPurchaseUtil helpers. init must run first: it turns a comma-separated product id list into
 * the in-app SKU set and registers the shared instance as the listener for every billing and
 * verification callback. Once setup succeeds, in-app purchases are queried, and a successful
 * product query becomes a price list that is cached and sent to Unity. onBuyCoin records the
 * requested id in sku, which onPurchaseCompleted matches before it verifies the order; results
 * reach the Unity object AdSDKListener through UnitySendMessage.
 */
package com.vallatro.triple.drop.goods.puzzle;

import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GoogleDetails;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPGoogleMgr implements GoogleBillingUtil.OnStartSetupFinishedListener, GoogleBillingUtil.OnQueryFinishedListener, GoogleBillingUtil.OnPurchaseFinishedListener, GoogleBillingUtil.OnConsumeFinishedListener, VerifyPurchaseUtil.OnVerifyPurchaseListener, GoogleBillingUtil.OnQueryUnConsumeOrderListener, GoogleBillingUtil.OnQueryHistoryQurchaseListener {
    /**
     * Created on the first getInstance call and returned on every later call, so the SKU list and
     * the pending sku live on across calls.
     */
    private static IAPGoogleMgr inst = null;
    /**
     * Holds the last details list given to onQuerySuccess.
     */
    private List<GoogleDetails> list;


    public static IAPGoogleMgr getInstance() {
        if (inst == null) {
            inst = new IAPGoogleMgr();
        }

        return inst;
    }

    GoogleBillingUtil googleBillingUtil = null;
    VerifyPurchaseUtil verifyPurchaseUtil = null;

    /**
     * Created once and never cleared, so a second init call appends its ids after those already
     * held.
     */
    private ArrayList<String> mInAppSKUS = null;


    /**
     * Always empty, so no subscription products are registered with the billing helper.
     */
    private String[] subsSKUS = new String[0];

    private MainActivity mActivity = null;
    public void init(MainActivity activity, String skus) {
        if (mInAppSKUS == null) {
            mInAppSKUS = new ArrayList<String>();
        }
        // String.split drops trailing empty pieces but keeps inner ones and spaces; for example
        // "gem1,gem2," gives gem1 and gem2, while "gem1, gem2" keeps the leading space on the
        // second id.
        String[] skuArr = skus.split(",");

        for (int i = 0; i < skuArr.length; i++) {
            mInAppSKUS.add(skuArr[i]);
        }

        String[] inAppArr = new String[mInAppSKUS.size()];
        for (int i = 0; i < mInAppSKUS.size(); i++) {
            inAppArr[i] = mInAppSKUS.get(i);
        }

        mActivity = activity;

        // Clears any earlier request, so a purchase callback that arrives before the next
        // onBuyCoin matches only a product whose id is empty.
        sku = "";
        // purchase function begin

        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setMaxVerifyTime(15)
                .setOnVerifyPurchaseListener(this).build(activity);

        //Init Google build
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setDebugAble(true)
                .setInAppSKUS(inAppArr)
                .setSubsSKUS(subsSKUS)
                .setAutoConsumeAsync(true)
                .setOnStartSetupFinishedListener(this)
                .setOnQueryFinishedListener(this)
                .setOnQueryUnConsumeOrderListener(this)
                .setOnPurchaseFinishedListener(this)
                .setOnConsumeFinishedListener(this)
                .setOnQueryHistoryQurchaseListener(this)
                .build(activity);
        // purchase function end
    }
    String sku = "";
    /**
     * Does nothing until init has set the activity, and an empty id is ignored too. A non-empty id
     * becomes the only sku that onPurchaseCompleted will process.
     */
    public void onBuyCoin(String id) {
        if (mActivity == null) {
            return;
        }

        if (id.length() > 0) {
           sku = id;
           googleBillingUtil.purchaseInApp(mActivity, id);
        }
    }
    /**
     * Newline-separated price text built by onQuerySuccess; it stays empty until a query succeeds
     * with enough text.
     */
    private String mIapJson = "";
    public String getIapJson() {
        return mIapJson;
    }

    @Override
    public void onPurchaseCompleted(int responseCode, Purchase purchase) {
        if (null != purchase) {
            List<String> skus = purchase.getSkus();

            // Only ids equal to the one last passed to onBuyCoin are processed, and other
            // purchases get no verification and no Unity message. Each matching id triggers its
            // own status update, verification and OnPayOver.
            for (String tsku : skus) {
                if (sku.equals(tsku)) {

                    GoogleBillingUtil.getInstance().updateStatus(purchase.getOrderId(), purchase.getPurchaseState());
                    String notes = LongSortSdk.GetVerifyPurchaseNotes();
                    // The notes string from LongSortSdk is attached to the verification request
                    // for this purchase.
                    verifyPurchaseUtil.verifyPurchase(responseCode, purchase, notes);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ProductId", tsku);
                        jsonObject.put("OrderId", purchase.getOrderId());
                        // Sent straight after verification is requested, without waiting for
                        // onVerifyFinish; the payload looks like
                        // {"ProductId":"gem1","OrderId":"order-1"}.
                        UnityPlayer.UnitySendMessage("AdSDKListener", "OnPayOver", jsonObject.toString());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }
            }
        }
    }

    @Override
    public void onVerifyFinish(GooglePurchase googlePurchase) {

    }

    @Override
    public void onVerifyError(int i, GooglePurchase googlePurchase) {

    }

    @Override
    public void onRepeatConsume(String s) {
    }

    @Override
    public void onConsumeSuccess(String s) {
    }

    @Override
    public void onConsumeFail(int i, String s) {

    }

    @Override
    public void onPurchaseFailed(int failedCode) {
        // The code becomes part of the message text; for example, code 3 gives "PurchaseFailed
        // FailedCode:3".
        UnityPlayer.UnitySendMessage("AdSDKListener", "OnPayError", "PurchaseFailed FailedCode:" + failedCode);
    }

    @Override
    public void onPurchasePending(int responseCode, Purchase purchase) {

    }

    @Override
    public void onPurchaseCanceled() {
        UnityPlayer.UnitySendMessage("AdSDKListener", "OnPayCancel", "");
    }

    @Override
    public void onPurchaseError(String s) {
        // Errors and failures both go to the OnPayError method, and only the text differs.
        UnityPlayer.UnitySendMessage("AdSDKListener", "OnPayError", s);
    }

    @Override
    public void onQueryError() {

    }

    @Override
    public void onQuerySuccess(String skuType, List<GoogleDetails> detailsList) {
        // Set before the null and empty check, so a null or empty result replaces the earlier
        // list.
        list = detailsList;
        if (detailsList != null && !detailsList.isEmpty()) {
            StringBuilder sb = new StringBuilder("");
            for (GoogleDetails details : detailsList) {
                // Adds one line per product in the form id|formatted price|0.00 followed by a
                // newline.
                sb.append(details.getProductId()).append("|").append(details.getFormattedPrice()).append("|").append("0.00").append("\n");
            }
            // Text is cached and sent only when it is longer than 10 characters; a single line
            // such as gem1|$0.99|0.00 plus its newline is 16 characters, so it passes.
            if (sb.length() > 10) {
                mIapJson = sb.toString();
                UnityPlayer.UnitySendMessage("AdSDKListener", "OnGetIapJson", sb.toString());
            }
        }


    }

    @Override
    public void onQueryFail(int i, String s, List<GoogleDetails> list) {

    }

    @Override
    public void onPurchaseHistoryResponse(String s, int i, List<Purchase> purchases) {

    }

    @Override
    public void onQueryUnConsumeSuccess(int i, List<GooglePurchase> googlePurchases) {
        List<String> unSkus = new ArrayList<>();
        if (googlePurchases != null && googlePurchases.size() > 0) {
            for (int j = 0; j < googlePurchases.size(); j++) {
                unSkus.add(googlePurchases.get(j).getProductId());
            }
        }
    }

    @Override
    public void onQueryUnConsumeFail(int i, String s) {

    }

    @Override
    public void onSetupSuccess() {
        // Successful setup is the only point in this class where in-app purchases are queried.
        GoogleBillingUtil.getInstance().queryPurchasesInApp();
    }

    @Override
    public void onSetupFail(int i) {

    }

    @Override
    public void onSetupError() {

    }
}
