/*
 * Ad settings loaded from JSON: the default rotation delay in milliseconds, the target languages
 * and the banners.
 */
package com.garrorel.ads;

public class AdsConfig {
    public int updateInterval = 5000;
    public String[] targetLangs = new String[0];
    public AdsBanner[] banners = new AdsBanner[0];
}
