/*
 * Stand-in for the game's native library: the native method of ConnectionDetector (see
 * NativeLibrary).
 */
package nativelib;

import net.telriria.skeleton.common.ConnectionDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(ConnectionDetector.class)
public class ShadowConnectionDetector extends ShadowBroadcastReceiver {
    @Implementation
    protected static void nativeSet(boolean connected) {
        NativeLibrary.receive("nativeSet", connected);
    }
}
