/*
 * Contract for ad plugins: developer configuration, showing and hiding ads described by a string
 * map at an integer position, points spending and queries, interstitial caching, availability
 * checks and display keyed by location, and version reporting; PluginType is 1.
 */
package net.telriria.skeleton.plugins;

import java.util.Hashtable;

public interface AdsInterface {


    public static final int PluginType = 1;

    public void setDebugMode(boolean mode);

    public void configDeveloperInfo(Hashtable<String, String> devInfo);

    public void showAds(final Hashtable<String, String> adInfo, final int pos);

    public void hideAds(Hashtable<String, String> adInfo);

    public void spendPoints(int pointAmout);

    public void queryPoints();
	
	/* interstitial interface */

	public boolean isInterstitialAvailable(String location);

	public void precacheInterstitial(String location);

    public void showInterstitial(String location);

    public String getPluginVersion();

    public String getSDKVersion();

}
