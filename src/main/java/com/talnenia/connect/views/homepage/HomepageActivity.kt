/*
 * Runs the student home screen: a ViewPager whose tabs, icons and labels are chosen in onCreate
 * from preference flags, driven by a custom bottom bar of up to five slots. fList, selectedList,
 * deselectedList and nameList are filled in the same order, so one index names the same tab in
 * each, and imgList/tvList hold the matching slot views. showSelected records the active slot in
 * lastImg, lastTv and lastPos, which onPageSelected reads to un-highlight the previous tab before
 * highlighting the new one. Each onResume requests user rights and payment data, starts a Play
 * in-app update (immediate or flexible, per the flag setupFirebaseRC fetches) and compares a
 * per-flavour Remote Config version against the installed one to show an update sheet.
 */
package com.talnenia.connect.views.homepage

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import at.allaboutapps.inappupdater.InAppUpdateManager
import butterknife.ButterKnife
import com.abc.connect.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.appupdate.BottomSheetFragment
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.ui.parent.doubts.DoubtsFragment
import com.talnenia.connect.ui.parent.practice.PracticeFragment
import com.talnenia.connect.ui.profileprogress.ProfileProgressBottomSheet
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.PaymentResult
import com.talnenia.connect.views.WhatsNewDialog
import com.talnenia.connect.views.chat.ChatPeopleListActivity
import com.talnenia.connect.views.dashboard.DashBoardNewFragment
import com.talnenia.connect.views.follow.FindFollowers
import com.talnenia.connect.views.jitsilive.LiveClassesListActivity
import com.talnenia.connect.views.marketplace.MarketPlaceActivity
import com.talnenia.connect.views.quiz.QuizNewFragment
import com.talnenia.connect.views.stats.StatsFragment
import hotchemi.android.rate.AppRate
import kotlinx.android.synthetic.main.activity_homepage.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import java.io.Serializable

class HomepageActivity : BaseActivity() {

    /**
     * Set asynchronously by setupFirebaseRC from the "isStudentForce" key and read in onResume;
     * until that fetch completes it stays false, so an earlier onResume takes the flexible update
     * branch.
     */
    private var isForceUpdate = false
    /**
     * Tab fragments in page order; index i here is page i of the pager and matches index i in
     * deselectedList, selectedList and nameList.
     */
    lateinit var fList: MutableList<Fragment>
    lateinit var deselectedList: MutableList<Int>
    lateinit var selectedList: MutableList<Int>
    lateinit var nameList: MutableList<String>
    /**
     * Bottom-bar icon and label views, filled in onCreate for only as many slots as there are
     * tabs, so they share indices with fList.
     */
    lateinit var imgList: MutableList<ImageView>
    lateinit var tvList: MutableList<TextView>
    /**
     * Always set before any page change, because onCreate calls showSelected for index 0 and fList
     * always holds at least StatsFragment.
     */
    lateinit var lastImg: ImageView
    lateinit var lastTv: TextView
    /**
     * Index of the highlighted tab, used by onPageSelected to pick the icon to restore from
     * deselectedList.
     */
    var lastPos = 0
    var isShowing = false
    /**
     * Kept as a field so onDestroy can detach the what's-new listener.
     */
    var postListener: ValueEventListener? = null
    val weAnalytics: Analytics by inject()
    val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    private val practiceViewModel: QuizViewModel by inject()
    lateinit var inAppUpdateManager: InAppUpdateManager
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to recognise the update
     * flow's result.
     */
    private val APP_UPDATE_REQUEST_CODE = 1991
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Created with the activity so the same instance is shown in onCreate and receives results
     * forwarded by onActivityResult.
     */
    val profileBottomSheet = ProfileProgressBottomSheet.newInstance(1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage)

        ButterKnife.bind(this)
        weAnalytics.screenNavigated("Student Homepage")
        // Starts an asynchronous fetch; the result reaches isForceUpdate later, not before this
        // method returns.
        setupFirebaseRC()
        showRateMyApp()

