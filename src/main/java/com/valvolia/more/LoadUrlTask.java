/*
 * Loads url into the more-games WebView from a Runnable, so the load runs on whichever thread the
 * task is posted to; a WebView must be used on its UI thread.
 */
package com.valvolia.more;

class LoadUrlTask implements Runnable {

	private final MoreGameWeb web;
	private final String url;

	LoadUrlTask(MoreGameWeb web, String url) {
		this.web = web;
		this.url = url;
	}

	@Override
	public void run() {
		web.webView.loadUrl(url);
	}
}
