/*
 * Looks up a track on the iTunes Search API by artist and title and returns the first match's
 * artwork URL, rewritten to a requested square size. The network read blocks inside the suspend
 * function. Any failure is printed, reported to Crashlytics and returned as null.
 */
package com.garrorel.animeradio.service

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset

object ITunesLoader {
    data class ITunesTrack(
        @SerializedName("trackName") val trackName: String?,
        @SerializedName("artistName") val artistName: String?,
        @SerializedName("artworkUrl100") val artworkUrl100: String?
    )

    data class ITunesSearchResponse(
        val results: List<ITunesTrack>
    )

    suspend fun loadArtworkUrl(artist: String?, title: String?, size: Int): String? {
        try {
            // A null artist or title counts as empty in the search term.
            val query = (artist.orEmpty() + " " + title.orEmpty()).trim()
            // Spaces are encoded as plus signs, so "A B" is sent as term=A+B.
            val encodedQuery = URLEncoder.encode(query, "UTF-8")
            // limit=3 asks for up to three matches, but only the first is used below.
            val url = URL("https://itunes.apple.com/search?term=$encodedQuery&media=music&limit=3")
            // readBytes blocks the calling thread, and nothing here switches dispatcher.
            val data = String(url.readBytes(), Charset.forName("UTF-8"))
            val itunesResponse = Gson().fromJson(data, ITunesSearchResponse::class.java)
            // An empty results list gives null instead of an exception.
            val firstTrack = itunesResponse.results.firstOrNull()
            // With size 600, a URL containing 100x100bb.jpg gets 600x600bb.jpg instead; a URL
            // without that exact text comes back unchanged.
            return firstTrack?.artworkUrl100?.replace(
                "100x100bb.jpg",
                "${size}x${size}bb.jpg",
                ignoreCase = false
            )
        } catch (e: Exception) {
            // Network and parsing errors both end here, so the caller only sees null.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            return null
        }
    }
}
