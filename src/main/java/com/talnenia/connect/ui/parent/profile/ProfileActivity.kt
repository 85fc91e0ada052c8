/*
 * Shows the signed-in user's profile screen. It asks the view model for the profile, streak and
 * subject data, then fills the views from the LiveData observers. Each profile emission also
 * stores the profile under "profile" in Hawk and the name under "userName" in Prefs. The first
 * organisation's id drives the subject request that feeds the horizontal performance list. A tap
 * on attendance only sends a request; the attendance observer then opens the attendance screen,
 * and onDestroy hands cleanup to the view model.
 */
package com.talnenia.connect.ui.parent.profile

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.user.Performance
import com.talnenia.connect.ui.feemodule.FeeActivity
import com.talnenia.connect.ui.parent.profile.adapters.PerformanceAdapter
import com.talnenia.connect.ui.parent.profile.attendance.AttendanceActivity
import com.talnenia.connect.ui.parent.profile.bookmarks.BookmarksActivity
import com.talnenia.connect.ui.settings.SettingsActivity
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject

class ProfileActivity : AppCompatActivity() {

    /**
     * Koin resolves these lazily, on first access, which happens inside onCreate.
     */
    private val toolbarHelper: ToolbarHelper  by inject()
    private val profileViewModel: ProfileViewModel by inject()
    private val utils: Utils by inject()
    private val imageHelper: ImageHelper by inject()
    /**
     * Assigned only when a non-null subject list arrives, so reading it earlier would throw.
     */
    private lateinit var performanceAdapter: PerformanceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_profile)
        toolbarHelper.setToolbarBackButton(this, "Profile", true)
        // Sending the request before observing is fine, because LiveData hands the latest value to
        // an observer once it becomes active.
        profileViewModel.getUserProfile()
        profileViewModel.profileData().observe(this, Observer {
            if(it!=null){
                // Each emission overwrites the previously cached profile under the same key.
                Hawk.put("profile", it)
                // A null or empty avatar falls back to a fixed placeholder image address.
                if(it.extras.avatar.isNullOrEmpty())
                imageHelper.loadProfileImage(findViewById(com.abc.connect.R.id.profileImage), "https://www.amiciidogrescue.org.uk/wp-content/uploads/2017/03/user-icon.png")
                else imageHelper.loadProfileImage(findViewById(com.abc.connect.R.id.profileImage), it.extras.avatar!!)
                findViewById<BoldTextView>(com.abc.connect.R.id.studentName).text = it.name
                Prefs.putString("userName", it.name)
                // Only the first organisation is shown and used. With no organisations, the name
                // view and the subject list stay untouched.
                if(it.organisations!=null && it.organisations.isNotEmpty()){
                    findViewById<RegularTextView>(com.abc.connect.R.id.organisationName).text = it.organisations[0].name
                    setUpRecyclerView(it.organisations[0].id)
                }
                findViewById<RegularTextView>(com.abc.connect.R.id.doubts_answered_text).text = it.answers.toString()
                findViewById<RegularTextView>(com.abc.connect.R.id.attempts_text).text = it.attempts.toString()
                findViewById<RegularTextView>(com.abc.connect.R.id.doubts_text).text = it.doubts.toString()
            }
        })
        profileViewModel.profileError().observe(this, Observer {
            if(it!=null){
                utils.showError(it)
            }
        })
        findViewById<Button>(com.abc.connect.R.id.edit_profile).typeface = utils.getRegularFont()
        findViewById<Button>(com.abc.connect.R.id.edit_profile).setOnClickListener {
            utils.startNewActivity(this, null, EditProfileActivity::class.java)
        }
        profileViewModel.getStreakData()
        // The days value must parse as a number. For example, "4.6" shows "Current Streak - 5" and
        // "2.5" shows 3, since roundToInt rounds halves up. An empty value leaves the view
        // unchanged.
        profileViewModel.streakData().observe(this, Observer {
            it?.let{streakDays->
                streakDays.days?.let{days->
                    if(days.isNotEmpty()) {
                        val daysCount = days.toDouble().roundToInt()
                        findViewById<RegularTextView>(com.abc.connect.R.id.current_streak).text = "Current Streak - $daysCount"
                    }
                }
            }
        })

        // Attendance opens on the current batch with his present and total days, counted from all
        // the attendance the server holds for him up to today.
        findViewById<RegularTextView>(com.abc.connect.R.id.my_attendance).setOnClickListener {
            // Locale.US keeps the date in plain ASCII digits whatever the device language.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            // If no batch id was ever saved, an empty id is sent.
            profileViewModel.getStudentAttendance("1970-01-01", today, Prefs.getString("course_batch_id", ""))
        }
        profileViewModel.attendanceDataUser().observe(this, Observer {
            // Only the first attendance entry is read. A null or empty response gives an empty
            // list, so the screen opens with 0 present out of 0.
            val days = it?.firstOrNull()?.attendance.orEmpty()
            val bundle = Bundle()
            bundle.putString("batchid", Prefs.getString("course_batch_id", ""))
            bundle.putString("batch", Prefs.getString("course_batch_name", ""))
            // For example, five days with three marked present give present = 3 and total = 5.
            bundle.putInt("present", days.count { day -> day.present })
            bundle.putInt("total", days.size)
            utils.startNewActivity(this, bundle, AttendanceActivity::class.java)
        })

        findViewById<RegularTextView>(com.abc.connect.R.id.fee_details).setOnClickListener {
            utils.startNewActivity(this, null, FeeActivity::class.java)
        }

        findViewById<RegularTextView>(com.abc.connect.R.id.my_bookmarks).setOnClickListener {
            utils.startNewActivity(this, null, BookmarksActivity::class.java)
        }
    }

    private fun setUpRecyclerView(organisationId: String) {
        // The view model receives the organisation id under the key "orgId".
        val params: HashMap<String , String> = HashMap()
        params["orgId"] = organisationId
        profileViewModel.getSubjectsForUser(params)
        profileViewModel.subjectList().observe(this, Observer {
            if (it!=null){
                val performanceList = ArrayList<Performance>()
                for(subject in it){
                    // every subject gets the same fixed score
                    performanceList.add(Performance(subject.name, 45))
                }

                // The adapter is rebuilt on each emission, and its click handler does nothing.
                performanceAdapter = PerformanceAdapter(performanceList) { }
                // A horizontal layout that is not reversed, so the first subject appears at the
                // left.
                findViewById<RecyclerView>(com.abc.connect.R.id.performance_recycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                findViewById<RecyclerView>(com.abc.connect.R.id.performance_recycler).adapter = performanceAdapter
            }
        })
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_profile, menu)
        // Returns the superclass result, so the inflated menu is shown as usual.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.settings-> {
                utils.startNewActivity(this, null, SettingsActivity::class.java)
                // After starting settings, the item still goes to the superclass, and its result
                // is returned instead of true.
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model comes from Koin rather than a ViewModel provider, so its disposeElements
        // cleanup runs here when the activity ends.
        profileViewModel.disposeElements()
    }
}
