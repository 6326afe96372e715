/*
 * Full-screen WebView activity for a "more games" page with a JavaScript bridge named "valvolia".
 * Callers first register a launching activity with setContext, then show(url) starts this activity
 * with the URL in EXTRA_TEXT and sends an analytics event. onCreate configures the WebView, shows
 * a progress dialog, attaches MoreGameWebViewClient and loads the URL only when the network is
 * available, otherwise showing the error page. Page scripts call access, share and makeText to
 * open a store listing, share text or show a toast.
 */
package com.valvolia.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.valvolia.utils.PluginUtils;

public class MoreGameWeb extends Activity {
	WebView webView;
	ProgressDialog progressDialog;
	
	/**
	 * show() dereferences this, so setContext must be called first or show throws
	 * NullPointerException.
	 */
	private static Activity context = null;

	public static void setContext(Activity context) {
		MoreGameWeb.context = context;
	}

	public static void show(String url) {
		context.startActivity(new Intent(context, MoreGameWeb.class)
				.putExtra(Intent.EXTRA_TEXT, url));
		// The tracker context is set before getTracker so the event is sent through it.
		EasyTracker.getInstance().setContext(context);
		EasyTracker.getTracker().sendEvent("MOREGAME", "show more game action", "show more game label", 0l);

	}

	protected void showLoadError() {
		runOnUiThread(new ShowErrorTask(MoreGameWeb.this));
	}

	@JavascriptInterface
	public void access(String url) {
		try {
			String market = "market://details?id=" + url;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
		} catch (Exception e) {
			String market = "https://play.google.com/store/apps/details?id="
					+ url;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
		}
	}

	@JavascriptInterface
	public void share(String subject, String content) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		// The chooser title is the shared content, not the subject.
		startActivity(Intent.createChooser(intent, content));
	}

	@JavascriptInterface
	public void makeText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowFileAccess(true);
		// A cached copy is used even when stale; the network is only hit on a cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setDefaultTextEncodingName("utf-8");
		webView.requestFocus();

		progressDialog = ProgressDialog.show(this, null, null);
		progressDialog.setCancelable(true);
		ProgressBar progressBar  = new ProgressBar(this);
		progressDialog.setContentView(progressBar);
		
		MoreGameWebViewClient moreGameWebViewClient = new MoreGameWebViewClient(
				this);
		webView.setWebViewClient(moreGameWebViewClient);
		webView.addJavascriptInterface(this, "valvolia");

		String url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		// Without a URL extra nothing is loaded and the WebView stays blank.
		if (url != null) {
			if (PluginUtils.isNetworkAvailable(this)) {
				// onCreate runs on the UI thread, so runOnUiThread executes the task immediately,
				// before setContentView below.
				runOnUiThread(new LoadUrlTask(this, url));
			} else {
				showLoadError();
			}
		}
		setContentView(webView);
	}
}
