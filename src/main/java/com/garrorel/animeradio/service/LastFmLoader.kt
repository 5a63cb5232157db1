/*
 * Calls the Last.fm track.getInfo method for a track and returns the URL of the last album image
 * in the response that has one. The nullable data classes mirror the JSON, so absent levels become
 * null rather than failing. Any exception is printed, reported to Crashlytics and returned as
 * null.
 */
package com.garrorel.animeradio.service

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset

object LastFmLoader {
    data class LastFmTrack(
        val album: LastFmAlbum?,
        val name: String?,
        val artist: LastFmArtist?,
        val url: String?
    )

    data class LastFmArtist(
        val name: String?
    )

    data class LastFmAlbum(
        val image: List<LastFmImage>?
    )

    /**
     * In the JSON the image URL sits under the key #text, so SerializedName maps it onto url.
     */
    data class LastFmImage(
        @SerializedName("#text") val url: String?,
        val size: String?
    )

    data class LastFmResponse(
        val track: LastFmTrack?
    )

    suspend fun loadAlbumArtUrl(artist: String?, title: String?, apiKey: String?): String? {
        try {
            // The request is skipped only when both are blank; a single missing value is sent as
            // an empty parameter.
            if ((artist.isNullOrBlank() && title.isNullOrBlank())) return null

            // Artist and title are URL-encoded, while apiKey is inserted as given.
            val url = URL(
                "https://ws.audioscrobbler.com/2.0/?method=track.getInfo" +
                        "&artist=${URLEncoder.encode(artist ?: "", "UTF-8")}" +
                        "&track=${URLEncoder.encode(title ?: "", "UTF-8")}" +
                        "&api_key=$apiKey&format=json"
            )
            val data = String(url.readBytes(), Charset.forName("UTF-8"))
            val lastFmResponse = Gson().fromJson(data, LastFmResponse::class.java)
            // A missing track, album or image list yields null here.
            val albumImages = lastFmResponse.track?.album?.image

            // Take the last image in the list that has a URL
            val imageUrl = albumImages?.lastOrNull { !it.url.isNullOrBlank() }?.url
            // With URLs [a, b, blank] the result is b; an empty or all-blank list gives null.
            return imageUrl
        } catch (e: Exception) {
            // Network, URL and parse errors all end here, so callers cannot tell a failure from a
            // track without art.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            return null
        }
    }
}
