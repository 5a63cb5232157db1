/*
 * Callback receiving a request's file name or body and its outcome.
 */
package com.garrorel.utils;

public interface RequestCompleteListener {
    void onRequestComplete(String res, DownloadResult result);
}
