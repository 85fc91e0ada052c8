package com.talnenia.connect.admin.model.main

/**
 * A tutor's purchase history; the screens read no field of it.
 */
class RespTutorPurchaseHistory
