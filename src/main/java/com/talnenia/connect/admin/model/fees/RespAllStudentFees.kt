package com.talnenia.connect.admin.model.fees

/**
 * The body is a JSON array, one item per student.
 */
class RespAllStudentFees : ArrayList<RespAllStudentFeesItem>()
