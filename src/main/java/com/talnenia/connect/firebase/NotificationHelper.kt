package com.talnenia.connect.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.abc.connect.R
import com.talnenia.connect.ui.splash.SplashActivity

/**
 * Builds and posts one notification; the builder and manager are rebuilt on every call.
 */
class NotificationHelper(mContext: Context) {

    //notification manager
    private lateinit var mNotificationManager: NotificationManager
    //notification builder
    private lateinit var mBuilder: NotificationCompat.Builder
    //notification channel id
    companion object {
        /**
         * Must match the channel id used on Oreo and later, or the notification targets a channel
         * that was never created.
         */
        const val NOTIFICATION_CHANNEL_ID = "10001"
    }
    //context
    private val mContext = mContext




    /* @brief
   The showNotification function accepts two strings, title and message, and
   passes them to the createNotification function.

   @param title title of the notification
   @param message message of the notification
*/
    fun showNotification(title: String, message: String) {
        // Every call posts with id 0, so each new notification replaces the previous one.
        createNotification(title, message)
    }

    /* @param title   <String> It is the title of the notification.
       @param message <String> It is the message which we need to show inside the notification.

       @brief This method shows the notification.
    */
    private fun createNotification(title: String, message: String) {

        //intent that will start the splash screen on notification click
        val resultIntent = Intent(mContext, SplashActivity::class.java)
        // Needed when mContext is not an Activity, since then an activity can only start in a new
        // task.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //pending intent for notification
        val resultPendingIntent = PendingIntent.getActivity(
            mContext,
            0,
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        mBuilder = NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)

        val alarmSound: Uri = Settings.System.DEFAULT_NOTIFICATION_URI //getting default notification sound

        // The sound set here applies only below Oreo; from Oreo the channel decides. Auto-cancel
        // off keeps it after a tap.
        mBuilder.setSmallIcon(R.drawable.ic_doubts).setContentTitle(title)
            .setContentText(message).setAutoCancel(false).setSound(alarmSound)
            .setContentIntent(resultPendingIntent)


        mNotificationManager = mContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        //if the device version is Oreo or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelId = "10001"
            val channel = NotificationChannel(
                notificationChannelId,
                "Talnenia",
                NotificationManager.IMPORTANCE_HIGH
            )

            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            // Alternating wait and vibrate times in ms: wait 100, buzz 200, pause 300, buzz 400
            // and so on, 2800 ms in all.
            channel.vibrationPattern = longArrayOf(
                100, 200, 300, 400, 500, 400, 300, 200, 400
            )
            mBuilder.setChannelId(notificationChannelId)
            // If the channel already exists, its lights, vibration and importance are kept, so
            // changes above miss existing installs.
            mNotificationManager.createNotificationChannel(channel)
        }
        //notify on notification manager
        mNotificationManager.notify(0, mBuilder.build())
    }

}
