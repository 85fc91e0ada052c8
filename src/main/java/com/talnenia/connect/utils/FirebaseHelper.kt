package com.talnenia.connect.utils

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Firebase for the app's screens: push notifications by topic.
 */
object FirebaseHelper {

    /**
     * Subscribes this device to the notifications sent to one organisation, batch or user, on the
     * topic "<type>_<id>" (e.g. "Batch_batch-1").
     */
    fun subscribeUserToNotifications(type: String, id: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(type + "_" + id)
    }
}
