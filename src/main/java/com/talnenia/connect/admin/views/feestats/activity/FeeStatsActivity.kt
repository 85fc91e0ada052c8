/*
 * Shows an admin's fee statistics: a batch spinner and a date range choose which student fee
 * records to request, and the response is split into paid and pending lists shown on two tabs with
 * a percentage pie. onCreate wires the observers and date picker, then asks the view model for
 * batches. When batches arrive, the spinner is filled, a default date range is set and the first
 * fee request goes out. Each fees response, and each spinner or date change that triggers a new
 * request, recomputes the shared lists and totals, then rebuilds the pager.
 */
package com.talnenia.connect.admin.views.feestats.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import az.plainpie.PieView

import com.abc.connect.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.fees.PaymentStatusData
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.views.feestats.adapter.FeeStatPagerAdapter
import com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel
import com.talnenia.connect.utils.MyOnlyPastDatesValidator
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.getFormattedDate

import org.koin.android.ext.android.inject

class FeeStatsActivity : AppCompatActivity() {

    /**
     * Injected through Koin; used only to record the back-press event.
     */
    private val weAnalytics: Analytics by inject()

    /**
     * Supplies batch and fee data through LiveData; populateStudentFeesList sends requests to it
     * and registerObservers receives the results.
     */
    private val feeStatViewModel: AdminFeeStatViewModel by inject()

    private var pagerAdapter: FeeStatPagerAdapter? = null
    /**
     * Kept so the previous mediator can be detached when setupAdapter runs again for a new
     * response.
     */
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Keyed by batch name, so a later batch with a repeated name replaces the earlier one here
     * while batchNameList still holds both names.
     */
    private val batchMap: HashMap<String, RespBatchesInOrganisation.Batche> = hashMapOf()

    /**
     * Spinner position, used as an index into batchNameList; it starts at 0 and so picks the first
     * batch before any selection.
     */
    var selectedBatchIndex: Int = 0

    /**
     * Epoch milliseconds; 0 means not yet chosen, and setupBatchSpinner or the date picker then
     * fills in a default.
     */
    var startDate: Long = 0L
    var endDate: Long = 0L

    private val batchNameList: ArrayList<String> = arrayListOf()

    /**
     * Reused across responses: filterPaidAndPendingList clears and refills both lists, and the
     * same instances go to the pager adapter.
     */
    private val paidList: ArrayList<PaymentStatusData> = arrayListOf()
    private val pendingList: ArrayList<PaymentStatusData> = arrayListOf()

