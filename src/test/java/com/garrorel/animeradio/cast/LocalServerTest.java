/*
 * Starts LocalServer on a free port and checks over HTTP that /channel with the first station's id
 * returns a non-empty PNG, and that any other path returns 404. It runs under Robolectric because
 * RadioList loads bundled assets and a database.
 */
package com.garrorel.animeradio.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrorel.animeradio.data.RadioList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    private static HttpURLConnection get(LocalServer server, String path) throws Exception {
        // Only opens the connection; the request is sent when the response code or the body is
        // first read.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getListeningPort() + path).openConnection();
    }

    @Test
    public void servesTheStationArtworkForTheCastReceiver() throws Exception {
        // Port 0 lets the system pick a port; getListeningPort() reads back the real one.
        LocalServer server = new LocalServer(0);
        try {
            HttpURLConnection artwork = get(server, "/channel?id=" + RadioList.getInstance().getList().get(0).id);
            assertEquals(200, artwork.getResponseCode());
            assertEquals("image/png", artwork.getContentType());
            assertTrue(artwork.getInputStream().readAllBytes().length > 0);
            assertEquals(404, get(server, "/other").getResponseCode());
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            server.stop();
        }
    }
}
