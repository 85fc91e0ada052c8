/*
 * Shows the admin's quizzes in a tabbed pager. onCreate tracks a screen event, asks the view model
 * for every quiz and observes the result. Each result hides the progress bar and rebuilds the
 * pager adapter and tab mediator. A RefreshQuiz event starts the same fetch again, and that result
 * comes back through the same observer. The activity receives these events only while it is
 * registered with EventBus, from onStart to onStop.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.abc.connect.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.quiz.Quiz
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizPagerAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.RefreshQuiz

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AdminQuizActivity : AppCompatActivity() {
    private val adminQuizViewModel:AdminQuizViewModel by inject()
    private val weAnalytics: Analytics by inject()

    var adminQuizPagerAdapter: AdminQuizPagerAdapter? = null
    /**
     * Kept so that a later reload can detach the old mediator before a new one binds the same
     * TabLayout and pager.
     */
    private var quizTabMediator: TabLayoutMediator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_quiz)

        weAnalytics.track("Manage Quiz")

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Quizzes"

        // Toolbar back skips the analytics tracked in onBackPressed
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener(){
            super.onBackPressed()
        }

        // Nothing is returned here; the quiz list arrives through the quizListSuccess observer
        // below.
        adminQuizViewModel.getAllQuizzes()

        adminQuizViewModel.quizListSuccess().observe(this, {
            findViewById<ProgressBar>(R.id.pbQuiz).setVisibility(View.GONE)
            // If a response has a null quiz, the !! throws.
            setQuizAdapter(it.quiz!!)
        })
    }

    fun setQuizAdapter(quiz:Quiz){
        adminQuizPagerAdapter = AdminQuizPagerAdapter(this, quiz)
        findViewById<ViewPager2>(R.id.quizViewPager).adapter = adminQuizPagerAdapter
        // On the first load this is null and the call is skipped; on later loads it unbinds the
        // previous mediator.
        quizTabMediator?.detach()
        // Titles in the pager's tab order.
        var tabLayoutMediator = TabLayoutMediator(findViewById<TabLayout>(R.id.quizTab), findViewById<ViewPager2>(R.id.quizViewPager)) { tab, position -> tab.text = listOf("Ongoing", "Upcoming", "Completed", "Deleted", "Drafts")[position] }
        tabLayoutMediator.attach()
        quizTabMediator = tabLayoutMediator

        // Pages up to four away from the current one stay created, so with five tabs every page is
        // kept alive while swiping.
        findViewById<ViewPager2>(R.id.quizViewPager).setOffscreenPageLimit(4)
    }

    /**
     * Runs on the main thread and only while registered, so a RefreshQuiz posted while the
     * activity is stopped is not received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshQuiz) {
        adminQuizViewModel.getAllQuizzes()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is tracked after the default back handling has started finishing the activity.
        weAnalytics.track("back_pressed")
    }
}
