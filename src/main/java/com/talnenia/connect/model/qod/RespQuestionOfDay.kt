package com.talnenia.connect.model.qod

import com.google.gson.annotations.SerializedName

/**
 * body, the options' values and solution are HTML or plain text.
 */
data class RespQuestionOfDay(
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("courseId")
    val courseId: CourseId? = null,
    @SerializedName("subjectId")
    val subjectId: SubjectId? = null,
    @SerializedName("chapterId")
    val chapterId: ChapterId? = null,
    @SerializedName("subtopic")
    val subtopic: List<SubtopicItem?>? = null,
    @SerializedName("options")
    val options: List<OptionsItem?>? = null,
    @SerializedName("solution")
    val solution: String? = null
)
