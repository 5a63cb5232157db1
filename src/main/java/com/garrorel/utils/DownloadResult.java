/*
 * Outcome codes a download or content request reports to its listener.
 */
package com.garrorel.utils;

public enum DownloadResult {
    OK,
    CANCELED,
    NOT_FOUND,
    NETWORK_ERROR,
    NOT_ENOUGH_SPACE,
    UNKNOW_ERROR
}
