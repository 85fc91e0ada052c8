/*
 * Opens the score screen: it inflates the layout, records a "My Score" analytics event, sets the
 * toolbar title and makes the toolbar back button act as a back press. It then builds a ScorePager
 * on the support fragment manager and attaches it to the ViewPager. Finally it links the TabLayout
 * to that pager so that tabs and pages follow each other.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.abc.connect.R
import com.google.android.material.tabs.TabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.webengage.sdk.android.Analytics
import org.koin.android.ext.android.inject

class MyScoreActivity : AppCompatActivity() {

    /**
     * Assigned only in onCreate, so reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPagerAdapter: ScorePager
    private val weAnalytics: Analytics by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_score)

        weAnalytics.track("My Score")
        val tvToolbarHeading: TextView = findViewById(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "My Score"

        val btToolbarBack: LinearLayout = findViewById(R.id.btToolbarBack)
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }


        FragmentPagerItems.with(this)

        viewPagerAdapter = ScorePager(
            supportFragmentManager
        )
        val scoreviewPager: ViewPager = findViewById(R.id.scoreviewPager)
        scoreviewPager.adapter = viewPagerAdapter
        val scoreTab: TabLayout = findViewById(R.id.scoreTab)
        // Creates the tabs from the pager's adapter, one per page, so the adapter has to be set on
        // the pager first; selecting a tab or swiping a page then keeps the other in step.
        scoreTab.setupWithViewPager(scoreviewPager)
    }
}
