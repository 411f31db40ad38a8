package com.elderex.silkknots.core.video.mmm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenmevex.lamkit.LamKitSettings;
import com.elderex.silkknots.core.utilities.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MMMVideoWebView extends WebView {
	/**
	 * Toasts need both this flag and dev mode in LamKitSettings; while it stays false, errors and
	 * console messages go only to the log.
	 */
	private static boolean TOAST_ENABLED = false;

	// ===========================================================
	// Fields
	// ===========================================================
	public IVideoEvent videoEventDelegate;
	/**
	 * Created and installed as the chrome client in init; it is not read anywhere else here.
	 */
	private MyWebChromeClient mWebChromeClient;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MMMVideoWebView(Context context) {
		super(context);
		// Every constructor ends in init, so the settings and clients are the same whichever way
		// the view is built or inflated.
		this.init();
	}

	public MMMVideoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public MMMVideoWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings webSettings = this.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setLoadsImagesAutomatically(true);

		mWebChromeClient = new MyWebChromeClient();
		this.setWebChromeClient(mWebChromeClient);
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				Log.e(Log.TAG_VIDEO, "ShouldOverrideKeyEvent - " + event.toString());
				// Returning true tells the WebView not to process any key event itself and leaves
				// it to the host views.
				return true;
			}

			public void onReceivedError(WebView view, int errorCode, String description, String url) {
				String errorMessage = " url=" + errorCode + " desc=" + description + " failingURL=" + url;
				if (LamKitSettings.getInstance().devMode && TOAST_ENABLED) {
					Toast.makeText(getContext(), "onReceivedError:" + description, Toast.LENGTH_SHORT).show();
				}
				Log.e(Log.TAG_VIDEO, "DiorVideoWebView.OnReceivedError - " + errorMessage);
				// The delegate is null after customDestroy or if none was set, and then the error
				// is only logged.
				if (videoEventDelegate != null) {
					videoEventDelegate.videoPlayerError();
				}
				super.onReceivedError(view, errorCode, description, url);
			}

			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				Log.e(Log.TAG_VIDEO, "DiorVideoWebView.onUnhandledKeyEvent - " + event.toString());
				super.onUnhandledKeyEvent(view, event);
			};

			@Override
			// Player events arrive as URL loads; no URL is actually loaded
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(Log.TAG_VIDEO, "DiorVideoWebView.shouldOverrideUrlLoading - url=" + url);

				// A null URL or a missing delegate drops the event silently, yet true is still
				// returned, so the page never navigates away.
				if (url != null && videoEventDelegate != null) {
					// The match ignores case, and this event is handled here rather than passed on
					// to the delegate.
					if (IVideoEvent.EVENT_PLAYER_FORCE_PLAY.equalsIgnoreCase(url)) {
						videoPlayerForcePlay();
					} else {
						videoEventDelegate.videoHandleEvent(url);
					}
				}

				return true;
			}
		};

		this.setWebViewClient(webViewClient);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

	}

	// Before Honeycomb, WebView.onResume is reached through reflection
	@SuppressLint("NewApi")
	public void customVideoOnResume() {
		Log.i(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnResume");
		// From API 11, onResume is public WebView API and is called directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onResume();
		} else {
			Method method = null;
			try {
				method = WebView.class.getMethod("onResume");
			} catch (SecurityException e) {
				Log.w(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnResume - security exception for onResume" + e.toString());
			} catch (NoSuchMethodException e) {
				Log.w(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnResume - NoSuchMethodException exception for onResume" + e.toString());
			}
			// If the lookup failed, method stays null, the call is skipped and the failure is only
			// logged.
			if (method != null) {
				try {
					method.invoke(this);
				} catch (InvocationTargetException e) {
					Log.w(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnResume - webview onResume.invoke InvocationTargetException" + e.toString());
				} catch (IllegalAccessException e) {
					Log.w(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnResume - webview onResume.invoke IllegalAccessException" + e.toString());
				}
			}
		}
	}

	// Before Honeycomb, WebView.onPause is reached through reflection
	@SuppressLint("NewApi")
	public void customVideoOnPause() {
		Log.i(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnPause");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onPause();
		} else {
			Method method = null;
			try {
				method = WebView.class.getMethod("onPause");
			} catch (SecurityException e) {
				Log.w(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnPause - security exception for onPause" + e.toString());
			} catch (NoSuchMethodException e) {
				Log.w(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnPause - NoSuchMethodException exception for onPause" + e.toString());
			}
			if (method != null) {
				try {
					method.invoke(this);
				} catch (InvocationTargetException e) {
					Log.w(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnPause - webview onResume.invoke InvocationTargetException" + e.toString());
				} catch (IllegalAccessException e) {
					Log.w(Log.TAG_VIDEO, "DiorVideoWebView.customVideoOnPause - webview onResume.invoke IllegalAccessException" + e.toString());
				}
			}
		}
	}

	/**
	 * The delegate is cleared before destroy, so the error and event paths above find it null and
	 * make no further delegate calls.
	 */
	public void customDestroy() {
		// Stop the video player before the view is destroyed
		stopVideo();

		videoEventDelegate = null;
		this.destroy();
	}

	// ==============================================
	// PLAYER FUNCTIONS
	// ==============================================
	public void videoPlayerForcePlay() {
		Log.v(Log.TAG_VIDEO, "Video force autoplay with an event");
		// Runs player.forcePlay() in the loaded page, which therefore has to define a global
		// player object.
		this.loadUrl("javascript:player.forcePlay();");
	}

	public void stopVideo() {
		// Blanks the content, halts any pending load, then pauses the WebView, in that order.
		clearView();
		stopLoading();
		customVideoOnPause();
	}

	// ===========================================================
	// SubClasses
	// ===========================================================

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// Only the start (0) and completion (100) of a load are logged.
			if (newProgress == 100 || newProgress == 0) {
				Log.i(Log.TAG_VIDEO, "OnProgressChanged - " + newProgress);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			String message = cm.message() + " -- From line " + cm.lineNumber() + " " + cm.sourceId();
			Log.v(Log.TAG_VIDEO, "console - " + message);
			if (LamKitSettings.getInstance().devMode && TOAST_ENABLED) {
				Toast.makeText(getContext(), "onConsoleMessage message : " + cm.message(), Toast.LENGTH_LONG).show();
			}
			// Returning true marks the message as handled, so the base WebChromeClient does not
			// log it again.
			return true;
		}
	}
}
