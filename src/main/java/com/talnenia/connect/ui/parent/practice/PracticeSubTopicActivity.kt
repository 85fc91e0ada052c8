/*
 * Shows the subtopics of one chapter, which it fetches from a remote service, and lets the user
 * start practice for the whole chapter or for a single subtopic. onCreate reads the chapter id
 * from the intent and sends the request. The callback stores the response in respSubtopic and
 * builds the list through setUpRv. Before the adapter opens another screen, it posts a loading
 * event, and this activity handles that event by showing the progress bar and hiding the content.
 * onResume reverses this once a response has been stored. The activity receives events only
 * between onStart and onStop.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.subtopic.ReqSubtopic
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingSubTopicPraticeEvent

import org.koin.android.ext.android.inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeSubTopicActivity : AppCompatActivity() {
    val userService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Set in onCreate from the "chapterid" extra. The extra must be present, because the !! throws
     * if it is null.
     */
    lateinit var chapterid: String
    /**
     * Assigned only in the callback for a 200 response. setUpRv relies on it being set, so
     * onResume checks isInitialized before it changes the views.
     */
    lateinit var respSubtopic: RespSubTopic
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_subtopic)
        val loadingProgress=findViewById<ProgressBar>(R.id.progress_subtopic)
        loadingProgress.visibility=View.VISIBLE
        findViewById<TextView>(R.id.tvToolbarHeading).text = "SubTopics"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
       chapterid= intent.getStringExtra("chapterid")!!
        callSubtopicApi()

        // Starts practice for the whole chapter with type "Chapter". It uses the same bundle keys
        // as the per-subtopic click in setUpRv, so PracticeActivity receives either one in the
        // same shape.
        findViewById<LinearLayout>(R.id.btpracticechapter).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("practice_topic_id", "" + chapterid)
            bundle.putString("practice_type", "Chapter")
            utils.startNewActivity(this, bundle, PracticeActivity::class.java)
        }
    }

    /**
     * Runs on the main thread when the adapter posts this event just before it starts another
     * activity. The spinner then replaces the content while the next screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoadingSubTopicPraticeEvent) {
        findViewById<ProgressBar>(R.id.progress_subtopic).visibility=View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_subtopic).visibility=View.GONE
    }
    override fun onResume() {
        super.onResume()
        // On the first start no response has arrived yet, so the spinner shown in onCreate stays.
        // When the user comes back from another screen, this undoes the loading state that
        // onMessageEvent set.
        if (!::respSubtopic.isInitialized) return
        findViewById<ProgressBar>(R.id.progress_subtopic).visibility=View.GONE
        findViewById<RelativeLayout>(R.id.rl_subtopic).visibility=View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events arrive only while the activity is
        // visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Needs respSubtopic to be assigned first. An empty subTopics list shows the placeholder
     * layout instead of the list.
     */
    private fun setUpRv() {
        if (respSubtopic.subTopics!!.isEmpty()){
            findViewById<LinearLayout>(R.id.ll_noSubTopic).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.rvSubTopicName).visibility=View.GONE
        }else{
            findViewById<LinearLayout>(R.id.ll_noSubTopic).visibility=View.GONE
            findViewById<RecyclerView>(R.id.rvSubTopicName).visibility=View.VISIBLE
        }

        findViewById<TextView>(R.id.tvTestHeading).text = respSubtopic.chapter
        findViewById<RecyclerView>(R.id.rvSubTopicName).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSubTopicName).adapter =
            PracticeSubTopicAdapter(this, respSubtopic, utils, object : ChapterSelectListner {
                // pos is the adapter position, and it indexes the same subTopics list that the
                // adapter displays.
                override fun click(pos: Int) {
                    val bundle = Bundle()
                    bundle.putString("practice_topic_id", respSubtopic.subTopics!![pos]!!._id)
                    bundle.putString("practice_type", "Subtopic")
                    utils.startNewActivity(
                        this@PracticeSubTopicActivity,
                        bundle,
                        PracticeActivity::class.java
                    )
                }
            })
    }

    fun callSubtopicApi() {
        val reqSubtopic = ReqSubtopic("")
        reqSubtopic.chapterId = chapterid
        // The token comes from shared preferences, with a single space as the default when no
        // token is stored.
        val authToken = "Bearer " + Prefs.getString("token", " ")


        userService.getSubtopic(authToken, reqSubtopic).enqueue(object : Callback<RespSubTopic> {
            override fun onResponse(call: Call<RespSubTopic>, response: Response<RespSubTopic>) {
                // Only status 200 hides the spinner, stores the body and builds the list.
                if (response.code() == 200) {
                    findViewById<ProgressBar>(R.id.progress_subtopic).visibility=View.GONE
                    respSubtopic=response.body()!!
                    setUpRv()
                }
            }

            override fun onFailure(call: Call<RespSubTopic>, t: Throwable) {

            }

        })
    }

}
