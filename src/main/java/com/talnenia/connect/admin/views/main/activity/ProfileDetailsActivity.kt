/*
 * Shows an admin profile screen with a two-tab pager and a toolbar whose edit icon opens the
 * profile editor. onCreate sets the toolbar heading and back action, hides the delete icon, shows
 * the edit icon, then calls setProfileLayout, which builds the pager adapter and links it to the
 * tab strip through TabLayoutMediator.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.abc.connect.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.main.adapter.ProfilePagerAdapter
import com.talnenia.connect.utils.ViewUtils

class ProfileDetailsActivity : AppCompatActivity() {

    /**
     * Stays null until setProfileLayout runs, and is replaced by a new adapter on each call.
     */
    var profilePagerAdapter: ProfilePagerAdapter? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_details)
        
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Profile Details"
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            onBackPressed()
        }
        ViewUtils.hide(findViewById(R.id.imgDelete))
        ViewUtils.show(findViewById(R.id.imgEdit))
        findViewById<ImageView>(R.id.imgEdit).setOnClickListener {
            startActivity(Intent(this,EditAdminProfileActivity::class.java))
        }
        setProfileLayout()

    }

    fun setProfileLayout() {
        // The adapter must be set on the ViewPager2 before attach is called, because
        // TabLayoutMediator throws when the pager has no adapter.
        profilePagerAdapter = ProfilePagerAdapter(this)
        findViewById<ViewPager2>(R.id.profileViewPager).adapter =
            profilePagerAdapter

        TabLayoutMediator(
            findViewById(R.id.profileTab),
            findViewById(R.id.profileViewPager)
        ) { tab, position ->

            when (position) {
                0 -> {
                    tab.text ="Coaching Info"

                }
                1 -> {
                    tab.text ="Personal Info"

                }
            }
        }.attach()
    }


}
