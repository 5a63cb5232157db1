/*
 * Holds one banner's link, image and show time; CustomAds treats an interval of -1 as "use the
 * config's default".
 */
package com.garrorel.ads;

import java.util.Date;

public class AdsBanner {
    public String url;
    public String image;
    public String id;
    public Date startDate;
    public Date endDate;
    public int interval = -1;
}
