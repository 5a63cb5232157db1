/*
 * Content provider that hands the provider_paths XML resource to BaseProvider.
 */
package com.garrorel.animeradio.providers;

import radio.provider.BaseProvider;
import com.garrorel.animeradio.base.R;

public final class PlaylistProvider extends BaseProvider {
	public PlaylistProvider() {
		super(R.xml.provider_paths);
	}

}
