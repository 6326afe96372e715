/*
 * Runnable that starts billing for the stored payment id on the shared facade.
 */
package com.valvolia;

class DoBillingTask implements Runnable {

    private final int id;

    DoBillingTask(int id) {
        this.id = id;
    }

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.doBilling(id);
    }

}
