package com.talnenia.connect.admin.utility

/** A tap on one of a row's actions: the row's position and which action (flag). */
interface DualEventListeners {
    fun click(pos: Int, flag: Int)
}
