/*
 * payForProduct reads the product id from the game's table and hops to the UI thread to launch a
 * Play billing flow. If the launch is refused, the refusal is fed straight into
 * onPurchasesUpdated. The client also calls onPurchasesUpdated itself when a flow ends, so both
 * paths share one mapping from response code to pay result. The remaining members only log, set
 * the shared debug switch or report fixed version strings.
 */
package net.telriria.skeleton.plugins;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * In-app purchase plugin backed by Google Play billing. Each purchase's outcome goes to
 * IAPWrapper.onPayResult: success with the purchase's data, cancelled, or failed with the
 * billing response code.
 */
public class IAPGooglePlay extends Plugin implements InterfaceIAP, PurchasesUpdatedListener {

    /**
     * Key under which payForProduct expects the product id; if the key is absent, the flow is
     * built with a null SKU.
     */
    private static final String PARAM_PRODUCT_ID = "IAPId";

    private BillingClient mBillingClient;

    public IAPGooglePlay(Context context) {
        super(context);
        // The client reports every finished flow back to onPurchasesUpdated on this object.
        mBillingClient = BillingClient.newBuilder(context).setListener(this).build();
        LogDebug("Plugin created, sdk version:" + getSDKVersion());
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        LogDebug("configDeveloperInfo:" + devInfo);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // mDebugMode is a static field of Plugin, so this switch affects every plugin at once.
        mDebugMode = isDebug;
    }

    @Override
    public void payForProduct(Hashtable<String, String> productInfo) {
        final String productId = productInfo.get(PARAM_PRODUCT_ID);
        LogDebug("payForProduct:" + productId);
        // The purchase flow is started from the UI thread; its answer comes to onPurchasesUpdated.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSku(productId).build();
                int responseCode = mBillingClient.launchBillingFlow(getActivity(), params);
                if (responseCode != BillingResponse.OK) {
                    // A refused launch goes through the listener path with no purchases, so the
                    // game still gets one fail or cancel result. In PluginsTest a refusal code of
                    // 3 comes back as result 3 with {"responseCode":3}.
                    onPurchasesUpdated(responseCode, null);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        LogDebug("onPurchasesUpdated:" + responseCode);
        // Each purchase in an OK answer gives its own success callback, and an OK answer with an
        // empty list gives none. An OK answer with a null list falls to the else branch and is
        // reported as a failure carrying the OK code.
        if (responseCode == BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("productId", purchase.getSku());
                data.put("orderId", purchase.getOrderId());
                data.put("purchaseToken", purchase.getPurchaseToken());
                IAPWrapper.onPayResult(this, IAPWrapper.PAYRESULT_SUCCESS, data);
            }
        } else {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("responseCode", responseCode);
            // Only USER_CANCELED counts as a cancel: code 1 becomes PAYRESULT_CANCEL (7 in
            // PluginsTest), and every other code becomes PAYRESULT_FAIL.
            int result = responseCode == BillingResponse.USER_CANCELED ? IAPWrapper.PAYRESULT_CANCEL : IAPWrapper.PAYRESULT_FAIL;
            IAPWrapper.onPayResult(this, result, data);
        }
    }

    @Override
    String getLogTag() {
        return "IAPGooglePlay";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    @Override
    public String getSDKVersion() {
        return "N/A";
    }
}
