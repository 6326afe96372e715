/*
 * Runnable that asks the shared facade to sign out when run.
 */
package com.valvolia;

class SignOutTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.signOut();
    }

}
