package radio.playback

/**
 * Where playback stands: stopped, connecting, filling the buffer, playing (or playing quieter while
 * another app has audio focus), or paused.
 */
enum class PlayerState {
  /**
   * PlaybackInfo parcels the ordinal, so this order decides what a parcel reads back as.
   */
  STOPPED,
  PLAY,
  DUCKED,
  PAUSED,
  CONNECTING,
  BUFFERING,
}
