package com.talnenia.connect.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.abc.connect.R

object FragmentGenerator {
    /** Shows the fragment as the admin homepage's current tab, in its flAdminHomepage frame. */
    fun loadAdminHomepageFragment(transaction: FragmentTransaction, fragment: Fragment) {
        transaction.replace(R.id.flAdminHomepage, fragment).commit()
    }
}
