/*
 * Plain mutable holder for one configured news feed: a numeric id and six strings naming the feed,
 * its RSS and site addresses, flag, logo and encoding.
 */
package com.garrorel.animeradio.data;

public class FeedItem {
	public int id;
	public String name;
	public String rssUrl;
	public String siteUrl;
	public String flag;
	public String logo;
	public String encoding;

	public FeedItem(int id, String name, String rssUrl, String siteUrl, String flag, String logo, String encoding) {
		this.id = id;
		this.name = name;
		this.rssUrl = rssUrl;
		this.siteUrl = siteUrl;
		this.flag = flag;
		this.logo = logo;
		this.encoding = encoding;
	}

}
