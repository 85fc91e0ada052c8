/*
 * Shows one day of admin revenue: the day window runs from now to one day later. At view creation
 * it builds that window and asks MainViewModel for totals, transactions, hourly revenue and
 * week-on-week comparisons. It also draws the bar chart from getDayDummyData. One observer per
 * response then fills text views, the recent-transactions list and the hourly chart, and toggles
 * each section's visibility. The start and end strings kept in fields are passed on to
 * TransactionsListActivity. onDestroy asks the view model to dispose its elements.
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
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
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
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_day_revenue.*
import org.koin.android.ext.android.inject

class RevenueDayFragment : Fragment() {
    /**
     * Both dependencies are resolved lazily through Koin's inject delegate, on first access.
     */
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Empty until callFetchProductHistoryAPI stores the UTC window; the "view all" click reads
     * them at click time, so it sends the latest stored values.
     */
    var start = ""
    var end = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_day_revenue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The requests are fired before the observers below are registered, and the chart is first
        // drawn from getDayDummyData.
        callFetchProductHistoryAPI()
        setupBarChart(getDayDummyData())

        // Each tap sends a fresh cart push-notification request; the reply is handled by the
        // sendPushNotificationResponse observer.
        tvNotifyStudents.setOnClickListener {
            callNotifyStudentsAPI()
        }


        // A null totalAmount shows as 0. The formatted amount is cut at its first dot, so any
        // fractional part the formatter adds never reaches the screen.
        mainViewModel.fetchProductPurchaseTotalsResponse()
            .observe(this, Observer {
                tvTotalRevenue.text = TextUtils.getIndianCurrencyFormat(
                    it?.totalAmount?:0
                ).split(".")[0]
                tvProductSold.text = it?.totalProductCount.toString()
                tvNumCartItems.text = it?.totalItemsInStudentCart.toString()
            })

        // A null response is ignored entirely, while a null studentHistory counts as empty and
        // shows the "no items" layout instead of the list.
        mainViewModel.fetchStudentTransactionHistoryResponse()
            .observe(this, Observer {
                if (it != null) {
                    val studentsHistory = it.studentHistory ?: emptyList()
                    if (studentsHistory.isEmpty()) {
                        llNoItemError.visibility = View.VISIBLE
                        btnViewAll.visibility = View.GONE
                    } else {
                        llNoItemError.visibility = View.GONE
                        btnViewAll.visibility = View.VISIBLE
                        setupRV(studentsHistory)
                        // The listener is re-attached on every non-empty emission, replacing the
                        // previous one.
                        btnViewAll.setOnClickListener {
                            val intent = Intent(context, TransactionsListActivity::class.java)
                            intent.putExtra("start", start)
                            intent.putExtra("end", end)
                            startActivity(intent)
                        }
                    }
                }
            })

        // An empty hourly list hides the title, chart container and download button. The chart is
        // still redrawn from getDayDummyData, so it has data if the section is shown again.
        mainViewModel.dateWiseRevenueResponse()
            .observe(this, Observer {
                if (it != null) {
                    val dailyCount = it.dailyCount ?: emptyList()
                    if (dailyCount.isEmpty()) {
                        textView7.visibility = View.GONE
                        llChart.visibility = View.GONE
                        btnDownloadStatement.visibility = View.GONE
                        setupBarChart(getDayDummyData())
                    } else {
                        textView7.visibility = View.VISIBLE
                        llChart.visibility = View.VISIBLE
                        btnDownloadStatement.visibility = View.VISIBLE
                        setupBarChart(dailyCount)
                    }
                }
            })

        // The emitted Boolean drives the transactions progress bar directly: true shows it, false
        // removes it from layout.
        mainViewModel.revenueLoader()
            .observe(this, Observer {
                pbTransactions.visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            })

        // Any emission shows the same message; the emitted value itself is not read.
        mainViewModel.sendPushNotificationResponse()
            .observe(this, {
                utils.showMessage("Notification sent")
            })


        // A null percentage is treated as 0.0, which falls in the non-negative branch and shows
        // "+0%". toInt truncates toward zero, so 12.7 shows "+12%" and -3.9 shows "-3%".
        mainViewModel.fetchLastWeekRevenueAmountResponse()
            .observe(this, Observer {
                if (it != null) {
                    val profit = it.totalRevenueProft ?: 0.0
                    if (profit >= 0) {
                        tvRevenueCompare.setTextColor(resources.getColor(R.color.progress_color))
                        tvRevenueCompare.text = "+" + profit.toInt() + "%"
                        TextUtils.leftDrawable(
                            tvRevenueCompare,
                            R.drawable.ic_statistics_positive,
                            24
                        )
                    } else {
                        tvRevenueCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                        tvRevenueCompare.text = profit.toInt().toString() + "%"
                        TextUtils.leftDrawable(
                            tvRevenueCompare,
                            R.drawable.ic_statistics_negative,
                            24
                        )
                    }
                }
            })

        // Same colouring and icon rules as the revenue comparison, but the value is already an
        // Int, so it is printed without truncation; null becomes 0 and shows "+0%".
        mainViewModel.fetchLastWeekProductSoldResponse()
            .observe(this, Observer {
                if (it != null) {
                    val profit = it.totalProductSold ?: 0
                    if (profit >= 0) {
                        tvSellCompare.setTextColor(resources.getColor(R.color.progress_color))
                        tvSellCompare.text = "+" + profit + "%"
                        TextUtils.leftDrawable(tvSellCompare, R.drawable.ic_statistics_positive, 24)
                    } else {
                        tvSellCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                        tvSellCompare.text = profit.toString() + "%"
                        TextUtils.leftDrawable(tvSellCompare, R.drawable.ic_statistics_negative, 24)
                    }
                }
            })

        // Every error emission is passed straight to Utils.showError.
        mainViewModel.revenueError()
            .observe(this, Observer {
                utils.showError(it)
            })

    }

    /**
     * Sums amounts per hour string, then plots one bar for each of the 24 hours "0" to "23". Hours
     * missing from the data get height 0. An entry whose hour is null is keyed as "", and any hour
     * outside that list is summed but never plotted. Example: entries ("5", 100) and ("5", 250)
     * merge into one bar of height 350 at x = 5.5.
     */
    private fun setupBarChart(dataList: List<RespDateWiseRevenue.DailyCount>) {
        barChartRevenueDay.renderer = CustomBarChartRender(
            barChartRevenueDay,
            barChartRevenueDay.animator,
            barChartRevenueDay.viewPortHandler
        ).apply {
            setRadius(8)
        }
        // MPAndroidChart animates bar heights along Y over 500 ms with a cubic ease-in-out curve.
        barChartRevenueDay.animateY(500, Easing.EaseInOutCubic)

        val hours =
            arrayListOf(
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
                "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"
            )

        //Mapping the revenue by hour
        val mappedData: MutableMap<String, Float> = mutableMapOf()
        dataList.forEach {
            val hour = it?.hour ?: ""
            val revenue = it?.amount ?: 0
            // The first amount for an hour is stored as Float; later ones are added to it, so
            // repeated hours accumulate rather than overwrite.
            if (mappedData.containsKey(hour)) {
                val currentRevenue = mappedData[hour]
                mappedData[hour] = (currentRevenue!! + revenue)
            } else {
                mappedData[hour] = revenue.toFloat()
            }
        }

        //creating entries list based on hour of day
        val entries = ArrayList<BarEntry>()
        // Bar x positions are index + 0.5, for example hour 0 at 0.5 and hour 23 at 23.5. Together
        // with setCenterAxisLabels this places each bar between integer axis positions.
        for (data in hours.indices) {
            val amount = mappedData[hours[data]] ?: 0.0f
            entries.add(BarEntry(data.toFloat() + 0.5f, amount))
        }

        // Exactly 24 labels, one per hour index; only indexes 0, 6, 12 and 18 carry text, so the
        // axis reads every six hours.
        val dates = arrayListOf(
            "12 AM", "", "", "", "", "", "6 AM",
            "", "", "", "", "", "12 PM", "",
            "", "", "", "", "6 PM", "", "",
            "", "", ""
        )
        val dataSet = BarDataSet(entries, "")
        val chartData = BarData(dataSet)
        chartData.setValueTextSize(12f)

        //attach the data to chart
        barChartRevenueDay.data = chartData
        barChartRevenueDay.description.isEnabled = false
        barChartRevenueDay.isDragEnabled = true
        barChartRevenueDay.setDrawBorders(false)
        // This is set on the BarData, so it must come after the data is attached above; earlier,
        // chart.data would not hold this data set.
        barChartRevenueDay.data.isHighlightEnabled = false
        barChartRevenueDay.setPinchZoom(true)
        barChartRevenueDay.setDrawGridBackground(false)
        barChartRevenueDay.setDrawValueAboveBar(false)
        // Fixes the visible window to 24 x units, covering every hour. It runs after data is
        // attached because the chart scales the viewport against the axis range taken from the
        // data.
        barChartRevenueDay.setVisibleXRange(24f, 24f)
        barChartRevenueDay.setBorderColor(resources.getColor(R.color.border_color_chart))

        //xAxis formating
        val xAxis: XAxis = barChartRevenueDay.xAxis
        xAxis.valueFormatter =
            IndexAxisValueFormatter(dates)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        // One label slot per entry in dates, at granularity 1, so every hourly label position is
        // considered.
        xAxis.labelCount = dates.size
        // Starting the axis at 0 keeps the first bar, centred at 0.5, fully inside the chart.
        xAxis.axisMinimum = 0f
        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)

        // Value text is turned off for every data set, so the text size set on chartData above has
        // no visible effect.
        for (set in barChartRevenueDay.data.dataSets) set.setDrawValues(false)

        //yAxis formating
        val rightAxis: YAxis = barChartRevenueDay.axisRight
        rightAxis.isEnabled = false
        val leftAxis: YAxis = barChartRevenueDay.axisLeft
        leftAxis.isEnabled = true
        leftAxis.gridColor = resources.getColor(R.color.border_color_chart)
        leftAxis.setDrawGridLinesBehindData(true)
        leftAxis.setDrawGridLines(true)
        // Adds 10% of the axis range as empty space below the lowest value.
        leftAxis.spaceBottom = 0.1f
        leftAxis.textColor = resources.getColor(R.color.text_color_chart)
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawAxisLine(false)
        //ledgend setting
        val l: Legend = barChartRevenueDay.legend
        l.isEnabled = false
        //Styling
        dataSet.setColor(
            resources.getColor(R.color.mainblue)
        )
        // Forces a redraw so the new renderer, data and axis settings appear together.
        barChartRevenueDay.invalidate()
    }

    /**
     * Returns 24 entries for hours "0" to "23". Their amounts repeat the seven-value cycle 5000,
     * 15000, 18000, 500, 20100, 19000, 8000, so hour 7 starts the cycle again at 5000.
     */
    private fun getDayDummyData(): ArrayList<RespDateWiseRevenue.DailyCount> {
        val dailyCounts: ArrayList<RespDateWiseRevenue.DailyCount> = ArrayList()
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "0",
                5000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "1",
                15000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "2",
                18000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "3",
                500
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "4",
                20100
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "5",
                19000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "6",
                8000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "7",
                5000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "8",
                15000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "9",
                18000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "10",
                500
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "11",
                20100
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "12",
                19000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "13",
                8000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "14",
                5000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "15",
                15000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "16",
                18000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "17",
                500
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "18",
                20100
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "19",
                19000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "20",
                8000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "21",
                5000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "22",
                15000
            )
        )
        dailyCounts.add(
            RespDateWiseRevenue.DailyCount(
                "23",
                18000
            )
        )
        return dailyCounts
    }

    /**
     * Replaces the layout manager and adapter on each call. If the fragment has no context, the
     * adapter is set to null and the list stays empty.
     */
    fun setupRV(studentHistory: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        rvRecentTransactions.layoutManager = LinearLayoutManager(context)
        rvRecentTransactions.adapter = context?.let {
            RecentTransactionAdpater(it, studentHistory, object : EventListeners {
                // The clicked position indexes the same list given to the adapter, and that item
                // goes to TransactionDetailsFragment. No dialog opens when the fragment is
                // detached from its activity.
                override fun click(position: Int) {
                    val fragment = TransactionDetailsFragment(
                        studentHistory[position],
                        position
                    )
                    activity?.supportFragmentManager?.let { manager ->
                        fragment.show(manager, "Transaction details")
                    }
                }
            })
        }
    }

    /**
     * Builds a window from the current time to one day later. Adding 1 to DAY_OF_WEEK moves the
     * calendar forward one day, rolling month and year as needed. Both times are converted with
     * getUTCdate and stored in the fields before any request is made.
     */
    private fun callFetchProductHistoryAPI() {
        val calendar: Calendar = Calendar.getInstance()
        val starttime: Long = calendar.getTimeInMillis()
        calendar.add(Calendar.DAY_OF_WEEK, 1)
        val endtime: Long = calendar.getTimeInMillis()

        val start = getUTCdate(starttime)
        val end = getUTCdate(endtime)
        this.start = start
        this.end = end


        // All five requests share the same start/end pair. Their results come back through the
        // observers registered in onViewCreated.
        mainViewModel.fetchProductPurchaseTotals(start, end, false)
        mainViewModel.fetchTransactionHistory(start, end, false)
        mainViewModel.fetchDateWiseDataForChart(start, end)
        mainViewModel.fetchLastWeekRevenueAmount(start, end)
        mainViewModel.fetchLastWeekProductSold(start, end)
    }

    private fun callNotifyStudentsAPI() {
        mainViewModel.sendPushNotificationForCart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown; it uses the same injected MainViewModel that the
        // observers were registered on.
        mainViewModel.disposeElements()
    }
}
