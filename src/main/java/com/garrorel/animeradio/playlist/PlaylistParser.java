package com.garrorel.animeradio.playlist;

import com.garrorel.animeradio.data.RadioChannel;

import java.util.ArrayList;

public class PlaylistParser
{
    /**
     * Picks a parser from the first line only. Anything not marked as PLS is parsed as M3U. The
     * returned list may be empty but is never null.
     */
    public static ArrayList<RadioChannel> getRadioChannels(String data)
    {
        ArrayList<RadioChannel> radioChannels = new ArrayList<RadioChannel>();

        String[] lines = data.split("\n");

        if (lines.length == 0)
        {
            return radioChannels;
        }

        if (lines[0].contains("#EXTM3U"))
        {
            new M3uParser().parse(lines, radioChannels);
        }
        else if (lines[0].contains("[playlist]"))
        {
            new PlsParser().parse(lines, radioChannels);
        }
        else
        {
            // try M3U
            new M3uParser().parse(lines, radioChannels);
        }

        return radioChannels;
    }
}
