/*
 * Lists one student's fee installments in a batch and lets the admin create, edit or delete them.
 * onCreate reads both ids from the intent, reports the screen to analytics and subscribes to the
 * injected AdminFeesViewModel's results. onResume then starts the bank account check and the
 * installment fetch. Tapping create first asks the view model for account approval, and only the
 * success result opens CreateInstallmentActivity. A delete triggers a refetch, while a fees update
 * shows its message and closes the screen.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.content.Intent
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
import com.google.android.material.card.MaterialCardView
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.views.fees.adapter.InstallmentsAdapter
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.data.route.RouteManager

import java.io.Serializable

import org.koin.android.ext.android.inject

class InstallmentActivity : AppCompatActivity() {
    /**
     * Set on the first bank-account error and reset nowhere in this class, so that toast appears
     * at most once per activity instance.
     */
    var isShowing = false
    private val weAnalytics : Analytics by inject()
    private val routeManager : RouteManager by inject()
    private val adminFeesViewModel : AdminFeesViewModel by inject()
    /**
     * Filled from the intent in onCreate and reused for analytics, list refetches and the extras
     * passed to the create screen.
     */
    var studentId: String =""
    var batchId:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installment)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Installment"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        // The !! makes a missing extra throw here, so callers must pass both "student_id" and
        // "batchID".
        studentId = intent.getStringExtra("student_id")!!
        batchId = intent.getStringExtra("batchID")!!
        weAnalytics.screenNavigated("Collect Fees" , mutableMapOf("class_id" to batchId , "student_id" to studentId))
        // Only an installmentSuccess result hides this spinner again.
        findViewById<ProgressBar>(R.id.pbInstallment).visibility = View.VISIBLE
        // Account approval acts as the gate for creating an installment, since the card click only
        // calls accountApproval and navigation happens here.
        adminFeesViewModel.accountApprovalSuccess().observe(this) {
            val intent = Intent(this, CreateInstallmentActivity::class.java)
            intent.putExtra("batchID", batchId)
            intent.putExtra("student_id", studentId)
            startActivity(intent)
        }

        adminFeesViewModel.accountApprovalError().observe(this) {
            Toast.makeText(this, "Account Approval Pending !!", Toast.LENGTH_SHORT).show()
        }
        // Report an invalid bank account only once while the notice is showing
        adminFeesViewModel.bankAccountValidityError().observe(this) {
            if (!isShowing) {
                isShowing = true
                Toast.makeText(this, "Bank account not verified !!", Toast.LENGTH_SHORT).show()
            }
        }
        // Refetching after a delete makes installmentSuccess fire again, and setRv then rebuilds
        // the list without the removed item.
        adminFeesViewModel.installmentDeleteSuccess().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            adminFeesViewModel.getInstallments(studentId)
        }
        findViewById<MaterialCardView>(R.id.cdCreateInstallment).setOnClickListener {
            adminFeesViewModel.accountApproval()
        }
        adminFeesViewModel.installmentSuccess().observe(this) {
            findViewById<ProgressBar>(R.id.pbInstallment).visibility = View.GONE
            setRv(it)
        }
        adminFeesViewModel.feesUpdateSuccessful().observe(this) {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            onBackPressed()
        }
    }


    /**
     * This runs after every return to the foreground, including coming back from the create or
     * edit screens, so the list reloads each time.
     */
    override fun onResume() {
        super.onResume()
        adminFeesViewModel.bankAccountValidity()
        adminFeesViewModel.getInstallments(studentId)
    }


    /**
     * Each call replaces the layout manager and adapter rather than updating the old adapter, and
     * an empty list shows the placeholder.
     */
    fun setRv(list: List<RespIndividualFees>) {
        if (list.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoInstallment).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llNoInstallment).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rvCreatedInstallments).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCreatedInstallments).adapter =
            InstallmentsAdapter(this, list, object : DualEventListeners {
                // Flag 1 deletes and flag 2 opens the edit screen, while other values do nothing;
                // pos indexes the list captured when this adapter was built.
                override fun click(pos: Int, flag: Int) {
                    when (flag) {
                        1 -> {
                            adminFeesViewModel.deleteStudentFees(list[pos].id!!)
                        }

                        2 -> {
                            val bundle = Bundle()
                            // The cast throws ClassCastException at runtime if the item is not
                            // Serializable.
                            bundle.putSerializable("feesdetails", list[pos] as Serializable)
                            routeManager.startRoute(
                                this@InstallmentActivity,
                                bundle,
                                EditInstallmentActivity::class.java
                            )
                        }
                    }
                }
            })
    }

}
