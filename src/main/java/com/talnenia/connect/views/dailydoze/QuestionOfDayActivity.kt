/*
 * Shows the day's multiple-choice question for the course id saved in preferences, and logs a
 * daily-activity record each time the screen starts. onCreate wires the toolbar and info button,
 * then sends the fetch request. The response callback draws the question, four options, the
 * correct-answer mark and the solution into WebViews. It also fills the course, subject, chapter
 * and subtopic names that the info button later hands to the bottom sheet. Both requests send a
 * bearer token read from preferences, and failures are ignored.
 */
package com.talnenia.connect.views.dailydoze

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.qod.ReqQuestionOfDay
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespQuestionOfDay
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quizoftheday.InfoBottomSheet

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_question_of_day.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionOfDayActivity : AppCompatActivity() {

    private var question: Boolean = false
    /**
     * One Retrofit service instance, shared by the fetch and the store requests.
     */
    val userService = ApiUtils.getUserService()
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * These four names stay empty until a successful response arrives, so tapping info earlier
     * opens the sheet with empty strings.
     */
    var courseName = ""
    var subjectName = ""
    var chapterName = ""
    /**
     * Built by appending in the response loop rather than assigned, so it starts empty here.
     */
    var subtopicName = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_of_day)

        tvToolbarHeading.text = "Question Of The Day"

        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // The arguments are read at tap time, so the sheet shows whatever names the latest
        // response has set.
        imgInfo.setOnClickListener {
            val bottomSheetFragment = InfoBottomSheet()
            val args = Bundle()
            args.putSerializable("course",courseName)
            args.putSerializable("subject", subjectName)
            args.putSerializable("chapter", chapterName)
            args.putSerializable("subtopic", subtopicName)
            bottomSheetFragment.arguments = args
            bottomSheetFragment.show(supportFragmentManager, "Info")
        }

        question = intent.getBooleanExtra("questionofday",false)

        // With no saved course this is an empty string, which is sent unchanged as the course id.
        val courseId = Prefs.getString("qodcourse", "")

        callQuestionOfDayAPi(courseId)

        // These WebView settings run after the request is queued, but Retrofit on Android delivers
        // callbacks on the main thread. That means the response is handled only after onCreate
        // returns and the views are configured.
        question_html.settings.setDefaultFontSize(17)
        question_html.settings.javaScriptEnabled = true
        question_html.webViewClient = object : WebViewClient() {}

        option1_html.settings.javaScriptEnabled = true
        option1_html.webViewClient = object : WebViewClient() {}

        option2_html.settings.javaScriptEnabled = true
        option2_html.webViewClient = object : WebViewClient() {}

        option3_html.settings.javaScriptEnabled = true
        option3_html.webViewClient = object : WebViewClient() {}

        option4_html.settings.javaScriptEnabled = true
        option4_html.webViewClient = object : WebViewClient() {}
    }

    fun callQuestionOfDayAPi(cid: String) {
        val questionOfTheDay = ReqQuestionOfDay()
        questionOfTheDay.courseId = cid

        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // Today's date in the device's default time zone, as zero-padded year-month-day, so the
        // server can pick the question for that day.
        questionOfTheDay.date = simpleDateFormat.format(calendar.time)
        // When no token is stored, the default single space gives a header of "Bearer" followed by
        // two spaces.
        var token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchQuestionOfDay(token, questionOfTheDay).enqueue(
            object : Callback<RespQuestionOfDay?> {
                override fun onResponse(call: Call<RespQuestionOfDay?>, response: Response<RespQuestionOfDay?>) {
                    // Only an exact 200 counts as success, and any other status switches to the
                    // no-question layout. A 200 with a blank body only shows a message and leaves
                    // the layout as it was.
                    if (response.code() == 200) {
                        var questions =response.body()
                        if(!questions!!.body.isNullOrBlank()) {

                            // Each !! throws if the server omits a name, so a partial payload
                            // crashes here before anything is drawn.
                            courseName = questions!!.courseId!!.name!!
                            subjectName = questions!!.subjectId!!.name!!
                            chapterName = questions!!.chapterId!!.name!!
                            // Subtopic names joined with ", ", the last one followed by a space
                            for (i in 0 until questions!!.subtopic!!.size){
                                // For subtopics "A" and "B" this yields "A, B ".
                                if(i==questions!!.subtopic!!.size-1) {
                                    subtopicName += questions!!.subtopic!![i]!!.name + " "
                                } else{
                                    subtopicName += questions!!.subtopic!![i]!!.name + ", "
                                }
                            }
                            sc_questionOfDay.visibility = View.VISIBLE
                            ll_noQuestionOfTheDay.visibility = View.GONE
                            rl_done.visibility = View.VISIBLE
                            // Text that already looks like HTML is loaded as is, and plain text is
                            // first wrapped by utils.getHtmlString. The charset is passed
                            // separately to loadDataWithBaseURL but inside the MIME type for
                            // loadData.
                            if(detectHtml.isHtml(questions.body)) {
                                question_html.loadDataWithBaseURL(null, questions.body, "text/html", "UTF-8", null);
                            } else {
                                question_html.loadData(utils.getHtmlString(questions.body!!), "text/html; charset=UTF-8", null);
                            }
                            // Mark the first correct option
                            for (i in 0 until questions.options!!.size) {
                                if (questions.options!![i]!!.correct!!) {
                                    // Only indexes 0 to 3 have an icon. A correct option at a
                                    // higher index sets nothing, yet the break still ends the
                                    // loop.
                                    when (i) {
                                        0 -> correct_or_not1.setImageResource(R.drawable.correct_green)
                                        1 -> correct_or_not2.setImageResource(R.drawable.correct_green)
                                        2 -> correct_or_not3.setImageResource(R.drawable.correct_green)
                                        3 -> correct_or_not4.setImageResource(R.drawable.correct_green)
                                    }
                                    break
                                }
                            }
                            // The options are indexed 0 to 3 directly, so a response with fewer
                            // than four options throws here.
                            if(detectHtml.isHtml(questions.options!![0]!!.value)) {
                                option1_html.loadDataWithBaseURL(null, questions.options!![0]!!.value, "text/html", "UTF-8", null);

                            } else {
                                option1_html.loadData(utils.getHtmlString(questions.options!![0]!!.value!!), "text/html; charset=UTF-8", null);
                            }
                            if(detectHtml.isHtml(questions.options!![1]!!.value)) {
                                option2_html.loadDataWithBaseURL(null, questions.options!![1]!!.value, "text/html", "UTF-8", null);
                            } else {
                                option2_html.loadData(utils.getHtmlString(questions.options!![1]!!.value!!), "text/html; charset=UTF-8", null);
                            }
                            if(detectHtml.isHtml(questions.options!![2]!!.value)) {
                                option3_html.loadDataWithBaseURL(null, questions.options!![2]!!.value, "text/html", "UTF-8", null);
                            } else {
                                option3_html.loadData(utils.getHtmlString(questions.options!![2]!!.value!!), "text/html; charset=UTF-8", null);
                            }
                            if(detectHtml.isHtml(questions.options!![3]!!.value)) {
                                option4_html.loadDataWithBaseURL(null, questions.options!![3]!!.value, "text/html", "UTF-8", null);
                            } else {
                                option4_html.loadData(utils.getHtmlString(questions.options!![3]!!.value!!), "text/html; charset=UTF-8", null);
                            }
                            // The solution skips the HTML check and is always loaded as HTML, even
                            // when null.
                            load_answer.loadDataWithBaseURL(null, questions.solution, "text/html", "UTF-8", null);
                        } else {
                            utils.showMessage("No Question Found")
                        }
                    } else {
                        // Hides the question area and the done row for any status other than 200.
                        sc_questionOfDay.visibility = View.GONE
                        ll_noQuestionOfTheDay.visibility = View.VISIBLE
                        rl_done.visibility = View.GONE
                    }
                }

                // A network or parse failure leaves the screen in its layout state, with no
                // message.
                override fun onFailure(call: Call<RespQuestionOfDay?>, t: Throwable) {
                }
            }
        )
    }

    /**
     * Records the activity for the saved course and today's date, using the same date format and
     * token header as the fetch.
     */
    fun callStoreDailyActivityApi() {
        val postStoreDailyActivity = ReqStoreDailyActivity()
        postStoreDailyActivity.courseId = Prefs.getString("qodcourse", "")
        postStoreDailyActivity.dailyDoseType = 2

        val calendar = Calendar.getInstance()
        val date = SimpleDateFormat("yyyy-MM-dd")
        val dateString = date.format(calendar.time)
        postStoreDailyActivity.date =  dateString

        var token = "Bearer " + Prefs.getString("token", " ")
        userService.storeDailyActivity(token, postStoreDailyActivity).enqueue(
            emptyCallback()
        )
    }

    // Callback for a request whose result is not used
    private fun <T> emptyCallback(): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the activity record is posted each
        // time the screen becomes visible, not just once.
        callStoreDailyActivityApi()
    }
}
