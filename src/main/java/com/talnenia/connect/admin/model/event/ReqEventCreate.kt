package com.talnenia.connect.admin.model.event

/**
 * BatchAnnouncementActivity passes the first eleven positionally, with null descriptionLink.
 * The recurrence fields come last so that call can leave them out; CreateAdminEventActivity hands
 * their values to EventsViewModel.createEvents.
 */
data class ReqEventCreate(
    val batches: List<String>? = null,
    val isRecurring: Boolean? = null,
    val scheduleStart: String? = null,
    val color: String? = null,
    val scheduleEnd: String? = null,
    val description: String? = null,
    val descriptionLink: DescriptionLink? = null,
    val eventType: String? = null,
    val isAnnouncement: Boolean? = null,
    val title: String? = null,
    val orgId: String? = null,
    val frequency: String? = null,
    val recurType: String? = null,
    val noOfTimes: String? = null
)
