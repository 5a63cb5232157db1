/*
 * Starts listening as soon as it is constructed, so a failed bind surfaces as the constructor's
 * IOException. Any path other than /channel, or a missing or non-numeric id, gets a plain-text
 * 404.
 */
package com.garrorel.animeradio.cast;

import android.graphics.Bitmap;

import com.garrorel.animeradio.data.RadioList;
import com.garrorel.utils.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * HTTP server on this device that gives the cast receiver the artwork of a station:
 * /channel?id=N answers the station's logo as PNG.
 */
public class LocalServer extends NanoHTTPD {

    public LocalServer(int port) throws IOException {
        super(port);
        start(SOCKET_READ_TIMEOUT, false);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String id = session.getParms().get("id");
        // The digits check keeps Integer.parseInt from throwing on text: "/channel?id=7" passes,
        // while "id=-7" or "id=abc" returns 404.
        if (!"/channel".equals(session.getUri()) || id == null || !id.matches("\\d+"))
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        Bitmap logo = AppUtils.getChannelBitmap(RadioList.getInstance().getChannel(Integer.parseInt(id)), 512);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png.toByteArray()), png.size());
    }
}
