/*
 * Runs radio stream playback as a media browser service. Commands arrive from start intents, the
 * media session, headset broadcasts and audio-focus changes, and all of them drive one shared
 * BASSMediaPlayer. The companion's playbackState record is the shared state: the connect, play,
 * pause and stop paths each copy it with a new state, and refreshNotification then pushes it to
 * widgets, session metadata and the notification. Player callbacks move the state from CONNECTING
 * through BUFFERING to PLAY. An end or error of the stream goes to scheduleReconnect, which
 * retries on timers up to a capped count. initService must run before the session, notification
 * helper, receiver and idle timer exist, and releaseResources undoes it on destroy.
 */
package com.garrorel.animeradio.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.widget.Toast
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garrorel.animeradio.Dependence
import com.garrorel.animeradio.MyApp
import com.garrorel.animeradio.Prefs
import com.garrorel.animeradio.data.RadioChannel
import com.garrorel.animeradio.data.RadioList
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.garrorel.animeradio.base.R
import com.garrorel.base.utils.LogHelper
import com.garrorel.basslib.player.BASSMediaPlayer
import com.garrorel.basslib.player.config.BASSConfig
import com.garrorel.basslib.player.config.EQConfig
import com.garrorel.basslib.player.config.EQPreset
import com.garrorel.radio.media.RadioPlayerEventListener
import com.garrorel.utils.AppUtils
import radio.playback.PlaybackInfo
import radio.playback.PlayerState
import radio.playback.TrackImageLoader
import radio.player.StreamInfo
import radio.util.ChannelStatus
import radio.util.SessionExtras

/**
 * Serves the browse tree, owns the media session and acts as the audio-focus listener for its own
 * focus request.
 */
class RadioService : MediaBrowserServiceCompat(), AudioManager.OnAudioFocusChangeListener {

  /**
   * Guards initService so setup runs once per instance; releaseResources skips all cleanup while
   * it is still false.
   */
  private var initialized: Boolean = false
  private lateinit var notificationHelper: NotificationHelper
  private var wakeLock: PowerManager.WakeLock? = null
  private var mediaSession: MediaSessionCompat? = null
  /**
   * Last metadata sent to the session; updateSessionMetadata compares each new bundle against it
   * and skips sending when nothing changed.
   */
  private var metadata = MediaMetadataCompat.Builder().build()

  /**
   * Runs idleCheckTask; created in initService and cancelled and cleared in releaseResources.
   */
  private var timer: Timer? = null

  private val radioList = RadioList.getInstance()
  /**
   * Set by pauseIfPlaying when the idle check pauses playback for an audio mode; cleared by
   * startStream and onIdle. While it is set, the idle check does not pause again, and once the
   * mode returns to zero it calls onIdle to reconnect.
   */
  private val reconnectPending = AtomicBoolean(false)
  /**
   * Passed to LoveRadioUIDUpdater.getUID by startStream for hosts that need a token; a loaded UID
   * re-enters startStream, and an error shows the toast and stops with status and no fade.
   */
  private val tokenCallback: LoveRadioUIDUpdater.UIDUpdatedCallback = object : LoveRadioUIDUpdater.UIDUpdatedCallback {
    override fun onUIDLoaded(uid: String) {
      startStream()
    }

    override fun onError() {
      showConnectError()
      stopPlayer(true, false)
    }
  }

  /**
   * Receives events from the BASS player and maps them onto the service's state changes.
   */
  private val playerListener: RadioPlayerEventListener = object : RadioPlayerEventListener {

    override fun onReleased() {
      LogHelper.d("RadioService", "onReleased")
    }

    override fun onComplete() {
      LogHelper.d("RadioService", "onComplete")
      // A finished stream while not stopped goes through stopPlayer without status, which abandons
      // focus and schedules a reconnect after 1000–1099 ms.
      if (playbackState.state != PlayerState.STOPPED) {
        stopPlayer(false, true)
      }
    }

    override fun onStartPlayback(streamInfo: StreamInfo) {
      LogHelper.d("RadioService", "onStartPlayback")
      // The user stopped or paused while the connection was being made, so the stream that just
      // started is stopped again with a fade.
      if (playbackState.state == PlayerState.STOPPED || playbackState.state == PlayerState.PAUSED) {
        stopPlayer(true, true)
        return
      }

      // A successful start resets the retry counter, so later failures get the full number of
      // reconnect attempts again.
      reconnectAttempts = 0
      requestAudioFocus()
      setPlayingState(streamInfo)
      ChannelStatus.onStreamStarted(this@RadioService, this@RadioService.radioList.currentChannel)
    }

    override fun onStartConnecting() {
      LogHelper.d("RadioService", "onStartConnecting")
      onConnecting()
    }

    override fun onBufferStatus(progress: Int) {
      this@RadioService.onBufferProgress(progress)
    }

    override fun onBuffering(progress: Int) {
      this@RadioService.onBuffering(progress)
    }

    override fun onMetaInfo(artist: String, track: String) {
      LogHelper.d("RadioService", "onMetaInfo $artist - $track")
      // Metadata whose artist contains "errorcode" in any case is dropped, so it reaches neither
      // the history nor the displayed track.
      if (artist.lowercase(Locale.getDefault()).contains("errorcode")) {
        return
      }

      radioList.addToHistory(artist, track, radioList.currentChannel.id)
      this@RadioService.onTrackInfo(artist, track)
    }

    override fun onStopPlayback() {
      LogHelper.d("RadioService", "onStopPlayback")
      setStoppedState()
    }

    override fun onError(errorCode: Int) {
      LogHelper.d("RadioService", "onError ", errorCode)
      // Errors while active stop without status, which leads to a reconnect after 1000–1099 ms;
      // errors while stopped or paused are ignored.
      if (playbackState.state != PlayerState.STOPPED && playbackState.state != PlayerState.PAUSED) {
        stopPlayer(false, false)
      }
    }

    override fun onInitCompleted(handle: Int) {
      LogHelper.d("RadioService", "onInitCompleted")
      // The equalizer and volume preferences are reapplied each time the player reports it has
      // initialised.
      applyEqualizer()
    }
  }

