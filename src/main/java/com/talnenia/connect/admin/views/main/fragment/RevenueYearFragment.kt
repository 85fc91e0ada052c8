/*
 * Builds a year-to-date revenue dashboard. When the view is created it works out a date range from
 * the start of the current year to one day ahead and passes it to MainViewModel. That starts
 * requests for totals, transaction history, monthly chart data and two comparison figures. Each
 * result reaches the screen through its own LiveData observer, so the views fill in as responses
 * come back, in any order. The bar chart is drawn first with fixed sample data. It is redrawn or
 * hidden once the real monthly list arrives, and onDestroy tells the view model to dispose its
 * work.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.components.XAxis
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.getUTCdate
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_year_revenue.*
import org.koin.android.ext.android.inject
import java.util.Calendar

class RevenueYearFragment: Fragment() {
    /**
     * Resolved lazily by Koin. Every request and every observed LiveData below goes through this
     * one instance.
     */
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_year_revenue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The requests start before any observer is attached. LiveData hands its latest value to
        // an observer once that observer becomes active, so a response that arrives early is still
        // shown.
        callFetchProductHistoryAPI()
        // Gives the chart bars to show before the monthly data comes back.
        setupBarChart(getYearDummyData())

        tvNotifyStudents.setOnClickListener {
            callNotifyStudentsAPI()
        }

        mainViewModel.fetchProductPurchaseTotalsResponse()
            .observe(this, Observer {
                // The amount is formatted in Indian currency style and everything from the first
                // "." on is dropped, so "1,23,456.00" shows as "1,23,456". A null response or a
                // null total is formatted as 0.
                tvTotalRevenue.text =
                    TextUtils.getIndianCurrencyFormat(it?.totalAmount ?: 0).split(".")[0]
                tvProductSold.text = it?.totalProductCount.toString()
                tvNumCartItems.text = it?.totalItemsInStudentCart.toString()
            })

        mainViewModel.fetchStudentTransactionHistoryResponse()
            .observe(this, Observer {
                // A null response or a null history list shows an empty list. Each emission builds
                // a new adapter.
                setupRV(it?.studentHistory ?: emptyList())
            })

        mainViewModel.dateWiseRevenueResponse()
            .observe(this, Observer {
                // A null response leaves the chart and the views around it as they were.
                if(it != null){
                    val list = it.yearlyCount ?: emptyList()
                    // With no monthly data, the title, the chart container and the download button
                    // are hidden. The sample chart is still drawn behind them.
                    if(list.isEmpty()){
                        textView7.visibility = View.GONE
                        llChart.visibility = View.GONE
                        btnDownloadStatement.visibility = View.GONE
                        setupBarChart(getYearDummyData())
                    } else {
                        textView7.visibility = View.VISIBLE
                        llChart.visibility = View.VISIBLE
                        btnDownloadStatement.visibility = View.VISIBLE
                        setupBarChart(list)
                    }
                }
            })

        mainViewModel.revenueLoader().observe(this, Observer {
            // Shows the progress bar while revenue requests are loading.
            pbTransactions.isVisible = it
        })
        mainViewModel.sendPushNotificationResponse().observe(this, Observer {
            utils.showMessage("Notification sent")
        })

        mainViewModel.fetchLastWeekRevenueAmountResponse()
            .observe(this, Observer {
                if (it != null) {
                    // TODO: Add condition in case of previous revenue 0 and new is greater than 0
                    val profitPercentage = it.totalRevenueProft ?: 0.0
                    // Zero counts as growth and shows "+0%". toInt truncates toward zero, so 12.9
                    // shows "+12%" and -3.7 shows "-3%". The minus sign in the else branch comes
                    // from the number itself.
                    if (profitPercentage >= 0) {
                        tvRevenueCompare.setTextColor(resources.getColor(R.color.progress_color))
                        tvRevenueCompare.text =  "+" + profitPercentage.toInt() + "%"
                        TextUtils.leftDrawable(tvRevenueCompare, R.drawable.ic_statistics_positive, 24)
                    } else {
                        tvRevenueCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                        tvRevenueCompare.text = "${profitPercentage.toInt()}%"
                        TextUtils.leftDrawable(tvRevenueCompare, R.drawable.ic_statistics_negative, 24)
                    }
                }
            })

        mainViewModel.fetchLastWeekProductSoldResponse()
            .observe(this, Observer {
                if (it != null) {
                    // TODO: Add condition in case of previous sold 0 and new is greater than 0
                    val profitPercentage = it.totalProductSold ?: 0
                    // Same display rule as the revenue comparison, but the value is already an
                    // integer, so no truncation happens.
                    if (profitPercentage >= 0) {
                        tvSellCompare.setTextColor(resources.getColor(R.color.progress_color))
                        tvSellCompare.text = "+" + profitPercentage.toString() + "%"
                        TextUtils.leftDrawable(tvSellCompare, R.drawable.ic_statistics_positive, 24)
                    } else {
                        tvSellCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                        tvSellCompare.text = profitPercentage.toString() + "%"
                        TextUtils.leftDrawable(tvSellCompare, R.drawable.ic_statistics_negative, 24)
                    }
                }
            })

        mainViewModel.revenueError().observe(this, Observer {
            // Errors from any of the revenue requests are shown through utils.
            utils.showError(it)
        })
    }

    /**
     * Draws one bar per calendar month. Amounts are summed by month name and each bar is placed at
     * x = 0.5, 1.5, … 11.5. With the axis starting at 0 and labels centred, each bar then sits in
     * the middle of its month slot. A new renderer with 8-pixel rounded corners is installed on
     * every call.
     */
    private fun setupBarChart(dataList: List<RespDateWiseRevenue.YearlyCount>){
        val renderer = CustomBarChartRender(barChartRevenueYear, barChartRevenueYear.animator, barChartRevenueYear.viewPortHandler)
        // Set custom chart rendering
        renderer.setRadius(8)
        barChartRevenueYear.renderer = renderer
        barChartRevenueYear.animateY(500, Easing.EaseInOutCubic)
        val xAxisLabel = arrayListOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")

        // sum the amounts per month
        val groupedData = mutableMapOf<String, Float?>()
        // Sums the amounts per month name. A null amount adds 0. A null month is keyed as "",
        // which matches no label, so its amount never appears on the chart. For the sample data,
        // October gives 15000 + 18000 = 33000.
        dataList.forEach {
            val month = it?.month ?: ""
            // The first entry for a month sets the total, and later entries add to it.
            if(groupedData.containsKey(month)){
                groupedData[it?.month ?: ""] = groupedData[it?.month ?: ""]?.plus((it?.amount ?: 0).toFloat())
            } else {
                groupedData[it?.month ?: ""] = (it?.amount ?: 0).toFloat()
            }
        }

        val mutableList = ArrayList<BarEntry>()
        // Starts at 0.5 so each bar is offset half a unit into its slot. The counter goes up by 1
        // for each month.
        var init = 0.5f

        // Goes through the full English month names in calendar order, so the bars always come out
        // January to December. A month missing from the data gets a zero bar. A name that is
        // spelled any other way, such as "Oct", matches nothing and is ignored.
        xAxisLabel.forEach {
            mutableList.add(BarEntry(init, groupedData[it]?.toFloat() ?: 0f))
            init+=1f
        }

        // month based on value
        val monthAxisLabel = arrayListOf("Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec")
        // create a data set
        val dataSet = BarDataSet(mutableList, "")
        // create a data object with the data sets
        val data = BarData(dataSet)
        data.setValueTextSize(12f)
        // set data
        barChartRevenueYear.data = data
        barChartRevenueYear.description.isEnabled = false
        barChartRevenueYear.setDragEnabled(true)
        barChartRevenueYear.setDrawBorders(false)
        barChartRevenueYear.data.isHighlightEnabled = false
        barChartRevenueYear.setPinchZoom(true)
        barChartRevenueYear.setDrawGridBackground(false)
        barChartRevenueYear.setDrawValueAboveBar(false)
        // Fixes the visible window at twelve x-units, so all months fit on screen at once.
        barChartRevenueYear.setVisibleXRange(12f, 12f)
        barChartRevenueYear.setBorderColor(resources.getColor(R.color.border_color_chart))
        val xAxis = barChartRevenueYear.xAxis
        // Maps axis positions 0 to 11 to the short month names by index.
        xAxis.valueFormatter = IndexAxisValueFormatter(monthAxisLabel)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f // minimum axis-step (interval) is 1
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = monthAxisLabel.size
        xAxis.axisMinimum = 0f
        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)
        // Turns off the number labels on the bars.
        barChartRevenueYear.data.dataSets.forEach { it.setDrawValues(false) }

        val rightAxis = barChartRevenueYear.axisRight
        rightAxis.isEnabled = false
        val leftAxis = barChartRevenueYear.axisLeft
        leftAxis.isEnabled = true
        leftAxis.gridColor = resources.getColor(R.color.border_color_chart)
        leftAxis.setDrawGridLinesBehindData(true)
        leftAxis.setDrawGridLines(true)
        leftAxis.spaceBottom = 0.1f
        leftAxis.textColor = resources.getColor(R.color.text_color_chart)
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawAxisLine(false)

        val legend = barChartRevenueYear.legend
        legend.isEnabled = false
        // The colour is set after the data is assigned. invalidate then redraws the chart with
        // every setting applied.
        dataSet.color =  resources.getColor(R.color.mainblue)
        barChartRevenueYear.invalidate()
    }

    /**
     * Fixed sample data with two entries for each of six months. Totals include March 5000,
     * September 20600 and January 18500.
     */
    private fun getYearDummyData(): ArrayList<RespDateWiseRevenue.YearlyCount> {
        val dummyData: ArrayList<RespDateWiseRevenue.YearlyCount> = arrayListOf(
            RespDateWiseRevenue.YearlyCount("October", 15000),
            RespDateWiseRevenue.YearlyCount("October", 18000),
            RespDateWiseRevenue.YearlyCount("September", 500),
            RespDateWiseRevenue.YearlyCount("September", 20100),
            RespDateWiseRevenue.YearlyCount("March", 5000),
            RespDateWiseRevenue.YearlyCount("March", 0),
            RespDateWiseRevenue.YearlyCount("August", 8000),
            RespDateWiseRevenue.YearlyCount("August", 15000),
            RespDateWiseRevenue.YearlyCount("January", 18000),
            RespDateWiseRevenue.YearlyCount("January", 500),
            RespDateWiseRevenue.YearlyCount("February", 20100),
            RespDateWiseRevenue.YearlyCount("February", 5000)
        )
        return dummyData
    }

    /**
     * Replaces the layout manager and adapter on every call. If the fragment has no context, the
     * adapter is set to null. A tap opens TransactionDetailsFragment with the tapped item from
     * this same list and its position.
     */
    fun setupRV(list: List<RespFetchStudentTransactionHistory.StudentHistory>){
        rvRecentTransactions.layoutManager = LinearLayoutManager(context)
        rvRecentTransactions.adapter = context?.let {
            RecentTransactionAdpater(it,list, object : EventListeners{
                override fun click(pos: Int) {
                    val fragment = TransactionDetailsFragment(list[pos], pos)
                    activity?.supportFragmentManager?.let { it1 ->
                        fragment.show(it1, "Transaction details")
                    }
                }
            })
        }
    }

    /**
     * Computes one shared date range. The end is the current time moved forward one day. The start
     * is midnight on the first day of that same year.
     */
    private fun callFetchProductHistoryAPI(){
        val fromMiliis = Calendar.getInstance()
        fromMiliis.add(Calendar.DAY_OF_WEEK, 1)
        // Records the end before the same Calendar is rewound to become the start.
        val toMiliis = fromMiliis.timeInMillis

        // start of the current year
        fromMiliis.set(Calendar.HOUR_OF_DAY, 0)
        // Clears minutes, seconds and milliseconds after setting the hour to 0, so the start falls
        // exactly on midnight.
        fromMiliis.clear(Calendar.MINUTE)
        fromMiliis.clear(Calendar.SECOND)
        fromMiliis.clear(Calendar.MILLISECOND)
        // The day of the year is set last, after the time fields, to move the date to the first
        // day of the year.
        fromMiliis.set(Calendar.DAY_OF_YEAR, 1)

        // Both instants are turned into strings by getUTCdate and kept in the fields. All five
        // requests below, including the two last-week figures, receive the same range.
        start = getUTCdate(fromMiliis.timeInMillis)
        end = getUTCdate(toMiliis)

        mainViewModel.fetchProductPurchaseTotals(start, end, false)
        mainViewModel.fetchTransactionHistory(start, end, false)
        mainViewModel.fetchDateWiseDataForChart(start, end)
        mainViewModel.fetchLastWeekRevenueAmount(start, end)
        mainViewModel.fetchLastWeekProductSold(start, end)
    }

    /**
     * The result is shown through the sendPushNotificationResponse observer.
     */
    private fun callNotifyStudentsAPI(){
        mainViewModel.sendPushNotificationForCart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called in onDestroy, so the view model's work is disposed only when the fragment itself
        // is destroyed, not when its view is.
        mainViewModel.disposeElements()
    }

    /**
     * Holds the most recent range. It is empty until callFetchProductHistoryAPI runs.
     */
    private var start = ""
    private var end = ""
}
