package com.garrorel.animeradio.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.rometools.rome.feed.synd.SyndEntry;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One item of an RSS/Atom feed: its title, publication date (in the RSS date form), link and HTML content.
 */
public class RssItem implements Parcelable {
	public String title;
	public String pubDate;
	public String link;
	public String content;

	public RssItem(SyndEntry entry) {
		title = entry.getTitle();
		link = entry.getLink();
		if (entry.getPublishedDate() != null)
			pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).format(entry.getPublishedDate());
		// The full content when the feed has it, else the description.
		if (!entry.getContents().isEmpty())
			content = entry.getContents().get(0).getValue();
		else if (entry.getDescription() != null)
			content = entry.getDescription().getValue();
	}

	/**
	 * Reads in the order writeToParcel writes: title, pubDate, link, content. Both must change
	 * together.
	 */
	protected RssItem(Parcel in) {
		title = in.readString();
		pubDate = in.readString();
		link = in.readString();
		content = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so a missing field comes back as null.
		dest.writeString(title);
		dest.writeString(pubDate);
		dest.writeString(link);
		dest.writeString(content);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RssItem> CREATOR = new Creator<RssItem>() {
		@Override
		public RssItem createFromParcel(Parcel in) {
			return new RssItem(in);
		}

		@Override
		public RssItem[] newArray(int size) {
			return new RssItem[size];
		}
	};
}
