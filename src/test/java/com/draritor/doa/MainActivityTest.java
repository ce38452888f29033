/*
 * Robolectric tests that drive MainActivity, built on the DroidGap stub, through its splash page,
 * load-error page, link handling, back key and static countdown timer. Each test works on the
 * activity built by the field initializer, while the timer test uses only static methods and so
 * shares their state across instances.
 */
package com.draritor.doa;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application.ActivityLifecycleCallbacks;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new test instance per test method, so every test gets its own activity,
	 * already created, started and resumed.
	 */
	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	@Test
	public void startsFullScreenOnSplash() throws Exception {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(activity.appView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("file:///android_asset/www/splash.html", shadowOf(activity.appView).getLastLoadedUrl());
		activity.getAssets().open("www/splash.html").close();
		int[] created = {0};
		// The proxy counts only onActivityCreated and returns null for every other callback, so
		// starting a second activity must report exactly one creation.
		activity.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ActivityLifecycleCallbacks.class}, (proxy, method, args) -> method.getName().equals("onActivityCreated") ? created[0]++ : null));
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(1, created[0]);
	}

	@Test
	public void loadErrorShowsConnectionWarning() {
		// The stub's client loads the errorUrl property on any load error, so this checks the
		// warning page MainActivity configured.
		shadowOf(activity.appView).getWebViewClient().onReceivedError(activity.appView, -2, "offline", "http://doa.invalid/");
		assertEquals("file:///android_asset/www/warning-connection.html", shadowOf(activity.appView).getLastLoadedUrl());
	}

	@Test
	public void navigationIsHandedToChangeLocation() {
		WebView view = activity.mWebViewSplash;
		// Returning true means the WebView does not load the URL itself; the input a'b\c comes out
		// as 'a\'b\\c' with the backslash doubled and the quote escaped.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "a'b\\c"));
		assertEquals("javascript:changeLocation('a\\'b\\\\c')", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInHistoryElseFinishes() {
		WebView view = activity.mWebViewSplash;
		shadowOf(view).pushEntryToHistory("one");
		shadowOf(view).pushEntryToHistory("two");
		// With history "one", "two", back steps to "one" and is consumed without finishing.
		assertTrue(activity.onKeyDown(KEYCODE_BACK, new KeyEvent(ACTION_DOWN, KEYCODE_BACK)));
		assertEquals("one", view.getUrl());
		assertFalse(activity.isFinishing());
		// At the first history entry a full down and up press of back through dispatchKeyEvent
		// finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void countdownStopsResumesAndHoldsAtZero() throws Exception {
		// Counting from 2: after 1.5 s it reads 1, a 1 s pause keeps it at 1, and 2.5 s more would
		// pass zero but it holds at 0.
		MainActivity.startCount(2);
		assertEquals(2, MainActivity.getTime());
		Thread.sleep(1500);
		MainActivity.stopTimer();
		Thread.sleep(1000);
		assertEquals(1, MainActivity.getTime());
		MainActivity.resumeTimer();
		Thread.sleep(2500);
		MainActivity.stopTimer();
		assertEquals(0, MainActivity.getTime());
	}
}
