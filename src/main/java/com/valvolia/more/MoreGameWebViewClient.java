package com.valvolia.more;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Closes the progress dialog once a page is in, and shows the error page when loading fails.
 */
class MoreGameWebViewClient extends WebViewClient {

	private final MoreGameWeb web;

	MoreGameWebViewClient(MoreGameWeb web) {
		this.web = web;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Dismissed on every finished page, the error page included.
		web.progressDialog.dismiss();
	}

	/**
	 * This older callback form reports failures of the main page by error code.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		web.showLoadError();
	}
}
