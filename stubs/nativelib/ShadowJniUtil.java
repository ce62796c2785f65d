/*
 * Stand-in for the game's native library: the native methods of JniUtil (see NativeLibrary).
 */
package nativelib;

import net.telriria.skeleton.common.JniUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniUtil.class)
public class ShadowJniUtil {
    @Implementation
    protected static void nativeOnRateUsButtonYes() {
        NativeLibrary.receive("nativeOnRateUsButtonYes");
    }

    @Implementation
    protected static void nativeOnRateUsButtonNo() {
        NativeLibrary.receive("nativeOnRateUsButtonNo");
    }

    @Implementation
    protected static void nativeOnRateUsButtonLater() {
        NativeLibrary.receive("nativeOnRateUsButtonLater");
    }

    @Implementation
    protected static void nativeOnSaveImageToGallery(int status, String message) {
        NativeLibrary.receive("nativeOnSaveImageToGallery", status, message);
    }

    @Implementation
    protected static String nativeGetAppId() {
        return NativeLibrary.APP_ID;
    }

    @Implementation
    protected static String nativeGetLanguage() {
        return NativeLibrary.getLanguage();
    }
}
