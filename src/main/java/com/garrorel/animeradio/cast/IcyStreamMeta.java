package com.garrorel.animeradio.cast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ICY (Shoutcast) in-stream metadata of a stream: the current "Artist - Title".
 */
public class IcyStreamMeta {

    /**
     * A field is name='value'. The value matches lazily up to the first "';", so a value that
     * contains "';" is cut there.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)='(.*?)';");

    private URL streamUrl;
    private Map<String, String> metadata = new HashMap<>();

    public void setStreamUrl(URL streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Asks the stream for metadata, skips the first icy-metaint bytes of audio and reads the
     * metadata block that follows. A stream without icy-metaint has no metadata.
     */
    public void refreshMeta() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) streamUrl.openConnection();
        // Without this header an ICY server sends plain audio, with no icy-metaint and no metadata
        // blocks.
        conn.setRequestProperty("Icy-MetaData", "1");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try (DataInputStream in = new DataInputStream(conn.getInputStream())) {
            String metaInt = conn.getHeaderField("icy-metaint");
            Map<String, String> map = new HashMap<>();
            if (metaInt != null) {
                // Example: an icy-metaint of 16000 skips 16000 audio bytes. The next byte times 16
                // is the block length: 0 gives an empty block, 255 gives 4080 bytes. readFully
                // throws EOFException if the stream ends sooner.
                in.readFully(new byte[Integer.parseInt(metaInt.trim())]);
                byte[] block = new byte[in.readUnsignedByte() * 16];
                in.readFully(block);
                // The block is padded with zero bytes; the pattern ignores them.
                map = parseMetadata(new String(block, StandardCharsets.UTF_8));
            }
            // Replaced only after a complete read. When an exception is thrown, the previous
            // metadata stays.
            metadata = map;
        } finally {
            // try-with-resources has closed the stream by the time this runs.
            conn.disconnect();
        }
    }

    /** Parses a block such as "StreamTitle='Artist - Title';StreamUrl='';" into its fields. */
    public static Map<String, String> parseMetadata(String metaString) {
        Map<String, String> map = new HashMap<>();
        Matcher m = FIELD.matcher(metaString);
        while (m.find())
            map.put(m.group(1), m.group(2));
        return map;
    }

    private String streamTitle() {
        String title = metadata.get("StreamTitle");
        return title == null ? "" : title;
    }

    public String getArtist() {
        String title = streamTitle();
        // Split at the first " - ": "A - B - C" gives the artist "A" and the title "B - C".
        // Without a dash the artist is empty and getTitle returns the whole text.
        int dash = title.indexOf(" - ");
        return dash < 0 ? "" : title.substring(0, dash).trim();
    }

    public String getTitle() {
        String title = streamTitle();
        int dash = title.indexOf(" - ");
        return (dash < 0 ? title : title.substring(dash + 3)).trim();
    }
}
