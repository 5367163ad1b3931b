// Stand-in for the yifants billing wrapper's record of a purchase.
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private final String productId;

    public GooglePurchase(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
