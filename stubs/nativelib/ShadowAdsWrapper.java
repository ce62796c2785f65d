/*
 * Stand-in for the game's native library: the native method of AdsWrapper (see NativeLibrary).
 */
package nativelib;

import net.telriria.skeleton.plugins.AdsWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdsWrapper.class)
public class ShadowAdsWrapper {
    @Implementation
    protected static void nativeOnAdsResult(String className, int code, String msg) {
        NativeLibrary.receive("nativeOnAdsResult", className, code, msg);
    }
}
