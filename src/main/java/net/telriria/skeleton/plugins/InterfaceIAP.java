/*
 * Declares what an in-app purchase plugin must offer: developer setup, a debug switch, version
 * queries, and a purchase request taking string pairs.
 */
package net.telriria.skeleton.plugins;

import java.util.Hashtable;

public interface InterfaceIAP {
    public static final int PluginType = 3;

    public void configDeveloperInfo(Hashtable<String, String> _devInfo);

    public void setDebugMode(boolean _isDebug);

    public String getSDKVersion();

    public String getPluginVersion();

    public void payForProduct(Hashtable<String, String> _productInfo);
}
