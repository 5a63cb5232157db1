package com.garrorel.animeradio.service

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garrorel.animeradio.widget.PlayWidgetProvider

/**
 * Sends the service's current PlaybackInfo, as the "status" extra, to the in-app listeners
 * (EqualizerController, through a local eventStatus broadcast) and to the home-screen widget.
 */
object WidgetUpdater {

  @JvmStatic
  fun update(context: Context) {
    // The same state object goes to the in-app listeners and to the widget.
    val status = RadioService.getPlaybackState()
    LocalBroadcastManager.getInstance(context)
        .sendBroadcast(Intent(RadioService.eventStatus).putExtra("status", status))
    // An explicit intent to PlayWidgetProvider, so only that receiver gets it. It is a system
    // broadcast because the widget provider is a manifest receiver and cannot receive the local
    // broadcast above.
    val widgetIntent = Intent(context, PlayWidgetProvider::class.java).setAction(RadioService.actionWidgetUpdate)
    context.sendBroadcast(widgetIntent.putExtra("status", status))
  }
}
