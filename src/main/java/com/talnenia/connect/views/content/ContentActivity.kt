/*
 * Runs the content screen. On creation it binds the tab and pager views, records the screen visit,
 * clears the stored current batch id and requests the user's batches from the server. When a
 * non-empty list comes back, each batch is subscribed to notifications and the current batch prefs
 * are written. The list is kept for the batch-picker dialog, and only then is the pager adapter
 * attached and linked to the tabs. Until that response arrives, the pager has no adapter and the
 * picker shows an error instead of the dialog.
 */
package com.talnenia.connect.views.content

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.abc.connect.R
import com.google.android.material.tabs.TabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.ContentCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContentActivity : AppCompatActivity() {

    /**
     * ButterKnife.bind in onCreate fills both views; reading either one earlier throws, because
     * they are lateinit.
     */
    @BindView(R.id.contentTab)
    lateinit var contentTab: TabLayout

    @BindView(R.id.contentviewPager)
    lateinit var contentviewPager: ViewPager
    private val weAnalytics: Analytics by inject()
    val userService = ApiUtils.getUserService()
    /**
     * Only a successful, non-empty fetch replaces this list; while it is empty, tapping
     * select_batch shows an error.
     */
    private var batchList: List<Batche> = ArrayList()
    private var courseList: List<Batche> = ArrayList()
    private val utils: Utils by inject()
    var downloadList = ArrayList<String>()
    private val myViewModel: DashBoardViewModel by inject()


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)

        // This must run after setContentView so that the annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this)
        weAnalytics.screenNavigated("My Content")

        val tvToolbarHeading: TextView = findViewById(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "My Content"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }


        // Clearing the id before the fetch means the check in onResponse picks the first returned
        // batch, unless another id is stored before the response arrives.
        Prefs.putString("current_batch_id", "")

        callFetchBatchesApi()
        findViewById<CircularTextView>(R.id.select_batch).setOnClickListener {
            if (batchList.isNotEmpty()) {
                ContentCustomDialog().showDialog(this, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }
    }

    fun callFetchBatchesApi() {
        val orgId = ReqUserBatches()
        // The request carries the org id from utils and the stored user id, which defaults to an
        // empty string.
        orgId.orgId = utils.getOrgId()
        orgId.userId = Prefs.getString("user_id", "")

        // With no stored token, the header is the prefix followed by a single space.
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchBatchByOrgId(
            token,
            orgId
        ).enqueue(object : Callback<List<RespUserBatches>> {
            override fun onResponse(
                call: Call<List<RespUserBatches>>,
                response: Response<List<RespUserBatches>>
            ) {
                // Only status 200 is handled; any other code leaves the screen unchanged.
                if (response.code() == 200) {
                    // This local list shadows the field and is copied to it through
                    // this@ContentActivity below.
                    val batchList = ArrayList<Batche>()
                    // The !! assertions require the body, and each entry's batches, _id and name,
                    // to be present; a missing one throws.
                    val otpResponse = response.body()!!
                    for (i in otpResponse.indices) {
                        val batch = Batche()
                        batch.id = otpResponse[i].batches!!._id!!
                        batch.name = otpResponse[i].batches!!.name!!
                        batchList.add(batch)
                    }
                    if (batchList.isEmpty()) {
                        utils.showMessage("No Batch Found")
                    } else {
                        // Every returned batch id is passed to FirebaseHelper with the "Batch"
                        // kind before any current batch is chosen.
                        for (batch in batchList) {
                            FirebaseHelper.subscribeUserToNotifications(
                                "Batch",
                                batch.id
                            )
                        }

                        // For example, with returned ids [a, b] and a stored empty id, a is stored
                        // as current. Both branches keep the full list.
                        if (Prefs.getString("current_batch_id", "").isEmpty()) {
                            Prefs.putString("current_batch_id", batchList[0].id)
                            this@ContentActivity.batchList = batchList
                        } else {
                            this@ContentActivity.batchList = batchList
                        }
                        // The stored name is always the first entry's, even when the current id
                        // was left as it was.
                        Prefs.putString("current_batch", batchList[0].name)

                        // A new pager adapter is built and linked to the tabs on each successful
                        // non-empty response.
                        val adapter = ContentPager(supportFragmentManager)
                        contentviewPager.adapter = adapter
                        contentTab.setupWithViewPager(contentviewPager)
                    }
                }

            }

            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                // Any exception thrown while showing the toast is caught and only printed.
                try {
                    Toast.makeText(
                        this@ContentActivity,
                        "Your internet connection seems lost or weak.Please check.",
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
