/*
 * Turns Firebase Cloud Messaging pushes into system notifications and keeps the messaging token
 * registered. Each message's data goes to WebEngage when its source says so. A notification
 * payload is then shown through NotificationHelper. A data-only message must first pass preference
 * gates, which are notifications enabled, organization match and, while chatting, a different
 * sender. It then goes either to the text show overload or, when it has an image URL, to a
 * SendNotificationTask posted on the main looper, whose BitmapTarget later calls the bitmap show
 * overload. The text overload picks the tap destination from the field7 type.
 */
package com.talnenia.connect.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.webengage.sdk.android.WebEngage
import com.talnenia.connect.admin.views.chat.AdminChatActivity
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.views.chat.ChatActivity
import com.talnenia.connect.views.doubt.DoubtsReplyActivity
import com.talnenia.connect.views.events.EventDetailsActivity
import com.talnenia.connect.views.fee.activity.PaymentDeeplinkActivity
import com.talnenia.connect.views.follow.MyPendingRequestActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.connect.views.jitsilive.JitsiStudentLiveClassActivity

import java.util.Random

import kotlin.jvm.internal.Ref

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Koin's inject() resolves lazily, so the analytics, login view model and logo utils are looked up
 * only when a path first touches them.
 */
class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {

    /**
     * Counts notifications shown by this service instance; it is logged and incremented, but the
     * posted notification id comes from generateId, not from this counter.
     */
    var id = 0

    /**
     * Replaced with a new helper for every message that carries a notification payload.
     */
    private var notificationHelper: NotificationHelper? = null

    private val weAnalytics: Analytics by inject()

    private val loginViewModel: LoginViewModel by inject()

    private val logoUtils : LogoUtils by inject()


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        val data = remoteMessage.data
        //get thru webengage
        if(data.containsKey("source")) {
            // There is no early return after WebEngage receives the data, so the same message
            // still goes through the display logic below.
            if ("webengage" == data["source"])
                WebEngage.get().receive(data)
        }

