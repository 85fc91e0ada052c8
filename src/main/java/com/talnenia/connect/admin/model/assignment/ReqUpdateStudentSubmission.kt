package com.talnenia.connect.admin.model.assignment

/**
 * Nothing in the app fills this body yet, so it declares no fields.
 */
class ReqUpdateStudentSubmission
