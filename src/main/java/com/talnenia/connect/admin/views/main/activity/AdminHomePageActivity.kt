/*
 * Hosts the admin home screen: a drawer plus a five-tab bottom bar, where each tab swaps a fresh
 * fragment into the homepage container through FragmentGenerator. tabPosition records which tab is
 * showing, so onBackPressed can fall back to the dashboard. onCreate wires the profile header,
 * role-based hiding, drawer navigation, the payment-dialog observer, the feedback prompt and a
 * Remote Config fetch. onResume then fires the view-model requests that feed that observer and
 * starts a Play in-app update. The isForceUpdate flag links the two: the asynchronous Remote
 * Config callback writes it, and onResume reads it to choose an immediate or a flexible update.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.survicate.surveys.Survicate
import com.webengage.sdk.android.Analytics
import com.webengage.sdk.android.WebEngage
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity
import com.talnenia.connect.admin.views.main.fragment.AdminBatchFragment
import com.talnenia.connect.admin.views.main.fragment.AdminChatFragment
import com.talnenia.connect.admin.views.main.fragment.AdminContentFragment
import com.talnenia.connect.admin.views.main.fragment.AdminDashboardFragment
import com.talnenia.connect.admin.views.main.fragment.AdminStoreFragment
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity
import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.login.OtpLoginActivity
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.FragmentGenerator
import com.talnenia.connect.utils.TimeUtility.Companion.dateComparison
import com.talnenia.connect.utils.TimeUtility.Companion.getCurrentDeviceTime
import com.talnenia.connect.utils.TimeUtility.Companion.getDates
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.homepage.BaseActivity
import com.talnenia.connect.views.homepage.UserRightsCallback

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*

import org.koin.android.ext.android.inject

class AdminHomePageActivity : BaseActivity() {

    /**
     * Koin resolves these lazily through inject(), so each dependency is looked up on first use
     * rather than when the activity is constructed.
     */
    private val routeManager: RouteManager by inject()
    private val mainViewModel: MainViewModel by inject()
    private val profileViewModel: ProfileViewModel by inject()
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    /**
     * Index of the visible bottom tab: 0 dashboard, 1 batches, 2 store, 3 content, 4 chat. Any
     * value other than 0 makes back return to the dashboard instead of leaving.
     */
    var tabPosition = 0
    /**
     * Set before a payment dialog is shown. The fees LiveData is refreshed on every resume, so
     * while this stays true, later emissions do not stack another dialog.
     */
    var isShowing = false
    /**
     * Written by the Remote Config callback and read in onResume. It stays false until a fetch
     * succeeds, so a resume that runs before the fetch completes takes the flexible update path.
     */
    private var isForceUpdate = false

    /**
     * Created in onCreate and used in onResume, which the activity lifecycle runs afterwards.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    private val APP_UPDATE_REQUEST_CODE = 1991

    private val SCREEN_NAME = "AdminHomePageScreen"
    /**
     * Taken from the WebEngage singleton when the activity instance is built, before onCreate
     * runs. In this class it is used only to log the user out.
     */
    private val weUser = WebEngage.get().user()
    private val weAnalytics: Analytics by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.admin_homepage_drawer_layout)
        setUpIntercom()
        Survicate.enterScreen(SCREEN_NAME)
        val firebaseUserId = Prefs.getString("user_id", "")
        // The stored user_id keys both this notification subscription and the Intercom
        // registration in setUpIntercom. A missing value falls back to an empty string.
        FirebaseHelper.subscribeUserToNotifications("FREETUTOR", firebaseUserId)
        profileViewModel.getUserProfile()
        val profileData = profileViewModel.profileData()
        // Runs each time the profile LiveData emits after getUserProfile. It expects at least one
        // organisation and shows the first one's name.
        profileData.observe(this, Observer { details ->
            tvTutorName.text = details.name
            tvInstName.text = details.organisations[0].name
            // Only a non-blank avatar is loaded into ciwProfile. A null or blank avatar both fall
            // back to the default image.
            if (details.extras.avatar != null) {
                if (details.extras.avatar!!.isNotBlank()) {
                    Picasso.get().load(details.extras.avatar).into(ciwProfile)
                } else {
                    Picasso.get().load("https://assets.example/default-avatar.png")
                        .into(ciwProfile)
                }
            } else {
                Picasso.get().load("https://assets.example/default-avatar.png")
                    .into(ciwProfile)
            }
        })
        // Role 3 loses the store and batch tabs and the order-history and product drawer entries.
        // A missing role defaults to 2, which keeps everything visible.
        if (Prefs.getInt("user_role", 2) == 3) {
            rlFive.visibility = View.GONE
            rlFour.visibility = View.GONE
            llOrderHistory.visibility = View.GONE
            llProducts.visibility = View.GONE
        }
        val context = this
        appUpdateManager = AppUpdateManagerFactory.create(context)
        // The dashboard is loaded first, matching the initial tabPosition of 0.
        val dashboardFragment = AdminDashboardFragment()
        val transaction = supportFragmentManager.beginTransaction()
        FragmentGenerator.loadAdminHomepageFragment(transaction, dashboardFragment)

        // Each drawer entry logs a WebEngage event, routes through RouteManager, then closes the
        // drawer. The student search icon below routes without touching the drawer.
        llOrderHistory.setOnClickListener {
            weAnalytics.track("Revenue history / analysis")
            routeManager.startRoute(this, null, PurchaseAnalysisActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)
        }

        // Prefs.clear also wipes the Firebase token, so the token is read first and written back
        // after the wipe. This lets the device token survive logout.
        llLogout.setOnClickListener {
            val fcmToken = Prefs.getString("firebase_token", "")
            val isCleared = clearAppData()
            if (isCleared) {
                Prefs.putString("firebase_token", fcmToken)
                weUser.logout()
                weAnalytics.track("logout")
                val intent = Intent(this, OtpLoginActivity::class.java)
                // CLEAR_TASK with NEW_TASK empties the back stack, so pressing back on the login
                // screen cannot return to this admin screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            } else {
                utils.showError("Error while logging out")
            }
        }

        llIntercom.setOnClickListener {
            weAnalytics.track("FAQ")
            Intercom.client().displayHelpCenter()
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        llProducts.setOnClickListener {
            weAnalytics.track("Product store")
            routeManager.startRoute(this, null, RecommendedProductsActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        imgStudentSearch.setOnClickListener {
            weAnalytics.track("Search students")
            routeManager.startRoute(this, null, AdminSearchActivity::class.java)
        }
        // Each tab handler builds a new fragment instance, swaps it in, highlights only its own
        // icon and label, and records its index. The five handlers must stay consistent with
        // onBackPressed and with the indices listed on tabPosition.
        rlOne.setOnClickListener {
            val fragment = AdminContentFragment()
            val transactionContent = supportFragmentManager.beginTransaction()
            FragmentGenerator.loadAdminHomepageFragment(transactionContent, fragment)
            showSelected(imgContent, R.drawable.ic_content_selected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 3
        }
        rlTwo.setOnClickListener {
            val fragment = AdminChatFragment()
            val chatTransaction = supportFragmentManager.beginTransaction()
            FragmentGenerator.loadAdminHomepageFragment(chatTransaction, fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showSelected(imgChat, R.drawable.ic_chat_selected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 4
        }
        rlThree.setOnClickListener {
            val fragment = AdminDashboardFragment()
            val dboardTransaction = supportFragmentManager.beginTransaction()
            FragmentGenerator.loadAdminHomepageFragment(dboardTransaction, fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showSelected(imgHome, R.drawable.ic_home_selected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 0
        }
        rlFour.setOnClickListener {
            val fragment = AdminBatchFragment()
            val batchTransaction = supportFragmentManager.beginTransaction()
            FragmentGenerator.loadAdminHomepageFragment(batchTransaction, fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showSelected(imgBatch, R.drawable.ic_batches_selected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 1
        }
        rlFive.setOnClickListener {
            val fragment = AdminStoreFragment()
            val storeTransaction = supportFragmentManager.beginTransaction()
            FragmentGenerator.loadAdminHomepageFragment(storeTransaction, fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showSelected(imgStore, R.drawable.ic_store_selected, tvStore, vwFive)
            tabPosition = 2
        }
        imgNav.setOnClickListener {
            dlAdmin.openDrawer(GravityCompat.START)
        }
        llProfile.setOnClickListener {
            weAnalytics.track("Visit profile")
            routeManager.startRoute(this, null, ProfileDetailsActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        llSupport.setOnClickListener {
            weAnalytics.track("Support")
            routeManager.startRoute(this, null, SupportActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        llVisitingCard.setOnClickListener {
            weAnalytics.track("Visiting Card")
            routeManager.startRoute(this, null, VisitingCardListActivity::class.java)
            dlAdmin.closeDrawer(GravityCompat.START)
        }
        // Shows a payment reminder (type 1) or a payment due (type 2) dialog once per screen
        mainViewModel.tutorFeesSuccess().observe(this, Observer { response ->
            if (response!!.isNotEmpty()) {
                // Only the first response element is examined. Type 1 is chosen when reminderDate
                // passes dateComparison but paymentDate does not. The else-if picks type 2
                // whenever paymentDate passes, and nothing is shown otherwise.
                if (dateComparison(response[0].reminderDate!!) && !dateComparison(response[0].paymentDate!!)) {
                    // The count of entries getDates returns between the device time and the
                    // payment date is passed to the dialog as its fourth argument.
                    val dateArray =
                        getDates(getCurrentDeviceTime(), response[0].paymentDate!!).size
                    if (!isShowing) {
                        isShowing = true
                        TutorPaymentDialog(
                            response[0].id!!,
                            1,
                            "tutor",
                            dateArray,
                            response[0].amount!!,
                            PaymentDialogListenerOne(this)
                        )
                            .apply {
                                this.show(this@AdminHomePageActivity.supportFragmentManager, "Payment fragment")
                                // With cancelable off, back presses and outside taps do not close
                                // the dialog.
                                this.isCancelable = false
                            }
                    }
                } else if (dateComparison(response[0].paymentDate!!)) {
                    val dateArray =
                        getDates(getCurrentDeviceTime(), response[0].paymentDate!!).size
                    if (!isShowing) {
                        isShowing = true
                        TutorPaymentDialog(
                            response[0].id!!,
                            2,
                            "tutor",
                            dateArray,
                            response[0].amount!!,
                            PaymentDialogListenerTwo(this)
                        )
                            .apply {
                                this.show(this@AdminHomePageActivity.supportFragmentManager, "Payment fragment")
                                this.isCancelable = false
                            }
                    }
                }
            }
        })
        // Ask for feedback once 15 days have passed since the stored time
        val current = System.currentTimeMillis()
        // The first launch only records the time, and later launches compare against it. 15 days
        // is 15 × 86,400 × 1,000 = 1,296,000,000 ms, which fits in an Int before being compared
        // with the Long difference. This block never rewrites feedback_time after the first
        // launch.
        if (Prefs.contains("feedback_time")) {
            val last = Prefs.getLong("feedback_time", 0L)
            if ((current - last) > 15 * 86400 * 1000) {
                startActivity(Intent(context, AdminFeedbackActivity::class.java))
            }
        } else {
            Prefs.putLong("feedback_time", current)
        }
        setupFirebaseRC()
    }

    private fun setupFirebaseRC() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // With a one-hour minimum interval, fetchAndActivate calls within an hour of a previous
        // fetch are served from cache.
        mFirebaseRemoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build()
        )
        // The XML defaults supply values until a fetched config has been activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // A failed fetch leaves isForceUpdate at its previous value, which is false unless
                // an earlier fetch set it.
                isForceUpdate = mFirebaseRemoteConfig.getBoolean("isAdminForce")
            } else {
                Log.d("FirebaseRC", "Fetch failed: ${task.exception}")
            }
        }
    }

    /**
     * Wipes the preference store, Hawk storage and all DAO data in that order. The logout handler
     * restores the Firebase token afterwards.
     */
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume makes tutorFeesSuccess emit again, which reruns the payment
        // check in the observer set up in onCreate.
        mainViewModel.getTutorPayment()
        mainViewModel.getAdminDashboardProgress()
        // IMMEDIATE runs a full-screen blocking update, while FLEXIBLE lets the user keep working.
        // Each is started only when Play reports an update as available and allows that update
        // type.
        if (isForceUpdate) {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            APP_UPDATE_REQUEST_CODE
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (!isForceUpdate) {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                        AppUpdateType.FLEXIBLE
                    )
                ) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this,
                            APP_UPDATE_REQUEST_CODE
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Swaps in the given icon and sets the label to the highlight colour. showDeselected does the
     * same with grey, and the tab handlers call one showSelected and four showDeselected each
     * time.
     */
    fun showSelected(img: ImageView, res: Int, tv: TextView, view: View) {
        img.setImageResource(res)
        tv.setTextColor(Color.parseColor("#0088ff"))
    }

    fun showDeselected(img: ImageView, res: Int, tv: TextView, view: View) {
        img.setImageResource(res)
        tv.setTextColor(Color.parseColor("#8A8A8A"))
    }

    /**
     * Registers the stored user_id with Intercom, then sets the stored userName and a fixed
     * support email as user attributes. It runs first in onCreate, so the help center opened from
     * llIntercom has an identified user.
     */
    fun setUpIntercom() {
        val registration =
            Registration.create().withUserId(Prefs.getString("user_id", ""))
        Intercom.client().registerIdentifiedUser(registration)
        val userAttributes =
            UserAttributes.Builder().withName(Prefs.getString("userName", ""))
                .withEmail("support@mail.example")
                .build()
        Intercom.client().updateUser(userAttributes)
    }

    /**
     * Builds a bearer header from the stored token, which falls back to a single space. It also
     * builds a request for the stored organisation with role 1 on the mobile platform, then
     * enqueues it asynchronously with a UserRightsCallback.
     */
    fun callUserRightsApi() {
        val auth = "Bearer ${Prefs.getString("token", " ")}"
        val reqRight = ReqUserRights()
        reqRight.orgId = Prefs.getString("my_organization", "")
        reqRight.platform = "mobile"
        reqRight.role = 1
        userService.fetchUserRights(auth, reqRight).enqueue(UserRightsCallback())
    }

    /**
     * From any tab but the dashboard, back reloads a fresh dashboard and resets tabPosition
     * instead of finishing. The default back handling runs only from tab 0.
     */
    override fun onBackPressed() {
        if (tabPosition == 0) {
            super.onBackPressed()
        } else {
            val fragment = AdminDashboardFragment()
            val dboardTransaction = supportFragmentManager.beginTransaction()
            FragmentGenerator.loadAdminHomepageFragment(dboardTransaction, fragment)
            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showSelected(imgHome, R.drawable.ic_home_selected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with Survicate.enterScreen in onCreate, so the survey SDK leaves this screen when
        // the activity is destroyed.
        Survicate.leaveScreen(SCREEN_NAME)
    }
}
