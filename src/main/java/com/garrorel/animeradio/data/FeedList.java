/*
 * Loads the list of news feeds from the feeds.xml asset and keeps it in one shared instance.
 * Android's SAX helpers parse the asset, and each feed element under the feeds root becomes a
 * FeedItem built from its attributes. Screens read the public list directly.
 */
package com.garrorel.animeradio.data;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garrorel.animeradio.MyApp;
import com.garrorel.utils.FileUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class FeedList {

	public ArrayList<FeedItem> feedList = new ArrayList<FeedItem>();
	/**
	 * Ids follow document order, so the first feed gets 0 and the second 1.
	 */
	private int lastInternalId = 0;

	private static FeedList instance = null;

	public static FeedList getInstance() {
		if (instance == null) {
			instance = new FeedList();
		}
		return instance;
	}

	private FeedList() {
		try {
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void load() throws UnsupportedEncodingException, IOException {
		String xml = FileUtils.readAssetTextFile(MyApp.getContext(), "feeds.xml");

		RootElement root = new RootElement("feeds");
		Element channel = root.getChild("feed");
		channel.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				// An attribute missing from the element leaves that field null, since SAX getValue
				// returns null for absent names.
				FeedItem fi = new FeedItem(lastInternalId++, attributes.getValue("name"), attributes.getValue("rss"),
						attributes.getValue("site"), attributes.getValue("flag"), attributes.getValue("logo"),
						attributes.getValue("encoding"));
				feedList.add(fi);
			}
		});
		try {
			feedList.clear();
			// A parse error stops parsing here, and feeds added before the failure stay in the
			// list.
			Xml.parse(xml, root.getContentHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
