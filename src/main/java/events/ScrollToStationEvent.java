package events;

import com.garrorel.animeradio.data.RadioChannel;

/**
 * Asks the station list to scroll to a station.
 */
public class ScrollToStationEvent {
    /**
     * Set once by the constructor, as given.
     */
    public final RadioChannel channel;

    public ScrollToStationEvent(RadioChannel channel) {
        this.channel = channel;
    }
}
