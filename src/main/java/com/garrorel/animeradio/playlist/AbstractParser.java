package com.garrorel.animeradio.playlist;

import com.garrorel.animeradio.data.RadioChannel;

import java.util.ArrayList;

public abstract class AbstractParser
{
    /**
     * Implementations append to the given list rather than returning a new one.
     */
    abstract public void parse(String[] lines, ArrayList<RadioChannel> channels);
}
