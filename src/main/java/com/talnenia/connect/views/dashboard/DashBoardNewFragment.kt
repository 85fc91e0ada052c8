/*
 * A student dashboard screen that inflates its layout, binds its views with ButterKnife and hides
 * sections whose boolean flags in Prefs are off. It also wires taps on social icons, the cart, the
 * invite card and the ongoing row. Each time it resumes it sends five Retrofit requests, all built
 * from the "token" and "my_organization" values in Prefs. Their callbacks fill the folder, video
 * and event rows, the upcoming quiz cards, the topic accuracy card and the cart icon. The
 * callbacks write straight into the bound views, so binding in onCreateView has to happen before
 * any request is sent.
 */
package com.talnenia.connect.views.dashboard

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.abc.connect.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pixplicity.easyprefs.library.Prefs
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.ReqDasboardDetails
import com.talnenia.connect.model.ReqDashboardEvents
import com.talnenia.connect.model.dashboard.ReqAllContent
import com.talnenia.connect.model.dashboard.ReqAllVideos
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.model.dashboard.RespDashBoardDetails
import com.talnenia.connect.model.dashboard.TopicAccuracy
import com.talnenia.connect.model.dashboard.UpcomingItem
import com.talnenia.connect.model.liveclasses.ReqCheckLiveLecture
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.PaymentResult
import com.talnenia.connect.views.content.ContentActivity
import com.talnenia.connect.views.liveclasses.LecturePaymentActivity
import com.talnenia.connect.views.liveclasses.LiveClassesActivity
import com.talnenia.connect.views.marketplace.StoreCartActivity

import java.text.SimpleDateFormat
import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every lateinit view below is assigned by ButterKnife.bind in onCreateView. Reading one before
 * that throws UninitializedPropertyAccessException.
 */
class DashBoardNewFragment : Fragment() {

    @BindView(R.id.rvFolder)
    lateinit var rvFolder: RecyclerView

    @BindView(R.id.rvVideos)
    lateinit var rvVideos: RecyclerView

    @BindView(R.id.tvContentHeader)
    lateinit var tvContentHeader: TextView

    @BindView(R.id.tvVideoHeader)
    lateinit var tvVideoHeader: TextView

    @BindView(R.id.rvLiveClasses)
    lateinit var rvLiveClasses: RecyclerView

    @BindView(R.id.tvLiveClasses)
    lateinit var tvLiveClasses: TextView

    @BindView(R.id.tvMyEvents)
    lateinit var tvMyEvents: TextView

    @BindView(R.id.rvEvents)
    lateinit var rvEvents: RecyclerView

    @BindView(R.id.imgCart)
    lateinit var imgCart: ImageView

    @BindView(R.id.collapseBar)
    lateinit var collapseBar: CollapsingToolbarLayout

    @BindView(R.id.llShowContent)
    lateinit var llShowContent: LinearLayout

    @BindView(R.id.llShowVideo)
    lateinit var llShowVideo: LinearLayout

    /**
     * Five fixed quiz cards. Card N pairs with tvNameN, tvDurationN and tvStartN, and
     * setUpcomingQuizData fills them by list index.
     */
    @BindView(R.id.uqCardOne)
    lateinit var uqCardOne: CardView

    @BindView(R.id.uqCardTwo)
    lateinit var uqCardTwo: CardView

    @BindView(R.id.uqCardThree)
    lateinit var uqCardThree: CardView

    @BindView(R.id.uqCardFour)
    lateinit var uqCardFour: CardView

    @BindView(R.id.uqCardFive)
    lateinit var uqCardFive: CardView

    @BindView(R.id.tvNameOne)
    lateinit var tvNameOne: TextView

    @BindView(R.id.tvNameTwo)
    lateinit var tvNameTwo: TextView

    @BindView(R.id.tvNameThree)
    lateinit var tvNameThree: TextView

    @BindView(R.id.tvNameFour)
    lateinit var tvNameFour: TextView

    @BindView(R.id.tvNameFive)
    lateinit var tvNameFive: TextView

    @BindView(R.id.tvDurationOne)
    lateinit var tvDurationOne: TextView

    @BindView(R.id.tvDurationTwo)
    lateinit var tvDurationTwo: TextView

    @BindView(R.id.tvDurationThree)
    lateinit var tvDurationThree: TextView

