package com.talnenia.connect.views.homepage

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.userrights.RespUserRights

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the organisation's feature rights for the student, each under the Prefs key the screens
 * read (as SelectOrganisation stores them at sign-in). The home reads them when it is next created.
 * Rights the reply leaves out, and any failure, keep the values stored before.
 */
class UserRightsCallback : Callback<RespUserRights> {
    override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {
        if (response.code() != 200) return
        for (right in response.body()?.right.orEmpty()) {
            val status = right?.status ?: continue
            val key = when (right.name) {
                "CHAT" -> "chatvisiblity"
                "LIVE_LECTURE" -> "livestremingvisiblity"
                "FEE_MANAGEMENT" -> "FEEVISIBLITY"
                "STUDY_ZONE" -> "PRACTICEVISIBLITY"
                "ATTENDANCE" -> "ATTENDANCEVISIBLITY"
                "QUIZ" -> "QUIZVISIBLITY"
                "LEAVE" -> "LEAVEVISIBLITY"
                "HOME_WORK" -> "homeworkvisiblity"
                "STUDENT_FEE" -> "studentfeevisiblity"
                "DASHBOARD" -> "DASHBOADVISIBLITY"
                "DOUBTS" -> "DOUBTSVISIBLITY"
                "DAILY_DOSE" -> "DAILYDOSEVISIBLITY"
                "EVENTS" -> "EVENTSVISIBLITY"
                "CONTENT_MANAGEMENT" -> "CONTENT_MANAGEMENT"
                else -> null
            } ?: continue
            Prefs.putBoolean(key, status)
        }
    }

    override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
    }
}