        // A notification payload wins over the data payload. A missing title or body shows as empty.
        if (remoteMessage.notification != null) {
            val description = remoteMessage.notification?.body
            val title = remoteMessage.notification?.title
            notificationHelper = NotificationHelper(this)
            notificationHelper!!.showNotification(title ?: "", description ?: "")
        }else {
            val message = remoteMessage.data["message"]
            val image_url = remoteMessage.data["image"]
            // A missing or blank image key selects the plain text path; only a non-blank URL leads
            // to the image download.
            if (image_url.isNullOrBlank()) {
                // shownotification defaults to true, so notifications stay on until that
                // preference is set to false.
                if (Prefs.getBoolean(
                        "shownotification",
                        true
                    )
                ) {
                    // While ISCHATING is true, a message whose userId equals the stored
                    // senderuserid is dropped. In both branches field8 must equal my_organization.
                    if (Prefs.getBoolean(
                            Constants.ISCHATING, false
                        )
                    ) {
                        // A message without field8 never matches, because the preference default
                        // "" is not equal to null, so it is silently skipped.
                        if((Prefs.getString("senderuserid", "") != remoteMessage.data["userId"]) && Prefs.getString("my_organization", "") == remoteMessage.data["field8"])
                        // The !! calls throw NullPointerException if the title or message key is
                        // absent, which ends handling of this message.
                        show(remoteMessage.data["title"]!! , remoteMessage.data["message"]!!, remoteMessage.data)
                    } else {
                        if(Prefs.getString("my_organization", "") == remoteMessage.data["field8"])
                        show(remoteMessage.data["title"]!! , remoteMessage.data["message"]!!, remoteMessage.data)
                    }
                }
            } else {
                //handle image notification
                if (Prefs.getBoolean(
                        "shownotification",
                        true
                    )
                ) {
                    if (Prefs.getBoolean(
                            Constants.ISCHATING, false
                        )
                    ) {
                        // As in the text path, the sender check here compares against
                        // data["userId"].
                        if((Prefs.getString("senderuserid", "") != remoteMessage.data["userId"]) && Prefs.getString("my_organization", "") == remoteMessage.data["field8"])
                        // The image key is known to be non-blank here, so its !! holds; title and
                        // message must still be present.
                        sendNotification(remoteMessage.data["title"]!! , remoteMessage.data["message"]!!, remoteMessage.data["image"]!!)
                    } else {
                        if(Prefs.getString("my_organization", "") == remoteMessage.data["field8"])
                        sendNotification(remoteMessage.data["title"]!! , remoteMessage.data["message"]!!, remoteMessage.data["image"]!!)
                    }
                }
            }

        }

    }

    /**
     * Called when a new FCM registration token is generated.
     */
    override fun onNewToken(token: String) {
        // The token is stored whether or not the user is logged in; only a logged-in user's token
        // is sent to the server, while WebEngage gets it in every case.
        Prefs.putString("firebase_token",token)
        Log.i("fcm token2","token created")
        if(Prefs.getBoolean("loggedIn",false)){
            loginViewModel.sendTokenOnServer(token)
        }
        WebEngage.get().setRegistrationID(token)
    }

    /**
     * Loads the image on the main thread and shows it in a notification.
     */
    private fun sendNotification(
        title: String,
        messageBody: String,
        img: String
    ) {
        // Ref.ObjectRef gives the task and its BitmapTarget one mutable holder for the bitmap,
        // starting empty.
        val bmp = Ref.ObjectRef<Bitmap?>()
        bmp.element = null

        // onMessageReceived runs on a background thread, so posting to the main looper moves the
        // task onto the UI thread.
        val mHandler =
            Handler(Looper.getMainLooper())
        mHandler.post(
            SendNotificationTask(
                this,
                img,
                bmp,
                title,
                messageBody
            )
        )
    }

    /**
     * Builds a notification with the bitmap as its big picture. Tapping it opens HomepageActivity
     * with CLEAR_TOP through a one-shot pending intent with request code 0.
     */
    fun show(title: String, messageBody: String, bmp: Bitmap) {
        Log.d("FCMID", "id : $id")
        val am: Context = this

        val i = Intent(am, HomepageActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            am, 0, i,
            PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The second setStyle replaces the BigTextStyle, so the expanded view shows the picture
        // rather than the full message text.
        val notificationBuilder = NotificationCompat.Builder(am, "1")
            .setSmallIcon(logoUtils.appLogoImage)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bmp))


        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id "1" matches the builder's channel. Creating an existing channel again
            // keeps the user's settings, so this runs on every notification.
            val channel = NotificationChannel(
                "1",
                "Spike Bot",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        id = id + 1
        // Random ids mean each notification is posted on its own instead of replacing the previous
        // one.
        notificationManager.notify(generateId() /* ID of notification */, notificationBuilder.build())
    }

    /**
     * Picks the tap target from data["field7"]; field1 to field6 carry values whose meaning
     * depends on that type. A non-blank field7 that matches no branch keeps the initial one-shot
     * HomepageActivity intent, which has no CLEAR_TOP.
     */
    fun show(title: String, messageBody: String, data : Map<String, String>) {

        Log.d("FCMID", "id : $id")
        val am: Context = this
        val i = Intent(am, HomepageActivity::class.java)
        // Each branch adds the target's manifest parent chain and then the target, so Back from
        // the opened screen walks up through those parents.
        val stackBuilder = TaskStackBuilder.create(am)
        var pendingIntent = PendingIntent.getActivity(am, 0, i, PendingIntent.FLAG_ONE_SHOT)

        if(!data["field7"].isNullOrBlank()){
            when(data["field7"]){
                "doubt" -> {
                    val ii = Intent(am, DoubtsReplyActivity::class.java)
                    stackBuilder.addParentStack(DoubtsReplyActivity::class.java)
                    stackBuilder.addNextIntent(ii)
                    val bundle = Bundle()
                    bundle.putString("VENUE_NAME",data["field1"])
                    ii.putExtras(bundle)
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Request code 0 with FLAG_UPDATE_CURRENT means a second doubt notification
                    // updates the extras of an earlier one still pending, so tapping either opens
                    // the newer venue. The event, follow, fee and meeting branches share this
                    // behaviour.
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }

                //chat
                "chat" -> {
                    // Role 1 opens ChatActivity; any other value, including the default 2 when the
                    // role is unset, opens AdminChatActivity.
                    if(Prefs.getInt("user_role",2) == 1){
                        val ii = Intent(am, ChatActivity::class.java)
                        stackBuilder.addParentStack(ChatActivity::class.java)
                        stackBuilder.addNextIntent(ii)
                        ii.putExtra("chatid", data["field2"])
                        ii.putExtra("avatar", data["field3"])
                        ii.putExtra("toName", data["field4"])
                        ii.putExtra("toId", data["field5"])
                        // senderfirebaseid is written when the notification is built, not when it
                        // is tapped, so the last chat notification received wins.
                        Prefs.putString("senderfirebaseid", data["field6"])
                        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // Using field2's hash as the request code keeps the pending intents of
                        // different chats apart, so chat A's extras are not overwritten by chat
                        // B's. A missing field2 hashes to 0.
                        pendingIntent = stackBuilder.getPendingIntent(data["field2"].hashCode(), PendingIntent.FLAG_UPDATE_CURRENT)
                    }else{
                        val ii = Intent(am, AdminChatActivity::class.java)
                        stackBuilder.addParentStack(AdminChatActivity::class.java)
                        stackBuilder.addNextIntent(ii)
                        ii.putExtra("chatid", data["field2"])
                        ii.putExtra("avatar", data["field3"])
                        ii.putExtra("toName", data["field4"])
                        ii.putExtra("toId", data["field5"])
                        Prefs.putString("senderfirebaseid", data["field6"])
                        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        pendingIntent = stackBuilder.getPendingIntent(data["field2"].hashCode(), PendingIntent.FLAG_UPDATE_CURRENT)
                    }

                }

                "event" -> {
                    // The analytics event is tracked when the notification is built, before any
                    // tap. toString turns a missing field2 or field3 into the text "null".
                    val map: MutableMap<String, String> = LinkedHashMap()
                    map["type"] = "event"
                    map["title"] = data["field2"].toString()
                    map["desc"] = data["field3"].toString()
                    weAnalytics.track("Receive Announcement", map)

                    val ii = Intent(am, EventDetailsActivity::class.java)
                    stackBuilder.addParentStack(EventDetailsActivity::class.java)
                    stackBuilder.addNextIntent(ii)
                    ii.putExtra("type", data["field2"])
                    ii.putExtra("desc", data["field3"])
                    // The title extra is always the fixed text Event; field2 is passed under the
                    // type key instead.
                    ii.putExtra("title", "Event")
                    ii.putExtra("joininglink", data["field4"])
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }

                "follow" -> {
                    val ii = Intent(am, MyPendingRequestActivity::class.java)
                    stackBuilder.addParentStack(MyPendingRequestActivity::class.java)
                    stackBuilder.addNextIntent(ii)
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }

                "admin_fee" -> {
                    val ii = Intent(am, InstallmentActivity::class.java)
                    // The back stack uses AdminHomePageActivity's parent chain rather than
                    // InstallmentActivity's own; student_fee does the same with HomepageActivity.
                    stackBuilder.addParentStack(AdminHomePageActivity::class.java)
                    stackBuilder.addNextIntent(ii)
                    ii.putExtra("student_id",data["field2"])
                    ii.putExtra("batchID",data["field3"])
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }

                "student_fee" -> {
                    val ii = Intent(am, PaymentDeeplinkActivity::class.java)
                    stackBuilder.addParentStack(HomepageActivity::class.java)
                    stackBuilder.addNextIntent(ii)
                    ii.putExtra("studentFeeId",data["field2"])
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }

                "jitsi_meeting" -> {
                    val ii = Intent(am, JitsiStudentLiveClassActivity::class.java)
                    stackBuilder.addParentStack(JitsiStudentLiveClassActivity::class.java)
                    stackBuilder.addNextIntent(ii)
                    ii.putExtra("JITSIROOMNO", data["field2"])
                    ii.putExtra("BATCHNAME", data["field3"])
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }

            }
        }else{
            // A blank or missing field7 opens HomepageActivity with CLEAR_TOP, unlike the initial
            // fallback intent.
            val ii = Intent(am, HomepageActivity::class.java)
            ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pendingIntent = PendingIntent.getActivity(am, 0, ii, PendingIntent.FLAG_ONE_SHOT)
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Only BigTextStyle is set here, so the expanded notification shows the whole message
        // body.
        val notificationBuilder = NotificationCompat.Builder(am, "1")
            .setSmallIcon(logoUtils.appLogoImage)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)


        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "1",
                "Spike Bot",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // The counter is only bumped for logging; two notifications can still share an id only if
        // generateId repeats.
        id = id + 1
        notificationManager.notify(generateId() /* ID of notification */, notificationBuilder.build())
    }


    /**
     * nextInt() spans the whole Int range, so ids rarely repeat. A repeated id replaces the
     * notification already shown under it.
     */
    fun generateId(): Int {
        return Random().nextInt()
    }
}
