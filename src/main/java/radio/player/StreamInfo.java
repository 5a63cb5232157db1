package radio.player;

/**
 * A stream as the player found it once it started: its handle, URL, format, bitrate in kbps and
 * sample rate.
 */
public class StreamInfo {
    public final int handle;
    public final String filename;
    public final String format;
    public final int bitrate;
    public final int freq;

    public StreamInfo(int handle, String filename, String format, float bitrate, int freq) {
        this.handle = handle;
        this.filename = filename;
        this.format = format;
        // Rounded to the nearest kbps: 127.6 becomes 128.
        this.bitrate = Math.round(bitrate);
        this.freq = freq;
    }
}
