/*
 * Result listener that sends every result code, as a decimal string, under the GetFreeGoldSuccess
 * message, whatever its value.
 */
package com.valvolia;

import com.valvolia.free.IFreeResultListener;
import com.valvolia.utils.UnityMassager;

class FreeGoldListener implements IFreeResultListener {

    @Override
    public void onResult(int resultCode) {
        UnityMassager.Send("GetFreeGoldSuccess", "" + resultCode);
    }

}
