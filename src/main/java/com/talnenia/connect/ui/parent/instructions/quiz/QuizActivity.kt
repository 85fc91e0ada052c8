/*
 * Runs a timed quiz screen. It fetches a quiz through a view model, writes one local response row
 * per question or passage sub-question, and shows the flattened questions in a ViewPager with a
 * countdown in the toolbar. While the screen is started it handles EventBus events: navigation
 * buttons and MessageEvent move the pager, and the current answer is either posted to the server
 * or marked locally. A repeating probe of the server base URL sets the availability flag. That
 * flag decides whether answers are posted at once or queued in the companion's offline id list and
 * map, which are posted before the attempt is finished. Finishing the attempt makes the view model
 * emit an attempt id, which opens the analysis screen and closes this one.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.viewpager.widget.ViewPager

import com.abc.connect.R
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ConnectApplication
import com.talnenia.connect.customviews.MyPagerAdapter
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.customviews.SmartFragmentStatePagerAdapter
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.quiz.QuizUserResponse
import com.talnenia.connect.data.model.quiz.Type
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.flagquestion.ReqFlagQuestion
import com.talnenia.connect.model.flagquestion.RespFlagQuestion
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.instructions.quiz.fragments.QuizStatusFragment
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.MyQuizService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FirebusStoreEvent
import com.talnenia.connect.utils.events.MessageEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import com.talnenia.connect.utils.events.ResumeTimerEvent
import com.talnenia.connect.views.flagquestion.FlagQuestionDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_quiz.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Most of the quiz state lives in the companion object, so the question pages and the nested
 * network task can read and write it through the last instance stored in onCreate.
 */
class QuizActivity : AppCompatActivity() {

    /**
     * Holds the text "true" or "false" rather than a Boolean. It decides whether the local
     * response table is wiped at start, whether saved statuses are honoured, and which extra
     * supplies the quiz time.
     */
    var isresume: String = "false"
    /**
     * Saved options handed to MyPagerAdapter when resuming. On a fresh start it stays an empty
     * list.
     */
    lateinit var responselist: ArrayList<RespResumeQuiz>
    /**
     * Starts as mutableListOf(), which is a java.util.ArrayList, so the cast to ArrayList when the
     * adapter is built holds on the fresh-start path too.
     */
    lateinit var attemptedQuestionsList: List<String>
    internal lateinit var adapterViewPager: SmartFragmentStatePagerAdapter

    /**
     * Created only once the quiz result arrives. Because it is lateinit, the flag menu item and
     * ResumeTimerEvent both need the quiz to have loaded before they touch it.
     */
    internal lateinit var countDownTimer: CountDownTimer
    private lateinit var countDownTimerNew: CountDownTimer
    lateinit var retrofit: Retrofit
    internal val toolbarHelper by inject<ToolbarHelper>()
    lateinit var policy: StrictMode.ThreadPolicy
    /**
     * Remaining quiz time in minutes, read from the resume intent; it is converted to milliseconds
     * before the timer starts.
     */
    var quiz_timer = 0L
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private lateinit var endDialog: Dialog
    internal val utils: Utils by inject()
    /**
     * Milliseconds left at the last tick. The flag action pauses from it and ResumeTimerEvent
     * restarts from it.
     */
    var millisec = 0L
    var destroyed = false
    /**
     * Reset in every onStart, so the time spent stored at the end measures from the last return to
     * the foreground.
     */
    var qod_start_tym = 0L
    var qod_end_tym = 0L
    /**
     * Set by ResumeTimerEvent. If the quiz result observer runs after that, flagTym replaces the
     * starting time once and the flag is cleared.
     */
    var flag = false
    /**
     * Set on every path that leaves the screen: finish, time-out submit, confirmed back press and
     * the no-internet exit.
     */
    var finishbuttonclick = false
    /**
     * Minutes remaining captured when a question is flagged, then incremented on resume.
     */
    var flagTym = 0L
    /**
     * Keeps a second flag dialog from opening until ResumeTimerEvent clears it.
     */
    var isShowing = false
    /**
     * Seconds part (0 to 59) of the remaining time, recomputed on each tick.
     */
    var sec = 0L
    /**
     * Tracks whether the status fragment is shown, so the menu item toggles it.
     */
    private var fragOpened = false
    private val fragment = QuizStatusFragment()
    internal val applicationDao: ApplicationDao by inject()
    /**
     * Number of pager pages, equal to the flattened question list size. The next-question handler
     * compares against it to spot the last page.
     */
    internal var countQue = 0


