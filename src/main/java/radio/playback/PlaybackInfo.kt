package radio.playback

import android.os.Parcel
import android.os.Parcelable
import radio.player.StreamInfo

/**
 * What the service is playing: the channel, the state, the track from the stream's metadata, the
 * cover key (title) and the buffer fill. It goes to the UI and, as a parcel, to the widget; the
 * stream info stays in this process.
 */
data class PlaybackInfo @JvmOverloads constructor(
    val channelId: Int = 0,
    val channelName: String = "",
    val state: PlayerState = PlayerState.STOPPED,
    val artist: String = "",
    val track: String = "",
    val title: String = "",
    val bitrate: Int = 0,
    val bufferProgress: Int = 0,
    val coverLoaded: Boolean = false,
    val streamInfo: StreamInfo? = null,
) : Parcelable {

  override fun describeContents() = 0

  /**
   * Fields are written in the same order CREATOR reads them. streamInfo is not written, so it
   * comes back null after a trip through a parcel.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(channelId)
    dest.writeString(channelName)
    // The state travels as its ordinal, so both sides must share the same PlayerState order.
    dest.writeInt(state.ordinal)
    dest.writeString(artist)
    dest.writeString(track)
    dest.writeString(title)
    dest.writeInt(bitrate)
    dest.writeInt(bufferProgress)
    // The boolean is sent as 1 or 0.
    dest.writeInt(if (coverLoaded) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<PlaybackInfo> {
      // Nine values are read, so streamInfo falls back to its default of null.
      override fun createFromParcel(source: Parcel) = PlaybackInfo(
          source.readInt(),
          source.readString() ?: "",
          PlayerState.values()[source.readInt()],
          source.readString() ?: "",
          source.readString() ?: "",
          source.readString() ?: "",
          source.readInt(),
          source.readInt(),
          source.readInt() == 1,
      )

      override fun newArray(size: Int) = arrayOfNulls<PlaybackInfo>(size)
    }
  }
}