    private var totalPaidAmount: Int = 0
    private var totalPayableAmount: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_stats)

        findViewById<View>(R.id.tb_feesStats).findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .text = "Fees Statistics"


        setupPieView()
        registerObservers()
        setupDatePicker()
        feeStatViewModel.getAllBatches()

        findViewById<View>(R.id.tb_feesStats).findViewById<ImageView>(R.id.button_back_toolbar)
            .setOnClickListener {
                onBackPressed()
            }


    }

    /**
     * Builds a fresh adapter for every response instead of updating the existing one, then
     * reattaches tab titles to the pager.
     */
    fun setupAdapter(listData: PaymentListData) {
        pagerAdapter = FeeStatPagerAdapter(this, listData)
        findViewById<ViewPager2>(R.id.viewpager_admin_fees).adapter = pagerAdapter!!
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        findViewById<ViewPager2>(R.id.viewpager_admin_fees).offscreenPageLimit = 2


        // The old mediator must be detached first, or it would keep reacting to the ViewPager2 for
        // the replaced adapter.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(
            findViewById(R.id.tab_admin_fees),
            findViewById<ViewPager2>(R.id.viewpager_admin_fees)
        ) { tab, position ->
            if (position == 0) {
                tab.text = "Paid"
            } else if (position == 1) {
                tab.text = "Pending"
            }

        }.also { it.attach() }
    }

    /**
     * Sets only colours and sizes; the percentage and centre text are set later by
     * updateStatisticsData.
     */
    fun setupPieView() {
        findViewById<PieView>(R.id.chart_fee).innerBackgroundColor =
            ContextCompat.getColor(this, R.color.white)
        findViewById<PieView>(R.id.chart_fee).mainBackgroundColor =
            ContextCompat.getColor(this, R.color.fee_stat_pie_grey)
        findViewById<PieView>(R.id.chart_fee).percentageBackgroundColor =
            ContextCompat.getColor(this, R.color.mainblue)


        findViewById<PieView>(R.id.chart_fee).pieInnerPadding = 40
        findViewById<PieView>(R.id.chart_fee).percentageTextSize = 20F
        findViewById<PieView>(R.id.chart_fee).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.admin_toolbar_text_color
            )
        )

    }



    /**
     * Requires batchNameList to be filled already, so it runs only after setupBatchSpinner; both
     * branches turn the selected position into a batch name and then that batch's id.
     */
    fun populateStudentFeesList() {

        val batchId = if (selectedBatchIndex == 0) {
            batchMap[batchNameList[0]]!!._id!!
        } else {
            batchMap[batchNameList[selectedBatchIndex]]!!._id!!
        }

        // The stored millisecond range is turned into date strings for the request.
        val startDateString = TimeUtility.getDateFromMilliseond(startDate)
        val endDateString = TimeUtility.getDateFromMilliseond(endDate)

        val myOrgId = Prefs.getString("my_organization", "")

        val reqData = ReqAllStudentFee(
            organisationId = myOrgId,
            toDate = endDateString,
            fromDate = startDateString,
            batchId = batchId
        )
        // The result arrives asynchronously through getFeesListLiveData, not as a return value.
        feeStatViewModel.getFeesData(reqData)
    }




    /*Observers Registration*/

    private fun registerObservers() {
        // A non-empty batch list fills the spinner and sends the first fee request; an empty list
        // leaves the screen without data.
        feeStatViewModel.getBatchListLiveData()
            .observe(this, Observer<List<RespBatchesInOrganisation.Batche>> { batchList ->

                if (batchList.isNotEmpty()) {
                    //setting batch spinner data

                    setupBatchSpinner(batchList = batchList)

                    //Populating student list
                    populateStudentFeesList()

                }

            })

        // An empty response is replaced by a new empty RespAllStudentFees, so the totals, the pie
        // and both tabs reset to zero instead of keeping the previous data.
        feeStatViewModel.getFeesListLiveData()
            .observe(this, Observer<RespAllStudentFees> { feesList ->

                if (feesList.isNotEmpty()) {
                    //populate the list
                    filterPaidAndPendingList(allStudentFee = feesList)
                } else {
                    //empty list
                    filterPaidAndPendingList(allStudentFee = RespAllStudentFees())
                }

            })
    }


    private fun setupBatchSpinner(batchList: List<RespBatchesInOrganisation.Batche>) {

        // Appends to the existing name list and map without clearing them first.
        batchList.forEach { batch ->
            this.batchNameList.add(batch.name!!)
            this.batchMap[batch.name!!] = batch
        }


        ArrayAdapter(this, R.layout.admin_spinner_item, this.batchNameList).also { adapter ->
            adapter.setDropDownViewResource(R.layout.admin_spinner_dropdown_item)
            findViewById<Spinner>(R.id.spinner_fee_stat_batch).adapter = adapter

            findViewById<Spinner>(R.id.spinner_fee_stat_batch).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Each selection, including a repeat of the same position, sends a new fee
                        // request for the current date range.
                        selectedBatchIndex = position
                        populateStudentFeesList()

                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }
                }
        }
        //setting date range picker values
        val calender = java.util.Calendar.getInstance()
        // The current time plus a fixed 19800000 ms offset; the date picker uses the same value.
        val gmt55timeinmill = calender.timeInMillis + 19800000

        // Only an unset date is defaulted, so a range the user has already picked is kept.
        if (this.endDate == 0L) {
            this.endDate = gmt55timeinmill
        }

        if (this.startDate == 0L) {
            // Adding -30 moves the calendar back 30 days, so the default range covers the last 30
            // days up to now.
            calender.add(java.util.Calendar.DAY_OF_WEEK, -30)
            this.startDate = calender.timeInMillis + 19800000
        }

        val currentDateRange = "${getFormattedDate(startDate)} - ${getFormattedDate(endDate)}"
        findViewById<TextInputEditText>(R.id.etDateRangeAdminFeesStat).setText(currentDateRange)


    }


    /*Date picker*/


    fun setupDatePicker() {
        //setup the date picker with same date range

        findViewById<TextInputEditText>(R.id.etDateRangeAdminFeesStat).setOnClickListener {
            // Repeats the defaulting from setupBatchSpinner, so the picker has a selection even if
            // it is opened before batches load.
            val calender = java.util.Calendar.getInstance()
            val gmt55timeinmill = calender.timeInMillis + 19800000

            if (this.endDate == 0L) {
                this.endDate = gmt55timeinmill
            }

            if (this.startDate == 0L) {
                calender.add(java.util.Calendar.DAY_OF_WEEK, -30)
                this.startDate = calender.timeInMillis + 19800000
            }

            // Caps the selectable range at the offset "now", and MyOnlyPastDatesValidator is built
            // from the same value.
            val constraintsBuilderRange =
                CalendarConstraints.Builder()
                    .setEnd(gmt55timeinmill)
                    .setValidator(MyOnlyPastDatesValidator(gmt55timeinmill))
                    .build()


            val dateRangePicker =
                MaterialDatePicker.Builder.dateRangePicker()
                    .setSelection(androidx.core.util.Pair(this.startDate, this.endDate))
                    .setCalendarConstraints(constraintsBuilderRange)
                    .build()

            dateRangePicker.show(supportFragmentManager, dateRangePicker.toString())

            // A null end of the range becomes 0L, which counts as unset and is replaced by the
            // default the next time the picker opens.
            dateRangePicker.addOnPositiveButtonClickListener {
                this.startDate = it.first ?: 0L
                this.endDate = it.second ?: 0L


                // A one-day range is shown as a single date rather than "d - d".
                if (this.startDate == this.endDate) {
                    val selectedDatesText = getFormattedDate(startDate)
                    findViewById<TextInputEditText>(R.id.etDateRangeAdminFeesStat).setText(
                        selectedDatesText
                    )

                } else {
                    val selectedDatesText =
                        "${getFormattedDate(startDate)} - ${getFormattedDate(endDate)}"
                    findViewById<TextInputEditText>(R.id.etDateRangeAdminFeesStat).setText(
                        selectedDatesText
                    )

                }
                // Uses the new range with whichever batch is currently selected.
                populateStudentFeesList()

            }


        }
    }


    /**
     * Each status entry of each student is added to exactly one list; every amount counts toward
     * the payable total, and paid entries also count toward the paid total. Example: one student
     * with a paid entry of 500 and a pending entry of 300 gives paid 500, payable 800, and a pie
     * of 62%.
     */
    fun filterPaidAndPendingList(allStudentFee: RespAllStudentFees) {
        var totalPayable = 0
        var totalPaid = 0

        paidList.clear()
        pendingList.clear()

        allStudentFee.forEach { feeStudent ->

            if (!feeStudent.response.isNullOrEmpty()) {
                val userId = feeStudent.userId
                val name = feeStudent.userName

                feeStudent.response.forEach { studentFeeResponse ->
                    if (studentFeeResponse.status) {
                        paidList.add(
                            PaymentStatusData(
                                studentId = userId,
                                name = name,
                                date = studentFeeResponse.paymentDate,
                                amount = studentFeeResponse.amount,
                                status = true
                            )
                        )
                        totalPaid += studentFeeResponse.amount
                        totalPayable += studentFeeResponse.amount
                    } else {
                        pendingList.add(
                            PaymentStatusData(
                                studentId = userId,
                                name = name,
                                date = studentFeeResponse.paymentDate,
                                amount = studentFeeResponse.amount,
                                status = false
                            )
                        )
                        totalPayable += studentFeeResponse.amount
                    }

                }

            }

        }

        // Totals are stored before updateStatisticsData, which reads these fields.
        totalPaidAmount = totalPaid
        totalPayableAmount = totalPayable

        // Statistics are updated first, then the pager is rebuilt with the refilled lists.
        updateStatisticsData()

        val paymentListData = PaymentListData(paidList, pendingList)
        setupAdapter(paymentListData)
    }

    private fun updateStatisticsData() {
        // With no delimiters, split returns the whole formatted string as element 0; drop(1) then
        // removes its first character, which the received amount below keeps.
        findViewById<TextView>(R.id.tv_adimin_fees_total).text =
            TextUtils.getIndianCurrencyFormat(this.totalPayableAmount)
                .split(*charArrayOf(), ignoreCase = true, limit = 2)[0].drop(1)

        findViewById<TextView>(R.id.tv_admin_fee_recieved).text =
            TextUtils.getIndianCurrencyFormat(this.totalPaidAmount)
                .split(*charArrayOf(), ignoreCase = true, limit = 2)[0]

        // Float division: 500 paid of 800 payable gives 62.5 and toInt truncates it to 62. With
        // nothing payable, 0f/0f is NaN, and NaN.toInt() is 0, so the pie shows 0%.
        val percentCompleted =
            ((this.totalPaidAmount.toFloat() / this.totalPayableAmount.toFloat()) * 100).toInt()

        findViewById<PieView>(R.id.chart_fee).percentage = percentCompleted
        findViewById<PieView>(R.id.chart_fee).setInnerText("$percentCompleted%")
    }


    override fun onDestroy() {
        super.onDestroy()
        // Lets the view model release its work when the activity is destroyed.
        feeStatViewModel.disposeElements()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is tracked after super.onBackPressed, which the toolbar back button also
        // calls.
        weAnalytics.track("back_pressed")
    }

    /**
     * Groups the two lists for the pager adapter; it holds the activity's own list instances, not
     * copies.
     */
    data class PaymentListData(
        val paidList: ArrayList<PaymentStatusData>,
        val pendingList: ArrayList<PaymentStatusData>
    )
}
