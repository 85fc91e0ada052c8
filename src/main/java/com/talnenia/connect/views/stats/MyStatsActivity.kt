/*
 * Shows the user's stats screen. On creation it sets the toolbar title and back action, then
 * starts two asynchronous requests through UserService, each with a bearer token read from Prefs.
 * The web-chart response becomes Score objects, which setup draws as a spider web with a circular
 * ring of labels. The combined-chart response becomes AnyChart data entries, drawn as one
 * cartesian chart that mixes columns and a line. The two callbacks fill separate views, so the
 * order they arrive in does not matter, and a failure in either only shows a toast.
 */
package com.talnenia.connect.views.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.data.Mapping
import com.anychart.data.Set
import com.anychart.enums.Orientation
import com.anychart.enums.ScaleStackMode
import com.anychart.scales.Linear
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.stats.Score
import com.talnenia.connect.model.stats.combinedchart.RespCombinedChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChartStats
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import me.panpf.swsv.CircularLayout
import me.panpf.swsv.SpiderWebScoreView
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyStatsActivity : AppCompatActivity() {


    /**
     * Resolved lazily by Koin on first access, which here is the screenNavigated call in onCreate.
     */
    private val weAnalytics: Analytics by inject()

    /**
     * Built eagerly when the activity is constructed; both fetch methods enqueue their calls on
     * this one service.
     */
    val userService: UserService = ApiUtils.getUserService()
    private var batchList: List<Batche> = ArrayList()
    private val utils: Utils by inject()

    var respWebChart = arrayListOf<RespWebChart>()


    private val toolbarHelper: ToolbarHelper by inject()

    /**
     * Stores three extra named fields beside x and value, so one Set can be re-mapped into several
     * series by field name; the keys value2, value3 and value4 must match the field names used in
     * the mapAs calls in callCombinedChartApi.
     */
    private inner class CustomDataEntry(
            x: String,
            value: Number,
            value2: Number,
            value3: Number,
            value4: Number
    ) : ValueDataEntry(x, value) {
        init {
            setValue("value2", value2)
            setValue("value3", value3)
            setValue("value4", value4)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_stats)
        weAnalytics.screenNavigated("Analytics")

        val tvPerformance: TextView = findViewById(R.id.tvToolbarHeading)
        tvPerformance.text = "My Stats"

        // Calls AppCompatActivity's own back handling, so the toolbar button leaves the screen the
        // same way as a default back press.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // Both requests start one after the other without waiting; neither depends on the other's
        // result.
        callWebChartApi()
        callCombinedChartApi()

    }

    fun callWebChartApi() {
        // The header is the literal Bearer prefix plus the stored token; callCombinedChartApi
        // builds the same string again.
        val authToken = "Bearer ${Prefs.getString("token", " ")}"

        userService.fetchWebChartValues(authToken).enqueue(object : Callback<List<RespWebChartStats>> {
            override fun onResponse(call: Call<List<RespWebChartStats>>, response: Response<List<RespWebChartStats>>) {

                // Only an exact 200 status is drawn; any other code, including other 2xx codes, is
                // silently ignored, because onFailure fires only on transport or conversion
                // errors.
                if (response.code() == 200) {
                    var ob = response.body()!!
                    // Here We Using A List To Hold List Items Of Score
                    val list: MutableList<Score> = ArrayList()
                    for (i in ob.indices) {
                        // Each item's acc becomes the score and its subject becomes the label;
                        // every score uses the same icon.
                        list.add(Score(ob[i].acc!!.toFloat(), ob[i].subject!!, R.drawable.ic_controls))
                    }

                    // An empty response skips setup, leaving both the spider web and the circular
                    // layout untouched.
                    if (ob.size != 0) {
                        // We Are Converting The List To Score Array
                        setup(findViewById(R.id.spiderWeb_mainActivity_1), findViewById(R.id.layout_mainActivity_circular1), list.toTypedArray<Score>())

                    }

                }


            }

            // Runs for network or conversion errors, not for non-200 responses; the views keep
            // what they already show.
            override fun onFailure(call: Call<List<RespWebChartStats>>, t: Throwable) {
                Toast.makeText(this@MyStatsActivity, "Failed to fetch data", Toast.LENGTH_SHORT).show()
            }

        })


    }



    fun callCombinedChartApi() {
        val authToken = "Bearer ${Prefs.getString("token", " ")}"

        userService.fetchCombinedChartData(authToken).enqueue(object : Callback<List<RespCombinedChart>> {
            override fun onResponse(call: Call<List<RespCombinedChart>>, response: Response<List<RespCombinedChart>>) {

                if (response.code() == 200) {

                    val ob = response.body()!!

                    // A fresh chart is built on each successful response and attached to the
                    // mp_combined view at the end.
                    val cartesian = AnyChart.cartesian()

                    cartesian.animation(true)

                    cartesian.title("")

                    // Series that stay on the default y scale are stacked per x value; the line
                    // series gets its own scale below, so it is not stacked with the columns.
                    cartesian.yScale().stackMode(ScaleStackMode.VALUE)

                    // A separate 0–100 linear scale with a tick every 20 (0, 20, 40, 60, 80, 100);
                    // it backs both the extra axis and the line series.
                    val series1 = Linear.instantiate()

                    series1.minimum(0)
                    series1.maximum(100)
                    series1.ticks("{ interval: 20 }")

                    // Axis index 1 is a second y axis drawn on the left and bound to the 0–100
                    // scale; its labels show the raw tick value.
                    val yAxis = cartesian.yAxis(1)
                    yAxis
                            .orientation(Orientation.LEFT)
                            .scale(series1)
                    yAxis
                            .labels()
                            .padding(0, 0, 0, 0)
                            .format("{%Value}")


                    var data: MutableList<DataEntry> = ArrayList()

                    // An entry is built only when name, responseTime and accuracy are all present,
                    // since the let chain yields null otherwise, and such items are skipped.
                    // responseTime becomes value, accuracy becomes value2, and value3 and value4
                    // are always 0.
                    for (i in ob.indices) {
                        // one chart entry per item
                        ob[i].name?.let { ob[i].responseTime?.let { it1 -> ob[i].accuracy?.let { it2 ->
                            CustomDataEntry(it, it1,
                                    it2, 0, 0) } } }?.let { data.add(it) }
                    }

                    // All four mappings read the same rows and each picks a different field as its
                    // value, so one entry list feeds four series.
                    val series2Data = Set.instantiate()
                    series2Data.data(data)
                    val series2Mapping: Mapping = series2Data.mapAs("{ x: 'x', value: 'value' }")
                    val series3Mapping: Mapping = series2Data.mapAs("{ x: 'x', value: 'value2' }")
                    val series4Mapping: Mapping = series2Data.mapAs("{ x: 'x', value: 'value3' }")
                    val series5Mapping: Mapping = series2Data.mapAs("{ x: 'x', value: 'value4' }")

                    // Accuracy (value2) is drawn as columns on the stacked default scale,
                    // responseTime (value) as a line on the 0–100 scale, and value3 and value4 as
                    // two more stacked columns.
                    cartesian
                            .column(series3Mapping)
                    cartesian.crosshair(true)
                    cartesian
                            .line(series2Mapping)
                            .yScale(series1)
                    cartesian
                            .column(series4Mapping)
                    cartesian
                            .column(series5Mapping)
                    val anyChartView = findViewById<AnyChartView>(R.id.mp_combined)
                    anyChartView.setChart(cartesian)

                }

            }

            override fun onFailure(call: Call<List<RespCombinedChart>>, t: Throwable) {
                Toast.makeText(this@MyStatsActivity, "Failed to fetch data", Toast.LENGTH_SHORT).show()
            }

        })


    }


    /**
     * Copies each score into a float array in array order, so the spider web's values line up with
     * the order in which labels are added to the circular layout.
     */
    private fun setup(spiderWebScoreView: SpiderWebScoreView, circularLayout: CircularLayout, scores: Array<Score>) {
        val correspondScoreArray = FloatArray(scores.size)         // Corresponding scores array
        for (i in correspondScoreArray.indices) {
            correspondScoreArray[i] = scores[i].score
        }
        spiderWebScoreView.setScores(1f, *correspondScoreArray)         // Set the corresponding scores array
        // Old labels are cleared first, so calling this again replaces the ring of labels instead
        // of adding a second one.
        circularLayout.removeAllViews()
        for (score in scores) {
            val textView = LayoutInflater.from(this).inflate(R.layout.score, circularLayout, false) as TextView        // Create a scores TextView
            // The label is the name, a newline, then the score text cut to four characters; for
            // example 87.5 stays 87.5, while 66.66667 becomes 66.6.
            textView.text = score.name + "\n" + score.score.toString().take(4)
            circularLayout.addView(textView)                // Add TextView
        }


    }
}
