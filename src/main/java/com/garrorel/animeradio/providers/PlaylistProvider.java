package com.garrorel.animeradio.providers;

import radio.provider.BaseProvider;
import radio.res.XmlRes;

public final class PlaylistProvider extends BaseProvider {
	public PlaylistProvider() {
		super(XmlRes.provider_paths);
	}

}
