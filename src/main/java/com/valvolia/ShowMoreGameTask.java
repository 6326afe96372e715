/*
 * Runnable posted by ShowMoreGame(boolean); it passes the webview flag to the facade's
 * showMoreGame.
 */
package com.valvolia;

class ShowMoreGameTask implements Runnable {

    private final boolean webview;

    ShowMoreGameTask(boolean webview) {
        this.webview = webview;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showMoreGame(webview);
    }

}
