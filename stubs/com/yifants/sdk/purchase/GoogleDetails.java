// Stand-in for the yifants billing wrapper's product details.
package com.yifants.sdk.purchase;

public class GoogleDetails {
    private final String productId;
    private final String formattedPrice;

    public GoogleDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