    @BindView(R.id.tvDurationFour)
    lateinit var tvDurationFour: TextView

    @BindView(R.id.tvDurationFive)
    lateinit var tvDurationFive: TextView

    @BindView(R.id.tvStartOne)
    lateinit var tvStartOne: TextView

    @BindView(R.id.tvStartTwo)
    lateinit var tvStartTwo: TextView

    @BindView(R.id.tvStartThree)
    lateinit var tvStartThree: TextView

    @BindView(R.id.tvStartFour)
    lateinit var tvStartFour: TextView

    @BindView(R.id.tvStartFive)
    lateinit var tvStartFive: TextView

    @BindView(R.id.tvTopicName)
    lateinit var tvTopicName: TextView

    @BindView(R.id.topicProgress)
    lateinit var topicProgress: RoundedHorizontalProgressBar

    @BindView(R.id.tvTopicPercent)
    lateinit var tvTopicPercent: TextView

    @BindView(R.id.tvUq)
    lateinit var tvUq: TextView

    @BindView(R.id.streakLayout)
    lateinit var streakLayout: CardView
    /**
     * Koin resolves the analytics object lazily, on first access in onViewCreated.
     */
    private val weAnalytics: Analytics by inject()

    /**
     * One service instance is created with the fragment and shared by every request method below.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Holds today's date as two-digit day, two-digit month and four-digit year joined by dashes,
     * in the default locale and time zone.
     */
    var currentDate: String = ""
    private val utils: Utils by inject()
    var doubtId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_dash_board_new, container, false)
        // Binding must happen here, before onViewCreated and before any network callback touches a
        // view field.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reported on every view creation, so returning from the back stack counts as a new
        // navigation.
        weAnalytics.screenNavigated("Student Homepage - Dashboard")

        // The video link and the content link below both open the same content screen.
        llShowVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, ContentActivity::class.java)
                startActivity(intent)
            }
        })

        llShowContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, ContentActivity::class.java)
                startActivity(intent)
            }
        })
        if (!Prefs.getBoolean("DAILYDOSEVISIBLITY", true)) {
            Prefs.getBoolean("DOUBTSVISIBLITY", true)
        }

        // Each flag defaults to true, so a missing key leaves its section visible. Only an
        // explicit false hides it.
        if (!Prefs.getBoolean("QUIZVISIBLITY", true)) {
            requireView().findViewById<LinearLayout>(R.id.llViewOngoing).setVisibility(View.GONE)
        }

        // setFolders and setVideoRv read the same flag, so a later response cannot show these
        // sections again while it is off.
        if (!Prefs.getBoolean("CONTENT_MANAGEMENT", true)) {
            tvContentHeader.setVisibility(View.GONE)
            rvFolder.setVisibility(View.GONE)
            tvVideoHeader.setVisibility(View.GONE)
            rvVideos.setVisibility(View.GONE)
        }

        // The URL is read from Prefs at tap time, so a change takes effect without re-registering.
        // The context check skips the tap if the fragment is detached. Icon visibility is handled
        // in onResume.
        requireView().findViewById<ImageView>(R.id.imgTwitter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.let {
                    utils.openInChrome(Prefs.getString("twitter",""),it)
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.imgFacebook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.let {
                    utils.openInChrome(Prefs.getString("facebook",""),it)
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.imgYoutube).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.let {
                    utils.openInChrome(Prefs.getString("youtube",""),it)
                }
            }
        })

        // currentDate is formatted with the default locale and time zone.
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("dd-MM-yyyy")
        currentDate = df.format(c.time)

        // With no stored name the expanded title is left blank, and with a name it shows the name
        // alone.
        if (Prefs.getString("userName", "").isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvExpand).setText("")
        } else {
            requireView().findViewById<TextView>(R.id.tvExpand)
                .setText(Prefs.getString("userName", ""))
        }


        // onResume also calls this, so the first display of the screen sends the details request
        // twice.
        callDashBoardDetailsApi()

        // Only the collapsed title colour is set here. The expanded title keeps its layout colour.
        context?.let { collapseBar.setCollapsedTitleTextColor(ContextCompat.getColor(it,R.color.white)) }

        // The tap only posts PaymentResult(false) to the default EventBus. Whatever reacts to it
        // subscribes elsewhere.
        requireView().findViewById<LinearLayout>(R.id.llViewOngoing).setOnClickListener {
            EventBus.getDefault().post(PaymentResult(false))
        }

        imgCart.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context, StoreCartActivity::class.java)
                context!!.startActivity(intent)
            }

        })

        // The invite card hands the current context to utils.sendInviteLink.
        requireView().findViewById<CardView>(R.id.cdInvite).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                context?.let {
                    utils.sendInviteLink(it)

                }
            }

        })


        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. Below -300 the greeting is set, and above -100 it is cleared. Between those
        // two values the last title stays, so a bar scrolled from -350 back to -200 still reads
        // "Hi, name", which stops the title flickering near a single threshold.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                Log.i("collapse",verticalOffset.toString())
                if (verticalOffset < - 300){
                    if( Prefs.getString("userName", "").isNullOrEmpty()){
                        collapseBar.setTitle("Hi")
                    }else{
                        collapseBar.setTitle("Hi, "+Prefs.getString("userName", ""))
                    }

                } else if(  verticalOffset > -100){
                    collapseBar.setTitle("")
                }
            }
        })

    }

    /**
     * Decodes a drawable and writes it into MediaStore under a title that includes the current
     * time in milliseconds. It then offers the resulting content URI plus a text message through a
     * share chooser. Each call adds another image to the device's media store.
     */
    private fun shareIntent()
    {
        val b = BitmapFactory.decodeResource(resources,R.drawable.book)
        // insertImage returns the new item's URI as a string, which is parsed back into a Uri for
        // EXTRA_STREAM.
        val uri =Uri.parse(MediaStore.Images.Media.insertImage(context!!.contentResolver,b,"promo"+System.currentTimeMillis(),null))
        var i = Intent("android.intent.action.SEND")
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.putExtra(Intent.EXTRA_STREAM,uri)
        i.type = "image/png"
        // The read grant lets the chosen receiving app open the content URI it gets.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.putExtra(Intent.EXTRA_TEXT,"Namaste \uD83D\uDE4F, I am using India's #1 business app - StudyNest, trusted by 2 Crore Tutors.\n" +
                "\n" +
                "invite.example/get-app\n" +
                "\n" +
                "It is 100% Free, Safe and Secure. It also sends Free SMS/Whatsapp reminders to customers. You should also install \uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n" +
                "\n" +
                "invite.example/get-app ")
        i.putExtra(Intent.EXTRA_SUBJECT, "Subject text")
        startActivity(Intent.createChooser(i,"Share this"))
    }




    /**
     * Every request method reads the token from Prefs at call time and prefixes it with "Bearer ".
     * Here the organization id goes into the body, and a 200 response passes the list to
     * setVideoRv. Other codes and failures change nothing, so the video section keeps its current
     * state.
     */
    fun callAllVideosApi() {
        val allVideos = ReqAllVideos()
        allVideos.setOrgId(Prefs.getString( "my_organization", ""))
        val token = "Bearer " + Prefs.getString("token", " ")
        val call = userService.fetchAllVideos(token, allVideos)
        call.enqueue(object : Callback<List<RespAllVideos>> {
            override fun onResponse(
                call: Call<List<RespAllVideos>>,
                response: Response<List<RespAllVideos>>
            ) {
                if (response.code() == 200) {
                    val respAllVideos = response.body()!!
                    setVideoRv(respAllVideos)

                }
            }

            override fun onFailure(call: Call<List<RespAllVideos>>, t: Throwable) {

            }
        })
    }

    /**
     * Same flow as callAllVideosApi, but a 200 response passes the folder list to setFolders.
     */
    fun callAllContentApi() {
        val allContent = ReqAllContent().apply {   setOrgId(Prefs.getString( "my_organization", ""))
        }
        val token = "Bearer " + Prefs.getString("token", " ")
        val call = userService.fetchAllContents(token, allContent)
        call.enqueue(object : Callback<List<RespAllContent>> {
            override fun onResponse(
                call: Call<List<RespAllContent>>,
                response: Response<List<RespAllContent>>
            ) {
                if (response.code() == 200) {
                    val respAllFolder = response.body()!!
                    setFolders(respAllFolder)

                }
            }

            override fun onFailure(call: Call<List<RespAllContent>>, t: Throwable) {

            }
        })
    }

    /**
     * Asks the server whether this live lecture is paid, then branches on the response message,
     * compared ignoring case. A message other than the two known ones opens nothing.
     */
    fun callLecturePaymentApi(id: String, channel: String, lName: String, lBy: String) {

        val lectureDetails = ReqCheckLiveLecture()
        lectureDetails.setLiveId(id)
        val token = "Bearer " + Prefs.getString("token", " ")
        val call = userService.checkLeacturePayment(token, lectureDetails)
        call.enqueue(object : Callback<RespCheckLiveLecture> {
            override fun onResponse(
                call: Call<RespCheckLiveLecture>,
                response: Response<RespCheckLiveLecture>
            ) {
                if (response.code() == 200) {
                    val respLectureDetails = response.body()!!
                    // The lecture is already paid, so the live class screen opens directly with
                    // only the channel name.
                    if (respLectureDetails.message.equals("Payment already done", true)) {
                        val intent = Intent(context, LiveClassesActivity::class.java)
                        intent.putExtra("channel_name", channel)
                        startActivity(intent)

                    } else if (respLectureDetails.message.equals(
                            "Transaction initiated successfully",
                            true
                        )
                    ) {
                        // A transaction was started, so the payment screen gets the whole response
                        // as an extra along with the lecture name, host, id and channel. The
                        // response type must therefore be Serializable or Parcelable for putExtra
                        // to accept it.
                        val intent = Intent(context, LecturePaymentActivity::class.java)
                        intent.putExtra("lecture_detail", respLectureDetails)
                        intent.putExtra(
                            "lName",
                            lName
                        )
                        intent.putExtra(
                            "lBy",
                            lBy
                        )
                        intent.putExtra(
                            "lId",
                            id
                        )
                        intent.putExtra("channel_name", channel)
                        startActivity(intent)

                    }

                }

            }

            // Only a transport failure shows this toast. A non-200 code opens nothing and shows no
            // message.
            override fun onFailure(call: Call<RespCheckLiveLecture>, t: Throwable) {
                Toast.makeText(context, "Failed to start Lecture", Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Fills the upcoming quiz cards and the topic accuracy card from one details response. Only a
     * 200 response is handled, and a failure just logs.
     */
    fun callDashBoardDetailsApi() {
        val details = ReqDasboardDetails()
        details.setOrgId(Prefs.getString( "my_organization", ""))
        val token = "Bearer " + Prefs.getString("token", " ")
        val call = userService.fetchDashBoardDetails(token, details)
        call.enqueue(object : Callback<RespDashBoardDetails> {
            override fun onResponse(
                call: Call<RespDashBoardDetails>,
                response: Response<RespDashBoardDetails>
            ) {
                if (response.code() == 200) {
                    val respDetails = response.body()

                    val dailyDose = respDetails?.dailyDose
                    val doubts = respDetails!!.doubts

                    // upcoming quizzes
                    val upcommingQuiz = respDetails.upcommingQuiz
                    // A null container, a null list or an empty list all make the quiz header
                    // invisible. INVISIBLE keeps its layout space, and the cards themselves are
                    // not touched on these paths.
                    if(upcommingQuiz!=null) {
                        if(upcommingQuiz.upcoming!=null) {
                            if(upcommingQuiz.upcoming!!.isNotEmpty()){
                                setUpcomingQuizData(upcommingQuiz.upcoming as ArrayList<UpcomingItem>)

                            } else {
                                tvUq.visibility = View.INVISIBLE
                            }

                        } else {
                            tvUq.visibility = View.INVISIBLE

                        }
                    } else {
                        tvUq.visibility = View.INVISIBLE

                    }

                    // With no topicAccuracy object the streak card keeps its current visibility. A
                    // blank name hides it.
                    if(respDetails.topicAccuracy!=null) {
                        if(!respDetails.topicAccuracy!!.name.isNullOrBlank()){
                            streakLayout.visibility = View.VISIBLE
                            setTopicData(respDetails.topicAccuracy!!)
                        } else {
                            streakLayout.visibility = View.GONE

                        }
                    }

                }
            }

            override fun onFailure(call: Call<RespDashBoardDetails>, t: Throwable) {
                Log.i("failed","failed")
            }
        })
    }

    /**
     * Sets the topic name, percentage text, progress value and colour tier from one accuracy
     * value. A blank name leaves the previous name text in place.
     */
    fun setTopicData(topicAccuracy: TopicAccuracy){
        if(!topicAccuracy.name.isNullOrBlank())
            tvTopicName.setText((topicAccuracy.name))

        if(topicAccuracy.accuracy!=null){
            var string = topicAccuracy.accuracy.toString()
            // Text longer than four characters is cut to five. For example, 66.6666 becomes
            // "66.66", shown as "66.66%", and a five-character value such as 66.67 is kept whole.
            if(string.length>4){
                string=string.take(5)
            }
            tvTopicPercent.text = string+"%"
            // toInt truncates, so 66.67 sets the progress bar to 66.
            topicProgress.setProgress((topicAccuracy.accuracy).toInt())

            // There are three colour tiers for the text and the bar: above 75, from 51 through 75,
            // and everything else. A value such as 50.5 fails the >=51 test and falls into the
            // last tier.
            if(topicAccuracy.accuracy>75){
                tvTopicPercent.setTextColor(Color.parseColor("#44f0a0"))
                topicProgress.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#44f0a0"))
            } else if(topicAccuracy.accuracy>=51 && topicAccuracy.accuracy<=75){
                tvTopicPercent.setTextColor(Color.parseColor("#ffc848"))
                topicProgress.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ffc848"))
            } else {
                tvTopicPercent.setTextColor(Color.parseColor("#ff7e62"))
                topicProgress.setProgressColors(Color.parseColor("#d6d6d6"),Color.parseColor("#ff7e62"))

            }
        }

    }


    /**
     * Fills at most five cards, by index, and ignores entries after the fifth. A three-item list
     * shows cards one to three. Cards four and five are never hidden here, so they keep whatever
     * visibility they already had.
     */
    fun setUpcomingQuizData(quiz : List<UpcomingItem>) {

        if(quiz.isEmpty()){
            tvUq.visibility = View.INVISIBLE
        }

        if(quiz.isNotEmpty()) {
            tvUq.visibility = View.VISIBLE
            uqCardOne.visibility = View.VISIBLE
            tvNameOne.setText(quiz[0].quizDetails!!.name)
            tvDurationOne.setText(quiz[0].quizDetails?.duration.toString()+" mins")
            // The start time is converted from UTC to local time by TimeUtility. A null
            // scheduleStart sets null text on the view.
            tvStartOne.setText(quiz[0].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) })
        }

        if(quiz.size>1) {
            uqCardTwo.visibility = View.VISIBLE
            tvNameTwo.setText(quiz[1].quizDetails!!.name)
            tvDurationTwo.setText(quiz[1].quizDetails?.duration.toString()+" mins")
            tvStartTwo.setText(quiz[1].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) })
        }

        if(quiz.size>2) {
            uqCardThree.visibility = View.VISIBLE
            tvNameThree.setText(quiz[2].quizDetails!!.name)
            tvDurationThree.setText(quiz[2].quizDetails?.duration.toString()+" mins")
            tvStartThree.setText(quiz[2].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) })
        }

        if(quiz.size>3) {
            uqCardFour.visibility = View.VISIBLE
            tvNameFour.setText(quiz[3].quizDetails!!.name)
            tvDurationFour.setText(quiz[3].quizDetails?.duration.toString()+" mins")
            tvStartFour.setText(quiz[3].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) })
        }

        if(quiz.size>4) {
            uqCardFive.visibility = View.VISIBLE
            tvNameFive.setText(quiz[4].quizDetails!!.name)
            tvDurationFive.setText(quiz[4].quizDetails?.duration.toString()+" mins")
            tvStartFive.setText(quiz[4].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) })
        }

    }



    /**
     * Runs on first display and on every return to the foreground, resending all five requests so
     * each section reflects current server data.
     */
    override fun onResume() {
        super.onResume()
        callDashBoardDetailsApi()
        callAllContentApi()
        callAllVideosApi()
        callFetchCart()
        getDashboardEvents()

        // Each social icon is shown only when its URL pref is non-blank. Nothing here hides an
        // icon again, so a URL cleared later leaves it visible until the view is recreated.
        if(!Prefs.getString("youtube", "").isNullOrBlank()){
            requireView().findViewById<ImageView>(R.id.imgYoutube).visibility = View.VISIBLE
        }
        if(!Prefs.getString("facebook", "").isNullOrBlank()){
            requireView().findViewById<ImageView>(R.id.imgFacebook).visibility = View.VISIBLE
        }
        if(!Prefs.getString("twitter", "").isNullOrBlank()){
            requireView().findViewById<ImageView>(R.id.imgTwitter).visibility = View.VISIBLE
        }
        // Unlike the other flags, this one is re-checked on every resume, so turning it off hides
        // the live class row on the next return to the screen.
        if(!Prefs.getBoolean("livestremingvisiblity", true)){
            tvLiveClasses.visibility = View.GONE
            rvLiveClasses.visibility = View.GONE
        }
    }

    /**
     * An empty list hides the header, the row and the show-all link together, and a non-empty list
     * shows all three unless CONTENT_MANAGEMENT is off.
     */
    fun setFolders(list: List<RespAllContent>) {
        if (list.isEmpty()) {
            tvContentHeader.visibility = View.GONE
            rvFolder.visibility = View.GONE
            llShowContent.visibility = View.GONE
        } else if (Prefs.getBoolean("CONTENT_MANAGEMENT", true)) {
            tvContentHeader.visibility = View.VISIBLE
            rvFolder.visibility = View.VISIBLE
            llShowContent.visibility = View.VISIBLE
        }
        // A new layout manager and adapter are set on every call, even for an empty list. If the
        // fragment has no context, the adapter is set to null.
        rvFolder.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvFolder.adapter =
            context?.let { context?.let { it1 -> DashboardFolderAdapter(it1, list) } }
    }

    /**
     * Mirrors setFolders for videos. Empty hides the header, the row and the link, and non-empty
     * shows them again unless CONTENT_MANAGEMENT is off.
     */
    fun setVideoRv(list: List<RespAllVideos>) {
        if (list.isEmpty()) {
            tvVideoHeader.visibility = View.GONE
            rvVideos.visibility = View.GONE
            llShowVideo.visibility = View.GONE
        } else if (Prefs.getBoolean("CONTENT_MANAGEMENT", true)) {
            tvVideoHeader.visibility = View.VISIBLE
            rvVideos.visibility = View.VISIBLE
            llShowVideo.visibility = View.VISIBLE
        }
        // Same replacement as in setFolders. A detached fragment leaves the video row with a null
        // adapter.
        rvVideos.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvVideos.adapter =
            context?.let { context?.let { it1 -> DashboardVideosAdapter(it1, list) } }
    }

    /**
     * Shows the cart icon only when the first cart entry has at least one product. Nothing here
     * hides it again, so the icon stays visible after the cart empties, until the view is
     * recreated.
     */
    fun callFetchCart() {
        val activeResponse = ReqFetchCart()
        val token = "Bearer " + Prefs.getString("token", " ")
        activeResponse.setOrgId(Prefs.getString( "my_organization", ""))
        val call = userService.fetchCart(token, activeResponse)
        call.enqueue(object : Callback<List<RespFetchCart>> {
            override fun onResponse(
                call: Call<List<RespFetchCart>>,
                response: Response<List<RespFetchCart>>
            ) {
                if (response.code() == 200) {
                    val cartResponse = response.body()!!
                    if (cartResponse.isNotEmpty()) {
                        if (cartResponse[0].products!!.isNotEmpty()) {
                            imgCart.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {

            }
        })
    }

    /**
     * The events response is typed as a list of Any and passed straight to MyEventsAdapter. An
     * empty list hides only the header, and the row still receives an adapter for that empty list.
     */
    fun getDashboardEvents() {
        val reqDashboardEvents = ReqDashboardEvents()
        reqDashboardEvents.setOrgId(Prefs.getString( "my_organization", ""))
        val token = "Bearer " + Prefs.getString("token", " ")
        val call = userService.fetchDashboardEvents(token, reqDashboardEvents)
        call.enqueue(object : Callback<List<Any>> {
            override fun onResponse(call: Call<List<Any>>, response: Response<List<Any>>) {
                if (response.code() == 200) {
                    val respEvents = response.body()!!
                    if (respEvents.isEmpty()) {
                        tvMyEvents.visibility = View.GONE
                    } else {
                        tvMyEvents.visibility = View.VISIBLE
                    }
                    rvEvents.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rvEvents.adapter =
                        context?.let { context?.let { it1 -> MyEventsAdapter(it1, respEvents) } }


                }
            }

            // A failed events request changes nothing, so the header and row keep their previous
            // state.
            override fun onFailure(call: Call<List<Any>>, t: Throwable) {

            }
        })
    }

}
