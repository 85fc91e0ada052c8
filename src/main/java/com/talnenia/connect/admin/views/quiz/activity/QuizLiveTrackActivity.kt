/*
 * Shows live completion progress for one quiz by listening to the database reference returned by
 * FirebaseHelper.getRef(). On every data change, the listener reads the quiz's node under
 * quizLiveStats into StudentLive items. It then rebuilds the Web/Mobile pager and recomputes the
 * finished percentage. When the node is absent, it shows the empty view instead. The listener is
 * attached in onCreate and removed in onDestroy, so updates stop once the screen is destroyed.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.adapter.LiveTrackPager
import com.talnenia.connect.utils.FirebaseHelper

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_quiz_live_track.*

class QuizLiveTrackActivity : AppCompatActivity() {
    // Key of the quiz under quizLiveStats; it is filled from the launching intent before the
    // listener is registered.
    var quizId: String = ""

    var liveTrackPager: LiveTrackPager? = null
    // Kept as a field so onDestroy can remove the same listener instance that onCreate added.
    var postListner: ValueEventListener? = null
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_live_track)

        tvAdminToolbarHeading.text = "Live Track"

        btAdminToolbarBack.setOnClickListener {
            onBackPressed()
        }

        // The activity must be started with a "quizId" string extra; the non-null assertion throws
        // otherwise.
        quizId = intent.getStringExtra("quizId")!!

        postListner = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                pbLiveTrack.visibility = View.VISIBLE
                llnoLiveTrack.visibility = View.GONE
                Log.i("sugch", "jdbc")
                // The listener receives the whole snapshot of the reference, so the quiz's entry
                // is looked up by path each time.
                if (dataSnapshot.child("quizLiveStats").child(quizId).exists()) {
                    val studentList: MutableList<StudentLive> = ArrayList<StudentLive>()
                    val quizRef: DataSnapshot =
                        dataSnapshot.child("quizLiveStats").child(quizId)
                    // Each student child must hold finished, name and type under key "0", because
                    // the casts below expect a Boolean and two Strings there.
                    for (studentRef in quizRef.children) {
                        val s = StudentLive()
                        val isfinish: DataSnapshot =
                            studentRef.child("0").child("finished")
                        s.finished = isfinish.value as Boolean
                        val sname: DataSnapshot =
                            studentRef.child("0").child("name")
                        s.name = sname.value as String
                        val type: DataSnapshot =
                            studentRef.child("0").child("type")
                        s.type = type.value as String
                        studentList.add(s)
                    }
                    // The pager and the percentage are rebuilt from the full list on every change,
                    // not updated per student.
                    setPager(studentList)
                    setProgressPercent(studentList)
                } else {
                    pbLiveTrack.visibility = View.GONE
                    llnoLiveTrack.visibility = View.VISIBLE
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.i("failed", "failed to fetch from db")
            }
        }

        // addValueEventListener fires once with the current data and again on each later change.
        FirebaseHelper.getRef().addValueEventListener(postListner!!)
    }

    fun setPager(list: List<StudentLive>) {
        pbLiveTrack.visibility = View.GONE
        if (list.isNotEmpty()) {
            llnoLiveTrack.visibility = View.GONE
        } else {
            llnoLiveTrack.visibility = View.VISIBLE
        }
        liveTrackPager = LiveTrackPager(this, list)
        liveTrackViewPager.adapter = liveTrackPager
        // Each data change builds a new adapter, so the previous mediator is detached before a new
        // one is attached to the same tabs and pager.
        tabMediator?.detach()
        // Only positions 0 and 1 get a title; any further page the adapter reports would show an
        // untitled tab.
        tabMediator = TabLayoutMediator(liveTrackTab, liveTrackViewPager) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = "Web"
                }
                1 -> {
                    tab.text = "Mobile"
                }
            }
        }.also { it.attach() }
    }

    fun setProgressPercent(list: List<StudentLive>) {
        var finishedCnt = 0
        for (i in list.indices) {
            if (list[i].finished!!) {
                finishedCnt++
            }
        }
        // The count is converted to Double before dividing, so integer division does not truncate
        // it; for example, 3 finished out of 4 gives 0.75 × 100 = 75.0, which is shown as "75.0%".
        val progresspercent =
            finishedCnt.fDiv(list.size).times(100)

        tvProgressPercent.text = progresspercent.toString() + "%"
        tvProgressDetail.text =
            progresspercent.toString() + " % students have completed the quiz"
        // The bar takes the truncated integer, so 66.66… becomes 66.
        progress_bar_1.setProgress(progresspercent.toInt())
    }

    // Divides as Double; a zero divisor yields NaN or Infinity rather than throwing.
    private fun Int.fDiv(x: Int) = this.toDouble() / x

    private fun roundOffDecimal(number: Double): Double? {
        val df =
            DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    override fun onDestroy() {
        postListner?.let { FirebaseHelper.getRef().removeEventListener(it) }
        super.onDestroy()
    }
}
