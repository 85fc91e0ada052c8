/*
 * Lists the student's quizzes for one of his batches and begins or resumes an attempt when one is
 * tapped. loadBatches asks QuizViewModel for the organisation's batches; their observer picks the
 * batch matching batchId, or the first, and loadQuizzes fetches that batch's quizzes. showQuizzes
 * then builds three pager pages of QuizzesAdapter lists. A tap goes to beginQuiz, which holds the
 * quiz in startingQuiz and asks QuizFetchViewModel to begin an attempt; attemptBegun hands the
 * attempt to openQuiz, which stores the current ids in Prefs and launches QuizActivity. A batch
 * picked elsewhere arrives as a CourseBatchEvent, received only between onStart and onStop.
 */
package com.talnenia.connect.views.quiz

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.abc.connect.R
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.CourseBatchCustomDialog
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.dashboard.QuizzesAdapter
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.CourseBatchEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * The student's quizzes tab: the quizzes of one of his batches (the first, or the one picked with
 * select_batch), as ongoing, upcoming and completed pages. Giving an ongoing quiz begins an
 * attempt, or resumes the unfinished one, and opens the quiz.
 */
class QuizNewFragment : Fragment() {

    // Bound by QuizNewFragment_ViewBinding through ButterKnife.bind.
    lateinit var select_batch: CircularTextView
    /**
     * Progress animation, shown while batches or quizzes load and hidden when quizzes arrive or a
     * batch request fails.
     */
    lateinit var llBatchProgress: LottieAnimationView
    lateinit var ll_NoInternet: LinearLayout
    lateinit var ll_noBatchQuiz: LinearLayout
    lateinit var tvRetry: TextView
    lateinit var quizTabLayout: TabLayout
    lateinit var quizViewPager: ViewPager

    private val quizViewModel: QuizViewModel by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * The last batches received; it stays empty until the first result, so until then select_batch
     * only shows an error.
     */
    private var batchList: List<Batche> = emptyList()
    /**
     * Id of the batch on screen. It starts empty, so the first batch is picked, and it is kept so
     * a retry or a new batch list stays on the batch chosen.
     */
    private var batchId = ""
    /**
     * The quiz whose attempt is being begun; cleared once its screen is opened.
     */
    private var startingQuiz: Quiz? = null

    /**
     * Views must be bound here, before onViewCreated touches any of the lateinit fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quiz_new, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        select_batch.setOnClickListener {
            if (batchList.isNotEmpty()) CourseBatchCustomDialog().showDialog(requireContext(), batchList)
            else utils.showError("No other batches available")
        }
        // Retry restarts from the batch list; its result then reloads the quizzes of batchId.
        tvRetry.setOnClickListener { loadBatches() }

        // Observers use viewLifecycleOwner, so they stop with the view and a recreated view
        // registers fresh ones without duplicates.
        quizViewModel.userBatchesResult().observe(viewLifecycleOwner, Observer { batches ->
            batchList = batches
            if (batches.isEmpty()) {
                llBatchProgress.visibility = View.GONE
                ll_noBatchQuiz.visibility = View.VISIBLE
            } else {
                // Example: with batchId "b2" and batches [b1, b2], b2 loads; with batchId still
                // empty, b1 loads.
                loadQuizzes(batches.firstOrNull { it.id == batchId } ?: batches[0])
            }
        })
        quizViewModel.quizResultForBatch().observe(viewLifecycleOwner, Observer { showQuizzes(it) })
        // A batch error replaces the progress with the no-internet view, whose tvRetry calls
        // loadBatches.
        quizViewModel.batchError().observe(viewLifecycleOwner, Observer {
            llBatchProgress.visibility = View.GONE
            ll_NoInternet.visibility = View.VISIBLE
        })
        quizFetchViewModel.attemptBegun().observe(viewLifecycleOwner, Observer { openQuiz(it) })
        // Clearing startingQuiz on failure is what lets the student tap a quiz again; without it
        // beginQuiz would ignore every later tap.
        quizFetchViewModel.quizError().observe(viewLifecycleOwner, Observer {
            startingQuiz = null
            utils.showError(it)
        })
        loadBatches()
    }

    /**
     * The error view is hidden before the request, so a retry does not leave it showing alongside
     * the progress.
     */
    private fun loadBatches() {
        ll_NoInternet.visibility = View.GONE
        llBatchProgress.visibility = View.VISIBLE
        quizViewModel.getAllBatchesForUser(utils.getOrgId())
    }

