/*
 * Callbacks for the idle, off-hook and ringing call states, as dispatched by CallListener.
 */
package com.garrorel.utils;

public interface ICallStateListener {
    void onIdle();
    void onOffHook();
    void onCall();
}
