/*
 * Shows one numeric-answer quiz question in a WebView and keeps the typed answer in
 * MainQuizActivity's static answerMap, keyed by question id. Previous and next events from
 * EventBus set that entry's status and elapsed seconds, then postResponse sends the current
 * answer. A FinishEvent first re-sends every answer whose status is 2 through a separately built
 * Retrofit service, then sets finish so that postResponse's callback calls callFinishApi. On
 * success, callFinishApi records time spent, may store the daily activity, opens
 * QuizAnalysisActivity and closes the quiz activity. Arguments "quizquestion" and "QUENO" must be
 * present before onViewCreated, and events arrive only between onStart and onStop.
 */
package com.talnenia.connect.views.quiz

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.abc.connect.R
import com.bugfender.sdk.Bugfender
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ConnectApplication
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit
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
 * Each instance serves a single question, but answers, the current question id and type, and the
 * question id list all live in MainQuizActivity's statics, which every instance reads and writes.
 */
@Suppress("NAME_SHADOWING")
class QuizNumeralsFragment : Fragment() {

    /**
     * Bound by ButterKnife in onCreateView; as a lateinit, touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.question_html)
    lateinit var webviewQues: WebView
    /**
     * Replaced from the "quizquestion" argument in onViewCreated; the empty default only holds
     * until then.
     */
    var data: DataItem = DataItem()
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    /**
     * Holds at most one element, the current text of the answer field, because afterTextChanged
     * clears it before adding; postResponse reads it only for logging.
     */
    lateinit var ansList: MutableList<String>
    private var optOne = false
    private var optTwo = false
    private var optThree = false
    private var optFour = false
    var queNo = 0
    /**
     * Set in onResume, and every response time is now minus this value in whole seconds, so 65,400
     * ms becomes 65.
     */
    var startTym: Long = 0
    private val compositeDisposable = CompositeDisposable()
    /**
     * Counts seconds only while the fragment is visible, driven by the ticker in
     * setMenuVisibility.
     */
    private var timeTaken = 1L
    var qod_end_tym: Long = 0
    /**
     * Set by the FinishEvent handler; the callbacks in postResponse check it to call callFinishApi
     * and then reset it to false.
     */
    var finish = false
    /**
     * Built in onViewCreated and used only by the FinishEvent path, which needs Observable results
     * to zip.
     */
    lateinit var retrofit: Retrofit

    private val quizFetchViewModel: QuizFetchViewModel by inject()

    /**
     * Serves the per-question store, finish and daily-activity calls through Retrofit Call
     * objects.
     */
    val userService: UserService = ApiUtils.getUserService()

    /**
     * Returns an Observable rather than a Call so the FinishEvent handler can combine many
     * submissions with zip.
     */
    interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(
            @Header("Authorization") authToken: String,
            @Body storeAnswer: ReqStoreQuizAnswer
        ): Observable<RespStoreQuizAnswer>
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView: View = inflater.inflate(R.layout.fragment_question_numeric, container, false)
        // Binding here, before returning the view, ensures webviewQues is set when onViewCreated
        // runs.
        ButterKnife.bind(this, rootView)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was created without arguments.
        val bundle = this.arguments!!
        data = bundle.getSerializable("quizquestion") as DataItem
        queNo = bundle.getInt("QUENO")
        ansList = ArrayList()

        retrofit = Retrofit.Builder()
            .baseUrl(ConnectApplication.baseUrl(requireActivity().application))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        // Publishes the shown question's id and type to MainQuizActivity; the !! throws if the
        // item lacks either.
        MainQuizActivity.queId = data.id!!
        MainQuizActivity.queType = data.questionType!!
        webviewQues.settings.defaultFontSize = 17
        webviewQues.settings.javaScriptEnabled = true

