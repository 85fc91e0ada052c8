/*
 * Shows revenue figures for the current month: it builds a date range from the first of the month
 * up to one day ahead, asks MainViewModel for totals, recent transactions, per-day revenue and
 * last-week changes, and binds each LiveData result to its views. The range is kept in start and
 * end so the full transactions screen opens with the same bounds. Per-day amounts are summed by
 * day and drawn as a bar chart with one bar per day of the month. A placeholder data set fills the
 * chart first, and again whenever the server returns no days. Tapping a recent transaction opens a
 * details dialog, and a button sends a cart push notification.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.abc.connect.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.RespSendPushNotification
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getMonthName
import com.talnenia.connect.utils.getUTCdate
import com.talnenia.connect.utils.getYear

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_month_revenue.*
import org.koin.android.ext.android.inject

class RevenueMonthFragment : Fragment() {
    /**
     * Koin resolves this lazily, on first access in onViewCreated.
     */
    private val mainViewModel: MainViewModel by inject()
    private val utils : Utils by inject()
    /**
     * Empty until callFetchProductHistoryAPI fills start and end with the formatted range bounds.
     * The View All button reads them later to pass the same range to TransactionsListActivity.
     */
    var start = ""
    var end = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_month_revenue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the observers are attached, so start and end are already set when any
        // listener that reads them is created. LiveData still delivers the latest value to
        // observers added afterwards once the fragment is started.
        callFetchProductHistoryAPI()
        // Draws placeholder bars straight away, so the chart is not blank while the date-wise
        // request is pending.
        setupBarChart(getMonthDummyData())
        tvNotifyStudents.setOnClickListener { callNotifyStudentsAPI() }

        mainViewModel.fetchProductPurchaseTotalsResponse().observe(this, Observer<RespFetchProductPurchaseTotals> {
            // Keeps only the text before the first dot, dropping the decimal part; for example
            // "1,500.00" becomes "1,500". A null response falls back to an amount of 0.
            tvTotalRevenue.text = TextUtils.getIndianCurrencyFormat(it?.totalAmount ?: 0).split(".")[0]
            tvProductSold.text = it?.totalProductCount.toString()
            tvNumCartItems.text = it?.totalItemsInStudentCart.toString()
        })

        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this, Observer<RespFetchStudentTransactionHistory> {
            it?.let {
                // A null list is treated the same as an empty one: the empty-state view is shown
                // and View All is hidden.
                if((it.studentHistory ?: arrayListOf()).isEmpty()) {
                    llNoItemError.visibility = View.VISIBLE
                    btnViewAll.visibility = View.GONE

                } else {
                    llNoItemError.visibility = View.GONE
                    btnViewAll.visibility = View.VISIBLE

                    setupRV(it.studentHistory ?: arrayListOf())

                    // The listener is set again on every non-empty update. It reads start and end
                    // when clicked, not when it is attached.
                    btnViewAll.setOnClickListener {
                        val intent = Intent(context, TransactionsListActivity::class.java)
                        intent.putExtra("start", start)
                        intent.putExtra("end", end)
                        startActivity(intent)
                    }
                }
            }
        })

        mainViewModel.dateWiseRevenueResponse().observe(this, Observer<RespDateWiseRevenue> {
            it?.let {
                // With no days, the chart area is hidden but still redrawn with placeholder data,
                // so the placeholder bars are ready if the views become visible again.
                if((it.monthlyCount?: listOf()).isEmpty()) {
                    textView7.visibility = View.GONE
                    llChart.visibility = View.GONE
                    btnDownloadStatement.visibility = View.GONE

                    setupBarChart(getMonthDummyData())
                } else {
                    textView7.visibility = View.VISIBLE
                    llChart.visibility = View.VISIBLE
                    btnDownloadStatement.visibility = View.VISIBLE
                    setupBarChart(it.monthlyCount ?: listOf())
                }
            }
        })

        mainViewModel.revenueLoader().observe(this, Observer<Boolean> {
            // Shows the progress bar while the loader flag is true and removes it from layout
            // otherwise.
            pbTransactions.visibility = if(it) View.VISIBLE else View.GONE
        })

        //Response for Send notification
        mainViewModel.sendPushNotificationResponse().observe(this, Observer<RespSendPushNotification> {
                // Shown for every value emitted, whatever the response content.
                utils.showMessage("Notification sent")
        })

        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(this, Observer<RespFetchLastWeekRevenueAmount> {
            it?.let {
                // A null change counts as 0 and takes the positive branch, giving "+0%". toInt
                // truncates toward zero: 12.7 shows "+12%" and -3.9 shows "-3%". A value such as
                // -0.5 takes the red branch but shows "0%".
                val revenueChange = it.totalRevenueProft ?: 0.0
                if (revenueChange >= 0) {
                    tvRevenueCompare.setTextColor(resources.getColor(R.color.progress_color))
                    tvRevenueCompare.text = "+" + revenueChange.toInt() + "%"
                    with(TextUtils) { tvRevenueCompare.leftDrawable(R.drawable.ic_statistics_positive, 24) }
                } else {
                    tvRevenueCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                    tvRevenueCompare.text = "${revenueChange.toInt()}%"
                    with(TextUtils) { tvRevenueCompare.leftDrawable(R.drawable.ic_statistics_negative, 24) }
                }
            }
        })

        mainViewModel.fetchLastWeekProductSoldResponse().observe(this, Observer<RespFetchLastWeekProductSold> {
            it?.let {
                // The same rule for the integer sold change: 5 shows "+5%" in the positive colour,
                // and -2 shows "-2%" with the negative icon.
                val soldChange = it.totalProductSold ?: 0
                if (soldChange >= 0) {
                    tvSellCompare.setTextColor(resources.getColor(R.color.progress_color))
                    tvSellCompare.text = "+" + soldChange + "%"
                    with(TextUtils) { tvSellCompare.leftDrawable(R.drawable.ic_statistics_positive, 24) }
                } else {
                    tvSellCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                    tvSellCompare.text = "${soldChange}%"
                    with(TextUtils) { tvSellCompare.leftDrawable(R.drawable.ic_statistics_negative, 24) }
                }
            }
        })

        mainViewModel.revenueError().observe(this, Observer<String> {
            // Every error string from the view model is passed to the shared error display.
            utils.showError(it)
        })
    }

    /**
     * Rebuilds the whole chart from one list of day/amount records. Each call replaces the
     * renderer, the data, the axis labels and the visible range, so it can be called again with
     * fresh data or the placeholder list.
     */
    private fun setupBarChart(dataList: List<RespDateWiseRevenue.MonthlyCount?>) {
        val chart = barChartRevenueMonth
        // A new renderer with an 8 radius is installed on every call, replacing the chart's
        // current renderer.
        val renderer = CustomBarChartRender(chart, barChartRevenueMonth.animator, barChartRevenueMonth.viewPortHandler)
        renderer.setRadius(8)

        barChartRevenueMonth.renderer = renderer

        barChartRevenueMonth.animateY(500,Easing.EaseInOutCubic)

        // The month abbreviation chooses the number of bars. A name that matches neither list
        // falls to the February branch.
        val currentMonth = getMonthName(System.currentTimeMillis())

        val listMonth31 = arrayListOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31")
        val listMonth30 = arrayListOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30")
        val listMonth29 = arrayListOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29")
        val listMonth28 = arrayListOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28")
        var monthNumDays = 0
        val monthArrayToSet = when (currentMonth) {
            "Jan", "Mar", "May", "Jul", "Aug", "Oct", "Dec" -> {
                monthNumDays = 31
                listMonth31
            }
            "Apr", "Jun", "Sep", "Nov" -> {
                monthNumDays = 30
                listMonth30
            }
            else -> {
                // Leap-year check: the current year is set on a Calendar, and getActualMaximum of
                // DAY_OF_YEAR returns 366 in a leap year. That yields 29 days, otherwise 28.
                val year = getYear(System.currentTimeMillis())
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, year.toInt())
                val daysInYears = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
                if (daysInYears > 365) {
                    monthNumDays = 29
                    listMonth29
                } else {
                    monthNumDays = 28
                    listMonth28
                }
            }
        }

        // Sum of the amounts per day
        var monthlyChnage = linkedMapOf<String, Float?>()
        // Amounts are summed per day string, so repeated days merge. In the placeholder data, day
        // "3" appears with 15000 and 20100 and gives a bar of 35100. A null record or day is
        // stored under the key "", which matches no day label.
        for (i in dataList) {
            if (monthlyChnage.containsKey(i?.day ?: "")) {
                monthlyChnage[i?.day ?: ""] = monthlyChnage[i?.day ?: ""]?.plus(i?.amount ?: 0)
            } else {
                monthlyChnage[i?.day ?: ""] = (i?.amount ?: 0).toFloat()
            }
        }

        var entryList = arrayListOf<BarEntry>()

        for (i in monthArrayToSet.indices) {
            // Bar i holds the total for day label i+1 and sits at x = i + 0.5, the middle of slot
            // i. Days with no records get a 0 bar, and days beyond the month length are never
            // read.
            entryList.add(BarEntry(i + 0.5f, monthlyChnage[monthArrayToSet[i]] ?: 0f))
        }
        // The labels match the bar count, 31, 30, 29 or 28 entries, with a number on every third
        // day (1, 4, 7, ...) and blanks in between. This keeps the axis readable at full-month
        // width.
        val dateList = when (currentMonth) {
            "Jan", "Mar", "May", "Jul", "Aug", "Oct", "Dec" -> arrayListOf("1","","","4","","","7","","","10","","","13","","","16","","","19","","","22","","","25","","","28","","","31")
            "Apr", "Jun", "Sep", "Nov" -> {
                arrayListOf("1","","","4","","","7","","","10","","","13","","","16","","","19","","","22","","","25","","","28","","")
            }
            else -> {
                val year = getYear(System.currentTimeMillis())
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, year.toInt())
                val daysInYears = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
                if (daysInYears > 365) {
                    arrayListOf("1","","","4","","","7","","","10","","","13","","","16","","","19","","","22","","","25","","","28","")
                } else {
                    arrayListOf("1","","","4","","","7","","","10","","","13","","","16","","","19","","","22","","","25","","","28")
                }
            }
        }

        val barDataSet = BarDataSet(entryList, "")

        val data = BarData(barDataSet)
        data.setValueTextSize(12f)
        barChartRevenueMonth.data = data
        barChartRevenueMonth.description.isEnabled = false
        barChartRevenueMonth.isDragEnabled = true
        barChartRevenueMonth.setDrawBorders(false)

        barChartRevenueMonth.data.isHighlightEnabled = false
        barChartRevenueMonth.setPinchZoom(true)
        barChartRevenueMonth.setDrawGridBackground(false)
        barChartRevenueMonth.setDrawValueAboveBar(false)
        // Fixing both the minimum and maximum visible range to the day count keeps the whole month
        // in view at once.
        barChartRevenueMonth.setVisibleXRange(monthNumDays.toFloat(),monthNumDays.toFloat())
        barChartRevenueMonth.setBorderColor(resources.getColor(R.color.border_color_chart))

        val xAxis: XAxis = barChartRevenueMonth.xAxis

        // IndexAxisValueFormatter picks the label at the index of the axis value. With a minimum
        // of 0, granularity 1 and centred labels, each label lines up with the bar in its slot.
        xAxis.valueFormatter = IndexAxisValueFormatter(dateList)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1.0f
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = dateList.size
        xAxis.axisMinimum = 0.0f
        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)

        // Per-bar value text is turned off for every data set, including the only one created
        // here.
        for (i in barChartRevenueMonth.data.dataSets) {
            i.setDrawValues(false)
        }

        val rightAxis = barChartRevenueMonth.axisRight
        rightAxis.isEnabled = false

        val leftAxis = barChartRevenueMonth.axisLeft
        leftAxis.isEnabled = true
        leftAxis.gridColor = resources.getColor(R.color.border_color_chart)
        leftAxis.setDrawGridLinesBehindData(true)
        leftAxis.setDrawGridLines(true)
        leftAxis.spaceBottom = .1f
        leftAxis.textColor=resources.getColor(R.color.text_color_chart)
        // The horizontal grid lines are dashed, with 10-pixel segments and 10-pixel gaps, starting
        // at phase 0.
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawAxisLine(false)

        //then you can then disable the legends
        val legend = barChartRevenueMonth.legend
        legend.isEnabled = false


        //changing colors of datasets
        barDataSet.setColor(resources.getColor(R.color.mainblue))

        // Forces a redraw after all settings are applied, including the bar colour set on the data
        // set after it was attached to the chart.
        barChartRevenueMonth.invalidate()

    }

    /**
     * Fixed sample records that fill the chart before real data arrives and when none is returned.
     * Several days repeat, so their bars show the summed amount.
     */
    private fun getMonthDummyData() : ArrayList<RespDateWiseRevenue.MonthlyCount> {
        val list = arrayListOf<RespDateWiseRevenue.MonthlyCount>()

        list.add(RespDateWiseRevenue.MonthlyCount("3", 15000))
        list.add(RespDateWiseRevenue.MonthlyCount("1", 18000))
        list.add(RespDateWiseRevenue.MonthlyCount("2", 500))
        list.add(RespDateWiseRevenue.MonthlyCount("3", 20100))
        list.add(RespDateWiseRevenue.MonthlyCount("4", 19000))
        list.add(RespDateWiseRevenue.MonthlyCount("5", 8000))
        list.add(RespDateWiseRevenue.MonthlyCount("6", 5000))

        list.add(RespDateWiseRevenue.MonthlyCount("7", 15000))
        list.add(RespDateWiseRevenue.MonthlyCount("8", 18000))
        list.add(RespDateWiseRevenue.MonthlyCount("9", 500))
        list.add(RespDateWiseRevenue.MonthlyCount("10", 20100))
        list.add(RespDateWiseRevenue.MonthlyCount("11", 19000))
        list.add(RespDateWiseRevenue.MonthlyCount("12", 8000))


        list.add(RespDateWiseRevenue.MonthlyCount("13", 8000))
        list.add(RespDateWiseRevenue.MonthlyCount("14", 5000))
        list.add(RespDateWiseRevenue.MonthlyCount("15", 15000))
        list.add(RespDateWiseRevenue.MonthlyCount("16", 18000))
        list.add(RespDateWiseRevenue.MonthlyCount("17", 500))
        list.add(RespDateWiseRevenue.MonthlyCount("18", 20100))
        list.add(RespDateWiseRevenue.MonthlyCount("19", 19000))
        list.add(RespDateWiseRevenue.MonthlyCount("20", 8000))
        list.add(RespDateWiseRevenue.MonthlyCount("21", 5000))
        list.add(RespDateWiseRevenue.MonthlyCount("22", 15000))
        list.add(RespDateWiseRevenue.MonthlyCount("23", 18000))

        list.add(RespDateWiseRevenue.MonthlyCount("15", 19000))
        list.add(RespDateWiseRevenue.MonthlyCount("16", 8000))
        list.add(RespDateWiseRevenue.MonthlyCount("17", 5000))
        list.add(RespDateWiseRevenue.MonthlyCount("18", 15000))
        list.add(RespDateWiseRevenue.MonthlyCount("19", 18000))
        list.add(RespDateWiseRevenue.MonthlyCount("20", 8000))

        return list
    }

    /**
     * The adapter is only created while the fragment has a context; without one, the adapter is
     * set to null.
     */
    fun setupRV(studentHistory : List<RespFetchStudentTransactionHistory.StudentHistory>) {
        rvRecentTransactions.layoutManager = LinearLayoutManager(context)
        rvRecentTransactions.adapter = context?.let {
            RecentTransactionAdpater(it,studentHistory, object : EventListeners {
                override fun click(pos: Int) {
                    // The clicked position indexes the same list the adapter was built from, so
                    // the dialog gets the matching record and its position.
                    val fragment = TransactionDetailsFragment(studentHistory[pos],pos)
                    activity?.supportFragmentManager?.let { manager ->
                        fragment.show(manager,"Transaction details")
                    }
                }
            })
        }
    }

    private fun callFetchProductHistoryAPI() {
        // The end bound is now plus one day: adding to DAY_OF_WEEK moves the date forward by one
        // day, and the time of day is kept.
        val calendarEnd = java.util.Calendar.getInstance()
        calendarEnd.add(java.util.Calendar.DAY_OF_WEEK, 1)
        val endTimestamp = calendarEnd.timeInMillis

        // Start of the current month
        val calendarStart = java.util.Calendar.getInstance()
        // The start bound is midnight on day 1 of the current month, in the device's time zone.
        // The time fields are reset before the day is set.
        calendarStart.set(java.util.Calendar.HOUR_OF_DAY, 0)
        calendarStart.clear(java.util.Calendar.MINUTE)
        calendarStart.clear(java.util.Calendar.SECOND)
        calendarStart.clear(java.util.Calendar.MILLISECOND)
        calendarStart.set(java.util.Calendar.DAY_OF_MONTH, 1)
        val startTimestamp = calendarStart.timeInMillis

        // Both bounds are saved to the fields before any request, so the View All intent uses
        // exactly the range sent here.
        start = getUTCdate(startTimestamp)
        end = getUTCdate(endTimestamp)

        // Five requests go out with the same start and end; their results arrive through the
        // LiveData observers set up in onViewCreated.
        mainViewModel.fetchProductPurchaseTotals(start,end,false)

        //Fetch data for all transactions here
        mainViewModel.fetchTransactionHistory(start,end,false)

        //Visible elements for chart data
        mainViewModel.fetchDateWiseDataForChart(start,end)

        //Fetch last weeks data
        mainViewModel.fetchLastWeekRevenueAmount(start,end)
        // The last-week requests also receive the month range; the view model decides how to use
        // it.
        mainViewModel.fetchLastWeekProductSold(start,end)
    }

    private fun callNotifyStudentsAPI() {
        // Only triggers the request; the confirmation comes through the
        // sendPushNotificationResponse observer.
        mainViewModel.sendPushNotificationForCart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs in onDestroy, after the view has already been destroyed, so the view model releases
        // its elements once per fragment instance.
        mainViewModel.disposeElements()
    }
}
