package com.garrorel.animeradio.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.garrorel.base.utils.LogHelper

class StatusWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val TAG = "StatusWorker"

    /**
     * Each run sends the service's current status to the in-app listeners and the widget, the
     * way RadioService does on every change; it returns Result.success() every time.
     */
    override fun doWork(): Result {
        LogHelper.i(TAG, "doWork")
        WidgetUpdater.update(applicationContext)
        return Result.success()
    }
}
