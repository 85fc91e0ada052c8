package com.talnenia.connect.admin.views.content

/** What an action sheet acts on: an uploaded file, a video section or a video lecture. */
enum class ActionType {
    CONTENT,
    SECTION,
    LECTURE
}
