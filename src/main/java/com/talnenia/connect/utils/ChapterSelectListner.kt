package com.talnenia.connect.utils

/** A row tap in a list, by position. */
interface ChapterSelectListner {
    fun click(pos: Int)
}
