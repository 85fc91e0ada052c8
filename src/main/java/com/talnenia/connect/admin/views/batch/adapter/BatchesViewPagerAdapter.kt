/*
 * Splits the batch list by deletedAt each time a page's fragment is created: position 0 gets the
 * batches with no deletedAt as REGISTERED, any other position those with one as DELETED, so no
 * batch appears on both pages.
 */
package com.talnenia.connect.admin.views.batch.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.fragment.BatchesFragment

/**
 * Two pages of the organisation's batches: the registered ones, then the deleted ones (those with
 * a deletedAt).
 */
class BatchesViewPagerAdapter(
    fragment: Fragment,
    private val batchList: List<RespBatchesInOrganisation.Batche>
) : FragmentStateAdapter(fragment) {

    /**
     * Fixed at two; raising it would send every extra page to the deleted branch.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) {
            BatchesFragment(batchList.filter { it.deletedAt == null }, BatchType.REGISTERED)
        } else {
            BatchesFragment(batchList.filter { it.deletedAt != null }, BatchType.DELETED)
        }
}
