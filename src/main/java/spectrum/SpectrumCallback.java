package spectrum;

import com.garrorel.animeradio.views.SpectrumView;

/**
 * Told of a drag across a SpectrumView: the level (0 to 1) while it moves, and where it ends.
 */
public interface SpectrumCallback {

    void onVolumeChanging(SpectrumView view, float level);

    /**
     * Called once with the final level. onVolumeChanging may come many times before it.
     */
    void onVolumeChanged(SpectrumView view, float level);
}
