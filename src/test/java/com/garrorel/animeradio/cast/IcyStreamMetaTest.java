/*
 * Tests IcyStreamMeta against a one-shot local HTTP server. The server sends an ICY-framed body
 * only when the request carries "Icy-MetaData: 1". The test then checks that StreamTitle is split
 * into artist and title, keeping the apostrophe inside the title and the UTF-8 letters.
 */
package com.garrorel.animeradio.cast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IcyStreamMetaTest {

    @Test
    public void readsArtistAndTitleFromTheMetadataBlock() throws Exception {
        byte[] meta = "StreamTitle='Band - It's Ünïcode';StreamUrl='';".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // icy-metaint 8 means 8 audio bytes come before each metadata length byte.
        body.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 8\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        body.write(new byte[8]);
        // The length byte counts 16-byte units, rounded up. This 49-byte string gives (49 + 15) /
        // 16 = 4, which is 64 bytes.
        int blocks = (meta.length + 15) / 16;
        body.write(blocks);
        body.write(meta);
        // Pads the block with zeros to 64 bytes, then adds 8 more audio bytes: 64 - 49 + 8 = 23
        // zeros.
        body.write(new byte[blocks * 16 - meta.length + 8]);
        // Port 0 takes any free port and a backlog of 1 is enough for the one client; the socket
        // listens on loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    boolean asked = false;
                    // Reads request headers up to the blank line, noting whether the metadata
                    // header was sent, in any letter case.
                    for (String line; !(line = request.readLine()).isEmpty(); )
                        asked |= line.equalsIgnoreCase("Icy-MetaData: 1");
                    // Like a Shoutcast server: metadata only for a client that asks for it.
                    out.write(asked ? body.toByteArray() : "HTTP/1.0 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            }).start();
            IcyStreamMeta icy = new IcyStreamMeta();
            icy.setStreamUrl(new URL("http://127.0.0.1:" + server.getLocalPort() + "/stream"));
            // Fetches the metadata from the server before the getters are read.
            icy.refreshMeta();
            assertEquals("Band", icy.getArtist());
            assertEquals("It's Ünïcode", icy.getTitle());
        }
    }
}
