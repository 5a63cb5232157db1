package com.garrorel.animeradio.service

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.c_2
import com.garrorel.animeradio.data.RadioList
import com.garrorel.animeradio.widget.PlayWidgetProvider
import com.garrorel.base.utils.LogHelper
import p1.a_2

class StatusWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val TAG = "StatusWorker"

    private fun sendStatus() {
        val rl = RadioList.getInstance()
        val sendRadioStatus = Intent()
        sendRadioStatus.setAction(RadioService.EVENT_STATUS)
        sendRadioStatus.putExtra("channelId", rl.currentChannel.id)
        sendRadioStatus.putExtra("radioTitle", rl.currentChannel.name)
        sendRadioStatus.putExtra("songInfoTitle", RadioService.lastSongTitle)
        sendRadioStatus.putExtra("songInfoArtist", RadioService.lastSongArtist)
        sendRadioStatus.putExtra("songInfoHash", RadioService.getArtworkInfo())
        sendRadioStatus.putExtra("playback", RadioService.playbackState == RadioService.PlaybackState.PLAY)
        sendRadioStatus.putExtra("playbackState", RadioService.playbackState.ordinal)
        // Same status extras as the widget intent, plus a boolean "playback" that is true only in
        // PLAY.
        a_2.b(applicationContext).d(sendRadioStatus)

        // The widget is always force-updated after each status broadcast.
        sendToWidget(true)
    }

    /**
     * Explicit intent to PlayWidgetProvider, sent as a system broadcast rather than through a_2,
     * so the widget receives it.
     */
    private fun sendToWidget(forceUpdate: Boolean) {
        val list = RadioList.getInstance()
        val widgetIntent = Intent(applicationContext, PlayWidgetProvider::class.java)
        widgetIntent.action = RadioService.ACTION_WIDGET_UPDATE
        widgetIntent.putExtra("channelId", list.currentChannel.id)
        widgetIntent.putExtra("radioTitle", list.currentChannel.name)
        widgetIntent.putExtra("songInfoTitle", RadioService.lastSongTitle)
        widgetIntent.putExtra("songInfoArtist", RadioService.lastSongArtist)
        widgetIntent.putExtra("songInfoHash", RadioService.getArtworkInfo())
        // Receivers read the enum ordinal, so reordering PlaybackState changes the meaning of this
        // value.
        widgetIntent.putExtra("playbackState", RadioService.playbackState.ordinal)
        widgetIntent.putExtra("forceUpdate", forceUpdate)
        applicationContext.sendBroadcast(widgetIntent)
    }

    /**
     * Each run reads the current channel and the RadioService static fields once and reports them;
     * it returns c_2.a_2.c() every time.
     */
    override fun doWork(): c_2.a_2 {
        LogHelper.i(TAG, "doWork")
        sendStatus()
        return c_2.a_2.c()
    }
}
