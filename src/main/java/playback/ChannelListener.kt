package playback

import radio.playback.PlaybackInfo

/**
 * Told each time the playing channel or its state changes.
 */
fun interface ChannelListener {
  /**
   * Receives the whole PlaybackInfo each time, not just what changed.
   */
  fun onStateChanged(state: PlaybackInfo)
}
