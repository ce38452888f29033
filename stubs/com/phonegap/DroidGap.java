// Stand-in for PhoneGap's DroidGap, which no registry serves: only what MainActivity calls.
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DroidGap extends Activity {
	public WebView appView;
	private final Bundle properties = new Bundle();

	public void setBooleanProperty(String name, boolean value) {
		properties.putBoolean(name, value);
	}

	public void setStringProperty(String name, String value) {
		properties.putString(name, value);
	}

	/** Creates appView, shows it as the content and sends a page that fails to load to errorUrl. */
	public void init() {
		appView = new WebView(this);
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadUrl(properties.getString("errorUrl"));
			}
		});
		setContentView(appView);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}
}
