package com.talnenia.connect.admin.model.fees

/**
 * One installment of one student as the fee statistics list it: paid (status true) or pending.
 */
data class PaymentStatusData(
    val studentId: String? = null,
    val name: String? = null,
    val date: String? = null,
    val amount: Int = 0,
    val status: Boolean = false
)
