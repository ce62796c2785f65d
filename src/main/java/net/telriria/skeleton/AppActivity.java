/*
 * Main cocos2d-x activity of the app. It sets up a full-screen GL view with a stencil buffer and
 * wraps the content view in a RelativeLayout that is shared with PluginWrapper. It forwards each
 * lifecycle callback, activity result, back press and permission result to the module layers. A
 * static block force-loads the ActivityLifeCycleWrapper of each module when this class loads, so
 * wrappers like the common one can register their listeners with ActivityLifeCycleManager before
 * onCreate runs. The static sActivity holds the live instance from the start of onCreate to the
 * end of onDestroy, and each creation also broadcasts a request for a home-screen shortcut.
 */
package net.telriria.skeleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.telriria.skeleton.common.PermissionsBroker;
import net.telriria.skeleton.common.Util;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.plugins.PluginWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set at the start of onCreate, before super.onCreate, and cleared only after super.onDestroy
     * has run.
     */
    public static AppActivity sActivity;

    private static final String TAG = Activity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        sActivity = this;
        // Android requires window features to be requested before any content is added, so the
        // title removal and the full-screen flag come before super.onCreate.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        //Initialization of the common modules
        ActivityLifeCycleManager.onCreate(this, savedInstanceState);
        PluginWrapper.init(this);

        // Runs on every creation, including recreation after a configuration change; a failure
        // here is only logged.
        installHomescreenShortcut();
    }

    @Override
    protected void onDestroy() {
        // Modules are finished before super.onDestroy()
        ActivityLifeCycleManager.onDestroy(this);
        super.onDestroy();
        // Cleared last, so code reached during super.onDestroy still sees the instance.
        sActivity = null;
    }

    @Override
    public void setContentView(View view) {
        // Whatever view is passed in is nested in a RelativeLayout. That layout, not the bare
        // view, becomes the content and is handed to PluginWrapper.
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(view);

        PluginWrapper.setMainLayout(layout);

        super.setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Util.LogDebug(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // Each result is logged and then offered to the modules through ActivityLifeCycleManager.
        if (ActivityLifeCycleManager.onActivityResult(this, requestCode, resultCode, data))
            return;
    }


    //Pass life cycle events to modules!
    @Override
    protected void onStart() {
        super.onStart();
        // For start, stop, resume and pause, the base class runs first and the modules are
        // notified afterwards.
        ActivityLifeCycleManager.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifeCycleManager.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifeCycleManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifeCycleManager.onPause(this);
    }

    @Override
    public void onBackPressed()
    {
        // The default back behaviour runs only when no module reports the press as handled.
        if (!ActivityLifeCycleManager.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All permission results go to the PermissionsBroker singleton.
        PermissionsBroker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /* Static ActivityLifeCycleWrapper initialization section
     * Forces each module's ActivityLifeCycleWrapper to be loaded and initialized
     * when this activity class is loaded, if the module is present.
     */
    static {
        //Init all ActivityLifeCycleWrapper classes
        loadClass("net.telriria.skeleton.common.ActivityLifeCycleWrapper");
        // Class.forName initializes each class and so runs its static block; a module that is
        // absent from the build is logged as not found and skipped.
        loadClass("net.telriria.skeleton.sdkbox.ActivityLifeCycleWrapper");
        loadClass("net.telriria.skeleton.fabricio.ActivityLifeCycleWrapper");
        loadClass("net.telriria.skeleton.googleplay.ActivityLifeCycleWrapper");
        loadClass("net.telriria.skeleton.imagepicker.ActivityLifeCycleWrapper");
        loadClass("net.telriria.skeleton.share.ActivityLifeCycleWrapper");
        loadClass("net.telriria.skeleton.gamecenter.ActivityLifeCycleWrapper");
    }

    //Asks the home screen launcher to install a shortcut icon
    void installHomescreenShortcut() {
        try {
            //Create the shortcut
            Context context = getApplicationContext();
            Intent shortcutIntent = new Intent(context, AppActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            final String packageName = context.getPackageName();
            Resources resources = context.getResources();

            int id;
            // getIdentifier looks the resource up by name and returns 0 when none exists, so a
            // missing app_name or ic_launcher aborts before anything is broadcast.
            id = resources.getIdentifier("app_name", "string", packageName);
            if (id == 0) {
                Util.LogError("installHomescreenShortcut", "Cannot get the app id");
                return;
            }
            // getText returns a CharSequence and the cast assumes plain text; any exception raised
            // here is logged by the catch below.
            final String appName = (String)resources.getText(id);

            id = resources.getIdentifier("ic_launcher", "drawable", packageName);
            if (id == 0) {
                Util.LogError("installHomescreenShortcut", "Cannot get the icon id");
                return;
            }
            final int iconId = id;

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconId));

            // Asks the launcher not to add a second copy of a shortcut that already exists.
            addIntent.putExtra("duplicate", false);
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // Sent on every creation; whether a shortcut appears depends on the receiving
            // launcher.
            context.sendBroadcast(addIntent);
        } catch (Exception e) {
            Util.LogException(TAG, e);
        }
    }


    /**
     * Loading by name lets the activity run without any given module. ClassNotFoundException means
     * the module is absent, and other exceptions are logged with TAG.
     */
    private static void loadClass(final String classname) {
        final String tag = "loadClass - ";
        try {
            Class.forName(classname);
        } catch (java.lang.ClassNotFoundException e) {
            Util.LogError(tag+"not found:", classname);
        } catch (Exception e) {
            Util.LogException(TAG, e);
        }
    }
}
