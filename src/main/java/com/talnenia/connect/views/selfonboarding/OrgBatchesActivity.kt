/*
 * Shows the batches an organisation offers, so the user can pick one to register in. onCreate
 * picks one of two request chains. In the com.abc.connect app it passes the orgid extra to
 * fetchBatchFromOrgCode. In any other app, fetchOrgFromPkg first looks up the organisation by
 * package name and then hands its _id to fetchOrgBatches. Each chain ends by setting an
 * OrgBatchesAdapter on rvOrgbatches. The pbOrg spinner shown in onCreate is hidden by the callback
 * that finishes the chain.
 */
package com.talnenia.connect.views.selfonboarding

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.model.selfonboarding.Batches
import com.talnenia.connect.model.selfonboarding.ReqBatchFromOrgCode
import com.talnenia.connect.model.selfonboarding.ReqOrgBatches
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespBatchFromOrgCode
import com.talnenia.connect.model.selfonboarding.RespOrgBatches
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrgBatchesActivity : AppCompatActivity() {
    lateinit var rvOrgbatches:RecyclerView
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Filled only on the com.abc.connect path, and only when the intent carries an orgid extra.
     */
    var orgid:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_org_batches)
        rvOrgbatches = findViewById(R.id.rvOrgBatch)

        findViewById<TextView>(com.abc.connect.R.id.tvToolbarHeading).text = "Registration"
        findViewById<LinearLayout>(com.abc.connect.R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // Stays visible while requests are in flight; each chain's final callback sets it to GONE.
        findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.VISIBLE

        // The running app's package name picks the lookup: the com.abc.connect app needs an
        // organisation code passed in, and any other app finds its organisation from its own
        // package name.
        if (applicationContext.packageName == "com.abc.connect") {
            // Without an orgid extra, no request is made here.
            if (intent.getStringExtra("orgid") != null) {
                orgid = intent.getStringExtra("orgid")
                fetchBatchFromOrgCode(orgid)
            }
        } else {
            fetchOrgFromPkg()
        }
    }

    /**
     * Asks the server which organisation belongs to this app's package name. A 200 reply with a
     * non-null _id moves on to fetchOrgBatches, and the spinner stays up until that call ends. A
     * 200 reply without an _id, any other status, or a network failure stops here with a toast.
     */
    fun fetchOrgFromPkg() {

        var req = ReqOrgId()
        req.size = ""

        userService.fetchOrgFromPkg(applicationContext.packageName,req).enqueue(object : Callback<RespOrgId> {
            override fun onResponse(
                call: Call<RespOrgId>,
                response: Response<RespOrgId>
            ) {
                if (response.code() == 200) {
                    // A 200 reply is taken to have a body; a null body throws here.
                    val eventlist = response.body()!!

                    if (eventlist._id != null) {
                        fetchOrgBatches(eventlist._id!!)
                    } else {
                        findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.GONE
                        Toast.makeText(
                            this@OrgBatchesActivity,
                            "No Organisation found",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } else {
                    findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.GONE
                    // A non-200 reply shows the HTTP status message taken from the response.
                    Toast.makeText(this@OrgBatchesActivity, response.message(), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<RespOrgId>, t: Throwable) {
                findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.GONE
                Toast.makeText(this@OrgBatchesActivity, "No Organisation found", Toast.LENGTH_SHORT)
                    .show()
            }

        })
    }

    /**
     * Loads the public batches for an organisation code in one call; the reply is already a list
     * of RespBatchFromOrgCode, so it goes into the adapter unchanged.
     */
    fun fetchBatchFromOrgCode(code:String) {
        var req = ReqBatchFromOrgCode()
        req.orgCode = code
        userService.fetchBatchFromOrgCode(req).enqueue(object : Callback<List<RespBatchFromOrgCode>> {

            override fun onResponse(
                call: Call<List<RespBatchFromOrgCode>>,
                response: Response<List<RespBatchFromOrgCode>>
            ) {
                if (response.code() == 200) {
                    val resp = response.body()
                    findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.GONE
                    rvOrgbatches.layoutManager = LinearLayoutManager(this@OrgBatchesActivity, LinearLayoutManager.VERTICAL, false)
                    rvOrgbatches.adapter = OrgBatchesAdapter(this@OrgBatchesActivity,resp!!)
                    // An empty list still gets an adapter, which shows zero rows, and the toast is
                    // shown as well.
                    if (resp.isEmpty()) {
                        Toast.makeText(this@OrgBatchesActivity, "No Public Batches found", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A non-200 reply and a failure (below) show the same message as an empty
                    // list.
                    findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.GONE
                    Toast.makeText(this@OrgBatchesActivity, "No Public Batches found", Toast.LENGTH_SHORT)
                            .show()
                }
            }

            override fun onFailure(call: Call<List<RespBatchFromOrgCode>>, t: Throwable) {
                findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.GONE
                Toast.makeText(this@OrgBatchesActivity, "No Public Batches found", Toast.LENGTH_SHORT).show()

            }

        })
    }

    /**
     * Loads batches by organisation id and turns them into the same RespBatchFromOrgCode shape
     * that fetchBatchFromOrgCode receives, so one adapter serves both chains.
     */
    fun fetchOrgBatches(id: String) {

        var req = ReqOrgBatches()
        req.orgId = id
        userService.fetchOrgBatches(req).enqueue(object : Callback<RespOrgBatches> {
            override fun onResponse(call: Call<RespOrgBatches>, response: Response<RespOrgBatches>) {
                // Hidden before the status is checked, so any reply, success or not, ends the
                // spinner.
                findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.GONE
                if (response.code() == 200) {
                    val resp = response.body()
                    rvOrgbatches.layoutManager =
                        LinearLayoutManager(
                            this@OrgBatchesActivity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                    // A 200 reply must carry a body with a batches list; either being null throws
                    // here. Each batch is listed as a row of this organisation.
                    val batchlist = resp!!.batches!!
                    // Each batch becomes Batches(id = _id), its name and the organisation id
                    // passed in. For example, id "o1" with batches [{_id "b7", name "Morning"}]
                    // gives one row titled Morning whose batches.id is b7 and whose id is o1;
                    // these are the values OrgBatchesAdapter stores on a tap. A null element gives
                    // a row with a null id and name.
                    rvOrgbatches.adapter = OrgBatchesAdapter(this@OrgBatchesActivity,
                        batchlist.map { RespBatchFromOrgCode(Batches(id = it?._id), it?.name, id) })

                    if (batchlist.isEmpty()) {
                        Toast.makeText(this@OrgBatchesActivity, "No Public Batches found", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    Toast.makeText(this@OrgBatchesActivity, "No Public Batches found", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                findViewById<ProgressBar>(com.abc.connect.R.id.pbOrg).visibility = View.GONE
                Toast.makeText(this@OrgBatchesActivity, "No Public Batches found", Toast.LENGTH_SHORT).show()
            }

        })
    }
}
