/*
 * Stand-in for the game's native library: the native methods of IAPWrapper (see NativeLibrary).
 */
package nativelib;

import net.telriria.skeleton.plugins.IAPWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IAPWrapper.class)
public class ShadowIAPWrapper {
    @Implementation
    protected static void nativeOnPayResult(String className, int ret, String msg) {
        NativeLibrary.receive("nativeOnPayResult", className, ret, msg);
    }

    @Implementation
    protected static void nativeOnProductsResult(String className, int ret, String msg) {
        NativeLibrary.receive("nativeOnProductsResult", className, ret, msg);
    }
}
