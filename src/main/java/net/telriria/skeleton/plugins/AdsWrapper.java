package net.telriria.skeleton.plugins;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Places ad views in the main layout and hands ad results to the native side.
 */
public class AdsWrapper {

    // Positions as the game names them
    public static final int POS_CENTER = 0;
    public static final int POS_TOP = 1;
    public static final int POS_TOP_LEFT = 2;
    public static final int POS_TOP_RIGHT = 3;
    public static final int POS_BOTTOM = 4;
    public static final int POS_BOTTOM_LEFT = 5;
    public static final int POS_BOTTOM_RIGHT = 6;

    public static void addAdView(View adView, int pos) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // POS_CENTER centres vertically. Any other value up to POS_TOP_RIGHT, negatives included,
        // aligns to the top, and any larger value aligns to the bottom.
        params.addRule(pos == POS_CENTER ? RelativeLayout.CENTER_VERTICAL
                : pos <= POS_TOP_RIGHT ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Only the left and right corners pin to a side. Centre, top, bottom and unknown values
        // centre horizontally.
        params.addRule(pos == POS_TOP_LEFT || pos == POS_BOTTOM_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
                : pos == POS_TOP_RIGHT || pos == POS_BOTTOM_RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT
                : RelativeLayout.CENTER_HORIZONTAL);
        // setMainLayout must have run first. The view keeps its wrapped size.
        PluginWrapper.getMainLayout().addView(adView, params);
    }

    /**
     * Posted to the GL thread, with the adapter's class name in slash form, as IAPWrapper does.
     */
    public static void onAdsResult(final AdsInterface adapter, final int code, final String msg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Slash form, e.g. net/telriria/skeleton/plugins/AdsAdmob.
                nativeOnAdsResult(adapter.getClass().getName().replace('.', '/'), code, msg);
            }
        });
    }

    private static native void nativeOnAdsResult(String className, int code, String msg);
}
