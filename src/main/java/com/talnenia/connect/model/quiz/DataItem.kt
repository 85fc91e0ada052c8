package com.talnenia.connect.model.quiz

import com.talnenia.connect.data.model.analysis.OptionsItem
import java.io.Serializable

/**
 * One question as a quiz page shows it, passed in the page's arguments; isPassage tells a
 * passage's sub-question.
 */
data class DataItem(
    var id: String? = null,
    var body: String? = null,
    var questionType: String? = null,
    var isPassage: Boolean? = null,
    var options: List<OptionsItem?>? = null
) : Serializable
