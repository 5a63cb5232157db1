/*
 * Adapts telephony call-state changes to the three callbacks of ICallStateListener, mapping idle
 * to onIdle, off-hook to onOffHook and ringing to onCall.
 */
package com.garrorel.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallListener extends PhoneStateListener {
    ICallStateListener listener;

    public CallListener(ICallStateListener l) {
        listener = l;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Any other state value calls no listener method; the base method still runs after the
        // switch.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                listener.onIdle();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                listener.onOffHook();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                listener.onCall();
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
