package com.talnenia.connect.admin.views.batch.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.fragment.PendingListFragment

/**
 * Two pages of the batch's students whose place in this organisation is not active: those still
 * waiting for approval (flag 0), then those whose request was rejected (flag 1).
 */
class PendingViewPagerAdapter(
    activity: FragmentActivity,
    private val studentsList: List<RespStudentsInBatch.User>
) : FragmentStateAdapter(activity) {

    private val orgId = Prefs.getString("my_organization", "")

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val pending = ArrayList<RespStudentsInBatch.User>()
        val rejected = ArrayList<RespStudentsInBatch.User>()
        studentsList.forEach { user ->
            val entry = user.users?.organisations?.lastOrNull { it?.orgId == orgId }
            when {
                entry == null || entry.active == true -> {}
                entry.rejected == true -> rejected.add(user)
                else -> pending.add(user)
            }
        }
        return if (position == 0) PendingListFragment(pending, 0) else PendingListFragment(rejected, 1)
    }
}
