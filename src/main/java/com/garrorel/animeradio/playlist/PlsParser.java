package com.garrorel.animeradio.playlist;

import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.utils.ListUtils;

import java.util.ArrayList;

public class PlsParser extends AbstractParser
{
    /**
     * A fileN line containing http adds an MP3 channel. A titleN line names the last added channel
     * whatever its number. Keys match in any case.
     */
    @Override
    public void parse(String[] lines, ArrayList<RadioChannel> radioChannels)
    {
        int count = lines.length;

        for (int i = 0; i < count; i++)
        {
            String str = lines[i];
            if (str.toLowerCase().startsWith("file"))
            {
                String streamUrl = str.substring(str.indexOf("=") + 1).trim();
                if (streamUrl.toLowerCase().contains("http"))
                    radioChannels.add(new RadioChannel(0, "", streamUrl, "mp3", null));
            }
            if (str.toLowerCase().startsWith("title"))
            {
                // A title before any file line is ignored.
                RadioChannel channel = ListUtils.getLast(radioChannels);
                if (channel != null)
                    channel.name = str.substring(str.indexOf("=") + 1).trim();
            }
        }
    }
}
