package com.talnenia.connect.admin.utility

/** A tap on an item (or a sheet's close), by position or code. */
fun interface EventListeners {
    fun click(pos: Int)
}
