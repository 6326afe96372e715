/*
 * Runnable posted by the instance method Share(boolean); when run, it passes only the capture flag
 * to the facade's share.
 */
package com.valvolia;

class ShareUnityTask implements Runnable {

    final TorvetecFacade4Unity unity;
    private final boolean capture;

    ShareUnityTask(TorvetecFacade4Unity unity, boolean capture) {
        this.unity = unity;
        this.capture = capture;

    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.share(capture);

    }

}