    private fun loadQuizzes(batch: Batche) {
        batchId = batch.id
        // The selector shows only the batch name's first letter in upper case, e.g. "physics"
        // gives "P".
        select_batch.text = batch.name.take(1).uppercase()
        ll_NoInternet.visibility = View.GONE
        llBatchProgress.visibility = View.VISIBLE
        quizViewModel.getAllQuizzesForBatch(batch.id)
    }

    private fun showQuizzes(quizzes: QuizzesPojo) {
        llBatchProgress.visibility = View.GONE
        // Each page is (tab title, status key handed to QuizzesAdapter, quizzes of that status).
        val pages = listOf(
            Triple("Ongoing", "ongoing", quizzes.ongoing),
            Triple("Upcoming", "upcoming", quizzes.upcoming),
            Triple("Completed", "completed", quizzes.completed)
        )
        // A new adapter is set on every result, so a batch change rebuilds all three pages.
        quizViewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            override fun getPageTitle(position: Int): CharSequence = pages[position].first

            // instantiateItem returns the page view itself, so the page key and view are compared
            // by identity.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val list = RecyclerView(container.context)
                list.layoutManager = LinearLayoutManager(container.context)
                // Every page's tap callback leads to beginQuiz.
                list.adapter = QuizzesAdapter(pages[position].third, container.context, pages[position].second, utils) { beginQuiz(it) }
                container.addView(list)
                return list
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        // Called after the adapter is set, so the tabs take their titles from getPageTitle.
        quizTabLayout.setupWithViewPager(quizViewPager)
    }

    private fun beginQuiz(quiz: Quiz) {
        // Guards against a second tap while a begin request is pending; taps are ignored until
        // openQuiz or the error observer clears startingQuiz.
        if (startingQuiz != null) return
        startingQuiz = quiz
        // A quiz with a null id is sent as an empty id.
        quizFetchViewModel.beginAttempt(quiz.id.orEmpty())
    }

    /**
     * Keeps the quiz and attempt as the current ones and opens the quiz: afresh for its duration,
     * or, for an attempt left unfinished, with its answers so far and the minutes left.
     */
    private fun openQuiz(attempt: AttemptId) {
        // An attempt arriving with no quiz pending is ignored.
        val quiz = startingQuiz ?: return
        // Cleared before launching, so returning from the quiz allows a new tap.
        startingQuiz = null
        Prefs.putString(Constants.CURRENT_QUIZ_ID, quiz.id)
        Prefs.putString(Constants.CURRENT_ATTEMPT_ID, attempt.id)
        val intent = Intent(requireContext(), QuizActivity::class.java)
        intent.putExtra(Constants.QUIZ_ID, quiz.id)
        // A duration string such as "30" becomes 30L; a null or non-numeric duration adds no
        // extra.
        quiz.quizDuration?.toLongOrNull()?.let { intent.putExtra(Constants.DURATION, it) }
        if (attempt.resume) {
            // A response counts as answered when it has at least one option chosen or a non-blank
            // typed answer; one with no options and answer " " does not.
            val answered = attempt.responses.filter { !it.options.isNullOrEmpty() || !it.answer.isNullOrBlank() }
            intent.putExtra(Constants.ISRESUME, "true")
            // All responses go in a single RespResumeQuiz together with the attempt id.
            intent.putExtra(Constants.RESPONSE_LIST, arrayListOf(RespResumeQuiz(attempt.responses, attempt.id)))
            // Responses without a questionId are dropped from the answered list.
            intent.putExtra(Constants.ANSWERED_LIST, ArrayList(answered.mapNotNull { it.questionId }))
            intent.putExtra(Constants.QUIZ_TIMER, attempt.timeLeft)
        }
        startActivity(intent)
    }

    /**
     * Delivered on the main thread because loadQuizzes changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CourseBatchEvent) {
        // An event naming a batch not in batchList does nothing.
        batchList.firstOrNull { it.id == event.id }?.let { loadQuizzes(it) }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
