/*
 * Shows a revenue screen with four period tabs and downloads report files when other code asks for
 * them. setupUI fills the toolbar, builds the pager, and publishes a callback in the companion's
 * static purchaseAnalysisInterface. Callers invoke onDownloadFile, which stores the link and runs
 * downloadReport. If storage permission is missing, the answer arrives in
 * onRequestPermissionsResult, which retries with the stored link. onDestroy swaps the static
 * callback for a no-op only while it is still this instance's own, so a newer instance's callback
 * is left in place.
 */
package com.talnenia.connect.admin.views.main.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.abc.connect.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity
import com.talnenia.connect.admin.views.main.adapter.RevenueViewPagerAdapter
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class PurchaseAnalysisActivity : AppCompatActivity() {

    private val mainViewModel by inject<MainViewModel>()
    private val utils by inject<Utils>()
    /**
     * Titles are chosen by pager position, so this order must follow the order of the adapter's
     * pages and have an entry for each one.
     */
    private val tabTitles = listOf<String>("Month","Week","Day","Year")
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to this activity's own storage
     * request.
     */
    private val WRITE_PERMISSION_CODE = 1001
    /**
     * Keeps the last link from onDownloadFile so the download can be retried after the permission
     * prompt returns.
     */
    private var downloadLink = ""
    private val routeManager by inject<RouteManager>()

    companion object{
        // Static, so it outlives any one activity; reading it before any instance has run setupUI
        // throws UninitializedPropertyAccessException.
        lateinit var purchaseAnalysisInterface: PurchaseAnalysisInterface

        // Put in place on destroy so later calls do nothing instead of reaching a destroyed
        // activity.
        private val noOpPurchaseAnalysisInterface = object : PurchaseAnalysisInterface {
            override fun onDownloadFile(link: String) {}
        }
    }

    /**
     * Records the callback this instance published, so onDestroy can tell whether a newer instance
     * has replaced it.
     */
    private var ownPurchaseAnalysisInterface: PurchaseAnalysisInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_analysis)
        findViewById<CardView>(R.id.llFeeStat).setOnClickListener {
            routeManager.startRoute(this@PurchaseAnalysisActivity,null, FeeStatsActivity::class.java)
        }
        setupUI()
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(
            R.id.tvAdminToolbarHeading
        ).apply {
            text = getString(R.string.revenue)
        }
        // The whole toolbar view takes the tap, so touching anywhere on it goes back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            onBackPressed()
        }
        setupViewPager()

        // Overwrites any callback from an earlier instance, so the most recent activity to run
        // setupUI receives download requests.
        purchaseAnalysisInterface = object : PurchaseAnalysisInterface {
            override fun onDownloadFile(link: String) {
                downloadLink = link
                downloadReport(link)
            }
        }.also { ownPurchaseAnalysisInterface = it }

    }

    private fun  downloadReport(link : String) {
        if(link.isNotBlank()) {
            // The request is made only when both write and read are denied; if either one is
            // granted, the download starts at once.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestWritePermission()
            } else {
                FileDownloader.downloadAll(listOf<String>(link), this)
            }
        }else{
            utils.showError("Invalid URL")
        }
    }

    private fun requestWritePermission() {
        // True after an earlier denial. The dialog can't be cancelled, so the request follows only
        // after the user taps OK.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            AlertDialog.Builder(this).setMessage("Please provide permission to download the file")
                .setPositiveButton(
                    "OK"
                ) { dialog, which ->
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        WRITE_PERMISSION_CODE
                    )
                }.setCancelable(false).show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_PERMISSION_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == WRITE_PERMISSION_CODE) {
            // An empty result means the request was interrupted and is treated as a denial; only
            // index 0 is read because only one permission was requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               // Passes through downloadReport again, so the blank check and permission check run
               // a second time.
               downloadReport(downloadLink)
            } else {
                Toast.makeText(
                    this,
                    "Please provide permission to proceed",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    private fun setupViewPager() {
        findViewById<ViewPager2>(R.id.viewPagerRevenue).adapter =
            RevenueViewPagerAdapter(this)
        // With four pages, a limit of 3 keeps every other page within range from any position, so
        // all tabs stay created once they are built.
        findViewById<ViewPager2>(R.id.viewPagerRevenue).offscreenPageLimit = 3

        TabLayoutMediator(
            findViewById(R.id.tabLayoutRevenue),
            findViewById(R.id.viewPagerRevenue)
        ) { tab, position ->
            tab.setText(tabTitles.get(position))
        }.attach()

    }

    override fun onDestroy() {
        super.onDestroy()
        mainViewModel.disposeElements()
        // Identity comparison: if another instance has since published its own callback, that
        // callback is left untouched.
        if (ownPurchaseAnalysisInterface != null && purchaseAnalysisInterface === ownPurchaseAnalysisInterface) {
            purchaseAnalysisInterface = noOpPurchaseAnalysisInterface
        }
    }


    interface PurchaseAnalysisInterface {
        fun onDownloadFile(link: String)
    }
}
