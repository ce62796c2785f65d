package net.telriria.skeleton.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's UUID: made once from ANDROID_ID (or at random when there is none) and kept in the
 * app's preferences, so every call gives the same one.
 */
public class DeviceUuidFactory {

    /**
     * The preferences file and the key share one name; only the key is used inside the file.
     */
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final UUID mUuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        // Only the first run derives an id. Later runs read the stored string, so the id stays
        // fixed even if ANDROID_ID changes.
        if (id == null) {
            String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
            // The name-based UUID is the same for the same ANDROID_ID, so clearing app data gives
            // it back; the random one does not.
            UUID uuid = androidId == null ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            id = uuid.toString();
            // commit writes synchronously, before the constructor returns.
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        mUuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return mUuid;
    }
}
