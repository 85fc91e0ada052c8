package com.talnenia.connect.admin.model.main

/**
 * What a visiting card shows: the name, phone number, email and address, as stored for the
 * signed-in admin.
 */
data class VisitingCard(
    val name: String?,
    val phno: String?,
    val email: String?,
    val address: String?
)
