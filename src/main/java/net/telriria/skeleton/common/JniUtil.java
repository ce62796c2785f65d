/*
 * Static bridge between native game code and Android: native code calls the jni* methods and gets
 * results as return values or, for the rate-us dialog and gallery saves, through the native
 * callbacks declared at the top. Methods that need Android reach it through the current Cocos2dx
 * activity, and dialog, URL and HTML work is posted to the UI thread. Saving an image first asks
 * PermissionsBroker for storage write permission, then copies the file into a public Pictures
 * album and has the media scanner index it. Local notifications are an RTC_WAKEUP alarm that
 * broadcasts the DISPLAY_NOTIFICATION action with the message as an extra, and cancelling rebuilds
 * the same action and request code.
 */
package net.telriria.skeleton.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JniUtil {
	static final String TAG = JniUtil.class.getSimpleName();
	/**
	 * Scheduling and cancelling both build their intents from this action, so the cancel call
	 * matches the scheduled alarm; the message extra key is this action plus ".message".
	 */
	static final String NOTIFICATION_RECEIVER_INTENT = "android.media.action.DISPLAY_NOTIFICATION";
	static final String NOTIFICATION_RECEIVER_INTENT_EXTRA = NOTIFICATION_RECEIVER_INTENT + ".message";

	/**
	 * The rate-us callbacks are invoked from dialog click listeners, so they run on the UI thread,
	 * not the thread that asked for the dialog.
	 */
	public static native void nativeOnRateUsButtonYes();
	public static native void nativeOnRateUsButtonNo();
	public static native void nativeOnRateUsButtonLater();
	/**
	 * The message is "Success", "Permission denied" or the text of the exception that stopped the
	 * save.
	 */
	public static native void nativeOnSaveImageToGallery(int status, String message);
	public static native String nativeGetAppId();
	public static native String nativeGetLanguage();

	public static void nativeLog(String msg) {
		Log.d(TAG, msg);
	}
	
	/**
	 * Returns the Cocos activity itself, which can be null, so callers that may run without an
	 * activity check for null first.
	 */
	private static Context getContext() {
		return getCocosActivity();
	}
	
	private static Cocos2dxActivity getCocosActivity() {
		return (Cocos2dxActivity)Cocos2dxActivity.getContext();
	}

	/**
	 * Turns a missing context or any failure to start the activity, such as no app handling the
	 * URL, into false instead of an exception, and jniOpenUrl uses that result to pick a fallback.
	 */
	private static boolean myStartActivity(Intent intent) {
		boolean result = true;
		Context context = getContext();
		if( context == null ) 
			return false;
		try {
			context.startActivity(intent);
		}
		catch( Exception ex ) {
			result = false;
		}
		return result;
	}

	/**
	 * Writes only the bytes actually read, so a short final chunk does not append stale buffer
	 * contents; the caller owns and closes both streams.
	 */
	private static void copyData(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;

		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private static boolean copyFile(File src, File dst) {
		// Both streams are closed even on failure, and any exception, such as a missing source or
		// unwritable destination, becomes false after its stack trace is printed.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			copyData(in, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private static void addImageToGallery(final String from, final String albumname, final String filenamePrefix) throws IOException {
		Util.LogDebug(TAG, "jniAddImageToGallery album:"+albumname+" from:"+from);
		String dirpath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString();
		File mediaDirectory = new File(dirpath + "/" + albumname);
		// The mkdirs result is ignored; if the album folder cannot be made, the copy below fails
		// and an IOException is thrown instead.
		mediaDirectory.mkdirs();
		// The file name uses whole seconds, so prefix "shot_" at 1700000000123 ms gives
		// "shot_1700000000.jpg"; two saves in the same second with the same album and prefix
		// target the same path.
		Long tsLong = System.currentTimeMillis() / 1000;
		String ts = tsLong.toString();
		String path = mediaDirectory + "/" + filenamePrefix + ts + ".jpg";
		File fromFile = new File(from);
		File toFile = new File(path);
		Util.LogDebug(TAG, "jniAddImageToGallery copy " + from + " to " + path);
		if (!copyFile(fromFile, toFile))
			throw new IOException("cannot copy " + from + " to " + path);
		Util.LogDebug(TAG, "saved to:" + path);
		// Scanning makes the new file visible to gallery apps; with null MIME types and callback,
		// the type comes from the extension and completion is not observed.
		MediaScannerConnection.scanFile(getContext(), new String[] { path }, null, null);
	}

	public static String jniGetAppName() {
		String result = "";
		try {
			Context context = getContext();
			// If the label is not a string resource, labelRes is 0 and getString throws; a null
			// context also throws, and both leave the result as "".
			result = context.getString(context.getApplicationInfo().labelRes);
		} catch (Exception e) {
		}
		return result;
	}

	public static void jniShowRateThisApp(final String message, final String yesButton, final String noButton, final String laterButton) {
		getCocosActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = Util.getDialogBuilder(getContext());
				// Because the dialog is cancelable, dismissing it with back or an outside tap
				// calls none of the three native callbacks.
				builder.setMessage(message).setCancelable(true);
				builder.setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						nativeOnRateUsButtonYes();
					}
				});
				builder.setNeutralButton(laterButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						nativeOnRateUsButtonLater();
					}
				});
				builder.setNegativeButton(noButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						nativeOnRateUsButtonNo();
					}
				});
				AlertDialog alert = builder.create(); 
				alert.show();
			}
		});
	}

	public static boolean jniIsNetworkAvailable() {
		Context context = getContext();
		if( context == null ) 
			return false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static String jniGetUUID() {
		DeviceUuidFactory uuidFactory = new DeviceUuidFactory(getContext());
		UUID uuid = uuidFactory.getDeviceUuid();
		return uuid.toString();
	}

	public static String jniGetNotificationId() {
		return GCMStatus.getToken(getContext());
	}

	public static String jniGetVersionString() {
		String result = "0";
		try {
			Context context = getContext();
			if (context != null) {
				PackageInfo pInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				// Returns "0" when there is no context or the package lookup fails; a null
				// versionName becomes the text "null" through String.valueOf.
				result = String.valueOf(pInfo.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	public static String jniGetBuildNumber() {
		String result = "0";
		try {
			Context context = getContext();
			if (context != null) {
				PackageInfo pInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				// The integer version code, for example 42, is returned as "42", with "0" as the
				// fallback.
				result = String.valueOf(pInfo.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	public static String jniGetPackageName() {
		String result = "";
		Context context = getContext();
		if (context != null) {
			result = context.getPackageName();
		}
		return result;
	}

	public static String jniGetTimeZoneOffset() {
		TimeZone tz = TimeZone.getDefault();
		// The offset is in milliseconds at the current instant, so daylight saving is included;
		// UTC+5:30 gives 19800000 ms, returned as "19800", and zones west of UTC are negative.
		long offset = tz.getOffset(System.currentTimeMillis());
		return String.valueOf(offset / 1000L);
	}

	public static String jniGetOSVersion() {
		// This is the numeric API level, such as "28", not the release name.
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static void jniOpenUrl(final String url) {
		Util.LogDebug(TAG,"jniOpenUrl: "+url);
		getCocosActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				boolean success = myStartActivity(intent);
				if (!success) {
					Util.LogDebug(TAG,"cannot open "+url+" will try to change the url");
					String newUrl = url;
					if (newUrl.startsWith("market://search?q=pub:")) {
						newUrl = newUrl.replace("market://search?q=pub:",
								"https://play.google.com/store/apps/developer?id=");
					} else if (newUrl.startsWith("market://")) {
						newUrl = newUrl.replace("market://",
								"https://play.google.com/store/apps/");
					} else {
						Util.LogError(TAG,"Cannot open url " + newUrl);
						return;
					}
					intent.setData(Uri.parse(newUrl));
					success = myStartActivity(intent);
					if (!success) {
						Util.LogError(TAG,"Cannot open url " + newUrl);
						return;
					}
				}
			}
		});
	}

	public static void jniShowHtml(final String html, final String url) {
		getCocosActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The page is shown only when an activity exists at the moment the UI thread runs
				// this.
				Activity activity = (Activity) getContext();
				if( activity != null )
					InternalWebBrowser.initWithHtml(html, url, activity);
			}
		}); 
	}

	public static String jniGetResourceString(String resourceName) {
		String resourceValue = "";
		try {
			Context context = getContext();
			if (context != null) {
				String appName = context.getPackageName();
				Resources resources = context.getResources();
				// getIdentifier returns 0 when no string of that name exists, and getString(0)
				// then throws, so an unknown name yields "".
				int resId = resources.getIdentifier(resourceName, "string",
						appName);
				resourceValue = context.getString(resId);
			}
		} catch (Exception e) {
		}
		return resourceValue;
	}

	public static String jniGetResourceStringForPackage(String resourceName,
			String package_name) {
		String resourceValue = "";
		try {
			Context context = getContext();
			if (context != null) {
				Resources resources = context.getResources();
				// The name is looked up in the given package but read through this app's
				// Resources, and any failure, including an unknown name, yields "".
				int resId = resources.getIdentifier(resourceName, "string",
						package_name);
				resourceValue = context.getString(resId);
			}
		} catch (Exception e) {
		}
		return resourceValue;
	}

	public static void jniAddImageToGallery(final String path, final String album, final String prefix) {
		// The callback runs at once on this thread when permission is already held, otherwise
		// later when the permission result arrives; each path reports exactly one status to native
		// code.
		PermissionsBroker.getInstance().requestWriteInternalStorage(new PermissionsBroker.Callback() {
			@Override
			public void run(boolean granted) {
				try {
					if( granted ) {

						addImageToGallery(path, album, prefix);
						// Status 0 means success and 1 means failure; a failed copy throws and is
						// reported below.
						nativeOnSaveImageToGallery(0, "Success");
					} else {
						nativeOnSaveImageToGallery(1, "Permission denied");
					}
				} catch (Exception e) {
					nativeOnSaveImageToGallery(1, e.toString());
				}
			}
		});
	}

	public static void jniRequestAllowNotifications() {
		// Only logs; no permission is requested here.
		nativeLog("jniRequestAllowNotifications called");
	}

	public static void jniCancelLocalNotifications() {
		Context context = getContext();
		if (context == null) {
			nativeLog("jniCancelLocalNotifications: null context");
			return;
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Matching is by action, request code and flags and ignores extras, so this intent without
		// the message still picks out the alarm set by jniScheduleLocalNotification.
		PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(NOTIFICATION_RECEIVER_INTENT),  PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			alarmManager.cancel(intent);
			nativeLog("jniCancelLocalNotifications: Cancelled all pending intents");
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Besides the pending alarm, this also clears every notification this app is already
			// showing.
			notificationManager.cancelAll();
		} catch (Exception e) {
			nativeLog("jniCancelLocalNotifications: AlarmManager update was not canceled. " + e.toString());
		}
	}

	public static void jniScheduleLocalNotification(String message, int afterSeconds, boolean showBadge) {
		Context context = getContext();
		if (context == null) {
			nativeLog("jniCancelLocalNotifications: null context");
			return;
		}

		Intent myIntent = new Intent(NOTIFICATION_RECEIVER_INTENT);
		myIntent.putExtra(NOTIFICATION_RECEIVER_INTENT_EXTRA, message);
		// Request code 0 with FLAG_UPDATE_CURRENT means only one such alarm exists: a later call
		// replaces the earlier message and time rather than adding a second notification.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, myIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The multiply is done in long so large delays do not overflow int: 3600 seconds becomes
		// 3600000 ms after now, and zero or negative values give a time already past.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (afterSeconds * 1000L), pending);
		nativeLog("jniScheduleLocalNotification notification scheduled; message:[" + message + "] afterSeconds:" + afterSeconds + " showBadge:" + showBadge);
	}
}
