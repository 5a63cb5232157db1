/*
 * Lazily builds one shared instance whose fields are filled by parsing the app_setup.xml asset
 * with Android SAX element listeners. Each listener reads attributes from one child of the root
 * "app": billing, paths, files or config. Errors while loading or parsing are only printed. Fields
 * not yet set keep their defaults: null strings and true flags. get() is synchronized, so
 * concurrent first calls create only one instance.
 */
package com.garrorel.animeradio;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garrorel.utils.FileUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;

public class AppSetup 
{
	private static AppSetup instance;
	
	/**
	 * Exceptions from load() are swallowed, so get() still returns an instance when the asset is
	 * missing or malformed.
	 */
	private AppSetup()
	{
		try {
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized AppSetup get()
	{
		if (instance == null)
			instance = new AppSetup();
		return instance;
	}
	
	public String billingPublicKey;
	public String appPrefix;

	public String playlistUrl;
	public String versionUrl;
	
	public boolean enableAds = true;
	public boolean enableIap = true;

	private void load() throws UnsupportedEncodingException, IOException
	{
		// Needs MyApp.getContext() to give a usable context by the time get() is first called.
		String xml = FileUtils.readAssetTextFile(MyApp.getContext(), "app_setup.xml");
		
		RootElement root = new RootElement("app");

		Element billing = root.getChild("billing");
		billing.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				billingPublicKey = attributes.getValue("key");
			}
		});
		
		Element paths = root.getChild("paths");
		paths.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				appPrefix = attributes.getValue("appPrefix");
			}
		});
		
		Element files = root.getChild("files");
		files.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				playlistUrl = attributes.getValue("playlist");
				versionUrl = attributes.getValue("version");
			}
		});
		
		Element config = root.getChild("config");
		config.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				// Boolean.valueOf is true only for "true", ignoring case. A missing or differently
				// spelled attribute sets the flag to false rather than keeping the default true.
				enableAds = Boolean.valueOf(attributes.getValue("enableAds"));
				enableIap = Boolean.valueOf(attributes.getValue("enableIap"));
			}
		});
		
		try {
			// Only the four listed children of "app" trigger listeners; other elements are
			// ignored. If parsing fails partway, fields set before the failure keep their parsed
			// values.
			Xml.parse(xml, root.getContentHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
