/*
 * Runnable that asks the shared facade to show free coin when run.
 */
package com.valvolia;

class ShowFreeCoinTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.showFreeCoin();
    }

}
