package com.talnenia.connect.admin.model.enquiry

/**
 * The app reads nothing from this body; only the call's success matters.
 */
class RespDeleteEnquiry
