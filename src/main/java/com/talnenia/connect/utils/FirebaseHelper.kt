package com.talnenia.connect.utils

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The app's Firebase entry points: notification topics and the live classes data in the realtime
 * database.
 */
object FirebaseHelper {
    private const val DATABASE_URL = "https://YOUR_FIREBASE_PROJECT.firebaseio.com"

    /** Subscribes this device to the notifications sent to a kind of group (e.g. "Batch") by id. */
    fun subscribeUserToNotifications(type: String, id: String) {
        FirebaseMessaging.getInstance().subscribeToTopic("${type}_$id")
    }

    /** The live classes data: "jitsi/<room number>" holds a room while its class runs. */
    fun getLiveClasseRef(): DatabaseReference =
        FirebaseDatabase.getInstance(DATABASE_URL).reference.child("liveClasses")
}
