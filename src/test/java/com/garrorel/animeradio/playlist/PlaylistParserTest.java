/*
 * Plain JUnit tests of PlaylistParser.getRadioChannels on three inputs: PLS text, M3U text with
 * #EXTM3U and #EXTINF lines, and a bare URL with no header.
 */
package com.garrorel.animeradio.playlist;

import static org.junit.Assert.assertEquals;

import com.garrorel.animeradio.data.RadioChannel;

import org.junit.Test;

import java.util.List;

public class PlaylistParserTest {

    @Test
    public void readsPlsEntries() {
        List<RadioChannel> channels = PlaylistParser.getRadioChannels(
                "[playlist]\r\nFile1=http://a.example/one\r\nTitle1=One\r\nLength1=-1\r\n"
                        + "File2= http://c.example/two \r\nTitle2=Two\r\nNumberOfEntries=2\r\nVersion=2");
        assertEquals(2, channels.size());
        assertEquals("One", channels.get(0).name);
        assertEquals("http://a.example/one", channels.get(0).stream);
        assertEquals("Two", channels.get(1).name);
        // The spaces around the second URL are trimmed.
        assertEquals("http://c.example/two", channels.get(1).stream);
    }

    @Test
    public void readsM3uEntriesWithAndWithoutHeader() {
        List<RadioChannel> channels = PlaylistParser.getRadioChannels(
                "#EXTM3U\r\n#EXTINF:-1,First station\r\nhttp://a.example/1\r\n\r\n#comment\r\nhttp://b.example/2\r\n");
        assertEquals(2, channels.size());
        assertEquals("First station", channels.get(0).name);
        assertEquals("http://a.example/1", channels.get(0).stream);
        assertEquals("", channels.get(1).name);
        assertEquals("http://b.example/2", channels.get(1).stream);

        // A single URL line with no header still yields one station.
        assertEquals(1, PlaylistParser.getRadioChannels("http://plain.example/stream").size());
    }
}
