/*
 * Shows the management actions for a single quiz, which is passed in as the "quizitem" and "type"
 * intent extras. It fills in the title and instructions and hides delete for ongoing quizzes. Live
 * tracking and resume attempts pass the same item on through RouteManager in a new bundle. Cloning
 * goes through the view model, and its success and error LiveData show toasts.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.data.route.RouteManager

import java.io.Serializable

import org.koin.android.ext.android.inject

class QuizActionsActivity : AppCompatActivity() {
    private val routeManager:RouteManager by inject()
    private val adminQuizViewModel:AdminQuizViewModel by inject()
    var type:String = ""
    /**
     * This default is replaced from the extras; if it stayed, the quizDetails!! reads below would
     * throw.
     */
    var item: OngoingItem = OngoingItem()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_actions)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).findViewById<TextView>(R.id.tvAdminToolbarHeading).text="Manage Quiz"
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(){
            super.onBackPressed()
        }
        intent.extras?.apply {
            // If the "quizitem" extra is missing, this non-null cast throws.
            item = this.getSerializable("quizitem") as OngoingItem
            type = this.getString("type","")
        }
        // Only "ongoing" changes anything; every other type leaves the delete icon visible.
        when(type){
            "ongoing"-> {
                findViewById<ImageView>(R.id.imgDelete).visibility = View.GONE
            }
        }

        // Both quizDetails and instructions must be non-null here. Empty instructions give a blank
        // label.
        if(item.quizDetails!!.instructions!!.isNotEmpty()){
            findViewById<TextView>(R.id.tvInstruction).setText(item.quizDetails!!.instructions.toString())
        }else{
            findViewById<TextView>(R.id.tvInstruction).text =""
        }

        findViewById<TextView>(R.id.tvQuizTitle).setText(item.quizDetails!!.name)

        // Registered before any click, so the toast shows the server's message once a clone
        // succeeds.
        adminQuizViewModel.quizCloneSuccess().observe(this, {
            Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
        })
        adminQuizViewModel.quizCloneError().observe(this, {
            Toast.makeText(this,"Error while cloning quiz",Toast.LENGTH_SHORT).show()
        })
        findViewById<LinearLayout>(R.id.llLiveTrack).setOnClickListener() {
            var bundle = Bundle()
            bundle.putSerializable("quizitem",item as Serializable)
            bundle.putString("type","ongoing")
            // Only the live-track route gets quizId, and both routes send type "ongoing" whatever
            // type this screen received.
            bundle.putString("quizId",item.quizDetails!!._id)

            routeManager.startRoute(this, bundle, QuizLiveTrackActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.llResumeAttempts).setOnClickListener() {
            var bundle = Bundle()
            bundle.putSerializable("quizitem",item as Serializable)
            bundle.putString("type","ongoing")
            routeManager.startRoute(this, bundle, ResumeAttemptsActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.llCloneQuiz).setOnClickListener() {
            // Needs a non-null quiz id; the result comes back through the observers above.
            adminQuizViewModel.cloneQuiz(item.quizDetails!!._id!!)
        }
    }
}