    /**
     * Companion state outlives any single instance. Only the offline queue is cleared, and only in
     * onCreate; the other fields keep whatever the pages last wrote.
     */
    companion object {
        /**
         * Assigned in onCreate before the network probe can run, because CheckNetwork reaches the
         * screen only through this field.
         */
        lateinit var activity: QuizActivity
        /**
         * Written by each CheckNetwork result. Before the first probe finishes it is false, so the
         * finish actions take their offline branches.
         */
        var availability = false
        /**
         * Reset to 0 in finishAction. Only the first non-null submit response after that reset
         * opens the end dialog, however many observers deliver it.
         */
        var dialogCount = 0
        fun getInstance(): QuizActivity {
            return activity
        }

        /**
         * True between onStop and the next onStart.
         */
        var quizStop = false

        /**
         * Ids of answers queued while offline, in the order they were queued. finishAction adds an
         * id only if it is not already present, so each id appears once, and each id is a key of
         * offlineAnswersMap.
         */
        var offlineIdList = ArrayList<String>()

        /**
         * Question id to a copy of the answer payload taken at queue time; finishOfflineData posts
         * these bodies as they stand.
         */
        var offlineAnswersMap = HashMap<String, Map<String, Any>>()

        /**
         * Payload for the current answer. Its "questionId" entry is what finishAction matches
         * against the offline queue.
         */
        var answermap = HashMap<String, Any>()

        /**
         * Insertion order is kept, so toString gives the options in the order they were selected,
         * for example "[a, b]"; that string is stored as the row's optionId.
         */
        var mcqOptionList: MutableSet<String> = LinkedHashSet()
        /**
         * Compared with "scqquestion", "NUMERALSQUESTION" and "mcqquestion". Any other value
         * leaves optionId unset in the local row.
         */
        var questionType = ""
        var scqOption = ""
        var numeralsOption = ""
        /**
         * Current question id. The jump handlers act only on submit responses whose questionId
         * equals this value when the response arrives.
         */
        var questionId = ""
        /**
         * Read by callFlagQuestionsApi together with flagQuestionType.
         */
        var flagQuestionId = ""
        var flagQuestionType = ""
        /**
         * Used, together with storeQuestionType, for the response sent from onDestroy.
         */
        var storeQuestionId = ""
        var storeQuestionType = ""
        var storeOption = ArrayList<String>()
        var storeAnswer = ""

        /** The answer each question page holds, by question id; the pages call this screen MainQuizActivity. */
        var answerMap = HashMap<String?, AnswersType>()
        var qIdList = ArrayList<String>()
        var queId = ""
        var queType = ""
        /**
         * The property getter would be named getInstance in JVM bytecode and clash with the
         * function above, so it is renamed to instance().
         */
        @get:JvmName("instance")
        val instance: QuizActivity get() = activity
        /** When the running quiz screen last came to the front, as the question pages read it. */
        val qod_start_tym: Long get() = activity.qod_start_tym
    }

