/*
 * Reads a playlist from a file URI or a content URI into text and parses it into radio channels.
 * An exception or an oversized content stream gives an empty list instead of an error. Any other
 * scheme passes empty text to the parser.
 */
package com.garrorel.utils;

import android.content.Context;
import android.net.Uri;

import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.playlist.PlaylistParser;

import java.io.InputStream;
import java.util.ArrayList;

public class PlaylistFileProcessor {

    public static ArrayList<RadioChannel> loadPlaylistUri(final Context context, Uri data) {

        try {
            String playlist = "";

            // The scheme is matched with contains, not equality. A null scheme throws here and is
            // caught, giving an empty list.
            if (data.getScheme().contains("file")) {
                // Playlist File
                String path = data.getSchemeSpecificPart();
                playlist = FileUtils.readFile(path);
            } else if (data.getScheme().contains("content")) {
                // contentResolver
                try (InputStream inputStream = context.getContentResolver().openInputStream(data)) {
                    // The limit is 5 × 1024 × 1024 = 5,242,880 bytes, checked against available(),
                    // the byte count the stream reports as readable without blocking.
                    int streamLength = inputStream.available();
                    if (streamLength > 5 * 1024 * 1024) { // 5 MB
                        return new ArrayList<RadioChannel>();
                    }
                    playlist = FileUtils.readFile(inputStream);
                }
            }

            return PlaylistParser.getRadioChannels(playlist);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<RadioChannel>();
    }
}
