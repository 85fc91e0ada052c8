/*
 * Shows the review of one answered multiple-choice question: its number, the marks with a colour
 * for right or wrong, the question body, up to four options and the solution, each in its own
 * WebView. Everything happens in onViewCreated, which reads the question from the arguments Bundle
 * written by newInstance and prepares the WebViews. It then colours the correct options through
 * showCorrect and the wrongly chosen ones through showIncorrect, and only after that loads each
 * option's content. Options past the fourth are never shown, because the layout has exactly four
 * option WebViews.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.abc.connect.BuildConfig
import com.abc.connect.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

/**
 * Expects to be built through newInstance, because onViewCreated requires the arguments Bundle and
 * reads the question back under the same key.
 */
class QuestionMCQReviewFragment : Fragment() {

    /**
     * Koin injects these lazily on first access; they decide whether text is already HTML and wrap
     * plain text into HTML.
     */
    private val utils: Utils by inject()
    private val detectHtml: DetectHtml by inject()

    /**
     * Set in onViewCreated before any other use, so nothing may read it earlier.
     */
    private lateinit var questionData: QuestionS
    /**
     * Must stay equal to QUESTION in the companion object, which writes the value this key reads.
     */
    private val questionKey = "question_key"


    /**
     * Only inflates the layout; all binding waits for onViewCreated, so the views exist by then.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_mcq_review, container, false)
    }


    /**
     * Fills every view from the arguments in one pass; highlighting comes before content loading,
     * so reordering the blocks changes which WebViewClient is installed when the content loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was created without arguments, for example directly instead of
        // through newInstance.
        val bundleArgs = arguments!!
        // The cast fails if the stored value is missing or of another type.
        questionData = bundleArgs.getSerializable(questionKey) as QuestionS
        // Shown exactly as passed to newInstance, so position 3 displays "3".
        val questionNumber = bundleArgs.getInt("no")
        requireView().findViewById<TextView>(R.id.tv_queNo).text = questionNumber.toString()

        // Colour depends only on isCorrect, and the text below depends only on marks, so a
        // question can show green with "0" if the data says so.
        if (questionData.isCorrect) {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).setTextColor(Color.parseColor("#44f0a0")) // Green color in HEX format
        } else {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).setTextColor(Color.parseColor("#ff7e62")) // Red color in HEX format
        }

        // Only marks above 0 get a plus sign. For example, 4 shows "+4" and 1 shows "+1", while 0
        // shows "0" and -1 shows "-1".
        if (questionData.marks > 0) {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).text = "+" + questionData.marks.toString()
        } else {
            requireView().findViewById<BoldTextView>(R.id.marks_awarded).text = questionData.marks.toString()
        }

        // show correct options and user response as well
        val sb = StringBuilder()

        // Each of the five WebViews gets the same setup: font size 17 and JavaScript on while the
        // first page renders.
        val webViewOption1QuestionHtml = requireView().findViewById<WebView>(R.id.question_html)
        webViewOption1QuestionHtml.settings.defaultFontSize = 17
        webViewOption1QuestionHtml.settings.javaScriptEnabled = true
        // On release builds, after the first page finishes, this client turns off JavaScript and
        // automatic images for later loads; showCorrect and showIncorrect replace this client on
        // option views.
        webViewOption1QuestionHtml.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!BuildConfig.DEBUG) {
                    // Modify WebView properties and prevent console error logs for production build
                    // Prevent console error logs with JS tags
                    webViewOption1QuestionHtml.settings.javaScriptCanOpenWindowsAutomatically = false
                    webViewOption1QuestionHtml.settings.setSupportMultipleWindows(false)
                    webViewOption1QuestionHtml.settings.javaScriptCanOpenWindowsAutomatically = false
                    webViewOption1QuestionHtml.settings.javaScriptEnabled = false
                    webViewOption1QuestionHtml.settings.loadsImagesAutomatically = false
                    webViewOption1QuestionHtml.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    webViewOption1QuestionHtml.settings.domStorageEnabled = true
                }
            }
        }

        val option1HTML = requireView().findViewById<WebView>(R.id.option1_html)
        option1HTML.settings.defaultFontSize = 17
        option1HTML.settings.javaScriptEnabled = true
        option1HTML.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!BuildConfig.DEBUG) {
                    // Modify WebView properties and prevent console error logs for production build
                    // Prevent console error logs with JS tags
                    option1HTML.settings.javaScriptCanOpenWindowsAutomatically = false
                    option1HTML.settings.setSupportMultipleWindows(false)
                    option1HTML.settings.javaScriptCanOpenWindowsAutomatically = false
                    option1HTML.settings.javaScriptEnabled = false
                    option1HTML.settings.loadsImagesAutomatically = false
                    option1HTML.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    option1HTML.settings.domStorageEnabled = true
                }
            }
        }

        val option2HTML = requireView().findViewById<WebView>(R.id.option2_html)
        option2HTML.settings.defaultFontSize = 17
        option2HTML.settings.javaScriptEnabled = true
        option2HTML.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!BuildConfig.DEBUG) {
                    // Modify WebView properties and prevent console error logs for production build
                    // Prevent console error logs with JS tags
                    option2HTML.settings.javaScriptCanOpenWindowsAutomatically = false
                    option2HTML.settings.setSupportMultipleWindows(false)
                    option2HTML.settings.javaScriptCanOpenWindowsAutomatically = false
                    option2HTML.settings.javaScriptEnabled = false
                    option2HTML.settings.loadsImagesAutomatically = false
                    option2HTML.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    option2HTML.settings.domStorageEnabled = true
                }
            }
        }

        val option3HTML = requireView().findViewById<WebView>(R.id.option3_html)
        option3HTML.settings.defaultFontSize = 17
        option3HTML.settings.javaScriptEnabled = true
        option3HTML.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!BuildConfig.DEBUG) {
                    // Modify WebView properties and prevent console error logs for production build
                    // Prevent console error logs with JS tags
                    option3HTML.settings.javaScriptCanOpenWindowsAutomatically = false
                    option3HTML.settings.setSupportMultipleWindows(false)
                    option3HTML.settings.javaScriptCanOpenWindowsAutomatically = false
                    option3HTML.settings.javaScriptEnabled = false
                    option3HTML.settings.loadsImagesAutomatically = false
                    option3HTML.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    option3HTML.settings.domStorageEnabled = true
                }
            }
        }

        val option4HTML = requireView().findViewById<WebView>(R.id.option4_html)
        option4HTML.settings.defaultFontSize = 17
        option4HTML.settings.javaScriptEnabled = true
        option4HTML.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!BuildConfig.DEBUG) {
                    // Modify WebView properties and prevent console error logs for production build
                    // Prevent console error logs with JS tags
                    option4HTML.settings.javaScriptCanOpenWindowsAutomatically = false
                    option4HTML.settings.setSupportMultipleWindows(false)
                    option4HTML.settings.javaScriptCanOpenWindowsAutomatically = false
                    option4HTML.settings.javaScriptEnabled = false
                    option4HTML.settings.loadsImagesAutomatically = false
                    option4HTML.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    option4HTML.settings.domStorageEnabled = true
                }
            }
        }


        // Joins the ids of all correct options into one string, e.g. correct ids "b" and "d" give
        // "bd"; the checks below test for substrings of it.
        for (item in questionData.options) {
            if (item.correct) {
                sb.append(item.id)
            }
        }

        // Each size check stops an index past the end of options; with "bd" and option ids a, b,
        // c, d, only the second and fourth boxes are marked correct.
        if (questionData.options.isNotEmpty())
            if (sb.contains(questionData.options[0].id)) {
                val option1Box = requireView().findViewById<WebView>(R.id.option1_html)
                showCorrect(option1Box)
            }

        if (questionData.options.size > 1)
            if (sb.contains(questionData.options[1].id)) {
                val option2Box = requireView().findViewById<WebView>(R.id.option2_html)
                showCorrect(option2Box)
            }

        if (questionData.options.size > 2)
            if (sb.contains(questionData.options[2].id)) {
                val option3Box = requireView().findViewById<WebView>(R.id.option3_html)
                showCorrect(option3Box)
            }

        if (questionData.options.size > 3)
            if (sb.contains(questionData.options[3].id)) {
                val option4Box = requireView().findViewById<WebView>(R.id.option4_html)
                showCorrect(option4Box)
            }


        // The solution is passed to the WebView as-is, without the isHtml check used for the body
        // and the options.
        requireView().findViewById<RegularTextView>(R.id.solution_textView).visibility = View.VISIBLE
        requireView().findViewById<WebView>(R.id.load_answer).loadDataWithBaseURL(
                null,
                questionData.solution,
                "text/html; charset=UTF-8",
                null,
                null
        )


        // Joins the user's responses in their stored order so they can be compared with the
        // correct ids as one string.
        val userSelected = StringBuilder()
        for (item in questionData.responses) {
            userSelected.append(item)
        }

        // An exact string match skips the whole block; if the order differs, e.g. "db" against
        // "bd", the loop still runs, but each response is found in sb and nothing is marked.
        if (!userSelected.toString().contentEquals(sb)) {
            // Only a response that is not among the correct ids is marked; e.g. correct "b" with
            // response "a" turns the first option red.
            for (item in questionData.responses) {
                if (!sb.contains(item)) {
                    // The response is compared with option ids in order, and the first match picks
                    // the WebView to mark.
                    if (item == questionData.options[0].id) {
                        val option1Box = requireView().findViewById<WebView>(R.id.option1_html)
                        showIncorrect(option1Box)
                    } else if (item == questionData.options[1].id) {
                        val option2Box = requireView().findViewById<WebView>(R.id.option2_html)
                        showIncorrect(option2Box)
                    } else if (item == questionData.options[2].id) {
                        val option3Box = requireView().findViewById<WebView>(R.id.option3_html)
                        showIncorrect(option3Box)
                    } else if (item == questionData.options[3].id) {
                        val option4Box = requireView().findViewById<WebView>(R.id.option4_html)
                        showIncorrect(option4Box)
                    }
                }
            }
        }


        // Returning false leaves every touch unconsumed, so the event goes on to the child views
        // and other handlers.
        requireView().findViewById<LinearLayout>(R.id.outer).setOnTouchListener { _, _ ->
            false
        }



        // Each option is loaded only if it exists; HTML values are loaded directly, and plain text
        // first passes through getHtmlString.
        if (questionData.options.isNotEmpty()) {

            // Decides per option, so one question can mix HTML and plain-text options.
            if (detectHtml.isHtml(questionData.options[0].value)) {

                val webViewOption1Html = requireView().findViewById<WebView>(R.id.option1_html)
                webViewOption1Html.loadDataWithBaseURL(
                        null,
                        questionData.options[0].value,
                        "text/html; charset=UTF-8",
                        null,
                        null
                )

            } else {

                // Plain text is wrapped by getHtmlString before loading, as the WebView receives
                // it with a text/html MIME type.
                val webViewOption1Html = requireView().findViewById<WebView>(R.id.option1_html)
                webViewOption1Html.loadDataWithBaseURL(
                        null,
                        utils.getHtmlString(questionData.options[0].value),
                        "text/html; charset=UTF-8",
                        null,
                        null
                )
            }
        }

        if (questionData.options.size > 1) {
            if (detectHtml.isHtml(questionData.options[1].value)) {

                val webViewOption1Html = requireView().findViewById<WebView>(R.id.option2_html)
                webViewOption1Html.loadDataWithBaseURL(
                        null,
                        questionData.options[1].value,
                        "text/html; charset=UTF-8",
                        null,
                        null
                )
            } else {

                val webViewOption1Html = requireView().findViewById<WebView>(R.id.option2_html)
                webViewOption1Html.loadDataWithBaseURL(
                        null,
                        utils.getHtmlString(questionData.options[1].value),
                        "text/html; charset=UTF-8",
                        null,
                        null
                )
            }
        }

        if (questionData.options.size > 2) {

            if (detectHtml.isHtml(questionData.options[2].value)) {
                val webViewOption1Html = requireView().findViewById<WebView>(R.id.option3_html)
                webViewOption1Html.loadDataWithBaseURL(
                        null,
                        questionData.options[2].value,
                        "text/html; charset=UTF-8",
                        null,
                        null
                )
            } else {

                val webViewOption1Html = requireView().findViewById<WebView>(R.id.option3_html)
                webViewOption1Html.loadDataWithBaseURL(
                        null,
                        utils.getHtmlString(questionData.options[2].value),
                        "text/html; charset=UTF-8",
                        null,
                        null
                )
            }
        }

        if (questionData.options.size > 3) {

            if (detectHtml.isHtml(questionData.options[3].value)) {

                val webViewOption1Html = requireView().findViewById<WebView>(R.id.option4_html)
                webViewOption1Html.loadDataWithBaseURL(
                        null,
                        questionData.options[3].value,
                        "text/html; charset=UTF-8",
                        null,
                        null
                )
            } else {
                val webViewOption1Html = requireView().findViewById<WebView>(R.id.option4_html)
                webViewOption1Html.loadDataWithBaseURL(
                        null,
                        utils.getHtmlString(questionData.options[3].value),
                        "text/html; charset=UTF-8",
                        null,
                        null
                )
            }

        }


        // The body follows the same rule as the options: raw if isHtml says it is HTML, otherwise
        // wrapped first.
        if (detectHtml.isHtml(questionData.body)) {

            val webViewOption1QuestionHtml = requireView().findViewById<WebView>(R.id.question_html)
            webViewOption1QuestionHtml.loadDataWithBaseURL(
                null,
                questionData.body,
                "text/html; charset=UTF-8",
                null,
                null
            )
        } else {
            val webViewOption1QuestionHtml = requireView().findViewById<WebView>(R.id.question_html)
            webViewOption1QuestionHtml.loadDataWithBaseURL(
                    null,
                    utils.getHtmlString(questionData.body),
                    "text/html; charset=UTF-8",
                    null,
                    null
            )
        }
    }

    /**
     * Keeps the view's current padding when its background is replaced by a drawable resource.
     */
    private fun setViewBackgroundWithoutResettingPadding(v: View, backgroundResId: Int) {
        val paddingBottom = v.paddingBottom
        val paddingLeft = v.paddingLeft
        val paddingRight = v.paddingRight
        val paddingTop = v.paddingTop

        // Setting a background resource can replace the padding with the drawable's own, which is
        // why the four values are read first.
        v.setBackgroundResource(backgroundResId)

        // Restores the padding read before the background change, in the left, top, right, bottom
        // order setPadding takes.
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Colours the box with correct_color; the colour step is skipped when the fragment has no
     * context.
     */
    fun showCorrect(webView: WebView) {
        context?.let { ContextCompat.getColor(it, R.color.correct_color) }
            ?.let { webView.setBackgroundColor(it) }

        // Replaces the release-build client installed in onViewCreated, so this view keeps
        // JavaScript and image loading on after its page finishes.
        webView.webViewClient = object : WebViewClient() {}
        // Runs before the option's content is loaded in onViewCreated, so the later
        // loadDataWithBaseURL renders the content over the new background.
        webView.reload()

    }

    /**
     * Same steps as showCorrect with incorrect_color; the two must stay in step so both kinds of
     * marked boxes behave alike.
     */
    fun showIncorrect(webView: WebView) {


        context?.let { ContextCompat.getColor(it, R.color.incorrect_color) }
            ?.let { webView.setBackgroundColor(it) }


        // Drops the client that disables settings on release builds, as showCorrect does.
        webView.webViewClient = object : WebViewClient() {}
        webView.reload()

    }

    /**
     * Holds the factory and the argument key, so callers never build the Bundle themselves.
     */
    companion object {
        /**
         * Same text as questionKey in the instance; onViewCreated reads the question back through
         * that field.
         */
        private const val QUESTION = "question_key"

        /**
         * Builds the fragment with its arguments set before it is attached, so onViewCreated can
         * rely on them.
         */
        fun newInstance(
                describable: QuestionS,
                position: Int,
                lastElement: Boolean
        ): QuestionMCQReviewFragment {
            // Attaches the arguments through apply, so the fragment is returned with its Bundle
            // already in place.
            return QuestionMCQReviewFragment().apply {
                arguments = Bundle().apply {
                    // The question must be Serializable, since it is stored whole in the Bundle
                    // and cast back to QuestionS on read.
                    putSerializable(QUESTION, describable)
                    // Read back by onViewCreated as the question number shown at the top.
                    putInt("no", position)
                    // Stored with the arguments, though onViewCreated reads only the question and
                    // the number.
                    putBoolean("last_element", lastElement)
                }
            }
        }
    }

}
