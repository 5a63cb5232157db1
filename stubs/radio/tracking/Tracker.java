// Stand-in for the app's analytics tracker (its analytics service is not to be had here): it
// records the events the app reports in the log and sends nothing.
package radio.tracking;

import com.garrorel.base.utils.LogHelper;

public class Tracker {
    private static final Tracker instance = new Tracker();

    public static Tracker get() {
        return instance;
    }

    public void markWhatsNewShown() {
        LogHelper.i("Tracker", "whats_new_shown");
    }
}
