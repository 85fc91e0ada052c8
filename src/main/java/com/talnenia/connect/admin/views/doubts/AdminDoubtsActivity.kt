/*
 * Shows the admin list of doubts in a RecyclerView and lets the admin narrow it with a
 * bottom-sheet filter. Data comes from AdminDoubtsViewModel: onResume calls getAllDoubts, and the
 * LiveData observers either push the resulting list into AdminDoubtsAdapter or show an error as a
 * toast. Filter choices come back through the FilterSheetListener callbacks and are passed to the
 * adapter. applyFilter instead turns the same filter fields into DoubtsViewModel requests. The
 * filter values stored in Prefs are blanked when the activity is destroyed.
 */
package com.talnenia.connect.admin.views.doubts

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.doubts.DoubtData
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import org.koin.android.ext.android.inject

class AdminDoubtsActivity : AppCompatActivity(), FilterBottomSheet.FilterSheetListener {

    private val weAnalytics: Analytics by inject()
    private val doubtsViewModel by inject<DoubtsViewModel>()
    private val viewModelAdmin by inject<AdminDoubtsViewModel>()
    /**
     * The adapter gets this list when it is built, and later data reaches it through
     * updateDoubtsList.
     */
    private var doubtList = arrayListOf<DoubtData>()
    lateinit var doubtAdapter: AdminDoubtsAdapter
    private lateinit var filterBtotomSheet: FilterBottomSheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_doubts2)
        weAnalytics.track("View doubts")

        val toolbar = findViewById<View>(R.id.toolbar_admin_doubts)
        val title = toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        title.text = "Doubts"
        val backBtn = toolbar.findViewById<ImageView>(R.id.button_back_toolbar)
        backBtn.setOnClickListener {
            onBackPressed()
        }

        // This must run before the observers below, because the list observer uses the lateinit
        // doubtAdapter and would throw if it were still unset.
        setupRecyclerView()
        viewModelAdmin.errorMessageLiveData.observe(this, {
            showMessage(it)
        })
        viewModelAdmin.doubtsListLiveData.observe(this, { list ->
            doubtAdapter.updateDoubtsList(list)
        })

       findViewById<TextView>(R.id.bt_adminDoubtFilter).setOnClickListener {
            // A new sheet is built on each tap, and the listener is attached before show so that
            // applied or cleared filters reach this activity.
            filterBtotomSheet = FilterBottomSheet.newInstance()
            filterBtotomSheet.setFilterListener(this)
            filterBtotomSheet.show(supportFragmentManager, "Filter")
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs after onCreate and again each time the screen returns, so both the first load
        // and every refresh happen here.
        viewModelAdmin.getAllDoubts()
    }

    private fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun setupRecyclerView() {

        findViewById<RecyclerView>(R.id.rvAdminDoubts).layoutManager = LinearLayoutManager(this)
        doubtAdapter =
            AdminDoubtsAdapter(
                this@AdminDoubtsActivity,
                doubtList
            )
        findViewById<RecyclerView>(R.id.rvAdminDoubts).adapter = doubtAdapter
    }

    override fun onFilterApplied(doubtFilter: FilterBottomSheet.DoubtFilter) {
        doubtAdapter.applyFilter(doubtFilter)
    }

    override fun onFilterCleared() {
        doubtAdapter.clearFilter()

    }
    /**
     * Picks a request from which fields are non-blank. For example, blank subject and chapter with
     * answType "2" calls getDoubtsSorted(2), and a subject alone calls getAllDoubtsSorted with
     * sort 0. A chapter without a subject matches no branch, so nothing is requested. A
     * non-numeric answType makes toInt throw NumberFormatException.
     */
    fun applyFilter(doubtFilter: FilterBottomSheet.DoubtFilter) {
        val subjectId = doubtFilter.subject
        val chapterId = doubtFilter.chapter
        val answType = doubtFilter.answType

        // pick the request that matches the selected combination of filters
        if (subjectId.isBlank() && chapterId.isBlank() && !answType.isBlank()) {
            doubtsViewModel.getDoubtsSorted(answType.toInt())
        }
        if (subjectId.isNotBlank() && chapterId.isBlank() && !answType.isBlank()) {

            val params = HashMap<String, String>()
            params["subjectId"] = subjectId
            doubtsViewModel.getAllDoubtsSorted(params, answType.toInt())
        }
        if (subjectId.isNotBlank() && chapterId.isNotBlank() && answType.isNotBlank()) {
            val params = HashMap<String, String>()
            params["subjectId"] = subjectId
            params["chapterId"] = chapterId
            doubtsViewModel.getAllDoubtsSorted(params, answType.toInt())
        }
        if (subjectId.isNotBlank() && chapterId.isBlank() && answType.isBlank()) {


            val params = HashMap<String, String>()

            params["subjectId"] = subjectId
            doubtsViewModel.getAllDoubtsSorted(params,0)
        }


    }
    override fun onDestroy() {
        super.onDestroy()
        // Filter selections are kept in Prefs under the sheet's keys, and blanking them here means
        // they are no longer stored after this screen closes.
        Prefs.putString(FilterBottomSheet.KEY_ANSWER_TYPE, "")
        Prefs.putString(FilterBottomSheet.KEY_CHAPTER_NAME, "")
        Prefs.putString(FilterBottomSheet.KEY_SUBJECT_ID, "")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The toolbar back button also comes through here, so both ways of leaving log the same
        // event.
        weAnalytics.track("back_pressed")

    }
}
