package com.talnenia.connect.utils

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging
import com.pixplicity.easyprefs.library.Prefs

/**
 * The app's Firebase entry points: notification topics and the realtime database (live classes,
 * and the students taking each quiz).
 */
object FirebaseHelper {
    private const val DATABASE_URL = "https://YOUR_FIREBASE_PROJECT.firebaseio.com"

    /** Subscribes this device to the notifications sent to a kind of group (e.g. "Batch") by id. */
    fun subscribeUserToNotifications(type: String, id: String) {
        FirebaseMessaging.getInstance().subscribeToTopic("${type}_$id")
    }

    /** The root of the database, under which quizLiveStats/<quizId> holds the students taking each quiz. */
    fun getRef(): DatabaseReference = FirebaseDatabase.getInstance(DATABASE_URL).reference

    /** The live classes data: "jitsi/<room number>" holds a room while its class runs. */
    fun getLiveClasseRef(): DatabaseReference = getRef().child("liveClasses")

    /**
     * Shows the signed-in student as taking the current quiz, from mobile and not finished, where
     * the quiz's live tracking reads it.
     */
    fun setUserExamStartOnFirebase(utils: Utils) {
        val student = hashMapOf<String, Any>(
            "name" to Prefs.getString(Constants.USER_NAME, ""),
            "finished" to false,
            "type" to "mobile"
        )
        getRef().child("quizLiveStats").child(utils.getCurrentQuizId())
            .child(Prefs.getString(Constants.USER_ID, "")).child("0").setValue(student)
    }
}
