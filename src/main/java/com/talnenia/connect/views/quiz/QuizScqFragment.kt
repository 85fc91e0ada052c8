/*
 * Displays one quiz question with up to four answer options, each in its own WebView, and keeps a
 * single chosen option id in the shared MainQuizActivity.answerMap under the question id.
 * onViewCreated reads the question from the arguments, restores any earlier choice, loads the
 * HTML, and wires click listeners that toggle the selection. Previous and next events stamp a
 * status and a response time on the map entry, then send the answer through postResponse. The
 * finish event first resubmits every entry marked with status 2, then sets finish so that
 * postResponse chains into callFinishApi. A successful finish opens the analysis screen and closes
 * the host activity.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.abc.connect.R
import com.bugfender.sdk.Bugfender
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ConnectApplication
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespStoreDailyActivity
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
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class QuizScqFragment : Fragment() {

    /**
     * Highlight flags for the four option views. Each click listener checks its own flag to decide
     * between selecting and clearing, and leaves at most one flag true.
     */
    private var optOne: Boolean = false
    private var optTwo: Boolean = false
    private var optThree: Boolean = false
    private var optFour: Boolean = false
    /**
     * Working list for the chosen option id. The click listeners reduce it to one id before
     * storing it as the answer.
     */
    lateinit var  ansList : MutableList<String>
    /**
     * Built in onViewCreated from the application's base URL and used only by the finish handler
     * to create ListingApiService.
     */
    lateinit var retrofit: Retrofit
    var data = DataItem()
    /**
     * Set in onResume. Every response time this fragment sends or stores is measured in whole
     * seconds from this moment.
     */
    var startTym: Long = 0
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    var queNo = 0
    /**
     * Set true just before postResponse on the finish path. The postResponse callbacks read it to
     * decide whether to call callFinishApi, and reset it after doing so or on failure.
     */
    var finish = false
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts at 1 and grows by one each second while the ticker from setMenuVisibility runs.
     */
    private var timeTaken: Long = 1
    var qod_end_tym = 0L
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    /**
     * Assigned once in init and used for the answer, finish and daily activity calls, each of
     * which is enqueued asynchronously.
     */
    val userService: UserService

    @BindView(R.id.wbQuestion)
    lateinit var webViewQues: WebView

    @BindView(R.id.wbOptOne)
    lateinit var webViewOpt1: WebView

    @BindView(R.id.wbOptTwo)
    lateinit var  webViewOpt2: WebView

    @BindView(R.id.wbOptThree)
    lateinit var webViewOpt3: WebView

    @BindView(R.id.wbOptFour)
    lateinit var webViewOpt4: WebView

    /**
     * Runs at construction, so userService is ready before any lifecycle callback or event handler
     * can use it.
     */
    init {
        userService = ApiUtils.getUserService()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The @BindView WebViews are bound here, so they must not be touched before onCreateView
        // has returned.
        val view = inflater.inflate(R.layout.fragment_quiz_mcq, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments are required. The !! throws if the fragment was created without
        // arguments, and the cast fails if "quizquestion" does not hold a DataItem.
        data = arguments!!.getSerializable("quizquestion") as DataItem
        queNo = arguments!!.getInt("QUENO")
        ansList = ArrayList()
        retrofit = Retrofit.Builder()
            .baseUrl(ConnectApplication.baseUrl(requireActivity().application))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // These static fields take the values of whichever instance ran onViewCreated most
        // recently, and a null id or type throws here.
        MainQuizActivity.queId = data.id!!
        MainQuizActivity.queType = data.questionType!!

        // Restores a previously stored choice so that a tap now replaces or clears it consistently
        // with the map.
        if (MainQuizActivity.answerMap != null && MainQuizActivity.answerMap[data.id] != null) {
            ansList = MainQuizActivity.answerMap[data.id]!!.answer as MutableList<String>
        }

        // JavaScript must be enabled because the style is injected through a javascript: URL after
        // each load.
        webViewQues.settings.defaultFontSize = 17
        webViewQues.settings.javaScriptEnabled = true
        // After each page load a style element is appended to the head. encodeStyle strips the
        // outer style tags, leaving " img { ... } body {word-wrap:break-word;} ", and
        // Base64-encodes the result. Base64 text contains no quote characters, so the rules pass
        // through the single-quoted atob argument intact.
        webViewQues.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view1: WebView, url: String) {
                    val css = "<style type=\"text/css\"> img { display: inline;height: auto; " +
                            "max-width: 100%; } body {word-wrap:break-word;} </style>"

                    view1.loadUrl(
                        "javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +
                                "style.innerHTML = window.atob('" + encodeStyle(css) + "');" +
                                "parent.appendChild(style)" +
                                "})()"
                    )
                }
            }

        // Each option view receives the same injection client. makeSelection and makeDeselection
        // later replace it with a client that also sets the page background.
        webViewOpt1.settings.javaScriptEnabled = true

        webViewOpt1.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view1: WebView, url: String) {
                    val css = "<style type=\"text/css\"> img { display: inline;height: auto; max-width: " +
                            "100%; } body {word-wrap:break-word;} </style>"

                    view1.loadUrl(
                        "javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +
                                "style.innerHTML = window.atob('" + encodeStyle(css) + "');" +
                                "parent.appendChild(style)" +
                                "})()"
                    )
                }
            }

        webViewOpt2.settings.javaScriptEnabled = true

        webViewOpt2.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view1: WebView, url: String) {
                    val css = "<style type=\"text/css\"> img { display: inline;height: auto; max-width: " +
                            "100%; } body {word-wrap:break-word;} </style>"

                    view1.loadUrl(
                        "javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +
                                "style.innerHTML = window.atob('" + encodeStyle(css) + "');" +
                                "parent.appendChild(style)" +
                                "})()"
                    )
                }
            }

        webViewOpt3.settings.javaScriptEnabled = true

        webViewOpt3.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view1: WebView, url: String) {
                    val css = "<style type=\"text/css\"> img { display: inline;height: auto; max-width: " +
                            "100%; } body {word-wrap:break-word;} </style>"

                    view1.loadUrl(
                        "javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +
                                "style.innerHTML = window.atob('" + encodeStyle(css) + "');" +
                                "parent.appendChild(style)" +
                                "})()"
                    )
                }
            }

        webViewOpt4.settings.javaScriptEnabled = true

        webViewOpt4.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view1: WebView, url: String) {
                    val css = "<style type=\"text/css\"> img { display: inline;height: auto; max-width: " +
                            "100%; } body {word-wrap:break-word;} </style>"

                    view1.loadUrl(
                        "javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +
                                "style.innerHTML = window.atob('" + encodeStyle(css) + "');" +
                                "parent.appendChild(style)" +
                                "})()"
                    )
                }
            }

        // Re-highlights stored choices by comparing each stored id with option ids 0 to 3 in turn.
        // An id that matches none of the earlier options reaches index 3, so the comparison chain
        // expects four options. Restoring can set more than one flag if the stored list holds
        // several ids.
        if (MainQuizActivity.answerMap != null && MainQuizActivity.answerMap[data.id] != null) {
            if (!MainQuizActivity.answerMap[data.id]!!.answer!!.isEmpty()) {
                for (i in 0 until MainQuizActivity.answerMap[data.id]!!.answer!!.size) {
                    if (MainQuizActivity.answerMap[data.id]!!.answer!![i] == data.options!![0]!!.id) {
                        makeSelection(webViewOpt1)
                        optOne = true
                    } else if (MainQuizActivity.answerMap[data.id]!!.answer!![i] == data.options!![1]!!.id) {
                        makeSelection(webViewOpt2)
                        optTwo = true
                    } else if (MainQuizActivity.answerMap[data.id]!!.answer!![i] == data.options!![2]!!.id) {
                        makeSelection(webViewOpt3)
                        optThree = true
                    } else if (MainQuizActivity.answerMap[data.id]!!.answer!![i] == data.options!![3]!!.id) {
                        makeSelection(webViewOpt4)
                        optFour = true
                    }
                }
            }
        }

        val tvQueNo = view.findViewById<View>(R.id.tvQno) as TextView
        tvQueNo.text = queNo.toString()

        if (data.questionType != null) {
            view.findViewById<TextView>(R.id.tvType).text = data.questionType
        }

        // HTML bodies are loaded unchanged. Plain text is first wrapped by utils.getHtmlString.
        // With a null base URL, relative links in the content have nothing to resolve against.
        when(detectHtml.isHtml(data.body)) {
            true -> {
                webViewQues.loadDataWithBaseURL(null, data.body, "text/html", null, null)
            }
            false -> {
                val htmlString = utils.getHtmlString(data.body!!)
                webViewQues.loadDataWithBaseURL(null, htmlString, "text/html", null, null)
            }
        }

        // Setup for the mcq
        if (data.options!!.size > 0) {
            // Each option view loads only when the options list is long enough. With, for example,
            // two options, the third and fourth WebViews stay empty, but their rows remain
            // clickable.
            when(detectHtml.isHtml(data.options!![0]!!.value)) {
                true -> {
                    webViewOpt1.loadDataWithBaseURL(null, data.options!![0]!!.value, "text/html", null, null)
                }
                false -> {
                    val htmlStringopt1 = utils.getHtmlString(data.options!![0]!!.value!!)
                    webViewOpt1.loadDataWithBaseURL(null, htmlStringopt1, "text/html", null, null)
                }
            }
        }

        if (data.options!!.size > 1) {
            when(detectHtml.isHtml(data.options!![1]!!.value)) {
                true -> {
                    webViewOpt2.loadDataWithBaseURL(null, data.options!![1]!!.value, "text/html", null, null)
                }
                false -> {
                    val htmlStringopt2 = utils.getHtmlString(data.options!![1]!!.value!!)
                    webViewOpt2.loadDataWithBaseURL(null, htmlStringopt2, "text/html", null, null)
                }
            }
        }

        if (data.options!!.size > 2) {
            when(detectHtml.isHtml(data.options!![2]!!.value)) {
                true -> {
                    webViewOpt3.loadDataWithBaseURL(null, data.options!![2]!!.value, "text/html", null, null)
                }
                false -> {
                    val htmlStringopt3 = utils.getHtmlString(data.options!![2]!!.value!!)
                    webViewOpt3.loadDataWithBaseURL(null, htmlStringopt3, "text/html", null, null)
                }
            }
        }

        if (data.options!!.size > 3) {
            when(detectHtml.isHtml(data.options!![3]!!.value)) {
                true -> {
                    webViewOpt4.loadDataWithBaseURL(null, data.options!![3]!!.value, "text/html", null, null)
                }
                false -> {
                    val htmlStringopt4 = utils.getHtmlString(data.options!![3]!!.value!!)
                    webViewOpt4.loadDataWithBaseURL(null, htmlStringopt4, "text/html", null, null)
                }
            }
        }

        // Tapping an unselected option highlights it, clears the other three, and stores a
        // one-element answer such as ["optA"] under the question id. Tapping the already selected
        // option clears everything and removes the map entry. The next navigation then finds no
        // entry and sends an empty options list.
        view.findViewById<LinearLayout>(R.id.option1_web).setOnClickListener {
            if (!optOne) {
                makeSelection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = true
                optTwo = false
                optThree = false
                optFour = false

                // Clearing before adding keeps the answer to exactly one id, which gives this view
                // its single-choice behaviour.
                ansList.clear()
                ansList.add(data.options!![0]!!.id!!)
                val answersType = AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList

                // put replaces any earlier AnswersType for this question, so the map always holds
                // the latest choice.
                MainQuizActivity.answerMap.put(data.id, answersType)
            } else {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }
        }

        // Same toggle as option one, applied to option index 1.
        view.findViewById<LinearLayout>(R.id.option2_web).setOnClickListener {
            if (!optTwo) {
                makeDeselection(webViewOpt1)
                makeSelection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = true
                optThree = false
                optFour = false

                ansList.clear()
                ansList.add(data.options!![1]!!.id!!)
                val answersType = AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList

                MainQuizActivity.answerMap.put(data.id, answersType)

            } else {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }
        }

        // Same toggle as option one, applied to option index 2.
        view.findViewById<LinearLayout>(R.id.option3_web).setOnClickListener {
            if (!optThree) {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeSelection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = true
                optFour = false

                ansList.clear()
                ansList.add(data.options!![2]!!.id!!)
                val answersType = AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList

                MainQuizActivity.answerMap.put(data.id, answersType)
            } else {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }
        }

        // Same toggle as option one, applied to option index 3; it needs at least four options
        // when selecting.
        view.findViewById<LinearLayout>(R.id.option4_web).setOnClickListener {
            if (!optFour) {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeSelection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = true

                ansList.clear()
                ansList.add(data.options!![3]!!.id!!)
                val answersType = AnswersType()
                answersType.type = data.questionType
                answersType.answer = ansList

                MainQuizActivity.answerMap.put(data.id, answersType)
            } else {
                makeDeselection(webViewOpt1)
                makeDeselection(webViewOpt2)
                makeDeselection(webViewOpt3)
                makeDeselection(webViewOpt4)
                optOne = false
                optTwo = false
                optThree = false
                optFour = false
                MainQuizActivity.answerMap.remove(data.id)
            }
        }
    }

    /**
     * Highlights an option in two layers. First it sets the native background from
     * R.color.correct_color, which is skipped when the fragment is detached. Then it installs a
     * client that re-injects the CSS and sets the html background on every load.
     */
    fun makeSelection(webview: WebView) {
        if (context != null) {
            webview.setBackgroundColor(ContextCompat.getColor(context!!, R.color.correct_color))
        }

        webview.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                val color_string = "#260cef96"
                val css_string = "<style type=\"text/css\"> img { display: inline;height: auto; max-width: 100%; } body {word-wrap:break-word;} </style>"

                view?.loadUrl(
                    "javascript:(function() {" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var style = document.createElement('style');" +
                            "style.type = 'text/css';" +
                            "style.innerHTML = window.atob('" + encodeStyle(css_string) + "');" +
                            "parent.appendChild(style);" +
                            "document.querySelector('html').style.backgroundColor = '" + color_string + "' })()"
                )
            }
        }
        // The page is already loaded, so the reload is what makes the new client's onPageFinished
        // run. Without it, the background would change only on a later load.
        webview.reload()
    }

    /**
     * Mirror of makeSelection: white native background and a transparent html background, also
     * applied by reloading.
     */
    fun makeDeselection(webView: WebView) {
        if (context != null) {
            webView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))
        }

        webView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                val color_string = "transparent"
                val css_string = "<style type=\"text/css\"> img { display: inline;height: auto; max-width: 100%; } body {word-wrap:break-word;} </style>"
                view?.loadUrl(
                    "javascript:(function() {" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var style = document.createElement('style');" +
                            "style.type = 'text/css';" +
                            "style.innerHTML = window.atob('" + encodeStyle(css_string) + "');" +
                            "parent.appendChild(style);" +
                            "document.querySelector('html').style.backgroundColor = '" + color_string + "' })()"
                )
            }
        }
        webView.reload()
    }

    /**
     * Before sending, stamps the map entry for this question. Status is 1 or 2 for a non-empty
     * answer, depending on MainQuizActivity.availability, and 0 for an empty one. The entry also
     * gets the seconds since the last resume. postResponse runs even when there is no entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PreviousQueEvent) {
        if (MainQuizActivity.answerMap[data.id] != null) {
            if (!MainQuizActivity.answerMap[data.id]!!.answer!!.isEmpty()) {
                if (MainQuizActivity.availability) {
                    MainQuizActivity.answerMap[data.id]!!.status = 1
                } else {
                    MainQuizActivity.answerMap[data.id]!!.status = 2
                }
            } else {
                MainQuizActivity.answerMap[data.id]!!.status = 0
            }
            // Example: resumed at 10,000 ms and the event arrives at 47,500 ms, giving 37,500 ms,
            // which toSeconds truncates to 37.
            MainQuizActivity.answerMap[data.id]!!.time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }
        postResponse()
    }

    /**
     * Handles next exactly as previous: the same status and time stamping, followed by
     * postResponse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NextQueEvent) {
        if (MainQuizActivity.answerMap[data.id] != null) {
            if (!MainQuizActivity.answerMap[data.id]!!.answer!!.isEmpty()) {
                if (MainQuizActivity.availability) {
                    MainQuizActivity.answerMap[data.id]!!.status = 1
                } else {
                    MainQuizActivity.answerMap[data.id]!!.status = 2
                }
            } else {
                MainQuizActivity.answerMap[data.id]!!.status = 0
            }
            MainQuizActivity.answerMap[data.id]!!.time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        }
        postResponse()
    }

    /**
     * Builds one deferred resubmit request for every question in qIdList whose entry has status 2,
     * such as an answer whose earlier postResponse failed. It then finishes only after all of them
     * succeed, or immediately if there are none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FinishEvent) {
        val responses: MutableList<Observable<RespStoreQuizAnswer>> = ArrayList()

        // Resubmit every answer that is still marked with status 2 before finishing
        for (i in MainQuizActivity.qIdList.indices) {
            if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]] != null) {
                if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.status != null) {
                    if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.status == 2) {
                        // With no stored token the header carries the single-space default after
                        // "Bearer ".
                        val userId = "Bearer " + Prefs.getString("token", " ")
                        val reqStoreQuizAnswer = ReqStoreQuizAnswer()
                        val ansList: MutableList<String> = ArrayList()
                        var answer = ""
                        if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer != null) {
                            // Numeric answers are sent as the first list element in answer, with
                            // empty options. Other types send the whole list as options, with
                            // answer left as "".
                            if (MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type == "Numeric") {
                                answer = MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!![0]
                            } else {
                                ansList.addAll(MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.answer!!)
                            }
                            reqStoreQuizAnswer.answer = answer
                            reqStoreQuizAnswer.attemptId = utils.getCurrentAttemptId()
                            reqStoreQuizAnswer.questionId = MainQuizActivity.qIdList[i]
                            reqStoreQuizAnswer.questionType = MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.type
                            reqStoreQuizAnswer.responseTime = MainQuizActivity.answerMap[MainQuizActivity.qIdList[i]]!!.time!!
                            reqStoreQuizAnswer.quizId = utils.currentQuizId
                            reqStoreQuizAnswer.options = ansList
                        }
                        // The Retrofit RxJava2 Observable is cold, so no request is made here.
                        // Each request runs when zip subscribes to it.
                        val listingApiService = retrofit.create(ListingApiService::class.java)
                        responses.add(listingApiService.saveOfflineResponse(userId, reqStoreQuizAnswer))
                    }
                }
            }
        }

        // When nothing needs resubmitting, the finish flag is set and the current question is sent
        // straight away.
        if(responses.isEmpty()) {
            finish = true
            postResponse()
        } else {
            // Zip waits for every resubmission to emit once and then emits a single constant, so
            // only completion matters here. If any request errors, the error consumer shows a
            // message, finish stays false and the quiz is never finished from this path.
            Observable
                .zip(responses, Function<Array<Any>, Int> { 1 })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Int> {
                    finish = true
                    postResponse()
                }, Consumer<Throwable> {
                    // The stack trace goes to the log and the user sees a toast. Because finish
                    // stays false, a later FinishEvent is needed to try again.
                    it.printStackTrace()
                    showFinishError()
                })
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means the three event handlers fire
        // only while this fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Stops the per-second ticker so that it does not outlive the fragment.
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun setMenuVisibility(visible: Boolean) {
        // Any earlier ticker stops here, so a hidden page does not keep counting.
        compositeDisposable.clear()
        if (visible) {
            // Each call with visible true adds a one-second ticker to compositeDisposable,
            // and the ticker increments timeTaken.
            val subscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { timeTaken++ }
            compositeDisposable.add(subscription)
        }
        super.setMenuVisibility(visible)
    }

    /**
     * Sends the current question's options list, or an empty list if there is no entry or no
     * answer, with answer "" and the seconds since resume. Responses arrive asynchronously. On
     * failure the entry gets status 2 for the finish path. On a 200 while finish is set, it calls
     * callFinishApi. Any other code leaves finish as it was.
     */
    fun postResponse() {
        var ansList: ArrayList<String> = ArrayList()
        if (!MainQuizActivity.answerMap.isEmpty() && MainQuizActivity.answerMap[data.id] != null) {
            if (MainQuizActivity.answerMap[data!!.id]!!.answer != null)
                ansList = MainQuizActivity.answerMap[data!!.id]!!.answer as ArrayList<String>
        }
        // The log line joins the id and options, for example id "q7" with ["a","b"] gives
        // "q7_[a_b]".
        Bugfender.d("bugfender_quiz_selected_option", data.id + "_[" + ansList.joinToString("_") + "]")
        val userId = "Bearer " + Prefs.getString("token", " ")
        val reqStoreQuizAnswer = ReqStoreQuizAnswer()
        reqStoreQuizAnswer.answer = ""
        reqStoreQuizAnswer.attemptId = utils.getCurrentAttemptId()
        reqStoreQuizAnswer.questionId = data.id
        reqStoreQuizAnswer.questionType = data.questionType
        reqStoreQuizAnswer.responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        reqStoreQuizAnswer.quizId = utils.currentQuizId
        reqStoreQuizAnswer.options = ansList
        userService.storeQuizAnswer(userId, reqStoreQuizAnswer).enqueue(object: Callback<RespStoreQuizAnswer> {
                override fun onFailure(call: Call<RespStoreQuizAnswer>, t: Throwable) {
                    Log.i("failed","failed")
                    // Status 2 makes the finish path resubmit this answer.
                    MainQuizActivity.answerMap[data.id]?.status = 2
                    // Resetting before the toast keeps a later navigation response from starting
                    // the finish call.
                    if (finish) {
                        finish = false
                        showFinishError()
                    }
                }

                override fun onResponse(call: Call<RespStoreQuizAnswer>, response: Response<RespStoreQuizAnswer>) {
                    if (response.code() == 200) {
                        if (finish) {
                            callFinishApi()
                            // Cleared right after the finish request is queued, so this fragment's
                            // later answer responses do not queue it again.
                            finish = false
                        }
                    }
                }
            })
    }

    /**
     * Sends the finish request for the current question, with the same fields as postResponse plus
     * type "mobile". On a 200 it records the quiz as the feedback type and stores the time spent
     * in minutes. It logs the daily activity if IS_QOD is set, opens QuizAnalysisActivity, and
     * finishes the host activity. Failures show the toast and log the options.
     */
    fun callFinishApi() {
        var optionsListArray: ArrayList<String> =  ArrayList()
        if (!MainQuizActivity.answerMap.isEmpty() && MainQuizActivity.answerMap[data.id] != null) {
            if (MainQuizActivity.answerMap[data!!.id]!!.answer != null) {
                 optionsListArray = MainQuizActivity.answerMap[data!!.id]!!.answer as ArrayList<String>
            }
        }
        Bugfender.d("bugfender_quiz_selected_option", data.id + "_[" + optionsListArray.joinToString("_") + "]")
        val userId = "Bearer " + Prefs.getString("token", " ")
        val reqFinishQuiz = ReqFinishQuiz()
        reqFinishQuiz.answer = ""
        reqFinishQuiz.attemptId = utils.getCurrentAttemptId()
        reqFinishQuiz.questionId = data.id
        reqFinishQuiz.questionType = data.questionType
        reqFinishQuiz.responseTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTym)
        reqFinishQuiz.quizId = utils.currentQuizId
        reqFinishQuiz.options = optionsListArray
        reqFinishQuiz.type = "mobile"
        userService.finishQuiz(userId,reqFinishQuiz).enqueue(object : Callback<RespFinishQuiz> {
                override fun onFailure(call: Call<RespFinishQuiz>, t: Throwable) {
                    Log.i("failed","failed")
                    showFinishError()
                    Bugfender.d("bugfender_submission_failure",data.id + "_[" + optionsListArray.joinToString("_") + "]+ msg="
                            + t.message )
                }

                override fun onResponse(call: Call<RespFinishQuiz>, response: Response<RespFinishQuiz>) {
                    if (response.code() == 200) {
                        val bundle = Bundle()
                        bundle.putString("callingactivity", "Quiz")
                        Prefs.putString("feedbacktype", "quiz")
                        qod_end_tym = System.currentTimeMillis()
                        val diff = qod_end_tym - MainQuizActivity.qod_start_tym
                        // Minutes are truncated, so for example a difference of 754,000 ms since
                        // MainQuizActivity.qod_start_tym gives 12.
                        val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
                        Prefs.putInt(Constants.QOD_TIME_SPENT, diffMinutes)
                        if (Prefs.getBoolean(Constants.IS_QOD, false)) {
                            // Fire-and-forget: the analysis screen opens without waiting for this
                            // call.
                            callStoreDailyActivityApi()
                        }
                        context?.let { utils.startNewActivity(it, bundle, QuizAnalysisActivity::class.java) }
                        // Runs even when the fragment is detached and context is null, in which
                        // case the analysis screen is not started.
                        MainQuizActivity.instance.finish()
                    }
                }
            })
    }

    /**
     * Records daily activity type 1 for the course stored under "qodcourse", with the date
     * formatted as yyyy-MM-dd in the default time zone. Failures are only logged and the response
     * body is ignored.
     */
    fun callStoreDailyActivityApi() {
        val reqStoreDailyActivity = ReqStoreDailyActivity()
        reqStoreDailyActivity.courseId = Prefs.getString("qodcourse", "")
        reqStoreDailyActivity.dailyDoseType = 1
        val calendar: Calendar = Calendar.getInstance()
        val currentDate: String = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
        reqStoreDailyActivity.date = currentDate
        val userId = "Bearer " + Prefs.getString("token", " ")
        userService.storeDailyActivity(userId, reqStoreDailyActivity).enqueue(object : Callback<RespStoreDailyActivity> {
                override fun onFailure(call: Call<RespStoreDailyActivity>, t: Throwable) {
                    Log.i("failed","failed")
                }

                override fun onResponse(call: Call<RespStoreDailyActivity>, response: Response<RespStoreDailyActivity>) {
                }
            })
    }

    private fun showFinishError() {
        // Only shown while attached, because async callbacks can arrive after the fragment has
        // left its activity.
        context?.let { Toast.makeText(it, "Could not finish the quiz. Please try again.", Toast.LENGTH_LONG).show() }
    }

    /**
     * Base64 form of the rules inside a style element, for window.atob in the page script.
     */
    private fun encodeStyle(css: String): String =
        Base64.encodeToString(css.substringAfter('>').substringBeforeLast("</style>").toByteArray(), Base64.NO_WRAP)

    override fun onResume() {
        super.onResume()
        // Every resume restarts the clock, so response times cover only the latest visible
        // stretch.
        startTym = System.currentTimeMillis()
    }

    /**
     * Used only by the finish handler. It returns a cold Observable so that resubmissions can be
     * zipped, and the path is resolved against the base URL given to retrofit.
     */
    interface ListingApiService {
        @POST("attempt/response/submit")
        fun saveOfflineResponse(@Header("Authorization") authorization: String?, @Body
        reqStoreQuizAnswer: ReqStoreQuizAnswer?): Observable<RespStoreQuizAnswer>
    }
}
