package com.valvolia.more;

import com.valvolia.define.PluginConfig;

/**
 * Shows the error page (PluginConfig.FETCH_GAME_ERROR_URL) in place of the more-games page.
 */
class ShowErrorTask implements Runnable {

	private final MoreGameWeb web;

	ShowErrorTask(MoreGameWeb web) {
		this.web = web;
	}

	/**
	 * Touches the WebView, so it must run on the WebView's thread.
	 */
	@Override
	public void run() {
		web.webView.loadUrl(PluginConfig.FETCH_GAME_ERROR_URL);
	}
}
