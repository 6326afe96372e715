/*
 * Captures the subject, text and capture flag so Share can pass them unchanged to the facade's
 * share method on the UI thread.
 */
package com.valvolia;

class ShareTask implements Runnable {

    private final String subject;
    private final String text;
    private final boolean capture;

    ShareTask(String subject, String text, boolean capture) {
        this.subject = subject;
        this.text = text;
        this.capture = capture;

    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.share(subject, text, capture);
    }

}
