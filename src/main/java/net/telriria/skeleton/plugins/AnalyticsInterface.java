/*
 * Contract for analytics plugins: session start, stop and settings, debug mode, error and event
 * logging with optional string parameters, timed event begin and end, and version reporting. Its
 * PluginType of 2 sets it apart from the ad interface's 1.
 */
package net.telriria.skeleton.plugins;

import java.util.Hashtable;

public interface AnalyticsInterface {

	public static final int PluginType = 2;
	
    public void startSession(String appKey);

    public void stopSession();

    public void setSessionContinueMillis(int millis);

    public void setCaptureUncaughtException(boolean enabled);

    public void setDebugMode(boolean mode);

    public void logError(String errorId, String message);

    public void logEvent(String eventId);

    public void logEvent(String eventId, Hashtable<String,String> paramMap);

	public void logTimedEventBegin(String eventId);

    public void logTimedEventEnd(String eventId);

    public String getPluginVersion();

    public String getSDKVersion();

}