    /**
     * The order matters: the companion instance is set and the offline queue cleared before any
     * data arrives, the resume extras are read before the fetch, and the observers are registered
     * so they deliver to this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)
        destroyed = true
        handler = Handler()

        // Cleared on every start and set again only on the resume path, so a resume flag left over
        // from an earlier run does not persist.
        Prefs.putBoolean("resumebar", false)

        // Must happen before onResume starts the network probe, whose callback goes through
        // getInstance().
        activity = this

        // The companion outlives earlier instances, so answers queued by a previous quiz run are
        // dropped here.
        offlineIdList.clear()
        offlineAnswersMap.clear()

        toolbarHelper.setUpToolbarQuizActivity(this, "Quiz Activity", true)
        val vpPager = findViewById<View>(R.id.vpPager) as ViewPager
        // The visible page records its answer before the event moves the pager. Until the adapter
        // is set, the safe cast yields null and only the event is posted.
        btPrevious.setOnClickListener { (vpPager.adapter as? MyPagerAdapter)?.recordAnswer(vpPager.currentItem); EventBus.getDefault().post(PreviousQueEvent()) }
        btNext.setOnClickListener { (vpPager.adapter as? MyPagerAdapter)?.recordAnswer(vpPager.currentItem); EventBus.getDefault().post(NextQueEvent()) }

        // A missing "quiz_id" extra makes the !! in the fetch call throw.
        val quizId = intent.getStringExtra("quiz_id")

        policy = StrictMode.ThreadPolicy.Builder().permitAll().build()

        // Used only to create ListingApiService in finishOfflineData. The RxJava2 adapter is what
        // allows that interface to return an Observable.
        retrofit = Retrofit.Builder()
            .baseUrl(ConnectApplication.baseUrl(application))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        // This local intent shadows the activity's intent, which is why the extras below are read
        // through this.intent and getIntent().
        val intent = Intent(this, MyQuizService::class.java)
        startService(intent)

        responselist = ArrayList()
        attemptedQuestionsList = mutableListOf()

        // The resume switch is an extra stored under the key "false" with the value "true". The
        // two casts require the caller to pass ArrayLists and throw otherwise.
        if (this.intent.getStringExtra("false") == "true") {
            isresume = "true"
            responselist =
                getIntent().getSerializableExtra("option_list") as ArrayList<RespResumeQuiz>
            attemptedQuestionsList =
                getIntent().getSerializableExtra("answered_list") as ArrayList<String>
            // Stores the resume options under "resume_data" in Hawk as well as passing them to the
            // adapter.
            Hawk.put("resume_data", responselist)
            Prefs.putBoolean("resumebar", true)
            quiz_timer = this.intent.getLongExtra("quiz_timer", 0L)
        }

        // The result comes back through the quizResult observer registered below, not through this
        // call.
        quizFetchViewModel.fetchQuizById(quizId!!)

        // Any non-null loader value hides the progress view.
        quizFetchViewModel.quizLoader()
            .observe(this, Observer { data -> if (data != null) progress.visibility = View.GONE })

        // A fresh start wipes the local response table so rows from an earlier attempt don't carry
        // over. A resume keeps them so their statuses can be read while building rows.
        if (isresume == "false") {
            applicationDao.deleteAllData()
        }

        // Emits once the attempt is finished. Time spent is stored in whole minutes, truncated
        // (150000 ms gives 2), before the optional daily-activity call and the move to the
        // analysis screen.
        quizFetchViewModel.attemptId().observe(this, Observer { id ->
            if (id != null) {
                val bundle = Bundle()
                bundle.putString("callingactivity", "Quiz")
                Prefs.putString("feedbacktype", "quiz")
                qod_end_tym = System.currentTimeMillis()
                val diff = qod_end_tym - qod_start_tym
                val diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                Prefs.putInt(Constants.QOD_TIME_SPENT, diffInMinutes.toInt())
                if (Prefs.getBoolean(Constants.IS_QOD, false)) {
                    // The request is queued asynchronously and this screen finishes right after,
                    // so its result is not awaited.
                    callStoreDailyActivityApi()
                }
                utils.startNewActivity(this, bundle, QuizAnalysisActivity::class.java)
                finishbuttonclick = true
                finish()
            }
        })

        // A null error value would make the !! throw.
        quizFetchViewModel.quizError().observe(this, Observer { t -> utils.showError(t!!) })

        // Builds the pages and starts the countdown. Sub-questions are numbered as they are met,
        // in the order the questions arrive.
        quizFetchViewModel.quizResult()
            .observe(this, Observer<QuizSingle> { quizSingle ->

                if (quizSingle.questions.isEmpty()) {
                    // A quiz with no questions closes the screen after the message.
                    utils.showMessage("No questions exist")
                    finish()
                    return@Observer
                }

                quizSingle?.let {

                    // Example: passage A with 2 sub-questions followed by passage B with 3 gives
                    // B's sub-questions the numbers 3, 4 and 5.
                    var count = 0
                    quizSingle.questions.forEach {

                        // One row per top-level item. On resume a row is written only when the
                        // item has no stored status or its status is 0. Any other status, 1 after
                        // an online save or 5 after an offline one, is left as stored.
                        val response = QuizUserResponse()
                        if (isresume == "true") {
                            val quesstatus = applicationDao.getQuestionStatusById(it.id)
                            if (quesstatus != null) {
                                if (quesstatus.ques_status == 0) {
                                    response.ques_id = it.id
                                    applicationDao.insertUserResponse(response)
                                }
                            } else {
                                response.ques_id = it.id
                                applicationDao.insertUserResponse(response)
                            }
                        } else {
                            response.ques_id = it.id
                            applicationDao.insertUserResponse(response)
                        }

                        // An item with no sub-questions becomes a page itself. A passage gets no
                        // page of its own, only its sub-questions do.
                        if (it.questions == null || it.questions.isEmpty()) {
                            val question = Question()
                            qList.add(it)
                        }

                        // sub-questions of a passage are numbered across the whole quiz
                        it.questions.forEach { subQuestion ->
                            count++
                            val type = Type()
                            type.pCount = count.toString()
                            type.pBody = it.body
                            // Keyed by sub-question id, so the adapter can find the passage number
                            // and body for each sub-question page.
                            map[subQuestion.id] = type

                            val question = Question()
                            qList.add(subQuestion)

                            // Same resume rule as for top-level items, but these rows also record
                            // the parent passage id.
                            if (isresume == "true") {
                                val quesstatus = applicationDao.getQuestionStatusById(subQuestion.id)
                                if (quesstatus != null) {
                                    if (quesstatus.ques_status == 0) {
                                        val response = QuizUserResponse()
                                        response.ques_id = subQuestion.id
                                        response.passage_id = it.id
                                        applicationDao.insertUserResponse(response)
                                    }
                                } else {
                                    val response = QuizUserResponse()
                                    response.ques_id = subQuestion.id
                                    response.passage_id = it.id
                                    applicationDao.insertUserResponse(response)
                                }
                            } else {
                                val response = QuizUserResponse()
                                response.ques_id = subQuestion.id
                                response.passage_id = it.id
                                applicationDao.insertUserResponse(response)
                            }
                        }
                    }
                    // Stores the flattened page list in Hawk under "quiz_data".
                    Hawk.put("quiz_data", qList)

                    countQue = qList.size
                    // The adapter gets the pages, the passage map and the resume lists; the
                    // attempted list relies on the ArrayList cast noted above.
                    adapterViewPager =
                        MyPagerAdapter(
                            supportFragmentManager,
                            qList,
                            map,
                            responselist,
                            attemptedQuestionsList as ArrayList<String>
                        )

                    vpPager.adapter = adapterViewPager

                    FirebaseHelper.setUserExamStartOnFirebase(utils)

                    // Minutes: the "duration" extra (180 if absent) on a fresh start, or
                    // quiz_timer when resuming. flagTym overrides both once after a resume event.
                    var quizTime = 0L

                    if (isresume == "false") {
                        quizTime = this@QuizActivity.intent.getLongExtra("duration", 180)
                    } else if (isresume == "true") {
                        quizTime = quiz_timer
                    }

                    if (flag) {
                        quizTime = flagTym
                        flag = false
                    }

                    // Minutes to milliseconds, e.g. 180 gives 10800000.
                    quizTime *= (60 * 1000)

                    // Ticks every 1000 ms until the time is used up.
                    countDownTimer = object : CountDownTimer(quizTime, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            millisec = millisUntilFinished
                            // The toolbar helper must already have created its text view, or the
                            // !! throws.
                            val textView = toolbarHelper.textViewToolbar!!
                            textView.setTextColor(Color.parseColor("#0088ff"))
                            // Whole seconds minus whole minutes in seconds. For example, 125400 ms
                            // gives 125 - 120 = 5, shown as "2 min:5 sec".
                            sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(
                                            millisUntilFinished
                                        )
                                    )

                            val text = String.format(
                                "%d min:%d sec",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), sec
                            )
                            textView.text = "" + text

                            // Applies once fewer than 5 whole minutes remain, i.e. from 4 min:59
                            // sec down. timeBelow5 makes the warning message appear only once per
                            // instance.
                            if ((TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) < 5)) {

                                if (!timeBelow5) {
                                    textView.setTextColor(
                                        ContextCompat.getColor(
                                            this@QuizActivity,
                                            R.color.incorrect_color
                                        )
                                    )
                                    utils.showMessage("Quiz is about to finish")
                                    timeBelow5 = true
                                }
                            }
                        }

                        // Time running out opens the submit dialog rather than finishing the
                        // attempt directly.
                        override fun onFinish() {
                            quizTimeOver()
                        }
                    }.start()
                }
            })
    }

    /**
     * One-shot latch for the five-minute warning; nothing shown here resets it.
     */
    internal var timeBelow5 = false

