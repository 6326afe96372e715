/*
 * Runnable that asks the shared facade to sign in when run.
 */
package com.valvolia;

class SignInTask implements Runnable {

    @Override
    public void run() {
        TorvetecFacade4Unity.facade.signIn();
    }

}