        // The lists must exist before the visibility blocks below append to them.
        fList = mutableListOf()
        deselectedList = mutableListOf()
        selectedList = mutableListOf()
        nameList = mutableListOf()
        imgList = mutableListOf()
        tvList = mutableListOf()

        imgList = mutableListOf()
        tvList = mutableListOf()
        tvToolbarHeading.text = "Dashboard"

        // firstvisit is cleared by displayWhatsNew once the version check runs, so the dialog path
        // is taken only while it is still true.
        if (Prefs.getBoolean("firstvisit", false)) {
            displayWhatsNew()
        }

        // These flags default to true, so a key that was never written leaves its button visible.
        if (!Prefs.getBoolean("chatvisiblity", true)) {
            btChat.visibility = View.GONE
        }

        if (!Prefs.getBoolean("livestremingvisiblity", true)) {
            btLiveLeacture.visibility = View.GONE
        }
        if (!Prefs.getBoolean("storevisiblity", true)) {
            btEditProfile.visibility = View.GONE
        }

        btLiveLeacture.setOnClickListener {
            utils.startNewActivity(this, null, LiveClassesListActivity::class.java)
        }
        // Each enabled tab appends to all four parallel lists at once; the order of these blocks
        // is the page order. With QUIZ and PRACTICE off, fList is Dashboard, Doubt, Profile (size
        // 3).
        if (Prefs.getBoolean("DASHBOADVISIBLITY", true)) {
            fList.add(DashBoardNewFragment())
            deselectedList.add(R.drawable.ic_dashboard_inactive)
            selectedList.add(R.drawable.ic_dashboard_active)
            nameList.add("Dashboard")
        }
        if (Prefs.getBoolean("QUIZVISIBLITY", true)) {
            fList.add(QuizNewFragment())
            deselectedList.add(R.drawable.ic_quiz_inactive)
            selectedList.add(R.drawable.ic_quiz_active)
            nameList.add("Quiz")
        }
        if (Prefs.getBoolean("PRACTICEVISIBLITY", true)) {
            fList.add(PracticeFragment())
            deselectedList.add(R.drawable.ic_practice_inactive)
            selectedList.add(R.drawable.ic_practice_active)
            nameList.add("Practice")
        }
        if (Prefs.getBoolean("DOUBTSVISIBLITY", true)) {
            fList.add(DoubtsFragment())
            nameList.add("Doubt")
            deselectedList.add(R.drawable.ic_doubt_inactive)
            selectedList.add(R.drawable.ic_doubt_active)
        }
        // The profile tab is added unconditionally and last, so fList has 1 to 5 entries and
        // "Profile" is always the last name.
        fList.add(StatsFragment())
        deselectedList.add(R.drawable.ic_profile_inactive)
        selectedList.add(R.drawable.ic_profile_active)
        nameList.add("Profile")

        // Slots are taken from the first one onward; with 3 tabs imgOne/tvOne through
        // imgThree/tvThree are collected and slots four and five stay as laid out.
        when (fList.size) {
            1 -> {
                imgList.add(findViewById(R.id.imgOne))
                tvList.add(findViewById(R.id.tvOne))
            }
            2 -> {
                imgList.add(findViewById(R.id.imgOne))
                imgList.add(findViewById(R.id.imgTwo))
                tvList.add(findViewById(R.id.tvOne))
                tvList.add(findViewById(R.id.tvTwo))
            }
            3 -> {
                imgList.add(findViewById(R.id.imgOne))
                imgList.add(findViewById(R.id.imgTwo))
                imgList.add(findViewById(R.id.imgThree))
                tvList.add(findViewById(R.id.tvOne))
                tvList.add(findViewById(R.id.tvTwo))
                tvList.add(findViewById(R.id.tvThree))
            }
            4 -> {
                imgList.add(findViewById(R.id.imgOne))
                imgList.add(findViewById(R.id.imgTwo))
                imgList.add(findViewById(R.id.imgThree))
                imgList.add(findViewById(R.id.imgFour))
                tvList.add(findViewById(R.id.tvOne))
                tvList.add(findViewById(R.id.tvTwo))
                tvList.add(findViewById(R.id.tvThree))
                tvList.add(findViewById(R.id.tvFour))

            }
            5 -> {
                imgList.add(findViewById(R.id.imgOne))
                imgList.add(findViewById(R.id.imgTwo))
                imgList.add(findViewById(R.id.imgThree))
                imgList.add(findViewById(R.id.imgFour))
                imgList.add(findViewById(R.id.imgFive))
                tvList.add(findViewById(R.id.tvOne))
                tvList.add(findViewById(R.id.tvTwo))
                tvList.add(findViewById(R.id.tvThree))
                tvList.add(findViewById(R.id.tvFour))
                tvList.add(findViewById(R.id.tvFive))
            }
        }
        // weightSum equals the tab count, so the visible slots' layout weights are measured
        // against the number of tabs.
        ll.weightSum = fList.size.toFloat()


