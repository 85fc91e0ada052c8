package com.talnenia.connect.data.model.courses

import java.io.Serializable

/**
 * A course or subject as a practice card shows it: name, description, image and how much of it is
 * done, in percent. Serializable so a card fragment can take it as an argument.
 */
class Courses : Serializable {
    var id: String? = null
    var courseName: String? = null
    var desc: String? = null
    var imageUrl: String? = null
    var percentage: Int = 0
}
