/*
 * Shows the organisation's batches so the admin can choose one for fee installments. onCreate
 * builds a request from the organisation id stored in Prefs and asks BatchViewModel to fetch. It
 * then observes the result, and setupRecyclerView swaps between the batch list and an empty-state
 * layout.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.adapter.BatchFeeAdapter

import org.koin.android.ext.android.inject

class InstallmentBatchActivity : AppCompatActivity() {

    private val batchViewModel : BatchViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installment_batch)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.select_a_batch)
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }


        // If "my_organization" was never stored, Prefs returns "", and that empty id is what gets
        // requested.
        val reqBatchesInOrganisation = ReqBatchesInOrganisation(
            Prefs.getString(
                "my_organization",""))
        // Fetching before observing still works, because LiveData hands its latest value to an
        // observer when it attaches.
        batchViewModel.fetchAllBatchesInOrganisation(reqBatchesInOrganisation)

        // A null batch list reaches setupRecyclerView as an empty one, which shows the placeholder.
        batchViewModel.getBatchesInOrganisation().observe(this, Observer {
            setupRecyclerView(it.batches ?: emptyList())
        })
    }

    private fun setupRecyclerView(list: List<RespBatchesInOrganisation.Batche>) {
        // The spinner is hidden for both the empty and the filled outcome.
        findViewById<ProgressBar>(R.id.pbRegisteredBatches).visibility = View.GONE
        if (list.isEmpty())
        {
            findViewById<RecyclerView>(R.id.rvBatchesRegistered).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        }

        else
        {
            // A fresh adapter replaces the previous one on each emission, with every row marked as
            // BatchType.REGISTERED.
            findViewById<RecyclerView>(R.id.rvBatchesRegistered).adapter = BatchFeeAdapter(
                list, BatchType.REGISTERED)
            findViewById<RecyclerView>(R.id.rvBatchesRegistered).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }
}
