/*
 * Forwards in-app purchase results from Java plugins to native code. Each callback turns its data
 * into a JSON string on the calling thread. It then posts a Runnable through
 * PluginWrapper.runOnGLThread, which calls a native method with the plugin's class name in slash
 * form, a result code and that JSON. Native code tells plugins apart only by that class name.
 */
package net.telriria.skeleton.plugins;

import java.util.List;
import java.util.Map;

import net.telriria.skeleton.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a wrapper between Java code and native code.
 */
public class IAPWrapper {

    // Error code of initializing products
    public final static int PRODUCTS_SUCCESS = 0;
    public final static int PRODUCTS_FAIL = 1;
    public final static int PRODUCTS_TIMEOUT = 2;

    /**
     * These are the pay result codes. onPayResult passes its ret argument through as given and
     * does not check it against these values.
     */
    public static final int PAYRESULT_SUCCESS = 0;
    public static final int PAYRESULT_COMPLETE = 1;
    public static final int PAYRESULT_RESTORED = 2;
    public static final int PAYRESULT_FAIL = 3;
    public static final int PAYRESULT_BUSY = 4;
    public static final int PAYRESULT_NO_NETWORK = 5;
    public static final int PAYRESULT_TIMEOUT = 6;
    public static final int PAYRESULT_CANCEL = 7;
    public static final int PAYRESULT_NOT_AVAILABLE = 8;

    /**
     * Product type
     */
    public final static int PRODUCT_TYPE_UPGRADE = 0;
    public final static int PRODUCT_TYPE_CONSUMABLE = 1;
    public final static int PRODUCT_TYPE_SUBSCRIPTION = 2;

    public static void onPayResult(final InterfaceIAP obj, final int ret, final Map<String, Object> mapData) {

        /**
         * Converting mapData to JSON format string
         */
        JSONObject object = new JSONObject();
        // Each entry is stored under its own key. If put throws JSONException for an entry, that
        // entry is logged and left out, and the rest still go to native code. A null mapData
        // throws NullPointerException here.
        for (Map.Entry<String, Object> entry : mapData.entrySet()) {
            String keyStr = entry.getKey();
            Object valObj = entry.getValue();
            try {
                object.put(keyStr, valObj);
            } catch (JSONException e) {
                Util.LogException("IAPWrapper.onPayResult", e);
            }
        }

        // The string is built before posting, so the Runnable carries finished text rather than
        // the map.
        final String dataJson = object.toString();

        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The dotted class name becomes slash form, so a.b.C becomes a/b/C. This is the
                // key native code receives.
                nativeOnPayResult(obj.getClass().getName().replace('.', '/'), ret, dataJson);
            }
        });
    }

    public static void onProductsResultFailed(final InterfaceIAP obj, final String error) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null error into "null", and quote escapes it, so the
                // message is always a one-field JSON object such as {"error": "null"}.
                nativeOnProductsResult(obj.getClass().getName().replace('.', '/'), IAPWrapper.PRODUCTS_FAIL, "{ \"error\": " + JSONObject.quote(String.valueOf(error)) + "}");
            }
        });
    }

    public static void onProductsResultSuccess(final InterfaceIAP obj, final List<Map<String, Object>> listData) {

        // The list is serialized here on the caller's thread, and the Runnable only passes the
        // finished string.
        final String dataJson = Util.listMapToJsonString(listData);

        PluginWrapper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                nativeOnProductsResult(obj.getClass().getName().replace('.', '/'), IAPWrapper.PRODUCTS_SUCCESS, dataJson);
            }
        });
    }


    /**
     * Functions declaration on the native side
     **/
    private static native void nativeOnPayResult(String className, int ret, String msg);

    /**
     * Only the callbacks above call these two methods, and always from a Runnable posted to the GL
     * thread.
     */
    private static native void nativeOnProductsResult(final String className, final int ret, final String msg);
}
