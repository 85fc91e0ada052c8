/*
 * Shows the organisation's batches as tabbed pages, refetching them on every resume and rebuilding
 * the pager when a non-empty list arrives. onResume reads the organisation id from preferences and
 * asks BatchViewModel to fetch. The view-scoped observer then hands the batches to setupViewPager,
 * which installs a new BatchesViewPagerAdapter and re-links the tab strip. Errors from the view
 * model go to Utils.showError, and a card opens BatchCreateActivity in add mode.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.abc.connect.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.batch.adapter.BatchesViewPagerAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class AdminBatchFragment : Fragment() {
    private val weAnalytics: Analytics by inject()
    /**
     * Titles are looked up by tab position, so only positions 0 and 1 have one.
     */
    private val tabTitles: List<String> = listOf("Registered", "Deleted")
    /**
     * Kept so the previous mediator can be detached before a new one is attached.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private val batchViewModel:BatchViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_admin_batch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Analytics
        weAnalytics.track("Admin Homepage - Classes")

        requireView().findViewById<MaterialCardView>(R.id.cardView).setOnClickListener{
            // Skipped when the fragment has no context, such as after it is detached.
            context?.let {
                val intent = Intent(it, BatchCreateActivity::class.java)
                intent.putExtra("mode","add")
                startActivity(intent)
            }
        }

        // Observers are owned by the fragment's view. A null or empty batch list leaves the current pages
        // untouched.
        batchViewModel.batchesInOrganisation.observe(viewLifecycleOwner, {
            val value = it.batches
            if (value != null && value.isNotEmpty()){
                setupViewPager(value)
            }
        })

        batchViewModel.batchError().observe(viewLifecycleOwner, { errorResponse ->
            utils.showError(errorResponse)
        })
    }


    private fun setupViewPager(batchList:List<RespBatchesInOrganisation.Batche>){
        requireView().findViewById<ViewPager2>(R.id.viewPagerBatchCreate).adapter = BatchesViewPagerAdapter(this,batchList)

        // setupViewPager runs on each non-empty emission, so the old mediator is detached first to
        // keep two mediators from driving the same tab layout.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(
            requireView().findViewById(R.id.tabLayoutBatchCreate),
            requireView().findViewById(R.id.viewPagerBatchCreate)
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.also { it.attach() }
    }


    private fun getBatchData(){
        // The organisation id comes from preferences and is an empty string when none is stored.
        var batches = ReqBatchesInOrganisation(
                Prefs.getString("my_organization", ""))
        batchViewModel.fetchAllBatchesInOrganisation(batches)
    }

    override fun onResume() {
        super.onResume()
        // Fetching here reloads the list whenever the fragment returns to the foreground, for
        // instance after coming back from BatchCreateActivity.
        getBatchData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tied to the fragment's destruction rather than to its view's.
        batchViewModel.disposeElements()
    }
}
