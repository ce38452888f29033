/*
 * Hosts a PhoneGap screen and a separate splash WebView, and keeps a static countdown of seconds.
 * onCreate configures the splash view, switches to fullscreen, sets PhoneGap properties, then
 * loads the bundled splash page. Link clicks in the splash view are handed to page script instead
 * of being loaded directly. The countdown lives in static fields shared by all instances:
 * startCount begins it, stopTimer halts it, and resumeTimer restarts it from the remaining value.
 */
package com.draritor.doa;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.phonegap.DroidGap;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends DroidGap {
	WebView mWebViewSplash;
	
	public static volatile int time;
	private static Timer timer;
	private static TimerTask timerTask;
	
	int sTime = 7;
	/** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.main);
	    
		mWebViewSplash = findViewById(R.id.webview);
		
		// Every link is routed through NavigationClient, so the page script decides where to go.
		mWebViewSplash.setWebViewClient(new NavigationClient());
		mWebViewSplash.getSettings().setJavaScriptEnabled(true);
		mWebViewSplash.getSettings().setDomStorageEnabled(true);
		

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); //no statusbar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.setBooleanProperty("hideLoadingDialogOnPage", true);
		super.setBooleanProperty("loadInWebView", true);
		super.setStringProperty("errorUrl", "file:///android_asset/www/warning-connection.html");

		super.init();
		appView.clearCache(true);
		super.loadUrl("file:///android_asset/www/splash.html");
	}
	
	private class NavigationClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("URL: "+url);
			// Escape the URL so it stays inside the JavaScript string literal
			String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
			// Backslashes are escaped before quotes, so a URL like it's becomes it\'s and cannot
			// end the quoted argument early.
			view.loadUrl("javascript:changeLocation('"+safeUrl+"')");
		    // Returning true stops the WebView from loading the URL itself.
		    return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back walks the splash view's history, not appView's.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebViewSplash.canGoBack()) {
	        mWebViewSplash.goBack();
	        return true;
	    }
	    // If it wasn't the Back key or there's no web page history, bubble up to the default
	    // system behavior (probably exit the activity)
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * For startCount(7), time drops by one each second from one second on and stops at 0 after
	 * seven ticks, while the task keeps firing.
	 */
	public static synchronized void startCount(int passed){
		time = passed;
		timer = new Timer();
		timerTask = new TimerTask(){
			@Override
			public void run() {
				synchronized(MainActivity.class){
				if(time != 0){
				--time;
				}
				}
			}
		};
		timer.schedule(timerTask,1000,1000);
	}
	
	public static void stopTimer(){
		timer.cancel();
		timerTask.cancel();
	}
	
	public static int getTime(){
		return time;
	}
	
	/**
	 * Builds a fresh Timer from the remaining count, since a cancelled Timer cannot be
	 * rescheduled.
	 */
	public static void resumeTimer(){
		startCount(time);
	}
}
