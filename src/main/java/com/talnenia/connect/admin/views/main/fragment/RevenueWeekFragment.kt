/*
 * Shows a weekly revenue dashboard for an admin screen. When the view is created, the fragment
 * builds a seven-day UTC date window and fires five requests through MainViewModel. It then fills
 * text views, a bar chart and a recent-transactions list as each observed response arrives. The
 * window strings are kept in `start` and `end` so the "View All" button can pass the same range to
 * TransactionsListActivity. The chart is drawn first from fixed sample data and redrawn once real
 * weekly counts arrive. `onDestroy` hands cleanup back to the view model through
 * `disposeElements`.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getUTCdate
import org.koin.android.ext.android.inject
import java.util.Calendar

class RevenueWeekFragment: Fragment() {

    /**
     * Resolved lazily through Koin on first access. This one view model both issues the requests
     * in `callFetchProductHistoryAPI` and exposes the responses observed in `onViewCreated`.
     */
    private val mainViewModel: MainViewModel by inject()

    private val utils: Utils by inject()

    /**
     * Holds UTC date strings from `getUTCdate`, assigned by `callFetchProductHistoryAPI`. They
     * stay empty until that call runs, and are read when "View All" is clicked, so the list opens
     * with the same window the dashboard queried.
     */
    var start = ""
    var end = ""



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_week_revenue, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callFetchProductHistoryAPI()
        // Fills the chart with sample bars straight away so it is not blank while the date-wise
        // request is pending. A non-empty weekly response replaces them.
        setupBarChart(getWeekDummyData())

        requireView()
            .findViewById<TextView>(R.id.tvNotifyStudents)
            .setOnClickListener {
                callNotifyStudentsAPI()
            }

        mainViewModel.fetchProductPurchaseTotalsResponse().observe(this, {

            // A null response or total falls back to 0. Splitting on "." keeps only the text
            // before the first dot, so a formatted value such as "1,500.75" is shown as "1,500".
            requireView().findViewById<TextView>(R.id.tvTotalRevenue).text = TextUtils.getIndianCurrencyFormat(it?.totalAmount ?: 0).split(".")[0]
            requireView().findViewById<TextView>(R.id.tvProductSold).text = it?.totalProductCount.toString()
            requireView().findViewById<TextView>(R.id.tvNumCartItems).text = it?.totalItemsInStudentCart.toString()

        })

        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this, {

            if (it != null) {

                val studentHistory = it.studentHistory ?: listOf()

                // Treats a null list and an empty list alike: both show the no-items message and
                // hide "View All". Otherwise the list and button are shown.
                if (studentHistory.isEmpty()) {

                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility = View.GONE

                }

                else {

                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility = View.VISIBLE

                    setupRV(studentHistory)

                    // The click listener is set again on every non-empty emission. It reads
                    // `start` and `end` at click time rather than capturing them here.
                    requireView()
                        .findViewById<MaterialButton>(R.id.btnViewAll)
                        .setOnClickListener {
                            startActivity(
                                Intent(
                                    context, TransactionsListActivity::class.java
                                ).also { intent: Intent ->
                                    intent.putExtra("start", start)
                                    intent.putExtra("end", end)
                                }
                            )
                        }

                }

            }

        })

        mainViewModel.dateWiseRevenueResponse().observe(this, {

            if (it != null) {

                val weeklyCount = it.weeklyCount ?: listOf()
                // With no weekly counts, the chart heading, chart container and download button
                // are hidden. The chart is still refilled with sample data behind them.
                if (weeklyCount.isEmpty()) {

                    requireView().findViewById<TextView>(R.id.textView7).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llChart).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility = View.GONE

                    setupBarChart(getWeekDummyData())

                }

                else {

                    requireView().findViewById<TextView>(R.id.textView7).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llChart).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility = View.VISIBLE

                    setupBarChart(weeklyCount)

                }

            }

        })

        mainViewModel.revenueLoader().observe(this, {

            requireView().findViewById<ProgressBar>(R.id.pbTransactions).visibility = if (it) {
                View.VISIBLE
            } else {
                View.GONE
            }

        })

        mainViewModel.sendPushNotificationResponse().observe(this, {

            utils.showMessage("Notification sent")

        })

        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(this, {

            if (it != null) {

                // The value is shown as a percentage change. Zero and above get a "+" prefix, the
                // positive colour and the positive icon. Below zero, the minus sign comes from the
                // number itself. `toInt` truncates toward zero, so 12.9 shows "+12%" and -3.7
                // shows "-3%". A value of -0.5 shows "0%" in the negative colour with the negative
                // icon.
                val totalRevenueProfit = it.totalRevenueProft ?: 0.0

                if (totalRevenueProfit >= 0) {
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare)
                        .setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text =
                        "+${totalRevenueProfit.toInt()}%"
                    TextUtils.leftDrawable(
                        requireView().findViewById<TextView>(R.id.tvRevenueCompare),
                        R.drawable.ic_statistics_positive,
                        24
                    )
                }
                else {

                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).setTextColor(
                        resources.getColor(R.color.admin_red_color)
                    )

                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text = "${totalRevenueProfit.toInt()}%"
                    TextUtils.leftDrawable(
                        requireView().findViewById<TextView>(R.id.tvRevenueCompare),
                        R.drawable.ic_statistics_negative,
                        24
                    )

                }

            }

        })

        mainViewModel.fetchLastWeekProductSoldResponse().observe(this, {

            if (it != null) {

                // A null count becomes 0, which falls in the non-negative branch and shows "+0%".
                // Apart from the field it reads and the text view it writes, the branching matches
                // the revenue comparison above.
                val totalProductSold = it.totalProductSold ?: 0

                if (totalProductSold >= 0) {
                    requireView().findViewById<TextView>(R.id.tvSellCompare).setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text = "+${totalProductSold.toInt()}%"
                    TextUtils.leftDrawable(
                        requireView().findViewById<TextView>(R.id.tvSellCompare),
                        R.drawable.ic_statistics_positive,
                        24
                    )
                }
                else {

                    requireView().findViewById<TextView>(R.id.tvSellCompare).setTextColor(
                        resources.getColor(R.color.admin_red_color)
                    )

                    requireView().findViewById<TextView>(R.id.tvSellCompare).text = "${totalProductSold.toInt()}%"
                    TextUtils.leftDrawable(
                        requireView().findViewById<TextView>(R.id.tvSellCompare),
                        R.drawable.ic_statistics_negative,
                        24
                    )

                }

            }

        })

        mainViewModel.revenueError().observe(this, {

            utils.showError(it)

        })

    }

    /**
     * Sums the incoming entries per day name, then lays out one bar per day from Sunday to
     * Saturday. Keys must match the upper-case three-letter names in `daysList` exactly. A day
     * with no matching key gets a zero-height bar, and entries with a null `week` are collected
     * under "" and never drawn. Each call rebuilds the renderer, data, axes and styling from
     * scratch.
     */
    private fun setupBarChart(dataList : List<RespDateWiseRevenue.WeeklyCount?>) {

        val barChartRevenueWeek = requireView().findViewById<BarChart>(R.id.barChartRevenueWeek)

        // A fresh renderer is installed on every call. The 500 ms vertical animation therefore
        // replays each time the chart is rebuilt, including the redraw when real data replaces the
        // sample bars.
        val renderer = CustomBarChartRender(barChartRevenueWeek,
            barChartRevenueWeek.animator, barChartRevenueWeek.viewPortHandler)
        renderer.setRadius(8)
        barChartRevenueWeek.renderer = renderer
        barChartRevenueWeek.animateY(500, Easing.EaseInOutCubic)

        val daysList = arrayListOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
        val updatedDataList = mutableMapOf<String, Float?>()

        // sum the amounts of entries sharing the same day
        dataList.forEach { day ->

            if (updatedDataList.containsKey(day?.week ?: "")) {

                // Adds the new amount to the stored Float, counting a null amount as 0. For
                // example, two "MON" entries of 500 and 300 leave 800f under "MON".
                updatedDataList[day?.week ?: ""] = updatedDataList[day?.week ?: ""].let {
                    it?.plus(day?.amount ?: 0)
                }

            }

            else updatedDataList[day?.week ?: ""] = (day?.amount ?: 0).toFloat()

        }


        val dataEntries = ArrayList<BarEntry>()

        // Each bar is placed at index + 0.5, so Wednesday (i = 3) sits at x = 3.5. This puts every
        // bar in the middle of its one-unit slot between 0 and 7.
        for (i in daysList.indices) {
            updatedDataList[daysList[i]].let {
                // A missing map entry gives a 0f bar, so the data set always has exactly seven
                // entries.
                dataEntries.add(BarEntry(i.toFloat() + 0.5f, it ?: 0f))
            }
        }

        val dayLabels = arrayListOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

        val barDataSet = BarDataSet(dataEntries, "")

        val dataObject = BarData(barDataSet)
        dataObject.setValueTextSize(12f)
        barChartRevenueWeek.data = dataObject

        // Customize the chart as needed
        val desc = barChartRevenueWeek.description
        desc.isEnabled = false

        barChartRevenueWeek.isDragEnabled = true

        // disable bar border
        barChartRevenueWeek.setDrawBorders(false)

        // disable highlight effect
        barChartRevenueWeek.data.isHighlightEnabled = false

        // enable zooming
        barChartRevenueWeek.setPinchZoom(true)

        // remove grid background
        barChartRevenueWeek.setDrawGridBackground(false)

        // draw values inside the bars
        barChartRevenueWeek.setDrawValueAboveBar(false)

        barChartRevenueWeek.apply {

            // Fixing the visible range at 7 with `axisMinimum` at 0 frames the slots 0 to 7, so
            // all bars from 0.5 to 6.5 fit without scrolling.
            setVisibleXRange(7f, 7f)
            setBorderColor(resources.getColor(R.color.border_color_chart))

        }

        barChartRevenueWeek.xAxis.apply {

            // The formatter maps an axis value to `dayLabels` by index. With granularity 1, seven
            // labels and centred labels, each name is drawn under the half-offset bar of the same
            // index.
            valueFormatter = IndexAxisValueFormatter(dayLabels) // to add days to x-axis values
            position = XAxis.XAxisPosition.BOTTOM

            granularity = 1f
            isGranularityEnabled = true
            setCenterAxisLabels(true) // center the x-axis values

            labelCount = dayLabels.size
            axisMinimum = 0f

            // set the x-axis label color
            textColor = resources.getColor(R.color.text_color_chart)

            setDrawGridLines(false)
            setDrawGridLinesBehindData(false)
            setGridColor(resources.getColor(R.color.revenue_bar_chart_color))
            setDrawAxisLine(false)
        }

        // disable all the graph values
        barChartRevenueWeek.data.dataSets.forEach {

            it.setDrawValues(false)

        }

        // disable right side Y axis
        barChartRevenueWeek.axisRight.apply {
            isEnabled = false
        }

        barChartRevenueWeek.axisLeft.apply {

            isEnabled = true
            setGridColor(resources.getColor(R.color.border_color_chart))
            setDrawGridLinesBehindData(true)

            setDrawGridLines(true)
            setSpaceBottom(0.1f)
            setTextColor(resources.getColor(R.color.text_color_chart))

            enableGridDashedLine(10f, 10f, 0f)
            setDrawAxisLine(false)

        }

        barChartRevenueWeek.legend.isEnabled = false


        // Set the bar color
        barDataSet.color = resources.getColor(R.color.mainblue)

        // Invalidate the chart to apply the changes
        barChartRevenueWeek.invalidate()

    }

    /**
     * Placeholder amounts shown before real data arrives or when the response is empty. Insertion
     * order does not matter because `setupBarChart` reorders by day name. The "THUR" key matches
     * no entry in `daysList`, so Thursday is drawn at 0.
     */
    private fun getWeekDummyData() : ArrayList<RespDateWiseRevenue.WeeklyCount> {

        val sampleData = ArrayList<RespDateWiseRevenue.WeeklyCount>()

        sampleData.add(RespDateWiseRevenue.WeeklyCount("SUN", 15000))
        sampleData.add(RespDateWiseRevenue.WeeklyCount("TUE", 18000))
        sampleData.add(RespDateWiseRevenue.WeeklyCount("MON", 500))
        sampleData.add(RespDateWiseRevenue.WeeklyCount("WED", 20100))
        sampleData.add(RespDateWiseRevenue.WeeklyCount("FRI", 5000))
        sampleData.add(RespDateWiseRevenue.WeeklyCount("THUR", 0))
        sampleData.add(RespDateWiseRevenue.WeeklyCount("SAT", 8000))

        return sampleData

    }


    /**
     * A new layout manager and adapter are created on every history emission. Tapping row `pos`
     * opens TransactionDetailsFragment as a dialog through the activity's fragment manager,
     * passing the item at that index and its position. Nothing opens while the fragment has no
     * activity. If `context` is null, the adapter is set to null.
     */
    fun setupRV(studentHistory : List<RespFetchStudentTransactionHistory.StudentHistory>) {

        requireView()
            .findViewById<RecyclerView>(R.id.rvRecentTransactions)
            .layoutManager = LinearLayoutManager(context)

        val listeners = object : EventListeners {
            override fun click(pos: Int) {

                val fragment = TransactionDetailsFragment(
                    studentHistory[pos],
                    pos
                )
                activity?.supportFragmentManager?.let {
                    fragment.show(it, "Transaction details")
                }

            }
        }

        requireView()
            .findViewById<RecyclerView>(R.id.rvRecentTransactions)
            .adapter = context?.let {
                RecentTransactionAdpater(
                    it,
                    studentHistory,
                    listeners
                )
            }

    }

    private fun callFetchProductHistoryAPI() {

        // The window runs from six days ago to one day ahead of the current moment. For example, a
        // call on Wednesday at 10:00 gives an end of Thursday 10:00 and, after stepping back seven
        // days, a start of the previous Friday 10:00. `add` on `DAY_OF_WEEK` shifts by whole days.
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_WEEK, 1)
        val end = cal.timeInMillis
        cal.add(Calendar.DAY_OF_WEEK, -7)
        val start = cal.timeInMillis

        // The fields are set before any request is made, so all five calls and the later "View
        // All" click share exactly the same strings.
        this.start = getUTCdate(start)
        this.end = getUTCdate(end)

        mainViewModel.fetchProductPurchaseTotals(this.start, this.end, false)
        mainViewModel.fetchTransactionHistory(this.start, this.end, false)
        mainViewModel.fetchDateWiseDataForChart(this.start, this.end)
        mainViewModel.fetchLastWeekRevenueAmount(this.start, this.end)
        mainViewModel.fetchLastWeekProductSold(this.start, this.end)

    }

    private fun callNotifyStudentsAPI() {

        mainViewModel.sendPushNotificationForCart()

    }

    /**
     * This runs when the fragment itself is destroyed, not merely its view. Any cleanup in
     * `disposeElements` therefore happens once per fragment instance.
     */
    override fun onDestroy() {
        super.onDestroy()

        mainViewModel.disposeElements()

    }

}
