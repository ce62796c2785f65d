/*
 * Stand-in for Google Play billing, which is not served here: the billing service is not rebuilt.
 * A purchase flow answers unpaid (BILLING_UNAVAILABLE) on the main thread; only a test's own call
 * to answerNextPurchase gives another answer, for one purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    private static int sNextAnswer = BillingResponse.BILLING_UNAVAILABLE;

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the answer to the next purchase flow.
     */
    public static void answerNextPurchase(int responseCode) {
        sNextAnswer = responseCode;
    }

    /**
     * Unlike Play billing, this needs no prior connection and shows no purchase screen; it always
     * returns OK.
     */
    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final int answer = sNextAnswer;
        sNextAnswer = BillingResponse.BILLING_UNAVAILABLE;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = null;
                if (answer == BillingResponse.OK) {
                    purchases = Collections.singletonList(new Purchase("GPA." + UUID.randomUUID(),
                            params.getSku(), UUID.randomUUID().toString()));
                }
                mListener.onPurchasesUpdated(answer, purchases);
            }
        });
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
