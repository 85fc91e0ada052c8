/*
 * Lets an admin add a YouTube video as a lecture in a class section. A pasted link is turned into
 * a video id, and the videos API response fills the title, description, duration and thumbnail on
 * the form. A second button then sends a ReqAddLecture through ContentViewModel. getVideo starts
 * the fetch, the Volley listeners in fetchYoutubeDetails set flagOk and show or hide the form, and
 * callAddLectureAPI proceeds only when flagOk is true and the link field still holds the text that
 * was fetched. The class and section ids are read once in onCreate and reused by analytics and the
 * request.
 */
package com.talnenia.connect.admin.views.content.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.github.siyamed.shapeimageview.RoundedImageView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.ConnectApplication
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel

import org.json.JSONArray
import org.json.JSONObject
import org.koin.android.ext.android.inject

class VideoContentAddLectureActivity : AppCompatActivity() {
    /**
     * Both ids are empty strings when the launching intent lacks the extra, and they are sent
     * unchanged in the request.
     */
    private var cid:String = ""
    private var secId:String = ""
    /**
     * Both are injected lazily through Koin, so they resolve on first use.
     */
    private val weAnalytics: Analytics by inject()
    private val contentViewModel:ContentViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_content_add_lecture)

        cid  = intent.getStringExtra("class_id") ?: ""
        secId = intent.getStringExtra("section_id") ?: ""

        val attr: MutableMap<String, String> = LinkedHashMap()
        attr["video_class_id"] = cid
        attr["video_section_id"] = secId
        // LinkedHashMap keeps the attributes in insertion order for the screen event.
        weAnalytics.screenNavigated("Video Library - Add Lecture", attr)

        setupUI()
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .text = this.getString(R.string.add_lecture)

        // The whole toolbar view is the click target, and tapping it acts as back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<MaterialButton>(R.id.btnFetchVideoDetails).setOnClickListener {
           weAnalytics.track("Fetch Details")
           getVideo()
        }

        findViewById<MaterialButton>(R.id.btnAddLecture).setOnClickListener {
           callAddLectureAPI()
        }
    }

    private fun getVideo(){
            val etLink = findViewById<TextInputEditText>(R.id.etYoutubeLink)
            val url = etLink.text.toString()

            // A link with '&', such as "watch?v=abc&t=10", is rejected, so only single-parameter
            // links reach id extraction.
            if(url.isNotBlank()){
                if(!url.contains("&")){
                    val url = url.trimIndent()
                    var id = ""
                    if(url.contains("youtube")){
                        id = url.substring(url.lastIndexOf('=') + 1,url.length)
                    }else if(url.contains("youtu.be")){
                        // For this host, the id is taken as the text from index 17 onward.
                        id = url.substring(17)
                    }

                    val view = this.window.decorView.rootView
                    hideKeyboard(view)
                    // Clearing flagOk here keeps the add button blocked while the fetch is in
                    // flight.
                    flagOk = false
                    // This stores the raw field text, not the trimmed copy, because
                    // callAddLectureAPI compares it with the raw field text.
                    fetchedLink = etLink.text.toString()
                    // It asks for both the contentDetails and snippet parts, since duration comes
                    // from one and title, description and thumbnail from the other.
                    fetchYoutubeDetails(ConnectApplication.baseUrl(application) + "youtube/v3/videos?part=contentDetails%2C+snippet&id="+id+"&key=YOUR_YOUTUBE_API_KEY")
                }else{
                    val etLink  = findViewById<TextInputEditText>(R.id.etYoutubeLink)
                    etLink.error = "Invalid URL format"
                }
            }else{
                val etLink = findViewById<TextInputEditText>(R.id.etYoutubeLink)
                etLink.error = "Enter link for YouTube video"
            }
    }

    /**
     * This gates callAddLectureAPI. It is set true only after a response has been parsed, and
     * false when a fetch starts or a request fails.
     */
    private var flagOk = false
    private var fetchedLink = ""
    private var queue: RequestQueue? = null
    private var duration:Int = 0
    /**
     * Volley delivers both listeners on the main thread, so they update views directly. Success
     * reads items[0] and fills the form, while failure hides the same six views that success
     * shows.
     */
    private fun fetchYoutubeDetails(url: String) {
        val request = object : JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            Response.Listener<JSONObject> { response ->

                val itemData = JSONObject(response.toString())
                val snippet = itemData.get("items")

                if(snippet!=null){
                    val element = snippet as JSONArray

                    // An empty items array, as for an unknown id, changes nothing, so flagOk stays
                    // false from getVideo and adding stays blocked.
                    if(element.length()>0){
                        if(element[0] as JSONObject != null){
                            if((element[0] as JSONObject)["snippet"] != null){
                                if(((element[0] as JSONObject)["snippet"] as JSONObject) != null){
                                    if(((element[0] as JSONObject)["snippet"] as JSONObject)["title"] != null){
                                        findViewById<TextInputEditText>(R.id.etVideoTitle).setText(((element[0] as JSONObject)["snippet"] as JSONObject)["title"].toString())
                                        findViewById<TextInputEditText>(R.id.etVideoDesc).setText(((element[0] as JSONObject)["snippet"] as JSONObject)["description"].toString())

                                        // The ISO 8601 duration string is reduced to whole minutes
                                        // by extractDuration.
                                        val contentData = ((element[0] as JSONObject)["contentDetails"] as JSONObject)["duration"].toString()
                                        duration = extractDuration(contentData)

                                        val picUrl = ((element[0] as JSONObject)["snippet"] as JSONObject)["thumbnails"] as JSONObject
                                        // The medium-size thumbnail URL is loaded into rivVideo
                                        // through Glide.
                                        Glide.with(this@VideoContentAddLectureActivity).load((picUrl["medium"] as JSONObject)["url"].toString()).into(findViewById<RoundedImageView>(R.id.rivVideo))
                                        flagOk = true
                                        findViewById<TextView>(R.id.textView19).visibility = View.VISIBLE
                                        findViewById<RoundedImageView>(R.id.rivVideo).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.textView20).visibility = View.VISIBLE
                                        findViewById<TextInputLayout>(R.id.textInputLayout4).visibility = View.VISIBLE
                                        findViewById<TextInputLayout>(R.id.textInputLayout3).visibility = View.VISIBLE
                                        findViewById<MaterialButton>(R.id.btnAddLecture).visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }

                }
            },
            Response.ErrorListener { error ->
                flagOk = false
                // Hiding btnAddLecture as well means no lecture can be added until a later fetch
                // succeeds.
                Toast.makeText(this@VideoContentAddLectureActivity, "Failed to fetch data from YouTube", Toast.LENGTH_SHORT).show()
                findViewById<TextView>(R.id.textView19).visibility = View.GONE
                findViewById<RoundedImageView>(R.id.rivVideo).visibility = View.GONE
                findViewById<TextView>(R.id.textView20).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.textInputLayout4).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.textInputLayout3).visibility = View.GONE
                findViewById<MaterialButton>(R.id.btnAddLecture).visibility = View.GONE

                error.printStackTrace()
            }) {}

        // One request queue is created on the first fetch and reused.
        val queue = this.queue ?: Volley.newRequestQueue(this).also { this.queue = it }
        queue.add(request)
    }

    /**
     * If any check fails, the tap does nothing and shows no message.
     */
    private fun callAddLectureAPI() {
        val etLink  = findViewById<TextInputEditText>(R.id.etYoutubeLink)
        val link = etLink.text.toString()
        val etTitle = findViewById<TextInputEditText>(R.id.etVideoTitle)
        val title = etTitle.text.toString()
        val etDesc = findViewById<TextInputEditText>(R.id.etVideoDesc)
        val desc = etDesc.text.toString()

        // Matching fetchedLink means editing the link after a fetch blocks adding until it is
        // fetched again, while the title and description may still be edited freely.
        if(link.isNotBlank() && title.isNotBlank() && desc.isNotBlank() && flagOk && link == fetchedLink){
            val request = ReqAddLecture(duration,cid,title,desc,secId,link)
            // The current value is captured first, because observing replays it and it must not be
            // taken as this request's result.
            val previousResponse = contentViewModel.createLectureResponse().value
            // Clearing observers from earlier taps leaves only one pair active, so one result does
            // not fire several toasts or back presses.
            contentViewModel.createLectureResponse().removeObservers(this)
            contentViewModel.contentError().removeObservers(this)
            contentViewModel.addVideoLecture(request)
            contentViewModel.createLectureResponse().observe(this,{
                // The check uses identity, not equality, so a new response object that equals the
                // old one still counts as a result.
                if(it!=null && it !== previousResponse){
                    val attr: MutableMap<String, String> = LinkedHashMap()
                    attr["link"] = link
                    attr["title"] = title
                    attr["desc"] = desc
                    weAnalytics.track("Add Video Lecture", attr)

                    Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
                    // The screen closes only after a fresh success response.
                    super.onBackPressed()
                }
            })


            // The value held from an earlier failure is replayed during observe, before armed is set.
            var armed = false
            contentViewModel.contentError().observe(this, {
                if(it!=null && armed){
                    Toast.makeText(this,"Failed to add lecture",Toast.LENGTH_SHORT).show()
                }
            })
            // Set after observe returns, so only errors posted later show the toast.
            armed = true
        }
    }

    // The whole minutes of the fetched ISO 8601 duration, e.g. "PT1H2M30S" gives 62.
    private fun extractDuration(contentData: String): Int {
            // Hours and minutes are optional groups, and seconds are never read. "PT5M" gives 5,
            // "PT45S" gives 0, and text without "PT" returns 0.
            val parts = Regex("PT(?:(\\d+)H)?(?:(\\d+)M)?").find(contentData)?.groupValues ?: return 0
            // An unmatched optional group yields an empty string, and toIntOrNull turns that into
            // 0.
            return (parts[1].toIntOrNull() ?: 0) * 60 + (parts[2].toIntOrNull() ?: 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the queue ends pending fetches, so their listeners do not touch views of a
        // destroyed activity.
        queue?.stop()
        contentViewModel.disposeElements()
    }

    private fun hideKeyboard(view: View) {
        // Passing flags 0 hides the keyboard with no extra conditions, using the token of the root
        // view's window.
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