        // Supplying a WebViewClient makes links in the question load inside the WebView instead of
        // being handed to another app.
        webviewQues.webViewClient = object : WebViewClient() {}
        if (data.questionType != null) {
            val questionType = requireView().findViewById<RegularTextView>(R.id.question_type)
            questionType.text = data.questionType
        }
        val qnTextView = requireView().findViewById<TextView>(R.id.tv_queNo)
        qnTextView.text = queNo.toString()
        // An HTML body loads as is; plain text is wrapped by utils.getHtmlString first, and its !!
        // throws on a null body.
        if (detectHtml.isHtml(data.body)) {
            webviewQues.loadDataWithBaseURL(
                null,
                data.body,
                "text/html",
                null,
                null
            )

        } else {
            webviewQues.loadDataWithBaseURL(
                null,
                utils.getHtmlString(data.body!!),
                "text/html",
                null,
                null
            )
        }

        // Restores an answer typed earlier for this question, reading only the first string of the
        // stored list.
        if (MainQuizActivity.answerMap != null && MainQuizActivity.answerMap[data.id] != null) {
            val userAns = requireView().findViewById<EditText>(R.id.user_answer)
            userAns.setText((MainQuizActivity.answerMap[data.id]!!).answer!![0])
        }

        // The watcher is attached after the restore above, so setting the saved text does not
        // rewrite the map entry.
        requireView().findViewById<EditText>(R.id.user_answer)
            .addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(mEdit: Editable) {
                    // Each edit replaces the map entry with a fresh AnswersType, so status and
                    // time set by earlier events are not carried over until the next navigation
                    // event fills them in again.
                    ansList.clear()
                    ansList.add(mEdit.toString())
                    val answerType = AnswersType()
                    answerType.type = data.questionType
                    answerType.answer = ansList
                    MainQuizActivity.answerMap[data.id] = answerType
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int, count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int, before: Int,
                    count: Int
                ) {
                }
            })
    }


    /**
     * With an entry present, a non-empty answer list gets status 1 when
     * MainQuizActivity.availability is true and 2 otherwise, and an empty list gets 0. Time is the
     * seconds since the last resume. postResponse runs even when no entry exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {

        if (MainQuizActivity.answerMap[data.id] != null) {
            if (!(MainQuizActivity.answerMap[data.id]!!.answer!!).isEmpty()) {
                if (MainQuizActivity.availability) {
                    MainQuizActivity.answerMap[data.id]!!.status = 1
                } else {
                    MainQuizActivity.answerMap[data.id]!!.status = 2
                }
            } else {
                MainQuizActivity.answerMap[data.id]!!.status = 0
            }
            MainQuizActivity.answerMap[data.id]!!.time =
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }
        postResponse()
    }


    /**
     * Applies the same status and time rules as the PreviousQueEvent handler before sending this
     * question's answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        if (MainQuizActivity.answerMap[data.id] != null) {
            if (!(MainQuizActivity.answerMap[data.id]!!.answer!!).isEmpty()) {
                if (MainQuizActivity.availability) {
                    MainQuizActivity.answerMap[data.id]!!.status = 1
                } else {
                    MainQuizActivity.answerMap[data.id]!!.status = 2
                }
            } else {
                MainQuizActivity.answerMap[data.id]!!.status = 0
            }
            MainQuizActivity.answerMap[data.id]!!.time =
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }
        postResponse()
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        // Builds one pending submission for each question id whose map entry has status 2; other
        // questions are skipped.
        val responseList = ArrayList<Observable<RespStoreQuizAnswer>>()
        for (i in 0 until MainQuizActivity.qIdList.size) {

            if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]] != null &&
                MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.status != null &&
                MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.status!! == 2
            ) {
                val token = "Bearer " + Prefs.getString("token", " ")
                val storeAnswer = ReqStoreQuizAnswer()
                val optionsList = ArrayList<String>()
                var ansforreq = ""
                if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer != null) {
                    // A "Numeric" entry sends its first string as answer with empty options; any
                    // other type sends all its strings as options with an empty answer.
                    val isnumeric =
                        MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type == "Numeric"
                    if (isnumeric) {
                        ansforreq =
                            MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!![0]
                    } else {
                        optionsList.addAll(MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!!)
                    }
                    storeAnswer.answer = ansforreq
                    storeAnswer.attemptId = utils.getCurrentAttemptId()
                    storeAnswer.questionId = MainQuizActivity.qIdList[i]
                    storeAnswer.questionType =
                        MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type
                    // Throws if the entry has no recorded time.
                    storeAnswer.responseTime =
                        MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.time!!
                    storeAnswer.quizId = utils.getCurrentQuizId()
                    storeAnswer.options =
                        optionsList
                }

               val response: Observable<RespStoreQuizAnswer> =
                    retrofit.create(ListingApiService::class.java).saveOfflineResponse(
                        token,
                        storeAnswer
                    )
               responseList.add(response)
            }
        }

        // With nothing to re-send, finishing goes straight through postResponse, whose callback
        // then calls callFinishApi.
        if (responseList.isEmpty()) {
            finish = true
            postResponse()
        } else {
            // zip emits one item only after every request in the list has emitted, and its value
            // is ignored. If any request errors, the error consumer shows a message instead and
            // postResponse is not called.
            Observable.zip(responseList, Function<Array<Any>, Int> { 1 })
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    Consumer<Int> {
                        // finish must be true before postResponse so that its callback, success or
                        // failure, moves on to callFinishApi.
                        finish = true
                        postResponse()
                    },
                    Consumer<Throwable> { context?.let { Toast.makeText(it, "Could not finish the quiz. Please try again.", Toast.LENGTH_LONG).show() } }
                )
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means only a started fragment handles
        // navigation and finish events.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Each time the fragment becomes visible, a one-second ticker that increments timeTaken
     * replaces the last one; becoming hidden stops it.
     */
    override fun setMenuVisibility(visible: Boolean) {
        // clear, unlike dispose, stops the old ticker while leaving the composite able to accept
        // the new one.
        compositeDisposable.clear()
        if (visible) {
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { timeTaken++ }
                )
            compositeDisposable.add(disposable)
        }
        super.setMenuVisibility(visible)
    }


    /**
     * Sends this question's answer, the first stored string or an empty string, with an
     * always-empty options list. A 200 response calls callFinishApi only while finish is set. A
     * failure marks the entry status 2 with the computed time so a later FinishEvent re-sends it,
     * and still finishes if finish is set. Other response codes leave finish true and do nothing.
     */
    fun postResponse() {
        val optionsList =
            ArrayList<String>()
        // Logs the id and the typed text, so question "q7" with ["42"] logs "q7_[42]".
        Bugfender.d(
            "bugfender_quiz_selected_option",
            data.id + "_[" + ansList.joinToString("_") + "]"
        )

        val token = "Bearer " + Prefs.getString("token", " ")
        val storeAnswer = ReqStoreQuizAnswer()
        var ansforreq = ""
        if ((MainQuizActivity.answerMap[data.id] != null) && (MainQuizActivity.answerMap[data.id]!!.answer != null)) {
            ansforreq = MainQuizActivity.answerMap[data.id]!!.answer!![0]
        }
        storeAnswer.answer = ansforreq
        storeAnswer.attemptId = utils.getCurrentAttemptId()
        storeAnswer.questionId = data.id
        storeAnswer.questionType = data.questionType
        storeAnswer.responseTime =
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        storeAnswer.quizId = utils.getCurrentQuizId()
        storeAnswer.options = optionsList

        userService.storeQuizAnswer(token, storeAnswer).enqueue(object :
            Callback<RespStoreQuizAnswer> {
            override fun onResponse(
                call: Call<RespStoreQuizAnswer>,
                response: Response<RespStoreQuizAnswer>
            ) {
                // Only an HTTP 200 counts as stored; finish is reset after callFinishApi so a
                // later callback cannot start the finish call again.
                if (response.code() == 200) {
                    if (finish) {
                        callFinishApi()
                        finish = false
                    }
                }
            }

            override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                Log.i("failed", "failed")
                MainQuizActivity.answerMap[data.id]?.let {
                    it.status = 2
                    it.time = storeAnswer.responseTime
                }
                if (finish) {
                    callFinishApi()
                    finish = false
                }
            }


        })
    }

    /**
     * Sends the finish request carrying this fragment's question, its answer or an empty string,
     * seconds since resume and the type "mobile". On a 200 response it leaves the quiz; on failure
     * it shows a toast and logs, with finish already reset by the caller.
     */
    fun callFinishApi() {
        val optionsList = ArrayList<String>()
        val token = "Bearer " + Prefs.getString("token", " ")
        val finishQuiz = ReqFinishQuiz()
        var ansforreq = ""
        if ((MainQuizActivity.answerMap[data.id] != null) && (MainQuizActivity.answerMap[data.id]!!.answer != null)) {
            ansforreq = MainQuizActivity.answerMap[data.id]!!.answer!![0]
        }
        // optionsList is empty here, so the log reads the question id followed by "_[]".
        Bugfender.d(
            "bugfender_quiz_selected_option",
            data.id + "_[" + optionsList.joinToString("_") + "]"
        )

        finishQuiz.attemptId = utils.getCurrentAttemptId()
        finishQuiz.questionId = data.id
        finishQuiz.answer = ansforreq
        finishQuiz.questionType = data.questionType
        finishQuiz.responseTime =
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        finishQuiz.quizId = utils.getCurrentQuizId()
        finishQuiz.options = optionsList
        finishQuiz.type = "mobile"
        userService.finishQuiz(token, finishQuiz).enqueue(object :
            Callback<RespFinishQuiz> {
            override fun onResponse(
                call: Call<RespFinishQuiz>,
                response: Response<RespFinishQuiz>
            ) {
                // Quiz time is measured from MainQuizActivity.qod_start_tym and truncated to whole
                // minutes, so a 754,000 ms quiz stores 12.
                if (response.code() == 200) {

                    val bundle = Bundle()
                    bundle.putString("callingactivity", "Quiz")
                    Prefs.putString("feedbacktype", "quiz")
                    qod_end_tym = System.currentTimeMillis()
                    val diff = qod_end_tym - MainQuizActivity.qod_start_tym
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                    Prefs.putInt(Constants.QOD_TIME_SPENT, minutes.toInt())
                    // The daily activity is stored only when the IS_QOD flag is set, and its
                    // result does not affect leaving the quiz.
                    if (Prefs.getBoolean(Constants.IS_QOD, false)) {
                        callStoreDailyActivityApi()

                    }
                    // The analysis screen opens only while the fragment is still attached, but the
                    // quiz activity is finished either way.
                    context?.let {
                        utils.startNewActivity(
                            it,
                            bundle,
                            QuizAnalysisActivity::class.java
                        )
                    }
                    MainQuizActivity.instance.finish()
                }
            }

            override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                Log.i("failed", "failed")
                // The toast is shown only if the fragment still has a context; finish stays false,
                // so trying again needs another FinishEvent.
                context?.let { Toast.makeText(it, "Could not finish the quiz. Please try again.", Toast.LENGTH_LONG).show() }
                Bugfender.d(
                    "bugfender_submission_failure",
                    data.id + "_[" + optionsList.joinToString("_") + "]" +
                            "+ msg=" + t.message
                )
            }


        })
    }

    /**
     * Records one daily activity for the course saved under "qodcourse" (empty if none), with
     * dailyDoseType 1 and the current date formatted as yyyy-MM-dd in the device's default time
     * zone.
     */
    fun callStoreDailyActivityApi() {
        val reqStoreDailyActivity = ReqStoreDailyActivity()
        reqStoreDailyActivity.courseId = Prefs.getString("qodcourse", "")
        reqStoreDailyActivity.dailyDoseType = 1
        val calendar = Calendar.getInstance()
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val currentDate = formatter.format(calendar.time)
        reqStoreDailyActivity.date = currentDate
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.storeDailyActivity(token, reqStoreDailyActivity).enqueue(
            StoreDailyActivityCallback()
        )
    }

    override fun onResume() {
        super.onResume()
        // Resetting on every resume makes response times count only from the most recent return to
        // this question.
        startTym = System.currentTimeMillis()
    }

    override fun onDestroy() {
        // Stops the visibility ticker so it no longer increments timeTaken after the fragment is
        // destroyed.
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Ignores every response; a failure is only logged.
     */
    private class StoreDailyActivityCallback<T> : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Log.i("failed", "failed")
        }
    }


}
