/*
 * Hosts two tabs, "Challenges" and "Completed", each a MyChallengeFragment told its mode through a
 * "type" argument. The pages are built with FragmentPagerItems, wrapped in a
 * FragmentPagerItemAdapter on the support fragment manager and set on the ViewPager. The
 * MyTabLayout is then bound to that same pager.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.os.Bundle
import android.widget.TextView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.abc.connect.R
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.customviews.MyTabLayout
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper

import org.koin.android.ext.android.inject

class MyChallengeNewActivity : AppCompatActivity() {
    /**
     * Resolved lazily by Koin on first use, which here is the screenNavigated call in onCreate.
     */
    private val weAnalytics: Analytics by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Both are assigned in onCreate, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var fragmentPagerItems: FragmentPagerItems.Creator
    public lateinit var adapter: FragmentPagerItemAdapter
    var clId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_challenge_new)
        weAnalytics.screenNavigated("My Challenges")
        val tvHeading: TextView = findViewById(R.id.tvToolbarHeading)
        tvHeading.text="Challenge"
        val btBack: LinearLayout = findViewById(R.id.btToolbarBack)
        // Calls the superclass back handling directly, so the toolbar arrow closes the screen like
        // the system back key.
        btBack.setOnClickListener { super.onBackPressed() }
        fragmentPagerItems = FragmentPagerItems.with(this)

        var bundle= Bundle();
        bundle.putString("type","challenges")
        fragmentPagerItems.add("Challenges",MyChallengeFragment::class.java,bundle)
        // A new Bundle is made instead of reusing the first, so the two pages get separate objects
        // with different "type" values.
        bundle= Bundle();
        bundle.putString("type","completed")
        fragmentPagerItems.add("Completed",MyChallengeFragment::class.java,bundle)

        val pages=fragmentPagerItems.create()
        adapter = FragmentPagerItemAdapter(supportFragmentManager,pages)
        val templaceViewPager= findViewById<ViewPager>(R.id.challengeViewPager)
        templaceViewPager.adapter=adapter
        val templaceTab=findViewById<MyTabLayout>(R.id.challengetab)
        // The tab strip is attached after the pager has its adapter, so it has pages to build its
        // tabs from.
        templaceTab.setViewPager(findViewById(R.id.challengeViewPager))

    }

}