        // Only slots that have a tab are made visible; slot 0 starts selected, which also sets the
        // toolbar heading and lastImg, lastTv and lastPos to the first tab.
        for (i in fList.indices) {
            when (i) {
                0 -> {
                    one.visibility = View.VISIBLE
                    showSelected(imgOne, selectedList[i], nameList[i], tvOne, i)
                }
                1 -> {
                    two.visibility = View.VISIBLE
                    showDeselected(imgTwo, deselectedList[i], nameList[i], tvTwo)
                }
                2 -> {
                    three.visibility = View.VISIBLE
                    showDeselected(imgThree, deselectedList[i], nameList[i], tvThree)
                }
                3 -> {
                    four.visibility = View.VISIBLE
                    showDeselected(imgFour, deselectedList[i], nameList[i], tvFour)
                }
                4 -> {
                    five.visibility = View.VISIBLE
                    showDeselected(imgFive, deselectedList[i], nameList[i], tvFive)
                }
            }
        }

        // Each slot's click highlights its own index, restores every other tab's inactive icon,
        // then moves the pager; if the page changes, onPageSelected runs as well and repeats the
        // highlight for that position.
        one.setOnClickListener {
            for (i in fList.indices) {
                if (i == 0) {
                    showSelected(imgList[i], selectedList[i], nameList[i], tvList[i], i)
                } else {
                    showDeselected(imgList[i], deselectedList[i], nameList[i], tvList[i])
                }

            }
            vp.currentItem = 0
        }
        two.setOnClickListener {
            for (i in fList.indices) {
                if (i == 1) {
                    showSelected(imgList[i], selectedList[i], nameList[i], tvList[i], i)
                } else {
                    showDeselected(imgList[i], deselectedList[i], nameList[i], tvList[i])
                }
            }
            vp.currentItem = 1
        }
        three.setOnClickListener {
            for (i in fList.indices) {
                if (i == 2) {
                    showSelected(imgList[i], selectedList[i], nameList[i], tvList[i], i)
                } else {
                    showDeselected(imgList[i], deselectedList[i], nameList[i], tvList[i])
                }
            }
            vp.currentItem = 2
        }
        four.setOnClickListener {
            for (i in fList.indices) {
                if (i == 3) {
                    showSelected(imgList[i], selectedList[i], nameList[i], tvList[i], i)
                } else {
                    showDeselected(imgList[i], deselectedList[i], nameList[i], tvList[i])
                }
            }
            vp.currentItem = 3
        }
        five.setOnClickListener {
            for (i in fList.indices) {
                if (i == 4) {
                    showSelected(imgList[i], selectedList[i], nameList[i], tvList[i], i)
                } else {
                    showDeselected(imgList[i], deselectedList[i], nameList[i], tvList[i])
                }
            }
            vp.currentItem = 4
        }
        var adapter = HomepagePagerAdapter(supportFragmentManager, fList)
        vp.adapter = adapter
        // Keeps every tab's fragment alive off screen; with 5 tabs the limit is 4. With a single
        // tab the value is 0, which ViewPager raises to its default of 1.
        vp.offscreenPageLimit = fList.size - 1
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Maps the position to its slot views and shows the search button only on the
            // "Profile" tab, which is always the last one. Example with 3 tabs, swiping from 0 to
            // 2: slot 0 gets its inactive icon, imgThree/tvThree become active, and the search
            // button appears.
            override fun onPageSelected(position: Int) {
                // These throwaway views are used only if position falls outside 0..4, which at
                // most five pages never produce.
                var tvpage = TextView(this@HomepageActivity)
                var imgpage = ImageView(this@HomepageActivity)
                when (position) {
                    1 -> {
                        imgpage = findViewById(R.id.imgTwo)
                        tvpage = findViewById(R.id.tvTwo)
                        if (nameList[position] == "Profile") {
                            btSearchUser.visibility = View.VISIBLE
                        } else {
                            btSearchUser.visibility = View.GONE
                        }
                    }
                    2 -> {
                        imgpage = findViewById(R.id.imgThree)
                        tvpage = findViewById(R.id.tvThree)
                        if (nameList[position] == "Profile") {
                            btSearchUser.visibility = View.VISIBLE
                        } else {
                            btSearchUser.visibility = View.GONE
                        }
                    }
                    3 -> {
                        imgpage = findViewById(R.id.imgFour)
                        tvpage = findViewById(R.id.tvFour)
                        if (nameList[position] == "Profile") {
                            btSearchUser.visibility = View.VISIBLE
                        } else {
                            btSearchUser.visibility = View.GONE
                        }
                    }
                    4 -> {
                        imgpage = findViewById(R.id.imgFive)
                        tvpage = findViewById(R.id.tvFive)
                        if (nameList[position] == "Profile") {
                            btSearchUser.visibility = View.VISIBLE
                        } else {
                            btSearchUser.visibility = View.GONE
                        }
                    }
                    0 -> {
                        imgpage = findViewById(R.id.imgOne)
                        tvpage = findViewById(R.id.tvOne)
                        if (nameList[position] == "Profile") {
                            btSearchUser.visibility = View.VISIBLE
                        } else {
                            btSearchUser.visibility = View.GONE
                        }
                    }
                }
                // Deselect must run before showSelected, because showSelected overwrites lastImg,
                // lastTv and lastPos with the new tab.
                showDeselected(lastImg, deselectedList[lastPos], nameList[lastPos], lastTv)
                showSelected(imgpage, selectedList[position], nameList[position], tvpage, position)
            }

        })


        btChat.setOnClickListener {
            utils.startNewActivity(this, null, ChatPeopleListActivity::class.java)
        }


        // Created here so that onResume, which always runs after onCreate, can query it.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        // Writes the showcase flag on the first launch; later launches find it already true and
        // skip.
        if (!Prefs.getBoolean("dashboardshowcase", false)) {
            Prefs.putBoolean("dashboardshowcase", true)
        }

        // Requests the batches of the organisation returned by utils.getOrgId(); the observer
        // registered below ties the result to this activity's lifecycle.
        practiceViewModel.getAllBatchesForUser(utils.getOrgId())
        practiceViewModel.userBatchesResult().observe(this, Observer { })
        btEditProfile.setOnClickListener {
            utils.startNewActivity(this, null, MarketPlaceActivity::class.java)
        }
        btSearchUser.setOnClickListener {
            utils.startNewActivity(this, null, FindFollowers::class.java)
        }

        // A status of 0, which is also the default when the key was never written, opens the
        // profile progress sheet.
        if (Prefs.getInt("Profile_completion_status", 0) == 0) {
            profileBottomSheet.show(supportFragmentManager, "")
        }
    }


    /**
     * Marks one tab active: its selected icon, a visible label and the toolbar heading all take
     * the tab's name, and the slot is remembered as the one to restore on the next page change.
     */
    fun showSelected(img: ImageView, res: Int, name: String, tv: TextView, pos: Int) {
        img.setBackgroundResource(res)
        img.visibility = View.VISIBLE
        tv.text = name
        tvToolbarHeading.text = name
        tv.visibility = View.VISIBLE
        lastImg = img
        lastTv = tv
        lastPos = pos
    }

    /**
     * Restores a tab to its inactive icon and hides its label; the toolbar heading is left to the
     * tab being selected.
     */
    fun showDeselected(img: ImageView, res: Int, name: String, tv: TextView) {
        img.setBackgroundResource(res)
        img.visibility = View.VISIBLE
        tv.visibility = View.GONE
    }


    /**
     * Runs on every return to the screen, so the network requests, update checks and Remote Config
     * fetch below all repeat each time.
     */
    override fun onResume() {
        super.onResume()
        callUserRightsApi()
        callStudentPaymentDetail()
        if (isForceUpdate) {
            // A forced update starts Play's immediate (blocking) flow, and only when an update is
            // available and that type is allowed.
            appUpdateManager.appUpdateInfo.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo>{
                override fun onSuccess(info: AppUpdateInfo) {
                    // Both conditions must hold; with no update or a disallowed type nothing
                    // starts and no result reaches onActivityResult.
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(
                            AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                info, AppUpdateType.IMMEDIATE, this@HomepageActivity, APP_UPDATE_REQUEST_CODE
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    }
                }

            })
        } else {
            // Otherwise the flexible flow is offered under the same two conditions, with the same
            // request code.
            appUpdateManager.appUpdateInfo.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo>{
                override fun onSuccess(info: AppUpdateInfo) {
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(
                            AppUpdateType.FLEXIBLE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                info, AppUpdateType.FLEXIBLE, this@HomepageActivity, APP_UPDATE_REQUEST_CODE
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }

                    }
                }

            })
        }
        // Clears the IS_QOD flag on each resume.
        Prefs.putBoolean(Constants.IS_QOD, false)

        //Firebase Remote Config for updates.
        val contextStr = getString(R.string.flavored_name)
        // The flavour name without spaces becomes the Remote Config key read below; for example
        // "Demo App" is stored as "DemoApp".
        Prefs.putString("flavourname", contextStr.replace(" ", "", true))
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // FirebaseRemoteConfig.getInstance() returns the same instance used by setupFirebaseRC, so
        // these settings replace its one-hour minimum fetch interval.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(true)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
        // fetch(0) asks for fresh values; only after a successful fetch and activation is the
        // flavour key read, and a blank value skips the update check.
        mFirebaseRemoteConfig.fetch(0).addOnCompleteListener(object : OnCompleteListener<Void>{
            override fun onComplete(task: Task<Void>) {
                if (task.isSuccessful) {
                    mFirebaseRemoteConfig.activate().addOnCompleteListener {
                        val updateLatest =
                            mFirebaseRemoteConfig.getString(Prefs.getString("flavourname", ""))
                        if (updateLatest.isNotBlank()) {
                            checkAppUpdate(this@HomepageActivity, updateLatest)
                        }
                    }
                }
            }
        })
        callPaymentValidityAPi()
    }


    //========================== WE FUNCTIONS to check what's new updates=======================//

    fun displayWhatsNew() {
        // Collects up to seven feature descriptions from the database root and shows them in
        // WhatsNewDialog when the installed version is newer than the one last recorded.
        val featureList: MutableList<String> = mutableListOf()
        // versionName must parse as a float, for example "2.5" gives 2.5; getCurrentVersion throws
        // if package info cannot be read.
        val current = getCurrentVersion().toFloat()
        // 0 means no version was ever recorded, which counts as a new version below.
        val previous = Prefs.getFloat("previousversion", 0f)
        val firebaseDatabase =
            FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com").reference
        postListener = object : ValueEventListener {
            override fun onCancelled(ds: DatabaseError) {
            }

            // Detaches on the first snapshot, so this body runs at most once per displayWhatsNew
            // call.
            override fun onDataChange(ds: DataSnapshot) {
                firebaseDatabase.removeEventListener(this)
                // Example: previous 2.4 and current 2.5 shows the dialog; equal versions skip
                // everything, including clearing firstvisit, so the check repeats on the next
                // launch.
                if (previous == 0f || current > previous) {

                    // Logs the raw value of each of children "1" to "7" under the "featurevalue"
                    // tag.
                    var child = ds.child("1")
                    Log.i("featurevalue", "${child.value}")
                    child = ds.child("2")
                    Log.i("featurevalue", "${child.value}")
                    child = ds.child("3")
                    Log.i("featurevalue", "${child.value}")
                    child = ds.child("4")
                    Log.i("featurevalue", "${child.value}")
                    child = ds.child("5")
                    Log.i("featurevalue", "${child.value}")
                    child = ds.child("6")
                    Log.i("featurevalue", "${child.value}")
                    child = ds.child("7")
                    Log.i("featurevalue", "${child.value}")
                    // Only the "desc" field of children "1" to "7" reaches the dialog. A missing
                    // child adds an empty entry, whose row the dialog leaves hidden.
                    child = ds.child("1").child("desc")
                    featureList.add("${child.value ?: ""}")
                    child = ds.child("2").child("desc")
                    featureList.add("${child.value ?: ""}")
                    child = ds.child("3").child("desc")
                    featureList.add("${child.value ?: ""}")
                    child = ds.child("4").child("desc")
                    featureList.add("${child.value ?: ""}")
                    child = ds.child("5").child("desc")
                    featureList.add("${child.value ?: ""}")
                    child = ds.child("6").child("desc")
                    featureList.add("${child.value ?: ""}")
                    child = ds.child("7").child("desc")
                    featureList.add("${child.value ?: ""}")
                    Log.i("featurelist", "${featureList}")
                    val bundle = Bundle()
                    // mutableListOf builds a java.util.ArrayList, so the list can be put into the
                    // Bundle as Serializable.
                    bundle.putSerializable("featurelist", featureList as Serializable?)
                    // When the activity is finishing no dialog is shown and the version is not
                    // recorded, but firstvisit is still cleared below.
                    if (!this@HomepageActivity.isFinishing) {

                        val whatsNewDialogFragment = WhatsNewDialog()
                        whatsNewDialogFragment.show(
                            this@HomepageActivity.supportFragmentManager,
                            "Whats new fragment"
                        )
                        whatsNewDialogFragment.arguments = bundle
                        // Recording the shown version makes later launches with the same version
                        // fail the current > previous test.
                        Prefs.putFloat("previousversion", current)
                    }
                    Prefs.putBoolean("firstvisit", false)
                }
            }
        }
        // onDataChange stops listening at its first call, so later changes elsewhere in the
        // database do not show the dialog again.
        firebaseDatabase.addValueEventListener(postListener!!)
    }

    /**
     * Fetches and activates Remote Config at most once an hour and stores "isStudentForce" in
     * isForceUpdate; on failure the exception is logged and isForceUpdate keeps its previous
     * value.
     */
    private fun setupFirebaseRC() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // default values (res/xml/remote_config_defaults)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task: Task<Boolean?> ->
                if (task.isSuccessful) {
                    isForceUpdate = mFirebaseRemoteConfig.getBoolean("isStudentForce")
                } else {
                    Log.d("FirebaseRC", "Fetch failed: " + task.exception)
                }
            }
    }

    /**
     * Reads versionName of this app's own package; if the lookup fails the exception is printed
     * and pInfo!! then throws a NullPointerException.
     */
    private fun getCurrentVersion(): String {
        var pInfo: PackageInfo? = null
        try {
            pInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val version = pInfo!!.versionName
        return version
    }

    /**
     * For the update request code a toast reports the result code, and a second toast follows when
     * it is not RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == APP_UPDATE_REQUEST_CODE) {

            Toast.makeText(
                this,
                "tried starting inapp update resultcode= " + resultCode,
                Toast.LENGTH_LONG
            ).show()
            if (resultCode != RESULT_OK) {
                Toast.makeText(
                    this,
                    "Update flow failed resultcode= " + resultCode,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // Results for this request code are passed on to profileBottomSheet.
        if (requestCode == 4972) {
            profileBottomSheet.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Removes postListener from FirebaseHelper.getRef() only while firstvisit is still true and a
     * listener was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (Prefs.getBoolean("firstvisit", false) && postListener != null) {
            FirebaseHelper.getRef().removeEventListener(postListener!!)
        }
    }

    /**
     * Registered between onStart and onStop, so onMessageEvent receives PaymentResult only while
     * the activity is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the stored token as a Bearer header with the stored organisation id;
     * StudentPaymentDetailCallback handles the response with this activity.
     */
    fun callStudentPaymentDetail() {
        val headers = "Bearer " + Prefs.getString("token", " ")
        val student = ReqStudentFees()
        student.orgId = Prefs.getString("my_organization", "")
        getUserService().fetchStudentPayment(headers, student)
            .enqueue(StudentPaymentDetailCallback(this))
    }

    /**
     * Asks for the user's rights for the stored organisation as role 1 on the "mobile" platform;
     * UserRightsCallback handles the reply.
     */
    fun callUserRightsApi() {
        val headers = "Bearer " + Prefs.getString("token", " ")
        val userRights = ReqUserRights()
        userRights.orgId = Prefs.getString("my_organization", "")
        userRights.platform = "mobile"
        userRights.role = 1
        getUserService().fetchUserRights(headers, userRights)
            .enqueue(UserRightsCallback())
    }

    /**
     * AppRate counts launches through monitor(), then shows its rating dialog once the app has
     * been installed at least 3 days and launched at least once, reminding again after 2 days if
     * postponed.
     */
    fun showRateMyApp() {
        AppRate.with(this)
            .setInstallDays(3)
            .setLaunchTimes(1)
            .setRemindInterval(2)
            .setShowLaterButton(true)
            .setDebug(false)
            .setOnClickButtonListener { } // callback listener.
            .monitor()
        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this)
    }

    /**
     * Requests a Play in-app review and launches the review flow only when the request succeeds;
     * the flow's completion is ignored.
     */
    private fun showInAppReview() {
        val reviewManager = ReviewManagerFactory.create(this)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = request.result
                val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ ->
                }
            }
        }
    }

    /**
     * Delivered on the main thread; a PaymentResult moves the pager to page 1 with animation,
     * which is whichever tab was added second in onCreate, for example Quiz when the dashboard tab
     * is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PaymentResult) {
        vp.setCurrentItem(1, true)
    }

    /**
     * Fetches Remote Config with fresh values on the same shared instance and activates them after
     * a successful fetch.
     */
    fun getJitsiUrl(){
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(true)
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
        mFirebaseRemoteConfig.fetch(0).addOnCompleteListener(object : OnCompleteListener<Void?>{
            override fun onComplete(task: Task<Void?>) {
                if (task.isSuccessful) {
                    mFirebaseRemoteConfig.activate()
                }
            }
        })
    }

    /**
     * latest is the Remote Config value for this flavour: the newest version name on its first
     * line, then one line per change it brings. A version newer than the installed one opens the
     * update sheet with those lines, once per screen.
     */
    fun checkAppUpdate(act: Activity, latest: String?) {
        // Blank lines are dropped and a null value returns at once. Example: "2.6\nFaster
        // quiz\n\nNew charts" gives the lines "2.6", "Faster quiz" and "New charts".
        val lines = latest?.lines()?.filter { it.isNotBlank() } ?: return
        // A first line that is not a number, such as "v2.6", returns without showing anything.
        val newest = lines.firstOrNull()?.trim()?.toFloatOrNull() ?: return
        // Example: with version 2.5 installed, 2.6 is newer, and the sheet opens unless a fragment
        // tagged "App update" is already present.
        if (newest > getCurrentVersion().toFloat() && supportFragmentManager.findFragmentByTag("App update") == null) {
            // The sheet receives every line after the version, here "Faster quiz" and "New
            // charts".
            BottomSheetFragment().newInstance(ArrayList(lines.drop(1))).show(supportFragmentManager, "App update")
        }
    }
}
