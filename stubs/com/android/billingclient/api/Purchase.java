/*
 * Stand-in for Google Play billing, which is not served here: a completed purchase.
 */
package com.android.billingclient.api;

public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mPurchaseToken;

    Purchase(String orderId, String sku, String purchaseToken) {
        mOrderId = orderId;
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
