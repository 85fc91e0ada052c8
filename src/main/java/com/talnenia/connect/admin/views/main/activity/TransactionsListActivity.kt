/*
 * Shows a list of transactions for a date range that arrives as the "start" and "end" intent
 * extras. The fetch is started before the view model's streams are observed, and those streams
 * then drive the screen: one swaps between the list and the no-item layout, one shows or hides the
 * progress bar, and one reports errors. Tapping a row opens a details dialog for that transaction,
 * and onDestroy hands cleanup back to the view model.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.fragment.TransactionDetailsFragment
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_transactions_list.*
import org.koin.android.ext.android.inject

class TransactionsListActivity : AppCompatActivity() {

    private val mainViewModel by inject<MainViewModel>()

    private val utils by inject<Utils>()

    private var start: String = ""
    private var end: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transactions_list)

        // A missing extra leaves its field as an empty string, and that later skips the fetch.
        intent.getStringExtra("start")?.let { start = it }
        intent.getStringExtra("end")?.let { end = it }

        // Both bounds must be non-blank; if either is blank no request is made and nothing here
        // shows the no-item layout.
        if (start.isNotBlank() && end.isNotBlank()) {
            callTransactionHistoryAPI()
        }

        setupUI()

        mainViewModel.fetchStudentTransactionHistoryResponse()
            .observe(this) {
                // A null response is ignored, while a null studentHistory counts as an empty list
                // and shows the no-item layout.
                it?.let {
                    val transactions = it.studentHistory ?: listOf()
                    if (transactions.isEmpty()) {
                        llNoItemError.visibility = View.VISIBLE
                    } else {
                        llNoItemError.visibility = View.GONE
                        // Each non-empty emission builds a new layout manager and adapter with the
                        // latest list.
                        setupRV(transactions)
                    }
                }
            }

        mainViewModel.revenueLoader()
            .observe(this) {
                pbTransactions.visibility = if (it) View.VISIBLE else View.GONE
            }

        mainViewModel.revenueError()
            .observe(this) {
                // Any error emission shows the no-item layout and the same fixed message, whatever
                // the cause.
                llNoItemError.visibility = View.VISIBLE
                utils.showError("Cannot fetch transactions")
            }

    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.transaction_history)

        // A tap anywhere on the toolbar, not only on a back icon, leaves the screen.
        admin_toolbar.setOnClickListener {
            super.onBackPressed()
        }
    }

    private fun setupRV(transactions: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        rvTransactions.layoutManager = LinearLayoutManager(this)
        rvTransactions.adapter = RecentTransactionAdpater(
            this,
            transactions,
            object : EventListeners {
                override fun click(pos: Int) {
                    // pos indexes the list captured by this adapter, so it is only valid for that
                    // list.
                    TransactionDetailsFragment(transactions[pos], pos)
                        .show(supportFragmentManager, "Transaction details")
                }
            })
    }

    private fun callTransactionHistoryAPI() {
        mainViewModel.fetchTransactionHistory(start, end, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including recreation after a configuration change, and
        // onCreate then starts a new fetch.
        mainViewModel.disposeElements()
    }

}
