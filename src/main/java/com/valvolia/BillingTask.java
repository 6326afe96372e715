package com.valvolia;

/**
 * Hands the billing id to the payment adaptor; its answer reaches the payment callback.
 */
class BillingTask implements Runnable {

    private final TorvetecFacade facade;
    private final int id;

    BillingTask(TorvetecFacade facade, int id) {
        this.facade = facade;
        this.id = id;
    }

    /**
     * Needs the adaptor that FacadeInitTask builds only when PluginConfig.HAS_PAYMENT is on.
     */
    @Override
    public void run() {
        facade.paymentAdaptor.doBilling(id);
    }

}
