/*
 * Displays a user's fee totals and payment history, loaded through FeeViewModel. onCreate starts
 * the fetch and then observes the view model's result and error LiveData, with this activity as
 * the lifecycle owner, so callbacks stop once the activity is destroyed. A result fills in the
 * amounts and the list and swaps the progress indicator for the content. An error shows a message
 * and closes the screen.
 */
package com.talnenia.connect.ui.feemodule

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.ui.feemodule.feeadapter.FeeAdapter
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_fee.*

import org.koin.android.ext.android.inject

class FeeActivity : AppCompatActivity() {

    private val feeViewModel: FeeViewModel by inject()
    private val imageHelper: ImageHelper by inject()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private lateinit var mAdapter: FeeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee)
        toolbarHelper.setToolbarBackButton(this, "Fee Details", false)
        feeViewModel.fetchDetailOfFees()
        feeViewModel.feeResult().observe(this, Observer { feeModel ->
            feeModel?.let {
                total_amount.text = feeModel.details.total.toString()
                paid_amount.text = feeModel.details.paid.toString()
                // The due amount is worked out here rather than read from the model; for example,
                // a total of 5000 and a paid amount of 3000 show 2000.
                due_amount.text = (feeModel.details.total - feeModel.details.paid).toString()
                // A new adapter and layout manager are built on every emission, and the empty
                // lambda means taps on history rows do nothing here.
                mAdapter = FeeAdapter(feeModel.details.paymentHistory, imageHelper) { }
                fee_recycler.layoutManager = LinearLayoutManager(this@FeeActivity, RecyclerView.VERTICAL, false)
                fee_recycler.adapter = mAdapter
                outer_layout.visibility = View.VISIBLE
                progress.visibility = View.GONE
            }
        })
        feeViewModel.feeError().observe(this, Observer {
            it?.let {
                utils.showMessage(it)
                finish()
            }
        })
    }
}
