/*
 * In-app browser activity that shows either a URL or a given HTML string in a WebView with
 * JavaScript on. Callers start it through the static helpers, which pack the url and html extras
 * into the intent. onCreate reads them back, closes the activity if neither is present, and
 * prefers html over url, using the url as the base in that case. The WebView client keeps http and
 * https links inside this view and hands other schemes to other apps.
 */
package net.telriria.skeleton.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InternalWebBrowser extends Activity {

    private WebView mWebView;
    
    private static final String TAG = InternalWebBrowser.class.getSimpleName();

    private static final String INTENT_PARAMETER_URL = "url";
    private static final String INTENT_PARAMETER_HTML = "html";
    
    /**
     * Starts the browser for a plain URL, using the intent built by getIntent.
     */
    public static void initWithUrl(String url, final Activity activity) {
        Intent intent = getIntent(url, activity);
        activity.startActivity(intent);
    }

    /**
     * fromUrl is stored under the url key, so onCreate uses it as the base URL for resolving
     * relative links in the html.
     */
    public static void initWithHtml(String html, String fromUrl, final Activity activity) {
        Bundle parameters = new Bundle();
        parameters.putString(INTENT_PARAMETER_URL, fromUrl);
        parameters.putString(INTENT_PARAMETER_HTML, html);

        Intent intent = new Intent( activity, InternalWebBrowser.class);

        intent.putExtras(parameters);
        activity.startActivity(intent);

    }

    /**
     * Builds the intent without starting it; only the url extra is set, so the activity loads that
     * page.
     */
    public static Intent getIntent(String url, final Context context) {
        Bundle parameters = new Bundle();
        parameters.putString(INTENT_PARAMETER_URL, url);
        Intent intent = new Intent(context, InternalWebBrowser.class);
        intent.putExtras(parameters);

        return intent;
    }
    
	@SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d( TAG, "onCreate:"+savedInstanceState);
        Bundle params = getIntent().getExtras();
        // If the activity is started without extras, for example not through the helpers, it
        // closes at once.
        if (null == params) {
        	Log.e( TAG, "onCreate: null params");
        	finish();
        	return;
        }
        String url = params.getString(INTENT_PARAMETER_URL);
        String html = params.getString(INTENT_PARAMETER_HTML);

        // Either one is enough; with both missing there is nothing to show.
        if (null == url && null == html) {
            finish();
            return;
        }

        mWebView = new WebView( this );
        mWebView.setWebViewClient( new MyWebViewClient() );

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled( true );
        
        if (null != html) {
        	//If html is provided just load it
        	mWebView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        	Log.d( TAG, "starting with html");
        } else {
        	//Else the URL
        	if (null == url) {
        		Log.e( TAG, "cannot start, missing both url and html");
        		finish();
        	} else {
        		mWebView.loadUrl( url );
            	Log.d( TAG, "starting with url:"+url );
        	}
        }

        // The WebView is created in code and becomes the whole content, with no layout file.
        setContentView( mWebView );
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
        	Log.d( TAG, "shouldOverrideUrlLoading:"+url);
            // Non-web schemes are handed to whatever app handles them, and this browser closes;
            // with no such app the link is dropped and the page stays.
            if ( !url.startsWith( "http://" ) && ! url.startsWith( "https://" ) ) {
                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
                try {
                    startActivity( intent );
                    finish();
                } catch ( ActivityNotFoundException e ) {
                    Log.e( TAG, "no app for:"+url );
                }
            }
            else {
                // http and https navigation stays in this same WebView and this activity.
                view.loadUrl( url );
            }
            // Always true, because every URL is loaded here, passed to another app or dropped.
            return true;
        }
    }
    
    
}
