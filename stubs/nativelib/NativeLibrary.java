/*
 * Stand-in for the game's native library ("native"), which is built from the game's C++ code and
 * is not rebuilt here. Robolectric shadows (listed in robolectric.properties) put it behind the
 * native methods of the Java side: it answers the game's app id and language, and keeps every call
 * it receives, in order, for a run to read.
 */
package nativelib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NativeLibrary {
    public static final String APP_ID = "skeleton";

    private static final List<String> sCalls = new ArrayList<String>();

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    static synchronized void receive(String function, Object... args) {
        sCalls.add(function + Arrays.asList(args));
        NativeLibrary.class.notifyAll();
    }

    public static synchronized void clear() {
        sCalls.clear();
    }

    /**
     * Removes and returns the oldest call of the function, e.g. "nativeSet[true]", waiting up to
     * five seconds for one, as calls on the GL thread arrive later; null if none came.
     */
    public static synchronized String take(String function) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (long left = 5000; left > 0; left = end - System.currentTimeMillis()) {
            for (Iterator<String> it = sCalls.iterator(); it.hasNext(); ) {
                String call = it.next();
                if (call.startsWith(function + "[")) {
                    it.remove();
                    return call;
                }
            }
            NativeLibrary.class.wait(left);
        }
        return null;
    }
}
