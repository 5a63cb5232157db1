package radio.util;

import android.content.Context;

import com.garrorel.animeradio.data.RadioChannel;

/**
 * Keeps a station's working status: one whose stream started is no longer marked as not working.
 */
public class ChannelStatus {

    public static void onStreamStarted(Context context, RadioChannel channel) {
        // This only clears the flag on this object.
        channel.notWorked = false;
    }
}