    /**
     * Cancel restores the pager and toolbar and hides the finish progress. Finish posts the
     * offline queue and then finishes the attempt.
     */
    private fun showEndDialog() {
        endDialog = Dialog(this)
        endDialog.setContentView(R.layout.finish_quiz_diaog)
        endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_cancel)
            .setOnClickListener { v ->
                vpPager.visibility = View.VISIBLE
                toolbar_quiz.visibility = View.VISIBLE
                finishProgress.visibility = View.GONE
                endDialog.dismiss()
            }
        endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_finish)
            .setOnClickListener { v ->
                finishOfflineData()
                finishbuttonclick = true
                // The dismiss is skipped once the activity is already finishing.
                if (!isFinishing)
                    endDialog.dismiss()
            }
        endDialog.show()
    }

    /**
     * Reuses the endDialog field. Its finish button closes the screen without submitting anything.
     */
    private fun noInternetDialog() {
        endDialog = Dialog(this)
        endDialog.setContentView(R.layout.no_internet_dialog)
        endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_cancel)
            .setOnClickListener { v ->

                endDialog.dismiss()
            }
        endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_finish)
            .setOnClickListener { v ->
                finishbuttonclick = true
                if (!isFinishing)
                    endDialog.dismiss()
                finish()
            }
        endDialog.show()
    }

    /**
     * Cannot be cancelled, so the only way out is submit. That records the visible page's answer
     * and finishes the attempt through the view model, whose attempt-id observer then leaves the
     * screen.
     */
    internal fun quizTimeOver() {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_quiz_submit)
        dialog.findViewById<View>(R.id.dialog_timeout_quiz_btn_submit).setOnClickListener { v ->
            dialog.dismiss()
            (vpPager.adapter as? MyPagerAdapter)?.recordAnswer(vpPager.currentItem)
            quizFetchViewModel.finishAttempt(utils)
        }
        dialog.setCancelable(false)
        // The timer can end while the activity is closing, so the dialog is shown only if it is
        // not finishing.
        if (!isFinishing)
            dialog.show()

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_quiz, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles three items: the status panel toggle, finish and flag. Every item also falls through
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.filter -> {
                // The first tap replaces the container with the status fragment sliding in from
                // the end; the next tap removes it.
                fragOpened = if (!fragOpened) {
                    fragment.enterTransition = Slide(Gravity.END)
                    fragment.exitTransition = Slide(Gravity.END)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit()
                    true
                } else {
                    closeFragment()
                    false
                }
            }
            // When online, the visible answer is recorded and finishAction runs; otherwise only
            // the no-internet dialog appears.
            R.id.finish -> {

                if (availability) {
                    (vpPager.adapter as? MyPagerAdapter)?.recordAnswer(vpPager.currentItem)
                    finishAction()
                } else {
                    noInternetDialog()
                }
            }
            // Pauses the countdown and remembers the remaining minutes. The seconds term is always
            // under 60, so it adds 0 minutes; for example, 125400 ms gives 2.
            R.id.flag_question -> {
                countDownTimer.cancel()
                flagTym = TimeUnit.MILLISECONDS.toMinutes(millisec) + TimeUnit.SECONDS.toMinutes(sec)
                val dialog = FlagQuestionDialog()
                // The timer is cancelled above even if a flag dialog is already open.
                if (!isShowing) {
                    isShowing = true
                    dialog.show(supportFragmentManager, "flag question")
                    dialog.isCancelable = false
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Restarts the countdown from the last remaining milliseconds. flag and flagTym only matter if
     * the quiz result observer runs again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ResumeTimerEvent) {
        flag = true
        isShowing = false
        flagTym++
        val pausedTimer = countDownTimer
        // The old timer is captured before the field is reassigned, so the new timer reuses its
        // tick display and time-out dialog. Reading the field inside the delegate would call the
        // new timer itself.
        countDownTimer = object : CountDownTimer(millisec, 1000) {
            override fun onTick(millisUntilFinished: Long) = pausedTimer.onTick(millisUntilFinished)
            override fun onFinish() = pausedTimer.onFinish()
        }.start()
    }

    /**
     * Saves the current answer online or locally, depending on the last probe. A position of -1
     * means save only; any other position also jumps there and closes the status panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (availability) {
            jumpOnlineAction()
        } else {
            jumpOfflineAction()
        }
        if (event.position != -1) {
            vpPager.currentItem = event.position
            closeFragment()
        }
    }

    /**
     * On the first page nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {
        if (vpPager.currentItem != 0)
            vpPager.currentItem = vpPager.currentItem - 1
    }

    /**
     * With 10 pages, index 8 moves to 9, while index 9 (9 + 1 == 10) opens the finish dialog
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        if (vpPager.currentItem + 1 != countQue) {
            vpPager.currentItem = vpPager.currentItem + 1
            Log.i("vpItem", vpPager.currentItem.toString())
            Log.i("vpCnt", countQue.toString())
        } else if (vpPager.currentItem + 1 == countQue) {
            showFinishDialog()
        }
    }

    /**
     * Confirming while online hides the pager behind the progress view and posts the offline
     * queue. Confirming while offline opens the no-internet dialog.
     */
    private fun showFinishDialog() {
        endDialog = Dialog(this@QuizActivity)
        endDialog.setContentView(R.layout.finish_quiz_diaog)
        val txt = endDialog.findViewById<View>(R.id.tv_dialog_end_quiz) as RegularTextView
        txt.text = getString(R.string.finishQuiz)
        endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_cancel)
            .setOnClickListener { v ->
                endDialog.dismiss()
            }
        endDialog.findViewById<View>(R.id.dialog_end_quiz_btn_finish)
            .setOnClickListener { v ->
                endDialog.dismiss()
                if (availability) {
                    vpPager.visibility = View.GONE
                    toolbar_quiz.visibility = View.GONE
                    finishProgress.visibility = View.VISIBLE
                    finishOfflineData()
                } else {
                    noInternetDialog()
                }
            }
        endDialog.show()
    }

    /**
     * Registration is paired with unregistering in onStop, so the event handlers here run only
     * while the screen is started.
     */
    public override fun onStart() {
        super.onStart()
        quizStop = false
        qod_start_tym = System.currentTimeMillis()
        EventBus.getDefault().register(this)
    }

    /**
     * After this, posted navigation and resume events are not delivered to this screen until it
     * starts again.
     */
    public override fun onStop() {
        super.onStop()
        quizStop = true
        Log.i("quiz stopped", "quiz stopped")
        EventBus.getDefault().unregister(this)
    }

    /**
     * This event is only logged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FirebusStoreEvent) {
        Log.i("taskremoved1", "taskremoved1")
    }

    /**
     * Sends one response for storeQuestionId with response time 0 and an empty options array, then
     * calls disposeElements on the view model.
     */
    public override fun onDestroy() {
        super.onDestroy()
        Log.i("quiz destroyed", "quiz destroyed")
        val offlineresponse = HashMap<String, Any>()
        val optionList = ArrayList<Any>()

        val gson = GsonBuilder().create()
        // optionList is empty, so this produces an empty JSON array.
        val myCustomArray = gson.toJsonTree(optionList).asJsonArray

        offlineresponse["attemptId"] = utils.getCurrentAttemptId()
        offlineresponse["questionId"] = storeQuestionId
        offlineresponse["questionType"] = storeQuestionType
        offlineresponse["responseTime"] = 0
        offlineresponse["options"] = myCustomArray
        offlineresponse["quizId"] = utils.getCurrentQuizId()
        quizFetchViewModel.sendResponseToServer(offlineresponse)
        quizFetchViewModel.submittedResponse().observe(this, Observer { response ->
        })
        quizFetchViewModel.disposeElements()
    }

    /**
     * Removes the status fragment and clears the toggle, so the next menu tap shows it again.
     */
    private fun closeFragment() {
        fragOpened = false
        val transaction = supportFragmentManager.beginTransaction()
        @Suppress("UNUSED_VARIABLE")
        val int = supportFragmentManager.backStackEntryCount
        transaction.remove(fragment)
        transaction.commit()
    }

    /**
     * Back does not leave directly; it asks for confirmation first.
     */
    override fun onBackPressed() {
        showYesNoDialog()
    }

    /**
     * Yes closes the screen without submitting the attempt; No only dismisses the dialog.
     */
    private fun showYesNoDialog() {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {

                DialogInterface.BUTTON_POSITIVE -> {
                    finishbuttonclick = true
                    dialog.dismiss()
                    this@QuizActivity.finish()
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }

        val builder = AlertDialog.Builder(this)
        builder.setMessage("Exit test.. All process would be lost?").setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show()
    }

    /**
     * Blocks the calling thread for up to the 10 s connect timeout. It returns true only for HTTP
     * 200 from the base URL and false on any IOException.
     */
    fun isNetworkAvailable(): Boolean {

        try {
            val urlc = URL(ConnectApplication.baseUrl(application)).openConnection() as HttpURLConnection
            urlc.connectTimeout = 10000
            urlc.connect()
            return urlc.responseCode == 200
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

    }

    private lateinit var timer: Timer
    var delay = 5000
    /**
     * Period of the network probe: 3000 ms.
     */
    private val everyFiveSeconds: Long = 3000
    /**
     * The first probe runs as soon as the timer is scheduled.
     */
    private var noDelay = 0L
    lateinit var handler: Handler
    lateinit var runnable: Runnable


    /**
     * A new Timer is made on each resume and cancelled in onPause, so the server is probed only
     * while the screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // The task runs on the Timer's own thread, and an AsyncTask has to be executed
                    // from the main thread.
                    CheckNetwork().execute()
                }
            }

        }, noDelay, everyFiveSeconds)
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why onResume creates a new one.
     */
    override fun onPause() {
        super.onPause()
        timer.cancel()
        timer.purge()
    }

    /**
     * INVISIBLE hides the offline banner but keeps its space in the layout.
     */
    fun updateInternetStatus(isConnected: Boolean) {
        if (isConnected)
            rl_internet.visibility = View.INVISIBLE
        else
            rl_internet.visibility = View.VISIBLE
    }

    /**
     * A nested, not inner, class, so it reaches the screen through the companion. The request runs
     * in the background, and any non-200 response or IOException counts as offline.
     */
    class CheckNetwork : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg params: Void?): Boolean {
            var urlc: HttpURLConnection? = null
            try {
                urlc = URL(ConnectApplication.baseUrl(activity.application)).openConnection() as HttpURLConnection
                urlc.connectTimeout = 10000
                urlc.connect()
                return urlc.responseCode == 200
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            } finally {
                urlc?.disconnect()
            }
        }

        /**
         * Runs on the main thread. doInBackground never returns null here, so the !! holds; the
         * result updates the shared flag and the banner of the current instance.
         */
        override fun onPostExecute(result: Boolean?) {
            availability = result!!
            QuizActivity.getInstance().updateInternetStatus(result)
        }
    }

    /**
     * Same probe as isNetworkAvailable: a blocking connect to the base URL, true only for HTTP
     * 200.
     */
    fun checkInternet(): Boolean {
        try {
            val urlc = URL(ConnectApplication.baseUrl(application)).openConnection() as HttpURLConnection
            urlc.connectTimeout = 10000
            urlc.connect()
            return (urlc.responseCode == 200)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Every queued offline answer is posted, and zip emits only after all of them succeed. If any
     * post fails, finishAttempt is not called, the progress is hidden and the pager and toolbar
     * are shown again.
     */
    fun finishOfflineData() {


        // Works on copies of the companion queue, so changes made to it while the posts are in
        // flight don't affect this batch.
        val unsyncList = ArrayList<String>()
        unsyncList.addAll(offlineIdList)

        val unsyncAnswerMap = HashMap<String, Map<String, Any>>()
        unsyncAnswerMap.putAll(offlineAnswersMap)

        val failedList = ArrayList<String>()
        failedList.addAll(unsyncList)


        if (unsyncList.isNotEmpty()) {

            val saveAnswerObservables = mutableListOf<Observable<SuccessResponse>>()

            // A service instance is created on each call from the Retrofit built in onCreate.
            val apiService: ListingApiService =
                retrofit.create(ListingApiService::class.java)

            // One POST per queued id, in queue order. The HashMap cast holds for entries queued by
            // finishAction, which stores HashMap copies.
            for (i in 0 until unsyncList.size) {
                saveAnswerObservables.add(
                    apiService.saveOfflineResponse(
                        utils.getToken(),
                        unsyncAnswerMap[unsyncList[i]] as HashMap<String, Any>
                    )

                )
            }

            // The zip function returns Log.i's int, which serves only as a success signal. The
            // posts run on the io scheduler and the result is observed on the main thread, where
            // views are touched.
            val saveAnswerCallObervable = Observable.zip(saveAnswerObservables,
                object : Function<Array<Any>, Int> {
                    override fun apply(response: Array<Any>): Int {
                        return Log.i("offlinesync", "success1")
                    }

                })
                .subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())

            // Only the local copy of the id list is cleared here.
            saveAnswerCallObervable?.subscribe(object : io.reactivex.functions.Consumer<Int> {
                override fun accept(response: Int) {
                    Log.i("offlinesync", "success")
                    quizFetchViewModel.finishAttempt(utils)
                    finishProgress.visibility = View.GONE
                    unsyncList.clear()
                    finishbuttonclick = true
                }

            }, io.reactivex.functions.Consumer {
                finishProgress.visibility = View.GONE
                vpPager.visibility = View.VISIBLE
                toolbar_quiz.visibility = View.VISIBLE
                utils.showMessage("Could not submit saved answers")
            })
        } else {
            // With nothing queued, the attempt is finished at once.
            quizFetchViewModel.finishAttempt(utils)
            finishProgress.visibility = View.GONE
            finishbuttonclick = true
        }
    }

    /**
     * Online: the current question is taken out of the queue, its live answer is sent, and the end
     * dialog opens (from the first response, or at once if there is nothing to send). Offline: a
     * copy of the current answer is queued under its id. For example, q2 answered twice offline
     * keeps one entry holding the later copy.
     */
    fun finishAction() {
        if (availability) {

            // Restarts the count so this finish can open one end dialog.
            dialogCount = 0
            val unsyncList = ArrayList<String>()
            unsyncList.addAll(offlineIdList)


            val unsyncAnswerMap = HashMap<String, Map<String, Any>>()
            unsyncAnswerMap.putAll(offlineAnswersMap)



            // Example: with queue [q1, q2] and a current answer for q2, the queue becomes [q1] and
            // q2 is sent directly instead.
            if (unsyncList.contains(answermap["questionId"])) {
                unsyncAnswerMap.remove(answermap["questionId"])
                unsyncList.remove(answermap["questionId"])

                // Rewrites the companion list and map in place, so any code holding those same
                // objects sees the pruned queue.
                offlineIdList.clear()
                offlineAnswersMap.clear()

                offlineIdList.addAll(unsyncList)
                offlineAnswersMap.putAll(unsyncAnswerMap)


                if (!answermap.isNullOrEmpty()) {

                    quizFetchViewModel.sendResponseToServer(answermap)
                    // Every call adds another observer. dialogCount keeps the end dialog to the
                    // first non-null response after the reset above.
                    quizFetchViewModel.submittedResponse().observe(this, Observer { response ->
                        if (response != null) {

                            dialogCount++

                            if (dialogCount == 1) {
                                showEndDialog()
                            }

                        }
                    })
                } else {
                    showEndDialog()
                }


            } else {

                if (!answermap.isNullOrEmpty()) {
                    quizFetchViewModel.sendResponseToServer(answermap)
                    quizFetchViewModel.submittedResponse().observe(this, Observer { response ->
                        if (response != null) {

                            dialogCount++

                            if (dialogCount == 1) {
                                showEndDialog()
                            }

                        }
                    })
                } else {
                    showEndDialog()
                }
            }


        } else {
            // The map is copied so later edits to the shared answermap don't change the queued
            // entry. An id already queued keeps its place in the list and only its payload is
            // replaced.
            if (offlineIdList.isNotEmpty()) {
                if (offlineIdList.contains(answermap["questionId"])) {
                    QuizActivity.offlineAnswersMap[answermap["questionId"].toString()] = HashMap(answermap)
                } else {
                    offlineIdList.add(answermap["questionId"].toString())
                    QuizActivity.offlineAnswersMap[answermap["questionId"].toString()] = HashMap(answermap)
                }
            } else {
                offlineIdList.add(answermap["questionId"].toString())
                QuizActivity.offlineAnswersMap[answermap["questionId"].toString()] = HashMap(answermap)
            }
        }

    }

    /**
     * If the current question is queued, the queued copy is sent; otherwise the live answermap is.
     * Only a response for the question that is current when it arrives updates the local row to
     * status 1, and on the queued path that id also leaves the queue.
     */
    fun jumpOnlineAction() {

        val unsyncList = ArrayList<String>()
        unsyncList.addAll(offlineIdList)

        val unsyncAnswerMap = HashMap<String, Map<String, Any>>()
        unsyncAnswerMap.putAll(offlineAnswersMap)

        if (unsyncList.contains(questionId)) {
            var offlineresponse = HashMap<String, Any>()
            offlineresponse = unsyncAnswerMap[questionId] as HashMap<String, Any>
            quizFetchViewModel.sendResponseToServer(offlineresponse)
            // A response for another question, for example after the pager has moved on, is
            // ignored by this observer.
            quizFetchViewModel.submittedResponse().observe(this, Observer { response ->
                if (response != null && response.questionId == questionId) {

                    var qr = QuizUserResponse()
                    qr.ques_id = response.questionId

                    // The row's optionId follows the question type. An mcq selection of a then b
                    // is stored as "[a, b]".
                    when (questionType) {
                        "scqquestion" -> qr.optionId = scqOption
                        "NUMERALSQUESTION" -> qr.optionId = numeralsOption
                        "mcqquestion" -> qr.optionId = mcqOptionList.toString()
                    }

                    qr.ques_status = 1
                    applicationDao.updateUserResponse(qr)

                    offlineIdList.remove(response.questionId)
                    offlineAnswersMap.remove(response.questionId)

                }
            })

        } else {
            // Unlike the queued path, this path does not touch the offline queue when the response
            // arrives.
            quizFetchViewModel.sendResponseToServer(answermap)
            quizFetchViewModel.submittedResponse().observe(this, Observer { response ->
                if (response != null && response.questionId == questionId) {

                    val qr = QuizUserResponse()
                    qr.ques_id = response.questionId

                    when (questionType) {
                        "scqquestion" -> qr.optionId = scqOption
                        "NUMERALSQUESTION" -> qr.optionId = numeralsOption
                        "mcqquestion" -> qr.optionId = mcqOptionList.toString()
                    }

                    qr.ques_status = 1
                    applicationDao.updateUserResponse(qr)

                }
            })
        }
    }


    /**
     * Writes the current answer to the local row without any network call.
     */
    fun jumpOfflineAction() {
        val qr = QuizUserResponse()
        qr.ques_id = questionId

        when (questionType) {
            "scqquestion" -> qr.optionId = scqOption
            "NUMERALSQUESTION" -> qr.optionId = numeralsOption
            "mcqquestion" -> qr.optionId = mcqOptionList.toString()
        }

        // Status 5 marks an answer saved locally while offline, as against 1 after a confirmed
        // online save; the resume rule leaves both in place.
        qr.ques_status = 5
        applicationDao.updateUserResponse(qr)
    }

    /**
     * Builds the flag request from the companion's flag id and type, with status false and the org
     * id. Only a failure gives feedback, as a toast; any response code is read and nothing more.
     */
    fun callFlagQuestionsApi() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqFlagQuestion = ReqFlagQuestion()
        reqFlagQuestion.comment = "fkjaf"
        reqFlagQuestion.flagableId = flagQuestionId
        reqFlagQuestion.flagableType = flagQuestionType
        reqFlagQuestion.status = false
        reqFlagQuestion.orgId = utils.getOrgId()

        // Runs asynchronously through Retrofit's enqueue, so this method returns before the
        // request completes.
        userService.flagQuestions(token, reqFlagQuestion)
            .enqueue(object : Callback<RespFlagQuestion> {
                override fun onFailure(call: Call<RespFlagQuestion>, t: Throwable) {
                    Toast.makeText(
                        this@QuizActivity,
                        "flag question unsuccessfull",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onResponse(
                    call: Call<RespFlagQuestion>,
                    response: Response<RespFlagQuestion>
                ) {
                    val code = response.code()
                }
            })
    }

    /**
     * Taken from ApiUtils when the instance is constructed, before onCreate.
     */
    val userService: UserService = ApiUtils.userService

    /**
     * Records a daily activity for the stored course with today's date. Both callbacks are empty,
     * so the outcome is not observed.
     */
    fun callStoreDailyActivityApi() {
        val reqStoreDailyActivity = ReqStoreDailyActivity()
        reqStoreDailyActivity.courseId = Prefs.getString("qodcourse", "")

        reqStoreDailyActivity.dailyDoseType = 1

        val c = Calendar.getInstance()
        // Formats the date as yyyy-MM-dd using the device's default time zone and locale.
        val df = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate = df.format(c.time)

        reqStoreDailyActivity.date = formattedDate

        val token = "Bearer " + Prefs.getString("token", " ")

        userService.storeDailyActivity(token, reqStoreDailyActivity).enqueue(object :
            Callback<RespStoreDailyActivity> {

            override fun onResponse(call: Call<RespStoreDailyActivity>, response: Response<RespStoreDailyActivity>) {

            }

            override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {

            }
        })
    }

    /**
     * Sub-question id to its passage number and body, filled while the pages are built.
     */
    var map = HashMap<String, Type>()
    /**
     * The flattened pages: items without sub-questions plus every sub-question. These initialisers
     * run at construction, so both lists exist before onCreate fills them.
     */
    var qList = ArrayList<Question>()


    /**
     * The path is resolved against the base URL of the Retrofit built in onCreate. The Observable
     * return type relies on the RxJava2 call adapter added there.
     */
    interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(
            @Header("Authorization") authToken: String,
            @Body body: HashMap<String, Any>
        ): Observable<SuccessResponse>
    }

}