  /**
   * 2 once a focus request is granted or focus is regained, 1 after a transient or duckable loss,
   * 0 initially, after a permanent loss or after the system confirms an abandon.
   */
  private var audioFocusState: Int = 0
  private val audioFocusRequest =
      AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
          .setOnAudioFocusChangeListener(this).build()

  /**
   * Registered in initService and unregistered in releaseResources.
   */
  private val headsetReceiver: BroadcastReceiver =
      object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
          val action = intent.action
          if (TextUtils.isEmpty(action)) {
            return
          }
          LogHelper.d("RadioService", "headsetListener:", action)
          // Becoming noisy pauses at once, without a fade.
          if (action == "android.media.AUDIO_BECOMING_NOISY") {
            pausePlayback(false)
            return
          }
          if (action == "android.intent.action.HEADSET_PLUG") {
            // Only plug-in events (state 1) reach headsetPlugChanged; the sticky broadcast
            // replayed at registration is skipped, so registering the receiver cannot resume
            // playback.
            if (!this.isInitialStickyBroadcast && intent.getIntExtra("state", -1) == 1) {
              this.headsetPlugChanged(true)
            }
          }
        }

        private fun headsetPlugChanged(plugged: Boolean) {
          LogHelper.i("RadioService", "headsetPlugChanged:", plugged)
          if (plugged) {
            // Plugging in resumes only a paused stream, and only when Prefs.resumeOnPlugIn allows
            // it.
            if (playbackState.state == PlayerState.PAUSED && Prefs.resumeOnPlugIn()) {
              beginConnecting()
              return
            }
          } else if (playbackState.state == PlayerState.PLAY) {
            val shouldPause =
                Prefs.getPrefs().getBoolean("pref_pause_on_unplug", true)
            if (shouldPause) {
              pausePlayback(false)
              return
            }
          }
        }
      }

  /**
   * Custom actions attached to the session's playback state in updatePlaybackState; their labels
   * are read from MyApp.instance when the service object is built.
   */
  private var stopAction =
      PlaybackStateCompat.CustomAction.Builder(
              actionStopService, MyApp.instance.getString(R.string.STOP), R.drawable.ic_stop)
          .build()
  private var favoriteAction =
      PlaybackStateCompat.CustomAction.Builder(
              actionAddToFavorite,
              MyApp.instance.getString(R.string.FAVORITE),
              R.drawable.ic_favorite_add)
          .build()
  private var nextAction =
      PlaybackStateCompat.CustomAction.Builder(actionPlayNext, MyApp.instance.getString(R.string.NEXT), R.drawable.ic_next)
          .build()
  private var prevAction =
      PlaybackStateCompat.CustomAction.Builder(actionPlayPrev, MyApp.instance.getString(R.string.PREV), R.drawable.ic_prev)
          .build()
  private var randomAction =
      PlaybackStateCompat.CustomAction.Builder(
              actionPlayRandom,
              MyApp.instance.getString(R.string.RANDOM),
              R.drawable.ic_random)
          .build()

  /**
   * Fires every 500 ms on the timer thread and posts the audio-mode check to the main looper 300
   * ms later, so the check reads and changes service state on the main thread.
   */
  private val idleCheckTask: TimerTask =
      object : TimerTask() {
        override fun run() {
          Handler(Looper.getMainLooper())
              .postDelayed(
                  { this.checkAudioMode(this@RadioService) }, 300L)
        }

        private fun checkAudioMode(service: RadioService) {
          val audioManager = service.getSystemService("audio") as AudioManager
          val mode = audioManager.mode
          // A non-zero mode of 1 or 2 pauses an active stream once; mode zero with a pending pause
          // hands over to onIdle, which reconnects.
          if (mode != 0) {
            if (mode == 1 || mode == 2) {
              val pending = service.reconnectPending.get()
              if (!pending) {
                service.pauseIfPlaying()
              }
            }
          } else if (service.reconnectPending.get()) {
            service.onIdle()
          }
        }
      }

  /**
   * Runs cover lookups on the main dispatcher; the SupervisorJob keeps one failed lookup from
   * cancelling the others, and releaseResources cancels the whole scope.
   */
  private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

  /**
   * Transport controls from the session, from media buttons and from browser clients land here and
   * are turned into the same state changes as start intents.
   */
  private val sessionCallback: MediaSessionCompat.Callback =
      object : MediaSessionCompat.Callback() {
        override fun onPause() {
          LogHelper.i("RadioService", "media pause")
          pausePlayback(true)
        }

        override fun onPlay() {
          LogHelper.i("RadioService", "media play")
          beginConnecting()
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
          LogHelper.i("RadioService", "playFromMediaId mediaId:", mediaId, "  extras=", extras)
          // The media id must be a decimal channel id string, as produced for the browse tree; it
          // becomes the current channel before connecting.
          this@RadioService.radioList.currentChannel =
              this@RadioService.radioList.getChannel(mediaId!!.toInt())
          beginConnecting()
        }

        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
          LogHelper.i("RadioService", "media playFromSearch  query=", query, " extras=", extras)
          // An empty query picks a random channel; otherwise a search result is used, and no
          // result stops playback and publishes an error state with the NO_RESULTS message.
          val channel: RadioChannel? =
              if (TextUtils.isEmpty(query)) {
                radioList.getRandomChannel()
              } else {
                radioList.searchForChannel(query)
              }
          if (channel != null) {
            radioList.currentChannel = channel
            beginConnecting()
            return
          }
          stopPlayerFully()
          updatePlaybackState(
              PlaybackStateCompat.STATE_ERROR,
              0L,
              this@RadioService.getString(R.string.NO_RESULTS))
        }

        override fun onSkipToNext() {
          LogHelper.i("RadioService", "media skipToNext")
          handleAction(actionPlayNext, null)
        }

        override fun onSkipToPrevious() {
          LogHelper.i("RadioService", "media skipToPrev")
          handleAction(actionPlayPrev, null)
        }

        override fun onCustomAction(action: String?, extras: Bundle?) {
          super.onCustomAction(action, extras)
          LogHelper.i("RadioService", "media onCustomAction 1 action=", action, " extras=", extras)
          var intent: Intent? = null
          if (extras != null) {
            // Extras are wrapped in an Intent so handleAction reads them the same way as extras
            // from service start intents.
            intent = Intent()
            intent.putExtras(extras)
          }
          handleAction(action, intent)
        }

        override fun onStop() {
          LogHelper.i("RadioService", "media stop")
          // A session stop stops with status and a fade, leaving the service in the stopped state.
          stopPlayer(true, true)
        }
      }
  /**
   * Short, locale-dependent time format used for the sleep-timer marker in the session metadata.
   */
  private val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

  /**
   * State kept here outlives any single service instance and is readable through getPlaybackState
   * without binding to the service.
   */
  companion object {

    // Starts with the list's current channel; every later change replaces it with a copy.
    private var playbackState = PlaybackInfo(
            channelId = RadioList.getInstance().currentChannel.id,
            channelName = RadioList.getInstance().currentChannel.name
    )
    // Action strings are prefixed with Dependence.APP_NAME; handleAction compares incoming actions
    // against them.
    @JvmField val actionInit = Dependence.APP_NAME + ".ACTION_INIT"
    @JvmField val actionPlayStream = Dependence.APP_NAME + ".ACTION_PLAY_STREAM"
    @JvmField val actionAutostart = Dependence.APP_NAME + ".ACTION_AUTOSTART"
    @JvmField val actionPlayNext = Dependence.APP_NAME + ".ACTION_PLAY_NEXT_STREAM"
    @JvmField val actionPlayPrev = Dependence.APP_NAME + ".ACTION_PLAY_PREV_STREAM"
    @JvmField val actionPlayRandom = Dependence.APP_NAME + ".ACTION_PLAY_RANDOM_STREAM"
    @JvmField val actionStopPlayback = Dependence.APP_NAME + ".ACTION_STOP_PLAYBACK"
    @JvmField val actionPausePlayback = Dependence.APP_NAME + ".ACTION_PAUSE_PLAYBACK"
    @JvmField val actionAddToFavorite = Dependence.APP_NAME + ".ACTION_ADD_TO_FAVORITE"
    @JvmField val actionStopService = Dependence.APP_NAME + ".ACTION_STOP_SERVICE"
    @JvmField val actionWidgetUpdate = Dependence.APP_NAME + ".ACTION_WIDGET_UPDATE"
    private val actionUpdate = Dependence.APP_NAME + ".ACTION_UPDATE"
    @JvmField val eventStatus = Dependence.APP_NAME + ".EVENT_STATUS"
    // Serialises player creation, play and stop between startStream and stopPlayerInternal.
    private val playerLock = Any()

    @JvmField var player: BASSMediaPlayer? = null
    // Counts reconnects since the last successful start; reset in onStartPlayback and
    // showConnectError and capped in scheduleReconnect.
    private var reconnectAttempts: Int = 0

    fun getActionUpdate() =
        actionUpdate

    fun getPlaybackState() =
        playbackState

    // Example: " Artist " and "Song " give "Artist - Song". The result is the key used for cover
    // lookups and for the title check in onCoverLoaded.
    fun formatTrackTitle(artist: String, song: String) = "${artist.trim()} - ${song.trim()}"

    // The dash appears only when the title is not blank; for example "A" and "" give "A", while ""
    // and "B" give " - B".
    fun formatArtistTitle(artist: String, title: String): String {
      val dash = if (title.isBlank()) "" else " - "

      return artist + dash + title
    }

    // Reads network and buffer preferences with their defaults each time a player is created, so
    // changes take effect only for the next new player. It also sets the static plugin directory
    // to the app's native library directory.
    private fun createPlayerConfig(): BASSConfig {
      val prefs = Prefs.getPrefs()
      val agent = prefs.getString("pref_net_agent", "") ?: ""
      val alsaBufferSize = prefs.getInt("pref_audio_dev_buffer_size", 50)
      val netBufferSize = prefs.getInt("pref_net_buffer_size", 5000)
      val stuckBufferTimeout = prefs.getInt("pref_stuck_buffer_timeout_2", 5000)
      BASSMediaPlayer.pluginDir = MyApp.instance.applicationInfo.nativeLibraryDir
      return BASSConfig(
        agent,
        alsaBufferSize,
        netBufferSize,
        44100,
        stuckBufferTimeout,
        true,
      )
    }
  }

  ////MediaBrowser///////Start
  override fun onGetRoot(
      clientPackageName: String,
      clientUid: Int,
      rootHints: Bundle?,
  ): MediaBrowserServiceCompat.BrowserRoot? {
    // A browser client can connect without a start command, so the service is initialised here to
    // have a session token ready; every client gets the same root.
    LogHelper.v("RadioService", "onGetRoot", clientPackageName, clientUid)
    initService(null)
    return MediaBrowserServiceCompat.BrowserRoot("AnimeRadio", null)
  }

  override fun onLoadChildren(
      parentId: String,
      result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>,
  ) {
    LogHelper.v("RadioService", "onLoadChildren")
    // The root id returns the channel groups; any other parent id is resolved by getMediaChildren.
    if (parentId == "AnimeRadio") {
      result.sendResult(this.radioList.getMediaGroups())
      return
    }

    result.sendResult(this.radioList.getMediaChildren(parentId, resources))
  }

  ////MediaBrowser///////End
  ////Audio Focus///////Start
  override fun onAudioFocusChange(focusChange: Int) {
    LogHelper.i(
        "RadioService",
        "onAudioFocusChange. focusChange =",
        focusChange,
        "mode =",
        (this.getSystemService("audio") as AudioManager).mode,
    )
    when (focusChange) {
      // On a gain full volume is restored, a ducked state goes back to PLAY, and a
      // paused stream is reconnected after 3 s.
      AudioManager.AUDIOFOCUS_GAIN -> {
        this.audioFocusState = 2
        // Volume slides back to the user volume, undoing the 0.2 factor applied while ducked.
        player?.setVolumeSlide(Prefs.getPrefs().getFloat("pref_eq_volume", 1.0f))
        if (playbackState.state == PlayerState.DUCKED) {
          playbackState = playbackState.copy(state = PlayerState.PLAY)
        }

        if (playbackState.state == PlayerState.PAUSED) {
          // A paused stream is reconnected through scheduleReconnect, which also counts as a retry
          // attempt.
          this.scheduleReconnect(3000)
        }

        refreshNotification()
      }

      AudioManager.AUDIOFOCUS_LOSS,
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
      AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
        // A permanent loss gives state 0. A transient loss and one that may duck both give state 1
        // and lower the volume rather than pause.
        this.audioFocusState =
            if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK &&
                focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) 0 else 1
        if (this.audioFocusState != 0) {
          playbackState = playbackState.copy(state = PlayerState.DUCKED)
          val p = player
          if (null != p) {
            val prefs = Prefs.getPrefs()
            val volume = prefs.getFloat("pref_eq_volume", 1.0f)
            // Ducked volume is the user volume times 0.2, slid over 300 ms; for example 1.0 × 0.2
            // gives 0.2.
            p.setVolumeSlide(volume * 0.2f)
          }

          refreshNotification()
          return
        }

        // On a permanent loss, playback pauses with a fade unless keepPlayOnAudioLost is set, in
        // which case it keeps playing at full volume.
        val autoResume = Prefs.keepPlayOnAudioLost()
        if (!autoResume) {
          pausePlayback(true)
        }
      }

      else -> {
        LogHelper.w(
            "RadioService", "onAudioFocusChange: Ignoring unsupported focusChange: ", focusChange)
      }
    }
  }

  ////Audio Focus///////End
  ////SERVICE DEFAULTS///////Start
  override fun onCreate() {
    super.onCreate()
    LogHelper.i("RadioService", "onCreate")
  }

  override fun onDestroy() {
    LogHelper.i("RadioService", "onDestroy")
    // The shared state is cleared before the resources are released, so readers of
    // getPlaybackState see a stopped, empty record after destroy.
    playbackState = playbackState.copy(
            state = PlayerState.STOPPED,
            artist = "",
            track = "",
            title = "",
            bitrate = 0,
            bufferProgress = 0
    )
    this.releaseResources()
    super.onDestroy()
  }

  override fun onStartCommand(
      intent: Intent?,
      flags: Int,
      startId: Int,
  ): Int {
    this.initService(intent)
    // Must come after initService, because media-button intents are routed to the session created
    // there.
    MediaButtonReceiver.handleIntent(this.mediaSession, intent)
    LogHelper.i("RadioService", "onStartCommand ", intent, flags, startId)

    // Intents marked fromBackground make the notification helper check the foreground state.
    if (intent != null && intent.getBooleanExtra("fromBackground", false)) {
      this.notificationHelper.checkForeground()
    } else {
      LogHelper.w("RadioService", "NO FOREGROUND CHECKING", intent?.extras)
    }


    // An intent with an action keeps the service sticky after handling it; a null intent, as
    // delivered on a sticky restart, or one without an action stops the service if it is idle.
    return if (intent != null && intent.action != null) {
      FirebaseCrashlytics.getInstance().log("onStartCommand " + intent.action)
      handleAction(intent.action, intent)
      START_STICKY
    } else {
      LogHelper.d("RadioService", "onStartCommand START_NOT_STICKY $flags $startId")
      this.stopIfIdle()
      START_NOT_STICKY
    }
  }

  ////SERVICE DEFAULTS///////End
  ///////All other//////Start
  private fun stopIfIdle() {
    // Stops the service only when nothing is playing, paused or connecting.
    LogHelper.i("RadioService", "stopIfIdle " + playbackState.state)
    if (playbackState.state == PlayerState.STOPPED) {
      this.stopSelf()
    }
  }

  private fun initService(intent: Intent?) {
    if (this.initialized) {
      return
    }

    this.initialized = true
    LogHelper.i("RadioService", "initService", intent)
    this.notificationHelper = NotificationHelper(this)
    this.setupMediaSession()
    this.registerHeadsetReceiver()
    this.refreshNotification()

    // The idle check first runs after 100 ms and then every 500 ms until releaseResources cancels
    // the timer.
    if (timer == null) {
      this@RadioService.timer = Timer()
      timer?.scheduleAtFixedRate(idleCheckTask, 100, 500)
    }
  }

  /**
   * The session gets a media-button receiver component, the callback, flags and capability extras.
   * Assigning sessionToken publishes it to browser clients, and an initial stopped state is set.
   */
  private fun setupMediaSession() {
    val mediaButtonReceiver =
        ComponentName(packageName, MediaButtonIntentReceiver::class.java.name)
    val mediaSession = MediaSessionCompat(this, "RadioService $packageName", mediaButtonReceiver, null)
    mediaSession.setCallback(this.sessionCallback)
    mediaSession.setFlags(3)

    this.sessionToken = mediaSession.sessionToken
    val extras = Bundle()
    SessionExtras.populate(extras, true, true, true)
    mediaSession.setExtras(extras)
    this.mediaSession = mediaSession
    this.updatePlaybackState(PlaybackStateCompat.STATE_STOPPED, 0, null)
  }

  ///////All other//////End
  ///////////////////////////////////////////////////////////////////////////
  // Handle status events from Notifications and Widgets
  ///////////////////////////////////////////////////////////////////////////
  private fun registerHeadsetReceiver() {
    // Listens for headset plug events and the becoming-noisy broadcast; unregistered in
    // releaseResources.
    val filter = IntentFilter("android.intent.action.HEADSET_PLUG")
    filter.addAction("android.media.AUDIO_BECOMING_NOISY")
    this.registerReceiver(this.headsetReceiver, filter)
  }

  /**
   * Dispatches action strings from start intents and session controls. Play-stream acts as a
   * toggle: with channelId -1 or missing, the current channel is used, so while it is PLAY the
   * call stops playback. If the channel is being connected, it stops too. Any other case switches
   * channel and connects.
   */
  fun handleAction(action: String?, intent: Intent?) {
    if (action == actionInit) {
      return
    }

    if (action == actionPlayStream || action == actionPlayRandom) {
      val channelId =
          if (action == actionPlayRandom) {
            // Random play picks a channel id first and then looks it up again like an explicit id.
            this.radioList.getRandomChannel().id
          } else {
            intent!!.getIntExtra("channelId", -1)
          }
      LogHelper.d("RadioService", "ACTION_PLAY_STREAM ", channelId)
      val channel =
          if (channelId != -1) {
            this.radioList.getChannel(channelId)
          } else {
            this.radioList.currentChannel
          }

      if (this.radioList.currentChannel == channel &&
          playbackState.state == PlayerState.PLAY) {
        this.stopPlayerFully()
        return
      }
      if (this.radioList.currentChannel == channel &&
          channel == this.playingChannel &&
          playbackState.state == PlayerState.CONNECTING) {
        this.stopPlayerFully()
        return
      } else {
        this.radioList.setCurrentChannel(channel)
        this.beginConnecting()
        return
      }
    }

    if (action == actionPlayNext) {
      this.radioList.setCurrentChannel(this.radioList.getNextChannel())
      this.beginConnecting()
      return
    }
    if (action == actionPlayPrev) {
      this.radioList.setCurrentChannel(this.radioList.getPrevChannel())
      this.beginConnecting()
      return
    }

    // Stop-playback and stop-service both stop with status and then stop the service.
    if (action == actionStopPlayback) {
      this.stopPlayerFully()
      this.stopSelf()
      return
    }

    if (action == actionPausePlayback) {
      pausePlayback(true)
      return
    }

    // Autostart connects only from STOPPED; a paused or active stream is left alone.
    if (action == actionAutostart) {
      if (playbackState.state == PlayerState.STOPPED) {
        this.beginConnecting()
      }

      return
    }

    if (action == actionAddToFavorite) {
      // The toast and refresh happen only when the list reports that the last history entry was
      // marked favourite.
      val res = RadioList.getInstance().setLastHistoryFavorite(true)
      if (res) {
        Toast.makeText(this@RadioService, R.string.ADDED_TO_FAVORITES, Toast.LENGTH_SHORT).show()
        this.refreshNotification()
        return
      }

      return
    }

    if (action == actionUpdate) {

      this.refreshNotification()
      return
    }

    if (action == actionStopService) {
      this.stopPlayerFully()
      this.stopSelf()
    }
  }

  /**
   * The session state is updated only when buffer notifications are enabled, but the progress is
   * always stored and pushed to widgets; the notification itself is not redrawn here.
   */
  private fun onBufferProgress(progress: Int) {
    if (Prefs.getPrefs().getBoolean("pref_buffer_notification", true)) {
      this.updatePlaybackState(
          this.toPlaybackStateCode(playbackState.state), progress.toLong(), null)
    }

    playbackState = playbackState.copy(bufferProgress = progress)
    WidgetUpdater.update(this)
  }

  /**
   * Called by the idle check once the audio mode is back to zero; schedules a reconnect in 3 s and
   * clears the pending flag so it happens once.
   */
  fun onIdle() {
    LogHelper.w("RadioService", "onIdle")
    if (this.reconnectPending.get()) {
      this.scheduleReconnect(3000)
    }

    this.reconnectPending.set(false)
  }

  /**
   * Loads the stored preset of EQ_LINES values, with missing entries as 0, then preamp, bandwidth,
   * balance, shelves, compressor and volume. It does nothing when no player exists yet.
   */
  private fun applyEqualizer() {
    val player = RadioService.player ?: return

    val prefs = Prefs.getPrefs()
    val eqPreset = Prefs.getFloatArray(prefs, "pref_eq_preset_", EQConfig.EQ_LINES, 0.0f)
    player.effects.loadPreset(EQPreset("", eqPreset))
    player.volume.updatePreAmp(prefs.getFloat("pref_eq_preamp", 0.0f))
    player.volume.setUsePreamp(prefs.getBoolean("pref_eq_enabled", true))
    player.applyEffect(EQConfig.EQ_PARAM_BANDWIDTH, prefs.getFloat("pref_eq_bandwidth", 0.0f))
    player.applyEffect(EQConfig.EQ_PARAM_BALANCE, prefs.getFloat("pref_eq_balance", 0.0f))
    player.applyEffect(EQConfig.EQ_PARAM_LOWSHELF, prefs.getFloat("pref_eq_low_shelf", 0.0f))
    player.applyEffect(EQConfig.EQ_PARAM_HIGHSHELF, prefs.getFloat("pref_eq_high_shelf", 0.0f))
    player.effects.setUseEqualizer(prefs.getBoolean("pref_eq_enabled", true))
    player.effects.setUseCompressor(prefs.getBoolean("pref_compressor_enabled", false))
    player.effects.updateEQVolume(prefs.getFloat("pref_eq_volume", 1.0f))
    // The channel volume slides to the user volume.
    player.setVolumeSlide(prefs.getFloat("pref_eq_volume", 1.0f))
  }

  /**
   * Channel handed to the player by startStream or scheduleReconnect; cleared on a stop with
   * status. Scheduled reconnects and the play toggle compare it with the current channel.
   */
  private var playingChannel: RadioChannel? = null

  fun onTrackInfo(artistName: String, trackName: String) {
    // Repeated metadata for the same artist and track, ignoring case, changes nothing.
    if (playbackState.artist.equals(artistName, true) && playbackState.track.equals(trackName, true)) {
      return
    }
    // The cover flag is reset even when a blank artist then leaves the previous track text in
    // place.
    playbackState = playbackState.copy(coverLoaded = false)

    if (artistName.isBlank()) {
      return
    }

    this.updateTrackInfo(artistName, trackName)

    val prefs = Prefs.getPrefs()
    if (prefs.getBoolean("pref_look_for_track_image", true)) {
      this.scope.launch {
          // Looks up this track; onCoverLoaded rejects the cover if the title changed meanwhile.
          val cover = TrackImageLoader.fetchCover(artistName, trackName)
          if (null != cover) {
            this@RadioService.onCoverLoaded(formatTrackTitle(artistName, trackName), cover)
          }
      }
    }
  }

  /**
   * Creates and acquires a partial wake lock only when none is held; releaseWakeLock drops it
   * again.
   */
  private fun acquireWakeLock() {
    if (null == this.wakeLock) {
      val powerManager =
          this.getSystemService("power") as PowerManager
      this.wakeLock =
          powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "radio:player_tag")
      this.wakeLock?.acquire()
      LogHelper.d("RadioService", "Acquire wakelock")
    }
  }

  /**
   * The pending flag is set before pausing, so the idle check knows this pause came from the audio
   * mode and can resume it later.
   */
  private fun pauseIfPlaying() {
    if (playbackState.state == PlayerState.STOPPED || playbackState.state == PlayerState.PAUSED) {
      return
    }

    this.reconnectPending.set(true)
    this.pausePlayback(true)
  }

  /**
   * Cancels the cover scope and idle timer, unregisters the receiver, releases the player and wake
   * lock, hides the notification and releases the session.
   */
  private fun releaseResources() {
    LogHelper.i("RadioService", "destroyService")
    if (!this.initialized) {
      LogHelper.i("RadioService", "Init not completed!!")
      return
    }

    this.scope.cancel()
    this.timer?.cancel()
    this.timer = null

    this.unregisterReceiver(this.headsetReceiver)
    playbackState = playbackState.copy(
            state = PlayerState.STOPPED,
            artist = "",
            track = "",
            title = "",
    )

    // The shared player is released and cleared, so a later startStream creates a new one with
    // fresh config.
    player?.also {
        it.release()
        player = null
    }
    this.releaseWakeLock()
    this.hideNotification()
    this.mediaSession?.isActive = false
    this.mediaSession?.release()
  }

  /**
   * DUCKED is reported to the session as playing, since the stream continues at lower volume.
   */
  private fun toPlaybackStateCode(playerState: PlayerState): Int {
    return when (playerState) {
      PlayerState.STOPPED -> PlaybackStateCompat.STATE_STOPPED
      PlayerState.PLAY -> PlaybackStateCompat.STATE_PLAYING
      PlayerState.DUCKED -> PlaybackStateCompat.STATE_PLAYING
      PlayerState.PAUSED -> PlaybackStateCompat.STATE_PAUSED
      PlayerState.CONNECTING -> PlaybackStateCompat.STATE_CONNECTING
      PlayerState.BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
    }
  }

  private fun onCoverLoaded(title: String, coverArt: Bitmap) {
    // The cover is applied only while playing and when the stored title still matches. For
    // example, a cover for "A - B" is dropped if the title has moved on to "C - D".
    if (playbackState.title.equals(title, true) && playbackState.state == PlayerState.PLAY) {
      playbackState = playbackState.copy(coverLoaded = true)
      this.updateNotification(coverArt, false)
      this.refreshNotification()
    }
  }

  /**
   * Marking PAUSED before stopping makes setStoppedState keep the pause and stopPlayerInternal
   * drop the foreground while keeping the notification.
   */
  private fun pausePlayback(fade: Boolean) {
    if (playbackState.state == PlayerState.STOPPED) return
    playbackState = playbackState.copy(state = PlayerState.PAUSED)
    this.refreshNotification()
    this.stopPlayer(true, fade)
  }

  /**
   * If release throws, the exception is printed and wakeLock keeps its old value.
   */
  private fun releaseWakeLock() {
    try {
      this.wakeLock?.release()
      this.wakeLock = null
      LogHelper.d("RadioService", "Stop wakelock")
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * CONNECTING is set before startStream so player callbacks and scheduled reconnects see a
   * connection in progress.
   */
  private fun beginConnecting() {
    playbackState = playbackState.copy(state = PlayerState.CONNECTING)
    this.refreshNotification()
    this.startStream()
  }

  /**
   * Stores the buffering state and progress and publishes STATE_BUFFERING with that progress to
   * the session.
   */
  private fun onBuffering(progress: Int) {
    this.updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING, progress.toLong(), null)
    playbackState = playbackState.copy(state = PlayerState.BUFFERING, bufferProgress = progress)
    this.refreshNotification()
  }

  /**
   * Stores artist, track and the combined title used for cover matching, then refreshes every
   * display.
   */
  private fun updateTrackInfo(artist: String, song: String) {
    playbackState =
            playbackState.copy(
                    artist = artist,
                    track = song,
                    title = formatTrackTitle(artist, song))
    this.refreshNotification()
  }

  /**
   * Clears track text and cover flag and copies the current channel's id and name, so displays
   * show the channel while connecting.
   */
  private fun onConnecting() {
    this.updatePlaybackState(PlaybackStateCompat.STATE_CONNECTING, 0L, null)
    playbackState = playbackState.copy(
            state = PlayerState.CONNECTING,
            channelId = this.radioList.currentChannel.id,
            channelName = this.radioList.currentChannel.name,
            artist = "",
            track = "",
            title = "",
            coverLoaded = false
    )
    this.refreshNotification()
  }

  /**
   * The foreground is requested only once audio is actually playing.
   */
  private fun setPlayingState(streamInfo: StreamInfo) {
    this.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, 0L, null)
    playbackState = playbackState.copy(state = PlayerState.PLAY, bitrate = streamInfo.bitrate, streamInfo = streamInfo)
    this.refreshNotification()
    this.notificationHelper.setForeground(true)
  }

  /**
   * Widgets, session metadata and notification are updated together from the current
   * playbackState.
   */
  private fun refreshNotification() {
    WidgetUpdater.update(this)
    this.updateSessionMetadata()
    this.updateNotification(null, false)
  }

  /**
   * The session is told PAUSED in both cases; internally a pause is kept and any other state
   * becomes STOPPED, and track fields are cleared.
   */
  private fun setStoppedState() {
    this.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, 0L, null)
    playbackState = playbackState.copy(
            state = if (playbackState.state == PlayerState.PAUSED) PlayerState.PAUSED else PlayerState.STOPPED,
            artist = "",
            track = "",
            title = "",
            coverLoaded = false
    )
    this.refreshNotification()
  }

  /**
   * Resets the retry counter and posts the toast to the main looper, so it works from any thread.
   */
  private fun showConnectError() {
    reconnectAttempts = 0
    Handler(Looper.getMainLooper()).post {
      Toast.makeText(this, R.string.CONNECT_ERROR, Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Clears the pending flag, creates the player if needed, builds the stream URL for the current
   * channel and starts it under playerLock.
   */
  private fun startStream() {
    LogHelper.d("RadioService", "startPlayer")
    this.reconnectPending.set(false)

    synchronized(playerLock) {
      // The player is created lazily with preferences read at that moment and then reused until
      // releaseResources.
      if (player == null) {
        player = BASSMediaPlayer(this.playerListener, createPlayerConfig())
      }

      this.playingChannel = radioList.currentChannel
      var url = this.radioList.currentChannel.stream
      // These hosts need a token appended to the stream URL
      if (url.contains("loveradio.ru") || url.contains("n340.com")) {
        val token = LoveRadioUIDUpdater.getUID(this.tokenCallback)

        if (null != token) {
          url += token
        } else {
          // When no token is returned yet, nothing connects here; tokenCallback.onUIDLoaded calls
          // startStream again later, and onError stops playback.
          return@synchronized
        }
      }

      // The current time in milliseconds is appended, so each connection to these hosts uses a
      // different URL.
      if (url.contains("planetradio.co.uk") || url.contains("sharp-stream.com")) {
        url += System.currentTimeMillis()
      }

      val prefs = Prefs.getPrefs()
      // The proxy from "proxy_server" is passed only when "use_proxy" is on.
      if (!prefs.getBoolean("use_proxy", false)) {
        player?.also { it.play(url, "") }
      } else {
        val proxy = prefs.getString("proxy_server", "")
        player?.also { it.play(url, proxy ?: "") }
      }

      // The wake lock is taken only after play has been called; the token-wait return above skips
      // it.
      this.acquireWakeLock()
    }
  }

  /**
   * Unlike pausePlayback, this marks STOPPED first, so setStoppedState reports a stop and the
   * foreground is kept.
   */
  private fun stopPlayerFully() {
    playbackState = playbackState.copy(state = PlayerState.STOPPED)
    this.refreshNotification()
    this.stopPlayer(true, true)
  }

  /**
   * Focus is abandoned before the stream stops. With sendStatus the service settles into a stopped
   * or paused state; without it a reconnect is scheduled.
   */
  private fun stopPlayerInternal(sendStatus: Boolean, fade: Int) {
    LogHelper.d("RadioService", "stopPlayer ", sendStatus)
    this.abandonAudioFocus()

    synchronized(playerLock) {
      player?.stopStream(fade)

      if (sendStatus) {
        this.setStoppedState()
        this.playingChannel = null
        this.releaseWakeLock()
        // setStoppedState above keeps a pause, so a paused service leaves the foreground and
        // keeps its notification.
        if (playbackState.state == PlayerState.PAUSED) {
          this.notificationHelper.setForeground(false)
        }
      } else {
        // nextInt(100) gives 0–99, so the reconnect delay is 1000–1099 ms.
        val timeout = Random().nextInt(100) + 1000
        this.scheduleReconnect(timeout)
      }
    }
  }

  /**
   * A fade stops the stream over 1000 ms, otherwise it stops at once.
   */
  private fun stopPlayer(sendStatus: Boolean, fade: Boolean) {
    this.stopPlayerInternal(sendStatus, if (fade) 1000 else 0)
  }

  /**
   * Enters CONNECTING and records the current channel before scheduling. The channel check in the
   * timer then drops the retry if the user switched channel or stopped in the meantime.
   */
  private fun scheduleReconnect(timeout: Int) {
    playbackState = playbackState.copy(state = PlayerState.CONNECTING)
    this.onConnecting()
    this.playingChannel = this.radioList.currentChannel
    val keepTryReconnect = Prefs.getPrefs().getBoolean("pref_keep_try_reconnect", false)
    // With the default setting, calls 1 to 10 each schedule a retry, and the 11th without a
    // successful start in between gives up; with the preference on, the cap is 40.
    val maxAttempts = if (keepTryReconnect) 40 else 10
    if (reconnectAttempts < maxAttempts) {
      ++reconnectAttempts
      // Each retry uses a new Timer that runs a single task.
      Timer().schedule(
          object : TimerTask() {
            override fun run() {
              // The timer fires on a background thread; it reconnects only if the user has not
              // stopped or switched channel during the delay.
              // The check and the reconnect run on the main thread.
              Handler(Looper.getMainLooper()).post {
                if (playbackState.state == PlayerState.CONNECTING &&
                    null != playingChannel &&
                    playingChannel == radioList.currentChannel) {
                  beginConnecting()
                }
              }
            }
          },
          timeout.toLong())
      return
    }

    // After the cap, the error toast resets the counter and playback stops with status and no
    // fade.
    this.showConnectError()
    this.stopPlayer(true, false)
  }

  ///////////////////////////////////////////////////////////////////////////
  // Audio Focus
  ///////////////////////////////////////////////////////////////////////////
  private fun abandonAudioFocus() {
    LogHelper.i("RadioService", "giveUpAudioFocus")
    // Focus is released only when fully held (state 2); state 0 is recorded only when the system
    // confirms the release.
    if (this.audioFocusState == 2) {
      val am = this.getSystemService("audio") as AudioManager
      if (AudioManagerCompat.abandonAudioFocusRequest(am, this.audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        this.audioFocusState = 0
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Notifications
  ///////////////////////////////////////////////////////////////////////////
  private fun hideNotification() {
    this.notificationHelper.killNotification()
  }

  private fun updateSessionMetadata() {
    val builder = MediaMetadataCompat.Builder()
    LogHelper.d("RadioService", "updateSessionMetaData", playbackState)
    val stopMarker =
            if (SleepTimerService.isActive()) " (Sleep at ${timeFormat.format(Date(SleepTimerService.endTime))})" else ""
    val title = formatArtistTitle(playbackState.artist, playbackState.track)
    val description = this@RadioService.radioList.currentChannel.name + stopMarker
    // With track text, the track is the title and the channel line the artist; without it, the
    // channel line becomes the title.
    if (!title.isBlank()) {
      builder.putString("android.media.metadata.TITLE", title)
      builder.putString("android.media.metadata.ARTIST", description)
    } else {
      builder.putString("android.media.metadata.TITLE", description)
    }

    // A fixed duration is always set.
    builder.putLong("android.media.metadata.DURATION", 10000L)
    val overrideArt =
        if (playbackState.state == PlayerState.PLAY) {
          // A cached cover is used only while playing; otherwise, or when none is cached, the
          // channel bitmap at 256 is shown.
          TrackImageLoader.getCachedCover(playbackState.title)
        } else {
          null
        }
    val finalArt = overrideArt ?: AppUtils.getChannelBitmap(radioList.currentChannel, 256)
    builder.putBitmap("android.media.metadata.DISPLAY_ICON", finalArt)
    builder.putBitmap("android.media.metadata.ALBUM_ART", finalArt)
    builder.putBitmap("android.media.metadata.ART", finalArt)
    val newMetadata = builder.build()

    // The session is updated only when the new bundle differs from the last one sent.
    if (!bundlesEqual(this.metadata.getBundle(), newMetadata.getBundle())) {
      metadata = newMetadata
      this.mediaSession?.setMetadata(newMetadata)
    }
  }

  /**
   * Equal or both-null bundles match, a single null does not, and otherwise the key sets and each
   * value are compared with ==.
   */
  private fun bundlesEqual(a: Bundle?, b: Bundle?): Boolean {
    if (a == b) {
      return true
    }
    if (a == null || b == null) {
      return false
    }
    if (a.keySet() != b.keySet()) {
      return false
    }

    for (key in a.keySet()) {
      if (a[key] != b[key]) {
        return false
      }
    }

    return true
  }

  private fun updateNotification(art: Bitmap?, showTicker: Boolean) {
    // Without an explicit bitmap, the channel bitmap at 256 is passed to the notification helper.
    this.notificationHelper.update(
        playbackState,
        art ?: AppUtils.getChannelBitmap(radioList.currentChannel, 256),
        mediaSession,
        showTicker)
  }

  private fun updatePlaybackState(state: Int, bufPercent: Long, errMsg: String?) {
      // Returns without change when no session exists yet; otherwise it marks the session active
      // before publishing the state.
      mediaSession?.also {
          it.isActive = true
      } ?: run {
          return
      }

    // Any other PlaybackStateCompat state gives null.
    val playbackState: PlaybackStateCompat? = when (state) {
        PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> PlaybackStateCompat.Builder()
            .setActions(52L)
            .setState(state, 0L, 1.0f)
            .addCustomAction(stopAction)
            .addCustomAction(randomAction)
        .build()

    PlaybackStateCompat.STATE_PLAYING -> {
        // Buffer percent is scaled by 100 for position and buffered position, for example 40 gives
        // 4000.
        val pos = 100 * bufPercent
        PlaybackStateCompat.Builder()
            .setActions(51L)
            .setState(state, pos, 1.0f)
            .setBufferedPosition(pos)
            .addCustomAction(stopAction)
            .addCustomAction(favoriteAction)
        .build()
    }

    // Connecting and buffering publish the scaled buffer progress but keep the position at 0.
    PlaybackStateCompat.STATE_CONNECTING, PlaybackStateCompat.STATE_BUFFERING -> PlaybackStateCompat.Builder()
        .setActions(51L)
        .setState(state, 0L, 1.0f)
        .setBufferedPosition(100 * bufPercent)
        .addCustomAction(stopAction)
        .addCustomAction(randomAction)
    .build()

    // The error state carries errMsg, for example NO_RESULTS from a failed search.
    PlaybackStateCompat.STATE_ERROR -> PlaybackStateCompat.Builder()
        .setActions(52L)
        .setState(state, 0L, 1.0f)
        .setErrorMessage(errMsg)
        .addCustomAction(stopAction)
        .addCustomAction(randomAction)
    .build()

    else -> null
    }

    // An IllegalStateException from the session is printed, and the state is not published.
    try {
      mediaSession?.setPlaybackState(playbackState)
    } catch (e: IllegalStateException) {
      e.printStackTrace()
    }
  }

  private fun requestAudioFocus() {
    // A result other than AUDIOFOCUS_REQUEST_GRANTED leaves audioFocusState unchanged, so the
    // next start asks again.
    if (this.audioFocusState != 2) {
      val result =
          AudioManagerCompat.requestAudioFocus(
              getSystemService(AUDIO_SERVICE) as AudioManager, this.audioFocusRequest)
      LogHelper.i(
          "RadioService",
          "tryToGetAudioFocus",
          result)
      if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        this.audioFocusState = 2
      }
    }
  }
}
