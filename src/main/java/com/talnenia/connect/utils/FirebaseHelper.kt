package com.talnenia.connect.utils

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.pixplicity.easyprefs.library.Prefs

/**
 * The app's Firebase realtime database.
 */
object FirebaseHelper {

    /**
     * The root of the database, under which quizLiveStats/<quizId> holds the students taking each
     * quiz.
     */
    fun getRef(): DatabaseReference =
        FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").reference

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
