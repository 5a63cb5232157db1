/*
 * Runs one app-wide sleep timer. setSleepTimer records the start and end times and schedules a
 * fade-out and then a playback stop on a shared Timer; isActive and getRemainedTime read that
 * state, and cancel drops any pending tasks.
 */
package com.garrorel.animeradio.service

import android.content.Context
import java.util.Timer
import java.util.TimerTask

object SleepTimerService {

    private var timer: Timer = Timer()
    /**
     * Zero means no timer is pending; both cancel and stopTask reset it to zero.
     */
    private var sleepTime: Long = 0
    private var startTime: Long = 0
    var endTime: Long = 0

    private fun fadeOutTask(context: Context): TimerTask {
        return object : TimerTask() {
            override fun run() {
                RadioHelper.sleepTimerFadeout(context, false)
            }
        }
    }

    private fun stopTask(context: Context): TimerTask {
        return object : TimerTask() {
            override fun run() {
                RadioHelper.stopPlayback(context, true)
                sleepTime = 0
            }
        }
    }

    fun cancel() {
        timer.cancel()
        sleepTime = 0
    }

    fun getRemainedTime(): Long {
        return endTime - System.currentTimeMillis()
    }

    fun isActive(): Boolean {
        return sleepTime != 0.toLong()
    }

    fun setSleepTimer(context: Context, sleepTime: Long) {
        cancel()
        // A cancelled Timer rejects new tasks, so a fresh one replaces it after cancel().
        timer = Timer()
        this.sleepTime = sleepTime
        this.startTime = System.currentTimeMillis()
        this.endTime = startTime + this.sleepTime
        // Start fading out 30 seconds before playback stops
        timer.schedule(fadeOutTask(context), this.sleepTime - 30 * 1000)
        // For 600000 ms, the fade-out starts at 570000 ms and playback stops at 600000 ms.
        timer.schedule(stopTask(context), this.sleepTime)
    }
}
