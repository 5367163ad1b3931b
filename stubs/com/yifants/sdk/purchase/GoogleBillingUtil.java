// Stand-in for the yifants wrapper around Google Play Billing: a store on this machine that sells
// what listing.properties beside this file names. A purchase answers unpaid unless a test has
// called setPaid(true).
package com.yifants.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingUtil {
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static boolean paid = false;

    private final Properties listing = new Properties();
    private final List<GooglePurchase> unconsumed = new ArrayList<>();
    public final Map<String, Integer> orderStatus = new HashMap<>();
    private int orders = 0;
    private String[] inAppSKUS = new String[0];
    private boolean autoConsume = false;
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnQueryUnConsumeOrderListener unConsumeListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<GoogleDetails> detailsList);

        void onQueryFail(int responseCode, String skuType, List<GoogleDetails> detailsList);

        void onQueryError();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchaseFailed(int failedCode);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseError(String message);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int responseCode, String purchaseToken);

        void onRepeatConsume(String purchaseToken);
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> purchases);

        void onQueryUnConsumeFail(int responseCode, String message);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchases);
    }

    /** Only a test's own call sets the store to answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSKUS = skus;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skus) {
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean auto) {
        autoConsume = auto;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        queryListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        unConsumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        consumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        return this;
    }

    /** Sets up the store, then answers the details of the in-app SKUs it sells. */
    public GoogleBillingUtil build(Activity activity) {
        // The real wrapper queries Google Play Billing for product details. This stub instead
        // reads prices from a listing.properties resource and reports setup and the query at once
        // inside build.
        try (InputStream in = GoogleBillingUtil.class.getResourceAsStream("listing.properties")) {
            listing.load(in);
        } catch (IOException e) {
            setupListener.onSetupError();
            return this;
        }
        setupListener.onSetupSuccess();
        List<GoogleDetails> details = new ArrayList<>();
        for (String sku : inAppSKUS) {
            if (listing.containsKey(sku)) {
                details.add(new GoogleDetails(sku, listing.getProperty(sku)));
            }
        }
        queryListener.onQuerySuccess(BillingClient.SkuType.INAPP, details);
        return this;
    }

    public void queryPurchasesInApp() {
        unConsumeListener.onQueryUnConsumeSuccess(BillingClient.BillingResponseCode.OK, new ArrayList<>(unconsumed));
    }

    /**
     * No Play purchase screen is shown, unlike the real wrapper. An unlisted SKU fails with
     * ITEM_UNAVAILABLE, an unpaid one is cancelled, and a paid one completes at once with a
     * generated order.
     */
    public void purchaseInApp(Activity activity, String sku) {
        if (!listing.containsKey(sku)) {
            purchaseListener.onPurchaseFailed(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        if (!paid) {
            purchaseListener.onPurchaseCanceled();
            return;
        }
        orders++;
        Purchase purchase;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", orders))
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token-" + orders);
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            purchaseListener.onPurchaseError(e.getMessage());
            return;
        }
        purchaseListener.onPurchaseCompleted(BillingClient.BillingResponseCode.OK, purchase);
        if (autoConsume) {
            consumeListener.onConsumeSuccess(purchase.getPurchaseToken());
        } else {
            unconsumed.add(new GooglePurchase(sku));
        }
    }

    public void updateStatus(String orderId, int purchaseState) {
        orderStatus.put(orderId, purchaseState);
    }
}
