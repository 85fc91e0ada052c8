/*
 * Shows one multiple-choice quiz question in WebViews, with an optional passage, and lets the user
 * toggle up to four options. The chosen option ids are stored in the shared
 * MainQuizActivity.answerMap under the question id. On a previous or next event from the event
 * bus, the fragment sets that entry's status and elapsed seconds, then posts the current answer. A
 * finish event first resubmits every answer whose status is 2, then posts this answer with finish
 * set; only a 200 reply to that post starts the finish call, whose success opens the analysis
 * screen. Events are received only between onStart and onStop, and each onResume resets startTym.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.abc.connect.R
import com.bugfender.sdk.Bugfender
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ConnectApplication
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent
import com.talnenia.connect.utils.getUTCdate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class QuizMcqFragment : Fragment() {

    /**
     * Holds the question body; the four fields after it hold option slots one to four in order,
     * matching options indexes 0 to 3.
     */
    @BindView(R.id.wbQuestion)
    lateinit var webViewQues: WebView

    @BindView(R.id.wbOptOne)
    lateinit var webViewOpt1: WebView

    @BindView(R.id.wbOptTwo)
    lateinit var webViewOpt2: WebView

    @BindView(R.id.wbOptThree)
    lateinit var webViewOpt3: WebView

    @BindView(R.id.wbOptFour)
    lateinit var webViewOpt4: WebView

    /**
     * Shown only for MCQ passage questions whose passage text is found in Hawk.
     */
    @BindView(R.id.wbPassageBody)
    lateinit var webViewPassageBody: WebView


    /**
     * Option ids selected for this question. It starts empty, but when answerMap already has an
     * entry it becomes that entry's own list object, so later toggles change the stored list in
     * place.
     */
    lateinit var ansList: MutableList<String>
    /**
     * Built in onViewCreated from the application base URL with Gson and RxJava2 adapters; the
     * finish handler uses it to create ListingApiService.
     */
    lateinit var retrofit: Retrofit

    var data = DataItem()
    /**
     * Per-slot selection flags: each decides whether the next tap on that slot selects or
     * deselects it, and each is restored from answerMap when the view is created.
     */
    private var optOne = false
    private var optTwo = false
    private var optThree = false
    private var optFour = false
    /**
     * The question number shown on screen, read from the QUENO argument.
     */
    var queNo: Int = 0

    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts at 1 and rises by one each second while this fragment's menu is visible; see
     * setMenuVisibility.
     */
    private var timeTaken: Long = 1

    private val quizFetchViewModel: QuizFetchViewModel by inject()
    /**
     * Set when the finish call succeeds and used to work out the minutes spent since
     * MainQuizActivity.qod_start_tym.
     */
    var qod_end_tym: Long = 0
    val userService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_quiz_mcq, container, false)
        ButterKnife.bind(this, view)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! makes the "quizquestion" argument required: without it this line throws. A
        // missing QUENO reads as 0.
        data = requireArguments().getSerializable("quizquestion")!! as DataItem
        queNo = requireArguments().getInt("QUENO")
        ansList = ArrayList()

        retrofit = Retrofit.Builder()
            .baseUrl(ConnectApplication.baseUrl(requireActivity().application))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()

        // Publishes this question's id and type to MainQuizActivity's static fields. Whenever a
        // type is present, the id must be non-null or the !! throws.
        if (data.questionType != null) {
            requireView().findViewById<TextView>(R.id.tvType).text = data.questionType
            MainQuizActivity.queId = data.id!!
            MainQuizActivity.queType = data.questionType!!
        }

        if (data.questionType == "MCQ") {

            // For MCQ questions isPassage must be non-null, or the !! throws.
            if (data.isPassage!!) {

                val flPassageBody = requireView().findViewById<FrameLayout>(R.id.flPassageBody)
                flPassageBody.visibility = View.VISIBLE

                // Passage texts are read from Hawk as a map from question id to text. A matching
                // entry relabels this question as PASSAGE in the label and in queType.
                val hashMap = Hawk.get("passagequestion") as HashMap<String, String>

                if (hashMap[data.id] != null) {

                    requireView().findViewById<TextView>(R.id.tvType).text = "PASSAGE"
                    MainQuizActivity.queId = data.id!!
                    MainQuizActivity.queType = "Passage"

                    // Text already recognised as HTML is loaded as it is; plain text is first
                    // wrapped by utils.getHtmlString. The body and the options use the same
                    // pattern.
                    if (detectHtml.isHtml(hashMap[data.id!!]!!)) {
                        webViewPassageBody.loadDataWithBaseURL(
                            null,
                            hashMap[data.id!!]!!,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    } else {
                        webViewPassageBody.loadDataWithBaseURL(
                            null,
                            utils.getHtmlString(hashMap[data.id!!]!!),
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }

                }
            }
        }

        // Restores earlier selections so toggles continue from the stored list instead of an empty
        // one.
        if (MainQuizActivity.answerMap != null) {
            if (MainQuizActivity.answerMap!![data.id] != null) {
                ansList = MainQuizActivity.answerMap!![data.id]!!.answer as MutableList<String>

            }
        }

        // Uses font size 17 with JavaScript on. Setting a plain WebViewClient keeps any navigation
        // inside the WebView.
        val settings = webViewQues.settings
        settings.defaultFontSize = 17
        settings.javaScriptEnabled = true
        webViewQues.webViewClient = object : WebViewClient() {}

        val set1 = webViewOpt1.settings
        set1.javaScriptEnabled = true
        webViewOpt1.webViewClient = object : WebViewClient() {

            // After option one's page loads, it calls MyApp.resize in the page with the body's
            // height. makeSelection and makeDeselection replace this client, so after the first
            // toggle, reloads of option one no longer run it.
            override fun onPageFinished(view: WebView, url: String) {
                webViewOpt1.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)")
                super.onPageFinished(view, url)
            }
        }

        val set2 = webViewOpt2.settings
        set2.javaScriptEnabled = true
        webViewOpt2.webViewClient = object : WebViewClient() {}


        val set3 = webViewOpt3.settings
        set3.javaScriptEnabled = true
        webViewOpt3.webViewClient = object : WebViewClient() {}

        val set4 = webViewOpt4.settings
        set4.javaScriptEnabled = true
        webViewOpt4.webViewClient = object : WebViewClient() {}

        // Restore the highlight of options answered earlier
        if (MainQuizActivity.answerMap != null) {

            if (MainQuizActivity.answerMap!![data.id] != null) {

                if (MainQuizActivity.answerMap!![data.id]!!.answer!!
                        .isNotEmpty()
                ) {

                    // Each stored id is compared with slots 0 to 3 in that order. The first slot
                    // whose option id matches is highlighted and has its flag set, so reopened
                    // questions show their earlier picks.
                    for (j in MainQuizActivity.answerMap!![data.id]!!.answer!!) {

                        if (j == data.options!![0]!!.id) {
                            makeSelection(webViewOpt1)
                            optOne = true
                        } else if (j == data.options!![1]!!.id) {
                            makeSelection(webViewOpt2)
                            optTwo = true
                        } else if (j == data.options!![2]!!.id) {
                            makeSelection(webViewOpt3)
                            optThree = true
                        } else if (j == data.options!![3]!!.id) {
                            makeSelection(webViewOpt4)
                            optFour = true
                        }
                    }
                }
            }
        }


        // Shows the question number from the arguments, not from the question data.
        requireView().findViewById<TextView>(R.id.tvQno).text = queNo.toString()

        // The question body and options pass null as the encoding, while the passage passes UTF-8.
        if (detectHtml.isHtml(data.body)) {
            webViewQues.loadDataWithBaseURL(null, data.body, "text/html", null, null)
        } else {
            webViewQues.loadDataWithBaseURL(
                null,
                utils.getHtmlString(data.body!!),
                "text/html",
                null,
                null
            )
        }

        // A slot is filled only when the options list is long enough: with three options, the
        // fourth WebView stays empty.
        if (data.options!!.size > 0) {
            if (detectHtml.isHtml(data.options!![0]!!.value)) {
                webViewOpt1.loadDataWithBaseURL(
                    null,
                    data.options!![0]!!.value,
                    "text/html",
                    null,
                    null
                )
            } else {
                webViewOpt1.loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(data.options!![0]!!.value!!),
                    "text/html",
                    null,
                    null
                )
            }
        }

        if (data.options!!.size > 1) {
            if (detectHtml.isHtml(data.options!![1]!!.value)) {
                webViewOpt2.loadDataWithBaseURL(
                    null,
                    data.options!![1]!!.value,
                    "text/html",
                    null,
                    null
                )
            } else {
                webViewOpt2.loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(data.options!![1]!!.value!!),
                    "text/html",
                    null,
                    null
                )
            }
        }

        if (data.options!!.size > 2) {
            if (detectHtml.isHtml(data.options!![2]!!.value)) {
                webViewOpt3.loadDataWithBaseURL(
                    null,
                    data.options!![2]!!.value,
                    "text/html",
                    null,
                    null
                )
            } else {
                webViewOpt3.loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(data.options!![2]!!.value!!),
                    "text/html",
                    null,
                    null
                )
            }
        }

        if (data.options!!.size > 3) {
            if (detectHtml.isHtml(data.options!![3]!!.value)) {
                webViewOpt4.loadDataWithBaseURL(
                    null,
                    data.options!![3]!!.value,
                    "text/html",
                    null,
                    null
                )
            } else {
                webViewOpt4.loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(data.options!![3]!!.value!!),
                    "text/html",
                    null,
                    null
                )
            }
        }

        // Tapping toggles slot one. Selecting highlights it and appends its id to ansList;
        // deselecting clears the highlight and removes the id. Either way a new AnswersType
        // wrapping the same ansList is put under the question id. Several slots can be selected
        // together: tapping one then three gives [id0, id2], and tapping one again gives [id2].
        requireView().findViewById<LinearLayout>(R.id.option1_web)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (!optOne) {
                        makeSelection(webViewOpt1)
                        optOne = true
                        ansList.add(data.options!![0]!!.id!!)
                        val map = AnswersType()
                        map.type = data.questionType
                        map.answer = ansList
                        MainQuizActivity.answerMap.put(data.id, map)

                    } else {
                        makeDeselection(webViewOpt1)
                        optOne = false
                        ansList.remove(data.options!![0]!!.id!!)
                        val map = AnswersType()
                        map.type = data.questionType
                        map.answer = ansList
                        MainQuizActivity.answerMap.put(data.id, map)
                    }

                }
            })

        // Same toggle for slot two, using options index 1 and the optTwo flag.
        requireView().findViewById<LinearLayout>(R.id.option2_web)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (!optTwo) {
                        makeSelection(webViewOpt2)
                        optTwo = true
                        ansList.add(data.options!![1]!!.id!!)
                        val map = AnswersType()
                        map.type = data.questionType
                        map.answer = ansList
                        MainQuizActivity.answerMap.put(data.id, map)

                    } else {
                        makeDeselection(webViewOpt2)
                        optTwo = false
                        ansList.remove(data.options!![1]!!.id!!)
                        val map = AnswersType()
                        map.type = data.questionType
                        map.answer = ansList
                        MainQuizActivity.answerMap.put(data.id, map)
                    }
                }

            })

        // Same toggle for slot three, using options index 2 and the optThree flag.
        requireView().findViewById<LinearLayout>(R.id.option3_web)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (!optThree) {
                        makeSelection(webViewOpt3)
                        optThree = true
                        ansList.add(data.options!![2]!!.id!!)
                        val map = AnswersType()
                        map.type = data.questionType
                        map.answer = ansList
                        MainQuizActivity.answerMap.put(data.id, map)

                    } else {
                        makeDeselection(webViewOpt3)
                        optThree = false
                        ansList.remove(data.options!![2]!!.id!!)
                        val map = AnswersType()
                        map.type = data.questionType
                        map.answer = ansList
                        MainQuizActivity.answerMap.put(data.id, map)
                    }
                }

            })

        // Same toggle for slot four, using options index 3 and the optFour flag.
        requireView().findViewById<LinearLayout>(R.id.option4_web)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (!optFour) {
                        makeSelection(webViewOpt4)
                        optFour = true
                        ansList.add(data.options!![3]!!.id!!)
                        val map = AnswersType()
                        map.type = data.questionType
                        map.answer = ansList
                        MainQuizActivity.answerMap.put(data.id, map)

                    } else {
                        makeDeselection(webViewOpt4)
                        optFour = false
                        ansList.remove(data.options!![3]!!.id!!)
                        val map = AnswersType()
                        map.type = data.questionType
                        map.answer = ansList
                        MainQuizActivity.answerMap.put(data.id, map)
                    }
                }

            })
    }

    /**
     * Sets the highlight colour only while attached to a context, then resets the client and
     * reloads so the page redraws over the new background.
     */
    fun makeSelection(webview: WebView) {
        context?.let {
            webview.setBackgroundColor(
                ContextCompat.getColor(it, R.color.correct_color)
            )
        }
        webview.webViewClient = object : WebViewClient() {}
        webview.reload()
    }

    /**
     * Mirror of makeSelection, restoring a white background.
     */
    fun makeDeselection(webView: WebView) {
        context?.let {
            webView.setBackgroundColor(
                ContextCompat.getColor(it, R.color.white)
            )
        }
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()
    }

    /**
     * Handles a previous-question event. A non-empty answer gets status 1 when
     * MainQuizActivity.availability is true, otherwise 2; an empty answer gets status 0. Time is
     * the number of whole seconds since the last onResume: resumed at 10000 ms and handled at
     * 73500 ms gives 63. The answer is posted even when answerMap has no entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {

        // Clearing finish means a 200 reply to this post does not start the finish call.
        finish = false

        if (MainQuizActivity.answerMap[data.id] != null) {

            if (MainQuizActivity.answerMap[data.id]!!.answer!!
                    .isNotEmpty()
            ) {

                if (MainQuizActivity.availability) {
                    MainQuizActivity.answerMap[data.id]!!.status = 1
                } else {
                    MainQuizActivity.answerMap[data.id]!!.status = 2
                }
            } else {
                MainQuizActivity.answerMap[data.id]!!.status = 0
            }

            MainQuizActivity.answerMap[data.id]!!.time = TimeUnit.MILLISECONDS.toSeconds(

                System.currentTimeMillis() - startTym
            )
        }

        postResponse()
    }

    /**
     * Same status, time and posting steps as the previous-question handler, for the next-question
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {

        finish = false

        if (MainQuizActivity.answerMap[data.id] != null) {
            if (MainQuizActivity.answerMap[data.id]!!.answer!!
                    .isNotEmpty()
            ) {

                if (MainQuizActivity.availability) {
                    MainQuizActivity.answerMap[data.id]!!.status = 1
                } else {
                    MainQuizActivity.answerMap[data.id]!!.status = 2
                }
            } else {
                MainQuizActivity.answerMap[data.id]!!.status = 0
            }

            MainQuizActivity.answerMap[data.id]!!.time = TimeUnit.MILLISECONDS.toSeconds(

                System.currentTimeMillis() - startTym
            )
        }

        postResponse()
    }

    // Answers kept with status 2 are submitted together before the quiz is finished
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {

        // Collects one pending submission, in qIdList order, for each stored answer whose status
        // is 2.
        var observables = ArrayList<io.reactivex.Observable<RespStoreQuizAnswer>>()

        for (i in MainQuizActivity.qIdList.indices) {

            if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]] != null) {
                if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.status == 2) {

                    var bearerToken = "Bearer " + Prefs.getString("token", " ")

                    var req = ReqStoreQuizAnswer()

                    var answer = ""
                    var optionsListArray = ArrayList<String>()

                    // For Numeric answers, the first stored value is sent as answer and options
                    // stay empty. For any other type, all stored ids go into options and answer
                    // stays empty. When answer is null, the request is still queued with only the
                    // default fields of ReqStoreQuizAnswer.
                    if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer != null) {
                        if (
                            MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type ==
                            "Numeric"
                        )
                            answer = MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!![0]
                        else {
                            optionsListArray.addAll(MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!!)
                        }

                        req.answer = answer
                        req.attemptId = utils.getCurrentAttemptId()
                        req.questionId = MainQuizActivity.qIdList[i]
                        req.questionType = MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type
                        // The !! needs time to be set, which the previous and next handlers do.
                        req.responseTime = MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.time!!
                        req.quizId = utils.getCurrentQuizId()
                        req.options = optionsListArray
                    }

                    // Creating the Observable sends nothing yet; each request runs when zip
                    // subscribes below.
                    val obs: io.reactivex.Observable<RespStoreQuizAnswer> = retrofit.create(
                        ListingApiService::class.java
                    ).saveOfflineResponse(bearerToken, req)
                    observables.add(obs)
                }

            }

        }
        // With nothing to resubmit, finish is set and this answer is posted directly. A 200 reply
        // then starts the finish call.
        if (observables.isEmpty()) {
            finish = true
            postResponse()
        } else {
            // zip emits only after every request has emitted. If any request errors, the stack
            // trace is printed and a message is shown: finish stays false and the finish call is
            // never made.
            io.reactivex.Observable.zip(
                observables, io.reactivex.functions.Function<Array<Any>, Int> { responses -> responses.size }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Int> {
                    // Runs on the main thread after every resubmission has emitted once, so this
                    // question's post, and then the finish call, happen last.
                    finish = true
                    postResponse()
                }, Consumer<Throwable> { throwable ->
                    throwable.printStackTrace()
                    showFinishError()
                })
        }
        // Logs as soon as the event is handled, before the resubmissions complete, so this entry
        // appears even when finishing fails.
        Bugfender.d(
            "bugfender_quiz_finish",
            "Finished quiz at : ${getUTCdate(System.currentTimeMillis())}"
        )

    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from start to stop, so a stopped fragment handles no navigation
        // or finish events.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Stops the per-second counter started in setMenuVisibility.
        compositeDisposable.clear()
        super.onDestroy()
    }

    private fun showFinishError() {
        // The toast is skipped when the fragment is detached, because no context is available
        // then.
        context?.let {
            Toast.makeText(it, "Could not finish the quiz. Please try again.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Every visible call replaces the one-second counter that increments timeTaken.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        // Clearing first makes sure at most one counter runs. When hidden, no new counter is
        // started, so timeTaken stops rising.
        compositeDisposable.clear()
        if (menuVisible) {
            compositeDisposable.add(
                io.reactivex.Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long> {
                        @Throws(Exception::class)
                        override fun accept(aLong: Long) {
                            timeTaken++
                        }
                    })
            )
        }
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Posts this question's current option ids with an empty answer string and a response time in
     * seconds since the last onResume. The ids come from the answerMap entry's list; with no
     * entry, an empty list is sent. Failure, success and finishing are handled in the callback
     * below.
     */
    fun postResponse() {

        var optionsListArray = ArrayList<String>()

        if (MainQuizActivity.answerMap.isNotEmpty()) {
            if (MainQuizActivity.answerMap[data.id] != null) {
                if (MainQuizActivity.answerMap[data.id]!!.answer != null) {
                    optionsListArray =
                        MainQuizActivity.answerMap[data.id]!!.answer as ArrayList<String>
                }
            }
        }
        Bugfender.d(
            "bugfender_quiz_selected_option",
            data.id + "_[" + optionsListArray.joinToString("_") + "]"
        )
        // Prefs falls back to a single space when no token is stored.
        var bearerToken = "Bearer " + Prefs.getString("token", " ")

        var req = ReqStoreQuizAnswer()

        var answer = ""
        req.answer = answer
        req.attemptId = utils.getCurrentAttemptId()
        req.questionId = data.id
        req.questionType = data.questionType
        req.responseTime = TimeUnit.MILLISECONDS.toSeconds(
            System.currentTimeMillis() - startTym
        )
        req.quizId = utils.getCurrentQuizId()
        req.options = optionsListArray

        userService.storeQuizAnswer(bearerToken, req)
            .enqueue(object : retrofit2.Callback<RespStoreQuizAnswer> {

                override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {

                    Log.i("failed", "failed")
                    // Status 2 makes the finish path resubmit this answer.
                    MainQuizActivity.answerMap[data.id]?.status = 2
                    // A failed post during finishing clears finish and reports the error, so the
                    // user can try finishing again.
                    if (finish) {
                        finish = false
                        showFinishError()
                    }

                    Bugfender.d("bugfender_submission_failure",
                            data.id + "_[" + optionsListArray.joinToString("_") + "]"
                        + "+ msg=" + t.message)
                }

                override fun onResponse(
                    call: Call<RespStoreQuizAnswer>,
                    response: Response<RespStoreQuizAnswer>
                ) {

                    // Only code 200 counts: any other code changes neither finish nor status.
                    if (response.code() == 200) {

                        if (finish) {

                            // Starts the finish request, then clears finish so later posts from
                            // navigation events cannot start it again.
                            callFinishApi()
                            finish = false

                        }
                    }
                }
            }

            )

    }

    /**
     * Builds the finish request from the same fields as postResponse and adds type "mobile".
     * Failure shows the error toast; any other code besides 200 does nothing.
     */
    fun callFinishApi() {

        var optionsListArray = ArrayList<String>()

        if (MainQuizActivity.answerMap.isNotEmpty()) {
            if (MainQuizActivity.answerMap[data.id] != null) {
                if (MainQuizActivity.answerMap[data.id]!!.answer != null) {
                    optionsListArray =
                        MainQuizActivity.answerMap[data.id]!!.answer as ArrayList<String>
                }
            }
        }

        Bugfender.d(
            "bugfender_quiz_selected_option",
            data.id + "_[" + optionsListArray.joinToString("_") + "]"
        )

        var bearerToken = "Bearer " + Prefs.getString("token", " ")

        var req = ReqFinishQuiz()

        var answer = ""
        req.answer = answer
        req.attemptId = utils.getCurrentAttemptId()
        req.questionId = data.id
        req.questionType = data.questionType
        req.responseTime = TimeUnit.MILLISECONDS.toSeconds(
            System.currentTimeMillis() - startTym
        )
        req.quizId = utils.getCurrentQuizId()
        req.options = optionsListArray
        req.type = "mobile"

        userService.finishQuiz(bearerToken, req).enqueue(object : retrofit2.Callback<RespFinishQuiz> {
            override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {

                Log.i("failed", "failed")
                showFinishError()
            }

            override fun onResponse(call: Call<RespFinishQuiz>, response: Response<RespFinishQuiz>) {

                if (response.code() == 200) {

                    var bn = Bundle()
                    bn.putString("callingactivity", "Quiz")
                    Prefs.putString("feedbacktype", "quiz")
                    qod_end_tym = System.currentTimeMillis()
                    val diff = qod_end_tym - MainQuizActivity.qod_start_tym
                    // Minutes are truncated: 185000 ms since qod_start_tym gives 3.
                    val diffInMin = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
                    Prefs.putInt(Constants.QOD_TIME_SPENT, diffInMin)

                    // The daily-activity post is started but not awaited. Navigation goes on
                    // whatever its outcome.
                    if (Prefs.getBoolean(Constants.IS_QOD, false)) {
                        callStoreDailyActivityApi()
                    }

                    // Opens the analysis screen with callingactivity set to Quiz, then finishes
                    // the quiz activity through its static instance.
                    context?.let { utils.startNewActivity(it, bn, QuizAnalysisActivity::class.java) }
                    MainQuizActivity.instance.finish()
                }
            }
        })

    }

    /**
     * Records a daily activity of type 1 for the course saved under "qodcourse", for today's date
     * in the device's default time zone, formatted as year-month-day.
     */
    fun callStoreDailyActivityApi() {

        var body = ReqStoreDailyActivity()

        body.courseId = Prefs.getString("qodcourse", "")
        body.dailyDoseType = 1

        val calendar: Calendar = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate: String = df.format(calendar.getTime())

        body.date = formattedDate
        val bearerToken = "Bearer " + Prefs.getString("token", " ")
        userService.storeDailyActivity(bearerToken, body)
            .enqueue(storeDailyActivityCallback())
    }

    /**
     * A generic callback that only logs failures; responses are ignored.
     */
    private fun <T> storeDailyActivityCallback(): Callback<T> = object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            Log.i("failed", "failed")
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
        }
    }

    /**
     * Retrofit interface returning an RxJava Observable, so the finish handler can zip all
     * resubmissions of status-2 answers.
     */
    interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(
            @Header("Authorization") bearerToken: String,
            @Body req: ReqStoreQuizAnswer
        ): io.reactivex.Observable<RespStoreQuizAnswer>
    }

    override fun onResume() {
        super.onResume()
        // Resetting here makes every response time count from the latest resume, not from the
        // first time the question was shown.
        startTym = System.currentTimeMillis()
    }

    /**
     * Stays 0 until the first onResume.
     */
    var startTym: Long = 0
    /**
     * Set only on the finish path. It tells postResponse's callback to start the finish call after
     * a 200 reply, and the previous and next handlers clear it.
     */
    var finish = false
}
