package radio.playback

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.garrorel.animeradio.service.ITunesLoader
import com.garrorel.animeradio.service.RadioService
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Track covers: looked up on iTunes by artist and track, downloaded, and kept in memory under the
 * track's title (RadioService.formatTrackTitle), the key PlaybackInfo.title holds.
 */
object TrackImageLoader {
  private const val SIZE = 600
  /**
   * The cache counts entries, not bytes, so it keeps at most 16 covers, dropping the least
   * recently used.
   */
  private val covers = LruCache<String, Bitmap>(16)

  suspend fun fetchCover(artist: String, track: String): Bitmap? = withContext(Dispatchers.IO) {
    // Without an artwork URL, nothing is downloaded or cached.
    val url = ITunesLoader.loadArtworkUrl(artist, track, SIZE) ?: return@withContext null
    val cover = try {
      URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
      null
    }
    // The key must match PlaybackInfo.title, or getCachedCover never finds the cover.
    cover?.also { covers.put(RadioService.formatTrackTitle(artist, track), it) }
  }

  fun getCachedCover(title: String): Bitmap? = covers.get(title)
}
