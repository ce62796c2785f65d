/*
 * Launches the game activity under Robolectric and checks, in one pass, the window setup, the view
 * tree the plugins rely on, the start-up of the Play services module and the home-screen shortcut
 * broadcast.
 */
package net.telriria.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.telriria.skeleton.plugins.AdsWrapper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchShowsTheGameViewFullscreenAndAsksForAShortcut() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // FLAG_FULLSCREEN is one bit of the window flags, so a non-zero masked value means it is
        // set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
        // The root is a RelativeLayout whose first child is the GL view. An ad added through
        // AdsWrapper must land in this same layout, which shows it is the layout PluginWrapper
        // holds.
        assertTrue(layout.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        View ad = new View(activity);
        AdsWrapper.addAdView(ad, AdsWrapper.POS_CENTER);
        assertSame(layout, ad.getParent());
        // The googleplay module ran (Play services' dialog, as they are missing here), while the
        // modules that are not packaged were skipped.
        assertNotNull(ShadowAlertDialog.getLatestDialog());

        Intent shortcut = null;
        // Keeps the last install-shortcut broadcast. It must carry the app name, an intent that
        // opens AppActivity, and the launcher icon given by resource name.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()))
                shortcut = intent;
        }
        assertEquals("Skeleton", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("net.telriria.skeleton:drawable/ic_launcher", icon.resourceName);
    }
}
