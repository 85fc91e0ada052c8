package com.talnenia.connect.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.talnenia.connect.utils.events.FirebusStoreEvent
import org.greenrobot.eventbus.EventBus

/**
 * Runs while a quiz is taken; when the app's task is swept away it tells the quiz screen.
 */
class MyQuizService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onTaskRemoved(rootIntent: Intent?) {
        EventBus.getDefault().post(FirebusStoreEvent())
        stopSelf()
    }
}
