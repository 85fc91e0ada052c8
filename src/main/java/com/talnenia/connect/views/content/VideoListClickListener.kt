package com.talnenia.connect.views.content

/** A lecture picked in the video list: the section (title) and the lecture in it, by position. */
interface VideoListClickListener {
    fun click(titlePos: Int, subHeadingPos: Int)
}
