package com.garrorel.animeradio.playlist;

import com.garrorel.animeradio.data.RadioChannel;

import java.util.ArrayList;

public class M3uParser extends AbstractParser
{
    /**
     * Each stream line becomes a station; the title after the comma of the "#EXTINF:" line before it
     * names it. Other "#" lines and blank lines are skipped.
     */
    @Override
    public void parse(String[] lines, ArrayList<RadioChannel> radioChannels)
    {
        String title = "";
        for (String line : lines)
        {
            String str = line.trim();
            // Matched case-insensitively, so "#extinf" also counts.
            if (str.toUpperCase().startsWith("#EXTINF"))
            {
                // Example: "#EXTINF:-1,My Station" gives "My Station". Without a comma, indexOf
                // gives -1 and the whole line becomes the title.
                title = str.substring(str.indexOf(",") + 1).trim();
            }
            else if (!str.isEmpty() && !str.startsWith("#"))
            {
                radioChannels.add(new RadioChannel(0, title, str, "mp3", null));
                // Reset, so a stream line without its own #EXTINF gets an empty name.
                title = "";
            }
        }
    }
}
