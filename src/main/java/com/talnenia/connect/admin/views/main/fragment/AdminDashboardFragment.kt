/*
 * Shows the admin home screen: a setup progress ring with three steps, shortcut cards that open
 * admin screens, and a promo carousel in viewPager. Each time the fragment resumes, it asks
 * MainViewModel for the dashboard progress and asks UserService for carousel items. The progress
 * result comes back through the LiveData observed in onViewCreated, which marks steps, sets the
 * percentage and shows or hides cards. The stored user role is read from Prefs both before and
 * inside that observer, so the cards hidden for role 3 stay hidden whatever the progress holds.
 * The ButterKnife binding in onCreateView must run before onViewCreated touches viewPager.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.animation.Animator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.abc.connect.R
import com.airbnb.lottie.LottieAnimationView
import com.github.islamkhsh.CardSliderViewPager
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.main.ReqCarousel
import com.talnenia.connect.admin.views.assignment.activity.AssignmentActivity
import com.talnenia.connect.admin.views.attendance.activity.AdminAttendanceActivity
import com.talnenia.connect.admin.views.doubts.AdminDoubtsActivity
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity
import com.talnenia.connect.admin.views.events.activity.AdminEventsActivity
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity
import com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity
import com.talnenia.connect.admin.views.leads.activity.LeadsActivity
import com.talnenia.connect.admin.views.main.activity.AddStudentsBatchSelectionActivity
import com.talnenia.connect.admin.views.main.adapter.PromoAdapter
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.jitsilive.SelectClassBatchActivity
import com.google.android.material.card.MaterialCardView
import com.timqi.sectorprogressview.ColorfulRingProgressView

import org.koin.android.ext.android.inject

class AdminDashboardFragment : Fragment() {

    /**
     * Filled by ButterKnife.bind in onCreateView; reading it before that bind throws, because the
     * property is lateinit.
     */
    @BindView(R.id.viewPager)
    lateinit var viewPager: CardSliderViewPager

    /**
     * The four injected members are resolved by Koin on first access, not at construction.
     */
    private val routeManager: RouteManager by inject()
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()
    private val weAnalytics: Analytics by inject()

    var promoAdapter: PromoAdapter? = null

    /**
     * Created eagerly when the fragment object is built, before any view exists.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Holds the last percentage written to the ring, 0 until the first progress result marks a
     * step.
     */
    internal var progress = 0.0f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_admin_dashboard, container, false)

        // Binding must come before returning root, so that viewPager is set by the time
        // onViewCreated reads it.
        ButterKnife.bind(this, root)

        initOnClickListeners(root)

        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        weAnalytics.track("Admin Homepage - Dashboard")

        // Role 3 loses fee stats, events, leads and the carousel. With no stored role the default
        // 2 applies and nothing is hidden here. The observer below runs afterwards and sets
        // llEvent visible whenever students is not false, except for role 3.
        if (Prefs.getInt("user_role", 2) == 3) {
            requireView().findViewById<CardView>(R.id.llFeeStat).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llEvent).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.llLeads).visibility = View.GONE
            viewPager.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvWhatsNew).visibility = View.INVISIBLE

        }

        // Observing with viewLifecycleOwner ties the observer to this view, so it stops when the
        // view is destroyed. Each emission re-runs every block below in order, and a later block's
        // percentage overwrites an earlier one.
        mainViewModel.adminDashboardProgressSuccess().observe(viewLifecycleOwner) {
            // The batch step counts as a third of the setup, so the ring shows 33.
            if (it?.batches == true) {
                setProgress(
                    requireView().findViewById<View>(R.id.vwBatch),
                    requireView().findViewById<TextView>(R.id.tvTBatch),
                    requireView().findViewById<TextView>(R.id.tvBatch)
                )
                progress = 33.0f
                requireView().findViewById<TextView>(R.id.tvProgress).text = "${33} %"
                requireView().findViewById<ColorfulRingProgressView>(R.id.crProgress)
                    .setPercent(33.0f)
            }

            // Students being true marks this step whatever the live flags hold; a later block may
            // still overwrite the percentage.
            if (it?.students == true) {
                setProgress(
                    requireView().findViewById<View>(R.id.vwStudent),
                    requireView().findViewById<TextView>(R.id.tvTStudent),
                    requireView().findViewById<TextView>(R.id.tvStudent)
                )
                progress = 66.0f
                requireView().findViewById<TextView>(R.id.tvProgress).text = "${66} %"
                requireView().findViewById<ColorfulRingProgressView>(R.id.crProgress)
                    .setPercent(66.0f)
            }

            // With live classes set up but students == false, the live step is marked and the ring
            // shows 66. For example, batches true, students false and zoom true gives 33 from the
            // first block, then 66 here.
            if ((it?.jitsi == true || it?.zoom == true) && it.students == false) {
                setProgress(
                    requireView().findViewById<View>(R.id.vwGolive),
                    requireView().findViewById<TextView>(R.id.tvTGolive),
                    requireView().findViewById<TextView>(R.id.tvGolive)
                )
                progress = 66.0f
                requireView().findViewById<TextView>(R.id.tvProgress).text = "${66} %"
                requireView().findViewById<ColorfulRingProgressView>(R.id.crProgress)
                    .setPercent(66.0f)
            }

            // All three steps done gives 100, and the cdSuperTutor card is hidden. For example,
            // batches, students and jitsi all true gives 33, then 66, then 100.
            if ((it?.jitsi == true || it?.zoom == true) && it.students == true) {
                setProgress(
                    requireView().findViewById<View>(R.id.vwGolive),
                    requireView().findViewById<TextView>(R.id.tvTGolive),
                    requireView().findViewById<TextView>(R.id.tvGolive)
                )
                progress = 100.0f
                requireView().findViewById<TextView>(R.id.tvProgress).text = "${100} %"
                requireView().findViewById<ColorfulRingProgressView>(R.id.crProgress)
                    .setPercent(100.0f)
                requireView().findViewById<CardView>(R.id.cdSuperTutor).visibility = View.GONE
            }

            // A null result or a null students flag fails this check and falls to the else branch,
            // which shows the student-dependent cards.
            if (it?.students == false) {
                requireView().findViewById<CardView>(R.id.llAssignment).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.llFees).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cdDoubts).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llEvent).visibility = View.GONE
                requireView().findViewById<CardView>(R.id.cdAttendance).visibility = View.GONE
                // Without students, Go Live only shows a message instead of routing, and the
                // add-student card is made visible as the next step.
                requireView().findViewById<MaterialCardView>(R.id.cdGoLive)
                    .setOnClickListener {
                        utils.showMessage("Add students to Go Live!")
                    }
                requireView().findViewById<CardView>(R.id.llAddStudent).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.llAddStudent).setOnClickListener {
                    context?.let {
                        startActivity(
                            Intent(
                                it,
                                AddStudentsBatchSelectionActivity::class.java
                            )
                        )
                    }
                }
            } else {
                requireView().findViewById<CardView>(R.id.llAssignment).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.llFees).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.cdDoubts).visibility = View.VISIBLE
                // Re-reads the role so that this branch does not undo the role 3 hiding done
                // before the observer.
                if (Prefs.getInt("user_role", 2) != 3) {
                    requireView().findViewById<LinearLayout>(R.id.llEvent).visibility = View.VISIBLE
                }
                requireView().findViewById<CardView>(R.id.cdAttendance).visibility = View.VISIBLE
                // The Go Live and add-student listeners are set only inside this observer, so this
                // code gives those cards no click action until the first progress result arrives.
                // Each later result replaces the listeners again.
                requireView().findViewById<MaterialCardView>(R.id.cdGoLive)
                    .setOnClickListener {
                        weAnalytics.track("Go Live")
                        context?.let {
                            routeManager.startRoute(
                                it,
                                null,
                                SelectClassBatchActivity::class.java
                            )
                        }
                    }
                requireView().findViewById<CardView>(R.id.llAddStudent).setOnClickListener {
                    context?.let {
                        startActivity(
                            Intent(
                                it,
                                AddStudentsBatchSelectionActivity::class.java
                            )
                        )
                    }
                }
            }
        }

        // The listeners from here on are set once per view. A card hidden with GONE keeps its
        // listener but cannot be tapped while hidden.
        requireView().findViewById<CardView>(R.id.llAssignment).setOnClickListener {
            context?.let { routeManager.startRoute(it, null, AssignmentActivity::class.java) }
        }

        requireView().findViewById<CardView>(R.id.llFees).setOnClickListener {
            context?.let {
                routeManager.startRoute(
                    it,
                    null,
                    InstallmentBatchActivity::class.java
                )
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llEvent).setOnClickListener {
            context?.let { routeManager.startRoute(it, null, AdminEventsActivity::class.java) }
        }

        requireView().findViewById<CardView>(R.id.cdAttendance).setOnClickListener {
            context?.let {
                routeManager.startRoute(
                    it,
                    null,
                    AdminAttendanceActivity::class.java
                )
            }
        }

        requireView().findViewById<CardView>(R.id.cdDoubts).setOnClickListener {
            context?.let { routeManager.startRoute(it, null, AdminDoubtsActivity::class.java) }
        }

        requireView().findViewById<CardView>(R.id.llFeeStat).setOnClickListener {
            context?.let {
                routeManager.startRoute(
                    it,
                    null,
                    FeeStatsActivity::class.java
                )
            }
        }

        requireView().findViewById<CardView>(R.id.llLeads).setOnClickListener {
            context?.let {
                routeManager.startRoute(
                    it,
                    null,
                    LeadsActivity::class.java
                )
            }
        }

        requireView().findViewById<CardView>(R.id.llEnquiries).setOnClickListener {
            context?.let { routeManager.startRoute(it, null, EnquiryListActivity::class.java) }
        }
    }

    /**
     * Refreshing here rather than in onViewCreated means the progress and carousel reload every
     * time the user returns to this screen. The observer already registered in onViewCreated
     * receives the progress result.
     */
    override fun onResume() {
        super.onResume()
        mainViewModel.getAdminDashboardProgress()
        getAppCarousel()
    }


    private fun initOnClickListeners(root: View) {
    }

    /**
     * Marks one setup step as done: the step's label is emptied and given the mandatory drawable
     * as background, and the step title and connector view take the progress colour.
     */
    fun setProgress(view: View, tText: TextView, text: TextView) {
        text.setBackgroundResource(R.drawable.ic_mandatory)
        text.text = ""
        tText.setTextColor(resources.getColor(R.color.progress_color))
        view.setBackgroundResource(R.color.progress_color)
    }

    fun getAppCarousel() {
        // Builds the Authorization header value from the stored token, falling back to a single
        // space when none is stored.
        val api = "Bearer " + Prefs.getString("token", " ")
        val requests = ReqCarousel()
        requests.orgId = Prefs.getString("my_organization", "")
        // Always sends role 2, whatever user_role holds in Prefs.
        requests.role = 2
        // The call is asynchronous. AppCarouselCallback gets this fragment and handles the
        // response off this method.
        userService.getAppCarousel(api, requests).enqueue(AppCarouselCallback(this))
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that is turned
     * into false. context!! throws if the fragment is not attached.
     */
    internal fun checkWhatsAppInstalled(): Boolean {
        return try {
            context!!.packageManager.getPackageInfo(
                "com.whatsapp",
                PackageManager.GET_ACTIVITIES
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Sends a plain-text invite that links to this app's store page, built from its own package
     * name. setPackage restricts the chooser to WhatsApp, so startActivity throws
     * ActivityNotFoundException when WhatsApp is absent; checkWhatsAppInstalled can be called
     * first to avoid that.
     */
    internal fun shareWithWhatsApp() {
        val appPackageName = context!!.packageName
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "I am inviting you to download my app from https://play.google.com/store/apps/details?id=$appPackageName"
        )
        shareIntent.type = "text/plain"
        shareIntent.setPackage("com.whatsapp")
        startActivity(shareIntent)
    }

    /**
     * Fades the clAnimation overlay in over 100 ms and plays the trophy at 0.75 speed, so it runs
     * longer than its authored length.
     */
    private fun showAnimation() {
        requireView().findViewById<View>(R.id.clAnimation).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.clAnimation).animate()
            .alpha(1f)
            .setDuration(100)
            .start()
        requireView().findViewById<LottieAnimationView>(R.id.lavTrophy).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.lavTrophy).speed = 0.75f
        // The listener is added on every call, so repeated calls stack listeners on the same view
        // and each end of the animation runs all of them.
        requireView().findViewById<LottieAnimationView>(R.id.lavTrophy)
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {}

                override fun onAnimationEnd(p0: Animator?) {
                    // Keep the trophy visible briefly, then fade the overlay out
                    object : CountDownTimer(1500, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            requireView().findViewById<View>(R.id.clAnimation).animate()
                                .alpha(0f)
                                .setDuration(100)
                                .setListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator?) {}

                                    override fun onAnimationEnd(animation: Animator?) {
                                        // Setting GONE after the fade removes the overlay from
                                        // layout. Alpha 0 alone would leave it laid out over the
                                        // dashboard.
                                        requireView().findViewById<View>(R.id.clAnimation).visibility =
                                            View.GONE
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {}

                                    override fun onAnimationRepeat(animation: Animator?) {}
                                })
                        }
                    }.start()
                }

                override fun onAnimationCancel(p0: Animator?) {}

                override fun onAnimationRepeat(p0: Animator?) {}
            })
    }
}
